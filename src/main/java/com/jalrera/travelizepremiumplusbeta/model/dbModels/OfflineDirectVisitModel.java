/*
 * Holds one queued direct visit as twenty-seven text fields plus the row id. Each accessor only
 * reads or writes its own field, so a value goes out exactly as it was set and an unset one stays
 * null. Numbers, flags, times and coordinates are all strings here, and any conversion is left to
 * the code that writes or reads the row.
 */
package com.jalrera.travelizepremiumplusbeta.model.dbModels;

/**
 * A direct visit saved offline (OFFLINE_DIRECT_VISIT_TABLE) until SyncActivityInteractorImp sends it
 * to PostDirectVisit. Every value is text; IsMockLocation holds "true" or "false". Latitude,
 * Longitude and Location are the start of the trip, the End* values and the Client* values its
 * end.
 */
public class OfflineDirectVisitModel {
    /** The stored row's id, so a sync deletes only the rows it sent. */
    private long rowId;
    private String userId;
    /**
     * The flag is kept as text, not a boolean, so the string passed in is stored verbatim,
     * including its casing.
     */
    private String isMockLocation;
    /**
     * Reference numbers are plain text here; this class never derives or checks them.
     */
    private String meetingDateRefNo;
    /**
     * onTime, inTime and outTime are independent strings, and this class does not relate or order
     * them.
     */
    private String onTime;
    private String inTime;
    private String outTime;
    private String status;
    private String clientId;
    private String purposeID;
    private String fullName;
    private String clientLocation;
    /**
     * Coordinates are text, so no range check happens, and an empty string is kept as is.
     */
    private String clientLat;
    private String clientLng;
    private String phone;
    private String attachment;
    /**
     * Both the travel mode's name and its id are kept, and nothing here keeps them in step. When
     * the choice changes, set both together.
     */
    private String modeOfTravel;
    private String motID;
    private String remarks;
    private String travelizeRemarks;
    /**
     * The start coordinates and their place name, location (further down), are three separate
     * strings, and the class does not keep them consistent.
     */
    private String latitude;
    private String longitude;
    /**
     * The follow-up date reference and time are separate strings, and both stay null if their
     * setters are never called.
     */
    private String followupDateRefNo;
    private String followUpTime;
    private String location;
    private String endLatitude;
    private String endLongitude;
    private String endLocation;

    /**
     * Every field starts null and rowId starts at 0, so the model is built empty and then filled
     * by the setters one at a time.
     */
    public OfflineDirectVisitModel() {
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getIsMockLocation() {
        return isMockLocation;
    }

    public void setIsMockLocation(String isMockLocation) {
        this.isMockLocation = isMockLocation;
    }

    public String getMeetingDateRefNo() {
        return meetingDateRefNo;
    }

    public void setMeetingDateRefNo(String meetingDateRefNo) {
        this.meetingDateRefNo = meetingDateRefNo;
    }

    public String getOnTime() {
        return onTime;
    }

    public void setOnTime(String onTime) {
        this.onTime = onTime;
    }

    public String getInTime() {
        return inTime;
    }

    public void setInTime(String inTime) {
        this.inTime = inTime;
    }

    public String getOutTime() {
        return outTime;
    }

    public void setOutTime(String outTime) {
        this.outTime = outTime;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public String getPurposeID() {
        return purposeID;
    }

    public void setPurposeID(String purposeID) {
        this.purposeID = purposeID;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getClientLocation() {
        return clientLocation;
    }

    public void setClientLocation(String clientLocation) {
        this.clientLocation = clientLocation;
    }

    public String getClientLat() {
        return clientLat;
    }

    public void setClientLat(String clientLat) {
        this.clientLat = clientLat;
    }

    public String getClientLng() {
        return clientLng;
    }

    public void setClientLng(String clientLng) {
        this.clientLng = clientLng;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getAttachment() {
        return attachment;
    }

    public void setAttachment(String attachment) {
        this.attachment = attachment;
    }

    public String getModeOfTravel() {
        return modeOfTravel;
    }

    public void setModeOfTravel(String modeOfTravel) {
        this.modeOfTravel = modeOfTravel;
    }

    public String getMotID() {
        return motID;
    }

    /**
     * The id is text here; any parse to a number happens outside this class.
     */
    public void setMotID(String motID) {
        this.motID = motID;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getTravelizeRemarks() {
        return travelizeRemarks;
    }

    public void setTravelizeRemarks(String travelizeRemarks) {
        this.travelizeRemarks = travelizeRemarks;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getFollowupDateRefNo() {
        return followupDateRefNo;
    }

    public void setFollowupDateRefNo(String followupDateRefNo) {
        this.followupDateRefNo = followupDateRefNo;
    }

    public String getFollowUpTime() {
        return followUpTime;
    }

    public void setFollowUpTime(String followUpTime) {
        this.followUpTime = followUpTime;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getEndLatitude() {
        return endLatitude;
    }

    public void setEndLatitude(String endLatitude) {
        this.endLatitude = endLatitude;
    }

    public String getEndLongitude() {
        return endLongitude;
    }

    public void setEndLongitude(String endLongitude) {
        this.endLongitude = endLongitude;
    }

    public String getEndLocation() {
        return endLocation;
    }

    public void setEndLocation(String endLocation) {
        this.endLocation = endLocation;
    }

    public long getRowId() {
        return rowId;
    }

    /**
     * rowId is not one of the visit fields and is set on its own; until it is set it reads 0.
     */
    public void setRowId(long rowId) {
        this.rowId = rowId;
    }
}
