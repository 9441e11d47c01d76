/*
 * Holds one client-history entry as Gson maps it from JSON. Every field is a String under an exact
 * @SerializedName key. No value is parsed or checked here, so any conversion of times, dates or
 * distance to numbers falls to the code that reads these getters. The class has no Parcelable
 * support, unlike the meeting and customer records beside it, so it cannot be passed through an
 * Intent as a Parcelable. Java field names start with a capital letter, but the JSON keys come
 * only from the annotations, so renaming a field does not change parsing.
 */
package com.jalrera.travelizepremiumplusbeta.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ClientHistoryDataModel {
    @SerializedName("UserId")
    @Expose
    private String UserId;
    @SerializedName("UserName")
    @Expose
    private String UserName;
    /**
     * OnDate and OnTime are kept as separate strings exactly as the server sends them; nothing
     * combines or validates them.
     */
    @SerializedName("OnDate")
    @Expose
    private String OnDate;
    @SerializedName("OnTime")
    @Expose
    private String OnTime;
    @SerializedName("InTime")
    @Expose
    private String InTime;
    @SerializedName("OutTime")
    @Expose
    private String OutTime;
    /**
     * A single Location sits alongside separate StartLocation and EndLocation fields. Each is
     * filled only if its own key appears in the JSON.
     */
    @SerializedName("Location")
    @Expose
    private String Location;
    @SerializedName("Remarks")
    @Expose
    private String Remarks;
    @SerializedName("MotName")
    @Expose
    private String MotName;
    /**
     * Stored as text. If the server sends a JSON number such as 12.5, Gson's String handling turns
     * it into "12.5", so callers must parse it before any arithmetic.
     */
    @SerializedName("DistanceTravelled")
    @Expose
    private String DistanceTravelled;
    @SerializedName("MeetingType")
    @Expose
    private String MeetingType;
    @SerializedName("StartLocation")
    @Expose
    private String StartLocation;
    @SerializedName("EndLocation")
    @Expose
    private String EndLocation;
    @SerializedName("Status")
    @Expose
    private String Status;
    @SerializedName("Attachment")
    @Expose
    private String Attachment;
    @SerializedName("CompanyName")
    @Expose
    private String CompanyName;
    @SerializedName("ContactPerson")
    @Expose
    private String ContactPerson;
    /**
     * Phone is a String here, so leading zeros and symbols survive, unlike the BigInteger phone in
     * the meeting record.
     */
    @SerializedName("Phone")
    @Expose
    private String Phone;
    @SerializedName("Email")
    @Expose
    private String Email;

    /**
     * Getters and setters are plain field access with no trimming or null handling. A key missing
     * from the JSON comes back as null.
     */
    public String getAttachment() {
        return Attachment;
    }

    public String getCompanyName() {
        return CompanyName;
    }

    public String getContactPerson() {
        return ContactPerson;
    }

    public String getDistanceTravelled() {
        return DistanceTravelled;
    }

    public String getEmail() {
        return Email;
    }

    public String getEndLocation() {
        return EndLocation;
    }

    public String getInTime() {
        return InTime;
    }

    public String getLocation() {
        return Location;
    }

    public String getMeetingType() {
        return MeetingType;
    }

    public String getMotName() {
        return MotName;
    }

    public String getOnDate() {
        return OnDate;
    }

    public String getOnTime() {
        return OnTime;
    }

    public String getOutTime() {
        return OutTime;
    }

    public String getPhone() {
        return Phone;
    }

    public String getRemarks() {
        return Remarks;
    }

    public String getStartLocation() {
        return StartLocation;
    }

    public String getStatus() {
        return Status;
    }

    public String getUserId() {
        return UserId;
    }

    public String getUserName() {
        return UserName;
    }

    public void setAttachment(String attachment) {
        Attachment = attachment;
    }

    public void setCompanyName(String companyName) {
        CompanyName = companyName;
    }

    public void setContactPerson(String contactPerson) {
        ContactPerson = contactPerson;
    }

    public void setDistanceTravelled(String distanceTravelled) {
        DistanceTravelled = distanceTravelled;
    }

    public void setEmail(String email) {
        Email = email;
    }

    public void setEndLocation(String endLocation) {
        EndLocation = endLocation;
    }

    public void setInTime(String inTime) {
        InTime = inTime;
    }

    public void setLocation(String location) {
        Location = location;
    }

    public void setMeetingType(String meetingType) {
        MeetingType = meetingType;
    }

    public void setMotName(String motName) {
        MotName = motName;
    }

    public void setOnDate(String onDate) {
        OnDate = onDate;
    }

    public void setOnTime(String onTime) {
        OnTime = onTime;
    }

    public void setOutTime(String outTime) {
        OutTime = outTime;
    }

    public void setPhone(String phone) {
        Phone = phone;
    }

    public void setRemarks(String remarks) {
        Remarks = remarks;
    }

    public void setStartLocation(String startLocation) {
        StartLocation = startLocation;
    }

    public void setStatus(String status) {
        Status = status;
    }

    public void setUserId(String userId) {
        UserId = userId;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }
}
