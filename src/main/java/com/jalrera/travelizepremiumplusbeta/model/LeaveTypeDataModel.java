package com.jalrera.travelizepremiumplusbeta.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One leave type of PostLeaveTypeList (element of LeaveTypeModel.data). The apply-leave dialog
 * shows the name and sends the id as PostAddLeaves' TypeID.
 */
public class LeaveTypeDataModel {
    @SerializedName("LeaveTypeID")
    @Expose
    private int leaveTypeID;
    @SerializedName("LeaveType")
    @Expose
    private String leaveType;

    public int getLeaveTypeID() {
        return leaveTypeID;
    }

    public String getLeaveType() {
        return leaveType;
    }
}
