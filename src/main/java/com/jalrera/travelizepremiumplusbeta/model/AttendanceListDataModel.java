package com.jalrera.travelizepremiumplusbeta.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One attendance row of PostMeetingDetailsForClaims (ClaimsVisitDetailsModel.AttendanceList).
 * Distance and base fare are numeric text that the caller parses with Double.valueOf; Type tells
 * a manual entry from a tracked one.
 */
public class AttendanceListDataModel {
    @SerializedName("DistanceTravelled")
    @Expose
    private String distanceTravelled;
    @SerializedName("BaseFare")
    @Expose
    private String baseFare;
    @SerializedName("Type")
    @Expose
    private String type;

    public String getDistanceTravelled() {
        return distanceTravelled;
    }

    public String getBaseFare() {
        return baseFare;
    }

    public String getType() {
        return type;
    }
}
