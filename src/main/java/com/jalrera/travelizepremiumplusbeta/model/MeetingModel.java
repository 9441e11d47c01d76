package com.jalrera.travelizepremiumplusbeta.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One meeting of the PostMeetingCount reply, which is a JSON array; its first element also
 * carries Success and Msg for the whole reply. Serializable because screens pass it in an Intent
 * under "MEETING_MODEL". Latitude and Longitude are decimal strings that callers parse.
 */
public class MeetingModel implements Serializable {
    private static final long serialVersionUID = 1L;

    @SerializedName("Success")
    @Expose
    private Integer success;
    @SerializedName("Msg")
    @Expose
    private String msg;
    @SerializedName("MeetingID")
    @Expose
    private String meetingID;
    // The meeting's client: MeetingsFragment tags that client's location with it
    @SerializedName("ClientID")
    @Expose
    private String clientID;
    @SerializedName("FullName")
    @Expose
    private String fullName;
    @SerializedName("Phone")
    @Expose
    private String phone;
    @SerializedName("Location")
    @Expose
    private String location;
    @SerializedName("Latitude")
    @Expose
    private String latitude;
    @SerializedName("Longitude")
    @Expose
    private String longitude;
    @SerializedName("OnTime")
    @Expose
    private String onTime;
    @SerializedName("Purpose")
    @Expose
    private String purpose;

    public Integer getSuccess() {
        return success;
    }

    public String getMsg() {
        return msg;
    }

    public String getMeetingID() {
        return meetingID;
    }

    public String getClientID() {
        return clientID;
    }

    public String getFullName() {
        return fullName;
    }

    public String getPhone() {
        return phone;
    }

    public String getLocation() {
        return location;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getOnTime() {
        return onTime;
    }

    public String getPurpose() {
        return purpose;
    }
}
