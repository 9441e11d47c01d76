package com.jalrera.travelizepremiumplusbeta.model.dbModels;

/**
 * A check-in queued offline (OFFLINE_CHECK_IN_TABEL) until SyncActivityInteractorImp sends it to
 * PostCheckIn. All values are the stored text; Mockloocationenabled is "true"/"false".
 */
public class CheckInModels {
    /** The stored row's id, so a sync deletes only the rows it sent. */
    private long rowId;
    private String latitude;
    private String longitude;
    private String userId;
    private String location;
    private String checkInRefNo;
    private String mockloocationenabled;

    public CheckInModels() {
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

    public String getCheckInRefNo() {
        return checkInRefNo;
    }

    public void setCheckInRefNo(String checkInRefNo) {
        this.checkInRefNo = checkInRefNo;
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
