/*
 * Holds one queued check-out as seven text columns plus the row id. Setters fill it from a stored
 * row and getters read it when it is sent; no field is validated or converted. Besides the
 * location values it carries attendanceID, the only field here that links it to a check-in.
 */
package com.jalrera.travelizepremiumplusbeta.model.dbModels;

/**
 * A check-out queued offline (OFFLINE_CHECK_OUT_TABEL) until SyncActivityInteractorImp sends it to
 * PostCheckOut. AttendanceID is the check-in reference current when the row was written.
 */
public class CheckOutModels {
    /** The stored row's id, so a sync deletes only the rows it sent. */
    private long rowId;
    private String latitude;
    private String longitude;
    private String userId;
    private String location;
    private String attendanceID;
    private String checkOutRefNo;
    /**
     * The mock-location flag is stored as text, not a boolean, so any test must compare the
     * string.
     */
    private String mockloocationenabled;

    /**
     * Every field starts null and rowId starts at 0, so any field whose setter is never called
     * stays null.
     */
    public CheckOutModels() {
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

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getAttendanceID() {
        return attendanceID;
    }

    public void setAttendanceID(String attendanceID) {
        this.attendanceID = attendanceID;
    }

    public String getCheckOutRefNo() {
        return checkOutRefNo;
    }

    public void setCheckOutRefNo(String checkOutRefNo) {
        this.checkOutRefNo = checkOutRefNo;
    }

    public String getMockloocationenabled() {
        return mockloocationenabled;
    }

    public void setMockloocationenabled(String mockloocationenabled) {
        this.mockloocationenabled = mockloocationenabled;
    }

    public long getRowId() {
        return rowId;
    }

    public void setRowId(long rowId) {
        this.rowId = rowId;
    }
}
