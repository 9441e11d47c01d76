package com.jalrera.travelizepremiumplusbeta.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One day of the meter-reading history (PostMeterReadingList "data"), under the keys
 * KmReadingActivity reads from the same reply.
 */
public class MeterReadingList {
    @SerializedName("Date")
    @Expose
    private String date;
    @SerializedName("CheckInReading")
    @Expose
    private String checkInReading;
    @SerializedName("CheckOutReading")
    @Expose
    private String checkOutReading;
    @SerializedName("TotalDistance")
    @Expose
    private String totalDistance;

    public String getDate() {
        return date;
    }

    public String getCheckInReading() {
        return checkInReading;
    }

    public String getCheckOutReading() {
        return checkOutReading;
    }

    public String getTotalDistance() {
        return totalDistance;
    }
}
