package com.jalrera.travelizepremiumplusbeta.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of PostLeaveTypeList: the leave types under "data", with Success and Msg as status.
 */
public class LeaveTypeModel {
    @SerializedName("Success")
    @Expose
    private Integer success;
    @SerializedName("data")
    @Expose
    private List<LeaveTypeDataModel> data = null;
    @SerializedName("Msg")
    @Expose
    private String msg;

    public Integer getSuccess() {
        return success;
    }

    public List<LeaveTypeDataModel> getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }
}
