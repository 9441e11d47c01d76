/*
 * Bundles thirteen location and device readings, all as text, into one object. The constructor
 * copies each argument to the field of the same name and computes nothing. No setter is declared,
 * so the class itself cannot change these values after construction.
 */
package com.jalrera.travelizepremiumplusbeta.model;

/**
 * The single location record cached in preferences while the user is not checked in
 * (PreferenceUtils.getTempLocCachePreference). Values are kept exactly as stored, nulls included.
 */
public class TempLocCacheModel {
    private String userId;
    private String longitude;
    private String latitude;
    private String batteryStrength;
    private String mobileNetwork;
    private String location;
    private String meetingID;
    private String startPoint;
    private String endPoint;
    private String mockLocation;
    private String userActivity;
    private String batteryTemp;
    private String networkType;

    /**
     * The argument order is the field order of UserLocDataModel without its time stamp, so the
     * same values go in the same positions. Every parameter is a String, so two swapped arguments
     * still compile and are stored in the wrong fields.
     */
    public TempLocCacheModel(String userId, String longitude, String latitude, String batteryStrength,
                             String mobileNetwork, String location, String meetingID, String startPoint,
                             String endPoint, String mockLocation, String userActivity, String batteryTemp,
                             String networkType) {
        this.userId = userId;
        this.longitude = longitude;
        this.latitude = latitude;
        this.batteryStrength = batteryStrength;
        this.mobileNetwork = mobileNetwork;
        this.location = location;
        this.meetingID = meetingID;
        this.startPoint = startPoint;
        this.endPoint = endPoint;
        this.mockLocation = mockLocation;
        this.userActivity = userActivity;
        this.batteryTemp = batteryTemp;
        this.networkType = networkType;
    }
}
