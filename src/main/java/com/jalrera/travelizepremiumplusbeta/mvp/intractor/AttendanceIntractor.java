/*
 * Declares how attendance records are downloaded for a date range. The listener receives the list
 * of AttendanceModel, or a failure title, message and showButton flag.
 */
package com.jalrera.travelizepremiumplusbeta.mvp.intractor;

import android.content.Context;

import com.jalrera.travelizepremiumplusbeta.model.AttendanceModel;

import java.util.ArrayList;

public interface AttendanceIntractor {

    /**
     * strDate opens the range and strEndDate closes it. Both are passed as strings, so their
     * format is settled by the implementation.
     */
    void reqToServerToGetTheListOfAttendance(Context context,String strDate,String strEndDate,AttendanceListDownloadListener listener);

    public interface AttendanceListDownloadListener{
        void OnAttendanceListDownlodeSuccess(ArrayList<AttendanceModel> attendanceModel);
        void OnAttendanceListDownlodeFail(String title, String message, boolean showButton);
    }
}
