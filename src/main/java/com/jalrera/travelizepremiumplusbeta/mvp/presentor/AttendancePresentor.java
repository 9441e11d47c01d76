/*
 * Declares one presenter request for a user's attendance list for a given month, along with the
 * activity and view it reports to.
 */
package com.jalrera.travelizepremiumplusbeta.mvp.presentor;

import android.content.Context;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

public interface AttendancePresentor {
    void reqToGetTheListOfAttendanceFromPresentor(Context context, String userId, String month,
                                                  AppCompatActivity activity, View attachView);
}
