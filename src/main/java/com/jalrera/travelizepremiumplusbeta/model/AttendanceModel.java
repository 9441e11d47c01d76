package com.jalrera.travelizepremiumplusbeta.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One row of PostAttendanceList (element of AtttendanceMainListModel.data): the day, the check-in
 * and check-out times and places, and the distance travelled that day. AttendanceAdapter shows
 * these fields; a check-out not made yet comes as empty text.
 */
public class AttendanceModel {
    @SerializedName("Date")
    @Expose
    private String date;
    @SerializedName("CheckInTime")
    @Expose
    private String checkInTime;
    @SerializedName("CheckInLocation")
    @Expose
    private String checkInLocation;
    @SerializedName("CheckOutTime")
    @Expose
    private String checkOutTime;
    @SerializedName("CheckOutLocation")
    @Expose
    private String checkOutLocation;
    @SerializedName("DistanceTravelled")
    @Expose
    private String distanceTravelled;

    public String getDate() {
        return date;
    }

    public String getCheckInTime() {
        return checkInTime;
    }

    public String getCheckInLocation() {
        return checkInLocation;
    }

    public String getCheckOutTime() {
        return checkOutTime;
    }

    public String getCheckOutLocation() {
        return checkOutLocation;
    }

    public String getDistanceTravelled() {
        return distanceTravelled;
    }
}
