/*
 * Callback contract for the attendance list: a progress dialog pair, then either the downloaded
 * AttendanceModel list or a failure carrying the message, the title and isInternetError.
 */
package com.jalrera.travelizepremiumplusbeta.mvp.views;

import com.jalrera.travelizepremiumplusbeta.model.AttendanceModel;

import java.util.ArrayList;

/**
 * Implemented by AttendanceActivity; AttendancePresentorImp reports the attendance list download.
 */
public interface AttendanceView {
    void showProgressDialog();
    void dismissProgressDialog();
    void afterAttendanceListDownlodeSuccess(ArrayList<AttendanceModel> attendanceList);
    void afterAttendanceListDownlodeFail(String message, String title, boolean isInternetError);
}
