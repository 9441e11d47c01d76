/*
 * Stand-in for com.google.android.gms.maps.OnMapReadyCallback (play-services-maps), which is not
 * served to this build: the maps library needs a map renderer on the device.
 */
package com.google.android.gms.maps;

public interface OnMapReadyCallback {

    void onMapReady(GoogleMap googleMap);
}
