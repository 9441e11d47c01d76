package com.jalrera.travelizepremiumplusbeta.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One leave of PostLeaveList (element of LeaveModel.data). DaysOnLeave is a primitive (the list
 * compares it with 1), so a missing key reads as 0. Status is one of Requested, Approved,
 * Rejected or Cancelled; the leave id is what PostCancelLeave takes.
 */
public class LeaveDataModel {
    @SerializedName("LeaveID")
    @Expose
    private String leaveID;
    @SerializedName("Type")
    @Expose
    private String type;
    @SerializedName("FromDate")
    @Expose
    private String fromDate;
    @SerializedName("ToDate")
    @Expose
    private String toDate;
    @SerializedName("DaysOnLeave")
    @Expose
    private int daysOnLeave;
    @SerializedName("Remarks")
    @Expose
    private String remarks;
    @SerializedName("Status")
    @Expose
    private String status;

    public String getLeaveID() {
        return leaveID;
    }

    public String getType() {
        return type;
    }

    public String getFromDate() {
        return fromDate;
    }

    public String getToDate() {
        return toDate;
    }

    public int getDaysOnLeave() {
        return daysOnLeave;
    }

    public String getRemarks() {
        return remarks;
    }

    public String getStatus() {
        return status;
    }
}
