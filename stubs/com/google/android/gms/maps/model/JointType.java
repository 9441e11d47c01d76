/*
 * Stand-in for com.google.android.gms.maps.model.JointType (play-services-maps), which is not
 * served to this build. Values are the library's.
 */
package com.google.android.gms.maps.model;

public final class JointType {

    public static final int DEFAULT = 0;
    public static final int ROUND = 2;

    private JointType() {
    }
}
