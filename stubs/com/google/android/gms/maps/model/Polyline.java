/*
 * Stand-in for com.google.android.gms.maps.model.Polyline (play-services-maps), which is not
 * served to this build. A polyline the stand-in GoogleMap keeps in its list of polylines;
 * removing it takes it out of that list. Nothing is drawn.
 */
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Polyline {

    private final List<Polyline> map;
    private final List<LatLng> points;
    private final float width;
    private final int color;
    private final boolean clickable;
    private final int jointType;
    private Object tag;

    /** Made by GoogleMap.addPolyline; map is the live list of the polylines of the map. */
    public Polyline(PolylineOptions options, List<Polyline> map) {
        this.map = map;
        this.points = new ArrayList<>(options.getPoints());
        this.width = options.getWidth();
        this.color = options.getColor();
        this.clickable = options.isClickable();
        this.jointType = options.getJointType();
    }

    public List<LatLng> getPoints() {
        return new ArrayList<>(points);
    }

    public float getWidth() {
        return width;
    }

    public int getColor() {
        return color;
    }

    public boolean isClickable() {
        return clickable;
    }

    public int getJointType() {
        return jointType;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public Object getTag() {
        return tag;
    }

    public void remove() {
        map.remove(this);
    }
}
