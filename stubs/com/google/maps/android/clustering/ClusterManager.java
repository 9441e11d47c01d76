/*
 * Stand-in for com.google.maps.android.clustering.ClusterManager (android-maps-utils), whose
 * library needs play-services-maps, which is not served to this build. It works as the library's
 * defaults do, on the stand-in GoogleMap: items closer than 100 dp to each other at the camera's
 * zoom form a cluster (distance-based grouping in Web Mercator); a cluster of fewer than four items
 * is shown as one marker per item, a larger one as a single marker at its first item. Reclustering
 * runs on cluster() and when the camera settles at another zoom level. A tap on an item's marker
 * goes to the OnClusterItemClickListener.
 */
package com.google.maps.android.clustering;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ClusterManager<T extends ClusterItem> implements GoogleMap.OnCameraIdleListener,
        GoogleMap.OnMarkerClickListener, GoogleMap.OnInfoWindowClickListener {

    private static final int MAX_DISTANCE_DP = 100;
    private static final int MIN_CLUSTER_SIZE = 4;

    private final GoogleMap map;
    private final List<T> items = new ArrayList<>();
    private final Map<Marker, T> itemMarkers = new HashMap<>();
    private final List<Marker> clusterMarkers = new ArrayList<>();
    private int clusteredZoom = -1;
    private OnClusterItemClickListener<T> onClusterItemClickListener;

    public ClusterManager(Context context, GoogleMap map) {
        this.map = map;
    }

    public boolean addItem(T item) {
        return items.add(item);
    }

    public void setOnClusterItemClickListener(OnClusterItemClickListener<T> listener) {
        onClusterItemClickListener = listener;
    }

    /** Groups the items at the camera's zoom and puts their markers on the map. */
    public void cluster() {
        int zoom = (int) map.getCameraPosition().zoom;
        clusteredZoom = zoom;
        for (Marker marker : itemMarkers.keySet()) {
            marker.remove();
        }
        for (Marker marker : clusterMarkers) {
            marker.remove();
        }
        itemMarkers.clear();
        clusterMarkers.clear();
        for (List<T> cluster : group(zoom)) {
            if (cluster.size() < MIN_CLUSTER_SIZE) {
                for (T item : cluster) {
                    itemMarkers.put(map.addMarker(itemMarker(item)), item);
                }
            } else {
                clusterMarkers.add(map.addMarker(new MarkerOptions().position(cluster.get(0).getPosition())));
            }
        }
    }

    /** Each not yet grouped item takes the not yet grouped items within the span around it. */
    private List<List<T>> group(int zoom) {
        double span = MAX_DISTANCE_DP / Math.pow(2, zoom) / 256;
        List<List<T>> clusters = new ArrayList<>();
        Set<Integer> grouped = new HashSet<>();
        for (int i = 0; i < items.size(); i++) {
            if (grouped.contains(i)) {
                continue;
            }
            double[] center = project(items.get(i).getPosition());
            List<T> cluster = new ArrayList<>();
            for (int j = i; j < items.size(); j++) {
                if (grouped.contains(j)) {
                    continue;
                }
                double[] point = project(items.get(j).getPosition());
                if (Math.abs(point[0] - center[0]) <= span / 2 && Math.abs(point[1] - center[1]) <= span / 2) {
                    cluster.add(items.get(j));
                    grouped.add(j);
                }
            }
            clusters.add(cluster);
        }
        return clusters;
    }

    /** Web Mercator position on a world of size 1. */
    private static double[] project(LatLng position) {
        double x = position.longitude / 360 + 0.5;
        double sin = Math.sin(Math.toRadians(position.latitude));
        double y = 0.5 * Math.log((1 + sin) / (1 - sin)) / -(2 * Math.PI) + 0.5;
        return new double[]{x, y};
    }

    /** Title and snippet as the library's default renderer sets them. */
    private static MarkerOptions itemMarker(ClusterItem item) {
        MarkerOptions options = new MarkerOptions().position(item.getPosition());
        if (item.getTitle() != null && item.getSnippet() != null) {
            options.title(item.getTitle()).snippet(item.getSnippet());
        } else if (item.getTitle() != null) {
            options.title(item.getTitle());
        } else if (item.getSnippet() != null) {
            options.title(item.getSnippet());
        }
        return options;
    }

    @Override
    public void onCameraIdle() {
        if ((int) map.getCameraPosition().zoom != clusteredZoom) {
            cluster();
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        T item = itemMarkers.get(marker);
        if (item != null && onClusterItemClickListener != null) {
            return onClusterItemClickListener.onClusterItemClick(item);
        }
        return false;
    }

    /** The app sets no info-window listener of its own on the manager, so a tap has nowhere to go. */
    @Override
    public void onInfoWindowClick(Marker marker) {
    }

    public interface OnClusterItemClickListener<T extends ClusterItem> {

        /** True when the listener handled the tap and the map's default should not run. */
        boolean onClusterItemClick(T item);
    }
}
