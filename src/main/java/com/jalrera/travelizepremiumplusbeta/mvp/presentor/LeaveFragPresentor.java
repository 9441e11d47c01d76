/*
 * Declares requests to load the leave list and to cancel a leave for a user, plus reqToMVPOnStop
 * to end the work.
 */
package com.jalrera.travelizepremiumplusbeta.mvp.presentor;

import android.content.Context;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

public interface LeaveFragPresentor {
    void reqToLodeTheLeaveList(Context context, AppCompatActivity activity, View attachView);
    void reqToMVPOnStop();
    void reqToCancelTheLeave(String userId, Context context, AppCompatActivity activity, View attachView);

}
