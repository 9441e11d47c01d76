/*
 * Carries one location reading with its device state as strings and a text time stamp. The values
 * are set in a single constructor call and read through getters; rowId is the only value that can
 * change afterwards. Because rowId is transient, Gson skips it both when writing and when reading,
 * so a model rebuilt from JSON has rowId 0.
 */
package com.jalrera.travelizepremiumplusbeta.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One location fix stored while offline (OFFLINE_LOC_TABEL). A list of these is Gson-serialised
 * and sent to PostSaveOfflineCords, so the serialised names are the keys the app uses for the same
 * values in PostUserGetCordinates.
 */
public class UserLocDataModel {
    /** The stored row's id, so a sync deletes only the rows it sent; not part of the JSON. */
    private transient long rowId;
    @SerializedName("UserId")
    @Expose
    private String userId;
    @SerializedName("Longitude")
    @Expose
    private String longitude;
    @SerializedName("Latitude")
    @Expose
    private String latitude;
    @SerializedName("BatteryStrength")
    @Expose
    private String batteryStrength;
    @SerializedName("MobileNetwork")
    @Expose
    private String mobileNetwork;
    @SerializedName("Location")
    @Expose
    private String location;
    @SerializedName("MeetingID")
    @Expose
    private String meetingID;
    @SerializedName("StartPoint")
    @Expose
    private String startPoint;
    @SerializedName("EndPoint")
    @Expose
    private String endPoint;
    @SerializedName("MockLocation")
    @Expose
    private String mockLocation;
    @SerializedName("UserActivity")
    @Expose
    private String userActivity;
    @SerializedName("BatteryTemp")
    @Expose
    private String batteryTemp;
    @SerializedName("NetworkType")
    @Expose
    private String networkType;
    /**
     * Milliseconds since the epoch, as text, taken when the row was written.
     */
    @SerializedName("UnixTimeStamp")
    @Expose
    private String unixTimeStamp;

    /**
     * The fourteen String parameters follow the field order. Longitude comes before latitude, so
     * passing them the other way round compiles and stores the coordinates swapped.
     */
    public UserLocDataModel(String userId, String longitude, String latitude, String batteryStrength,
                            String mobileNetwork, String location, String meetingID, String startPoint,
                            String endPoint, String mockLocation, String userActivity, String batteryTemp,
                            String networkType, String unixTimeStamp) {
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
        this.unixTimeStamp = unixTimeStamp;
    }

    public String getUserId() {
        return userId;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getBatteryStrength() {
        return batteryStrength;
    }

    public String getMobileNetwork() {
        return mobileNetwork;
    }

    public String getLocation() {
        return location;
    }

    public String getMeetingID() {
        return meetingID;
    }

    public String getStartPoint() {
        return startPoint;
    }

    public String getEndPoint() {
        return endPoint;
    }

    public String getMockLocation() {
        return mockLocation;
    }

    public String getUserActivity() {
        return userActivity;
    }

    public String getBatteryTemp() {
        return batteryTemp;
    }

    public String getNetworkType() {
        return networkType;
    }

    /**
     * Returns the text as it was passed in. It is not parsed, so an empty or non-numeric value
     * goes out unchanged.
     */
    public String getUnixTimeStamp() {
        return unixTimeStamp;
    }

    public long getRowId() {
        return rowId;
    }

    /**
     * The constructor does not take the id, so it reads 0 until this is called. Set it before the
     * model is used to delete its row.
     */
    public void setRowId(long rowId) {
        this.rowId = rowId;
    }
}
