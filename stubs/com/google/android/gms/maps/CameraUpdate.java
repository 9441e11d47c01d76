/*
 * Stand-in for com.google.android.gms.maps.CameraUpdate (play-services-maps), which is not served
 * to this build. One camera move, made by CameraUpdateFactory and applied by the stand-in
 * GoogleMap to the camera position it keeps.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdate {

    /** Set for a move to a whole camera position. */
    final CameraPosition position;
    /** Set, with zoom, for a move to a point at a zoom level. */
    final LatLng target;
    final float zoom;
    /** Set, with padding in pixels, for a move that fits a box into the map view. */
    final LatLngBounds bounds;
    final int padding;

    CameraUpdate(CameraPosition position, LatLng target, float zoom, LatLngBounds bounds, int padding) {
        this.position = position;
        this.target = target;
        this.zoom = zoom;
        this.bounds = bounds;
        this.padding = padding;
    }
}
