package com.jalrera.travelizepremiumplusbeta.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of PostAttendanceList. Success is kept as text here because the caller compares it with "1";
 * Gson keeps a JSON number's text for a String field.
 */
public class AtttendanceMainListModel {
    @SerializedName("Success")
    @Expose
    private String success;
    @SerializedName("data")
    @Expose
    private List<AttendanceModel> data = null;
    @SerializedName("Msg")
    @Expose
    private String errorMsg;

    public String getSuccess() {
        return success;
    }

    public List<AttendanceModel> getData() {
        return data;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
