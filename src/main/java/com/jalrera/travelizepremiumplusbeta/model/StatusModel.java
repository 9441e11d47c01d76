/*
 * Gson fills both fields. With no StatusList key the list stays null, and with no Success key
 * getSuccess returns null, so unboxing it without a check throws.
 */
package com.jalrera.travelizepremiumplusbeta.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of PostLeadStatus: the lead statuses, with Success as status.
 */
public class StatusModel {
    @SerializedName("Success")
    @Expose
    private Integer success;
    @SerializedName("StatusList")
    @Expose
    private List<StatusDataModel> statusList = null;

    public Integer getSuccess() {
        return success;
    }

    public List<StatusDataModel> getStatusList() {
        return statusList;
    }
}
