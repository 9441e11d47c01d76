package com.jalrera.travelizepremiumplusbeta.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One history entry of PostLeadHistoryDetails (element of LeadHistoryModel.data), as the lead
 * history dialog shows it: the status set, when and by whom, the follow-up date and the remarks.
 */
public class LeadsHistoryDataModel {
    @SerializedName("Status")
    @Expose
    private String status;
    @SerializedName("FollowUpDate")
    @Expose
    private String followUpDate;
    @SerializedName("Remarks")
    @Expose
    private String remarks;
    @SerializedName("UpdatedBy")
    @Expose
    private String updatedBy;
    @SerializedName("OnDate")
    @Expose
    private String onDate;
    @SerializedName("OnTime")
    @Expose
    private String onTime;

    public String getStatus() {
        return status;
    }

    public String getFollowUpDate() {
        return followUpDate;
    }

    public String getRemarks() {
        return remarks;
    }

    public String getUpdatedBy() {
        return updatedBy;
    }

    public String getOnDate() {
        return onDate;
    }

    public String getOnTime() {
        return onTime;
    }
}
