package com.jalrera.travelizepremiumplusbeta.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One visit date of PostKmsPerDay (VisitByDateModel.VisitDetails): the date and the distance
 * travelled that day, both shown as text.
 */
public class VisitByDateDataModel {
    @SerializedName("OnDate")
    @Expose
    private String onDate;
    @SerializedName("Distance")
    @Expose
    private String distance;

    public String getOnDate() {
        return onDate;
    }

    public String getDistance() {
        return distance;
    }
}
