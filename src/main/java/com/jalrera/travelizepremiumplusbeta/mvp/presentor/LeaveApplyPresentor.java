/*
 * Declares presenter operations to post a leave for a user, leave type and date range, to request
 * leave types, and to stop the work.
 */
package com.jalrera.travelizepremiumplusbeta.mvp.presentor;

import android.content.Context;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import java.text.ParseException;

public interface LeaveApplyPresentor {
    void reqToPostLeaveDataFromPresentor(Context context, String userId, String leaveType,
                                         String fromDate, String toDate,AppCompatActivity activity, View attachView);
    void reqToPostLeaveType(Context context, AppCompatActivity activity, View attachView);
    void reqToApplyLeaveOnStop();
    /**
     * Only this method declares ParseException, so callers must catch or rethrow it. The dates
     * arrive as strings and the leave type as an int leaveId.
     */
    void reqToValidateLeaveApplyInPresentorOnly(Context context, View v, int leaveId,String fromDate,
                                                String toDate, String description, AppCompatActivity activity, View attachView) throws ParseException;
}
