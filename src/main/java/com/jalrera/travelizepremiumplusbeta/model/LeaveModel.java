package com.jalrera.travelizepremiumplusbeta.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of PostLeaveList: the user's leaves under "data", with Success and Msg as status.
 */
public class LeaveModel {
    @SerializedName("Success")
    @Expose
    private Integer success;
    @SerializedName("data")
    @Expose
    private List<LeaveDataModel> data = null;
    @SerializedName("Msg")
    @Expose
    private String errorMsg;

    public Integer getSuccess() {
        return success;
    }

    public List<LeaveDataModel> getData() {
        return data;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
