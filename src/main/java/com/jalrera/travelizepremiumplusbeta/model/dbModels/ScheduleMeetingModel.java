/*
 * A Gson-mapped record of one scheduled meeting. Each field carries a @SerializedName, so Gson
 * reads and writes it under the JSON key in the annotation: OnDate_DB travels as "OnDate",
 * MeetingID_DB as "MeetingID", and so on. The getters and setters give plain access to these
 * fields. Every JSON value is held as a String, so dates, times, ids and distance variation are
 * not parsed or checked here.
 */
package com.jalrera.travelizepremiumplusbeta.model.dbModels;

import com.google.gson.annotations.SerializedName;

public class ScheduleMeetingModel {
    /** The stored row's id, so a sync deletes only the rows it sent; not part of the JSON. */
    private transient long rowId;

    /**
     * The wire key comes from the annotation string, not from the Java name. Renaming the field
     * keeps the JSON shape, but editing the string changes the key Gson expects and writes.
     */
    @SerializedName("OnDate")
    private String OnDate_DB;
    @SerializedName("OnTime")
    private String OnTime_DB;
    @SerializedName("InTime")
    private String InTime_DB;
    @SerializedName("OutTime")
    private String OutTime_DB;
    @SerializedName("Remarks")
    private String Remarks_DB;
    @SerializedName("ModeOfTravel")
    private String ModeOfTravel_DB;
    @SerializedName("DistanceVariation")
    private String DistanceVariation_DB;
    @SerializedName("Status")
    private String Status_DB;
    @SerializedName("Attachment")
    private String Attachment_DB;
    @SerializedName("MeetingID")
    private String MeetingID_DB;
    @SerializedName("MotID")
    private String MotID_DB;
    @SerializedName("Date")
    private String Date_DB;


    public String getAttachment_DB() {
        return Attachment_DB;
    }

    public String getDate_DB() {
        return Date_DB;
    }

    public String getDistanceVariation_DB() {
        return DistanceVariation_DB;
    }

    public String getInTime_DB() {
        return InTime_DB;
    }

    public String getMeetingID_DB() {
        return MeetingID_DB;
    }

    public String getModeOfTravel_DB() {
        return ModeOfTravel_DB;
    }

    public String getMotID_DB() {
        return MotID_DB;
    }

    public String getOnDate_DB() {
        return OnDate_DB;
    }

    public String getOnTime_DB() {
        return OnTime_DB;
    }

    public String getOutTime_DB() {
        return OutTime_DB;
    }

    public String getRemarks_DB() {
        return Remarks_DB;
    }

    public String getStatus_DB() {
        return Status_DB;
    }

    public void setAttachment_DB(String attachment_DB) {
        Attachment_DB = attachment_DB;
    }

    public void setDate_DB(String date_DB) {
        Date_DB = date_DB;
    }

    public void setDistanceVariation_DB(String distanceVariation_DB) {
        DistanceVariation_DB = distanceVariation_DB;
    }

    public void setInTime_DB(String inTime_DB) {
        InTime_DB = inTime_DB;
    }

    public void setMeetingID_DB(String meetingID_DB) {
        MeetingID_DB = meetingID_DB;
    }

    public void setModeOfTravel_DB(String modeOfTravel_DB) {
        ModeOfTravel_DB = modeOfTravel_DB;
    }

    public void setMotID_DB(String motID_DB) {
        MotID_DB = motID_DB;
    }

    public void setOnDate_DB(String onDate_DB) {
        OnDate_DB = onDate_DB;
    }

    public void setOnTime_DB(String onTime_DB) {
        OnTime_DB = onTime_DB;
    }

    public void setOutTime_DB(String outTime_DB) {
        OutTime_DB = outTime_DB;
    }

    public void setRemarks_DB(String remarks_DB) {
        Remarks_DB = remarks_DB;
    }

    public void setStatus_DB(String status_DB) {
        Status_DB = status_DB;
    }

    /**
     * A record just parsed from JSON returns 0 here, because the transient field is never filled
     * by Gson.
     */
    public long getRowId() {
        return rowId;
    }

    public void setRowId(long rowId) {
        this.rowId = rowId;
    }
}
