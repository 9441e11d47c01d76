/*
 * Stand-in for com.google.android.gms.maps.GoogleMap (play-services-maps), which is not served to
 * this build: the maps library needs a map renderer on the device. Nothing is drawn. The map keeps
 * what the app adds (markers, polylines, circles), its camera, its settings and its listeners, and
 * calls the listeners as the real map would: camera-idle after each camera move, marker and
 * polyline clicks when performMarkerClick/performPolylineClick stand for a tap.
 */
package com.google.android.gms.maps;

import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {

    private static final float MIN_ZOOM = 2f;
    private static final float MAX_ZOOM = 21f;
    /** Width in dp of the whole world at zoom 0. */
    private static final double WORLD_DP = 256;

    private final View view;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<Marker> markers = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();
    private final List<Circle> circles = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private CameraPosition cameraPosition = new CameraPosition(new LatLng(0, 0), MIN_ZOOM, 0, 0);
    private LatLngBounds cameraTargetBounds;
    private boolean buildingsEnabled = true;
    private boolean myLocationEnabled = false;

    private OnMarkerClickListener onMarkerClickListener;
    private OnPolylineClickListener onPolylineClickListener;
    private OnCameraIdleListener onCameraIdleListener;
    private OnInfoWindowClickListener onInfoWindowClickListener;

    /** Made by SupportMapFragment for its view, whose size newLatLngBounds fits into. */
    GoogleMap(View view) {
        this.view = view;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, markers);
        markers.add(marker);
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(options, polylines);
        polylines.add(polyline);
        return polyline;
    }

    public Circle addCircle(CircleOptions options) {
        Circle circle = new Circle(options);
        circles.add(circle);
        return circle;
    }

    /** Removes every marker, polyline and circle. The camera stays where it is. */
    public void clear() {
        for (Marker marker : new ArrayList<>(markers)) {
            marker.remove();
        }
        polylines.clear();
        circles.clear();
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setBuildingsEnabled(boolean enabled) {
        buildingsEnabled = enabled;
    }

    public boolean isBuildingsEnabled() {
        return buildingsEnabled;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public void moveCamera(CameraUpdate update) {
        apply(update);
    }

    /** Nothing is drawn, so the animation ends at once; the camera-idle listener hears of it as after a move. */
    public void animateCamera(CameraUpdate update) {
        apply(update);
    }

    /** Keeps the camera target inside the box from now on; null lifts the limit. */
    public void setLatLngBoundsForCameraTarget(LatLngBounds bounds) {
        cameraTargetBounds = bounds;
        if (bounds != null) {
            CameraPosition current = cameraPosition;
            cameraPosition = new CameraPosition(constrain(current.target), current.zoom, current.tilt, current.bearing);
        }
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        onMarkerClickListener = listener;
    }

    public void setOnPolylineClickListener(OnPolylineClickListener listener) {
        onPolylineClickListener = listener;
    }

    public void setOnCameraIdleListener(OnCameraIdleListener listener) {
        onCameraIdleListener = listener;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        onInfoWindowClickListener = listener;
    }

    // ---- Not in the library: stand-ins for what a user sees or taps on a drawn map ----

    /** The markers on the map, in the order they were added. */
    public List<Marker> getMarkers() {
        return new ArrayList<>(markers);
    }

    /** The polylines on the map, in the order they were added. */
    public List<Polyline> getPolylines() {
        return new ArrayList<>(polylines);
    }

    /** The circles on the map, in the order they were added. */
    public List<Circle> getCircles() {
        return new ArrayList<>(circles);
    }

    /**
     * A tap on a marker: the marker-click listener is asked first; unless it returns true, the
     * map does its default, centring the camera on the marker and opening its info window.
     */
    public void performMarkerClick(Marker marker) {
        if (!markers.contains(marker)) {
            return;
        }
        if (onMarkerClickListener != null && onMarkerClickListener.onMarkerClick(marker)) {
            return;
        }
        apply(CameraUpdateFactory.newLatLngZoom(marker.getPosition(), cameraPosition.zoom));
        marker.showInfoWindow();
    }

    /** A tap on a polyline; only clickable polylines report it. */
    public void performPolylineClick(Polyline polyline) {
        if (polylines.contains(polyline) && polyline.isClickable() && onPolylineClickListener != null) {
            onPolylineClickListener.onPolylineClick(polyline);
        }
    }

    // ---- Camera ----

    private void apply(CameraUpdate update) {
        CameraPosition current = cameraPosition;
        LatLng target;
        float zoom;
        if (update.position != null) {
            target = update.position.target;
            zoom = update.position.zoom;
        } else if (update.bounds != null) {
            target = update.bounds.getCenter();
            zoom = zoomToFit(update.bounds, update.padding);
        } else {
            target = update.target;
            zoom = update.zoom;
        }
        zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
        float tilt = update.position != null ? update.position.tilt : current.tilt;
        float bearing = update.position != null ? update.position.bearing : current.bearing;
        cameraPosition = new CameraPosition(constrain(target), zoom, tilt, bearing);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (onCameraIdleListener != null) {
                    onCameraIdleListener.onCameraIdle();
                }
            }
        });
    }

    private LatLng constrain(LatLng target) {
        LatLngBounds bounds = cameraTargetBounds;
        if (bounds == null || target == null) {
            return target;
        }
        double latitude = Math.max(bounds.southwest.latitude, Math.min(bounds.northeast.latitude, target.latitude));
        double longitude = Math.max(bounds.southwest.longitude, Math.min(bounds.northeast.longitude, target.longitude));
        return new LatLng(latitude, longitude);
    }

    /** The highest zoom at which the box, in Web Mercator, fits the view less the padding. */
    private float zoomToFit(LatLngBounds bounds, int padding) {
        DisplayMetrics metrics = view.getResources().getDisplayMetrics();
        // Before the first layout the view has no size; the screen's is used then.
        int width = view.getWidth() > 0 ? view.getWidth() : metrics.widthPixels;
        int height = view.getHeight() > 0 ? view.getHeight() : metrics.heightPixels;
        double widthDp = Math.max(1, width - 2 * padding) / metrics.density;
        double heightDp = Math.max(1, height - 2 * padding) / metrics.density;
        double lngSpan = bounds.northeast.longitude - bounds.southwest.longitude;
        if (lngSpan < 0) {
            lngSpan += 360;
        }
        double latFraction = (mercatorY(bounds.northeast.latitude) - mercatorY(bounds.southwest.latitude)) / (2 * Math.PI);
        double lngFraction = lngSpan / 360;
        double zoomForWidth = lngFraction > 0 ? log2(widthDp / WORLD_DP / lngFraction) : MAX_ZOOM;
        double zoomForHeight = latFraction > 0 ? log2(heightDp / WORLD_DP / latFraction) : MAX_ZOOM;
        return (float) Math.min(zoomForWidth, zoomForHeight);
    }

    private static double mercatorY(double latitude) {
        double sin = Math.sin(Math.toRadians(Math.max(-85.0511, Math.min(85.0511, latitude))));
        return 0.5 * Math.log((1 + sin) / (1 - sin));
    }

    private static double log2(double value) {
        return Math.log(value) / Math.log(2);
    }

    // ---- Listener types ----

    public interface OnMarkerClickListener {

        /** True when the listener handled the tap and the map's default should not run. */
        boolean onMarkerClick(Marker marker);
    }

    public interface OnPolylineClickListener {

        void onPolylineClick(Polyline polyline);
    }

    public interface OnCameraIdleListener {

        void onCameraIdle();
    }

    public interface OnInfoWindowClickListener {

        void onInfoWindowClick(Marker marker);
    }
}
