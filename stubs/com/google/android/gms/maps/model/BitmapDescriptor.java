/*
 * Stand-in for com.google.android.gms.maps.model.BitmapDescriptor (play-services-maps), which is
 * not served to this build. Nothing is drawn, so it only names the marker image: the default
 * marker tinted with a hue.
 */
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {

    private final float hue;

    BitmapDescriptor(float hue) {
        this.hue = hue;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof BitmapDescriptor && Float.compare(((BitmapDescriptor) o).hue, hue) == 0;
    }

    @Override
    public int hashCode() {
        return Float.floatToIntBits(hue);
    }

    @Override
    public String toString() {
        return "BitmapDescriptor{defaultMarker hue=" + hue + "}";
    }
}
