/*
 * Wraps a response that carries meeting records and attendance records together with a success
 * code and message. Gson fills it, and callers read the two lists through the getters.
 */
package com.jalrera.travelizepremiumplusbeta.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ClaimsVisitDetailsModel {
    @SerializedName("MeetingDetails")
    @Expose
    private List<ClaimsVisitDetailsDataModel> meetingDetails = null;
    @SerializedName("AttendanceList")
    @Expose
    private List<AttendanceListDataModel> AttendanceList =null;
    @SerializedName("Success")
    @Expose
    private Integer success;
    @SerializedName("Msg")
    @Expose
    private String errorMsg;



    public List<ClaimsVisitDetailsDataModel> getMeetingDetails() {
        return meetingDetails;
    }

    public Integer getSuccess() {
        return success;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setMeetingDetails(List<ClaimsVisitDetailsDataModel> meetingDetails) {
        this.meetingDetails = meetingDetails;
    }

    public void setSuccess(Integer success) {
        this.success = success;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public List<AttendanceListDataModel> getAttendanceList() {
        return AttendanceList;
    }

    public void setAttendanceList(List<AttendanceListDataModel> attendanceList) {
        AttendanceList = attendanceList;
    }
}
