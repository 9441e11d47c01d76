package com.jalrera.travelizepremiumplusbeta.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of PostLeadHistoryDetails: one lead's history under "data", with Success and Msg as status.
 */
public class LeadHistoryModel {
    @SerializedName("Success")
    @Expose
    private Integer success;
    @SerializedName("data")
    @Expose
    private List<LeadsHistoryDataModel> data = null;
    @SerializedName("Msg")
    @Expose
    private String errorMessage;

    public Integer getSuccess() {
        return success;
    }

    public List<LeadsHistoryDataModel> getData() {
        return data;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
