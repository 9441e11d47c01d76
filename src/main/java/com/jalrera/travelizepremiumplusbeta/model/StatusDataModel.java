/*
 * Gson sets both fields. The id is a boxed Integer, so a missing StatusID reads as null, not 0.
 */
package com.jalrera.travelizepremiumplusbeta.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One lead status of PostLeadStatus (element of StatusModel.StatusList).
 */
public class StatusDataModel {
    @SerializedName("StatusID")
    @Expose
    private Integer statusID;
    @SerializedName("Status")
    @Expose
    private String status;

    public Integer getStatusID() {
        return statusID;
    }

    public String getStatus() {
        return status;
    }
}
