package com.jalrera.travelizepremiumplusbeta.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of PostKmsPerDay: one row per visit date of the month, with Success and Msg as status.
 */
public class VisitByDateModel {
    @SerializedName("Success")
    @Expose
    private Integer success;
    @SerializedName("VisitDetails")
    @Expose
    private List<VisitByDateDataModel> visitDetails = null;
    @SerializedName("Msg")
    @Expose
    private String errorMessage;

    public Integer getSuccess() {
        return success;
    }

    public List<VisitByDateDataModel> getVisitDetails() {
        return visitDetails;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
