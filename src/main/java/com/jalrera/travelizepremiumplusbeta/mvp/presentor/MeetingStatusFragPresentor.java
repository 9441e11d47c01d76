/*
 * Declares presenter operations for meeting status. One takes a ScheduleMeetingModel record, one
 * sends a status with new date-time, email ids, description, purpose and reason, one validates a
 * status for a meeting and user, and one stops the work.
 */
package com.jalrera.travelizepremiumplusbeta.mvp.presentor;

import android.content.Context;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.jalrera.travelizepremiumplusbeta.model.dbModels.ScheduleMeetingModel;

public interface MeetingStatusFragPresentor {
    void reqToUpdateTheMeetingStatusToOfflineTheServer(ScheduleMeetingModel meetingModel,
                                                       Context context, AppCompatActivity activity, View attachView);
    /**
     * The status is an int code, the same type that validateMeetingStatus takes.
     */
    void reqToUpdateTheMeetingStatusToTheServer(Context context, int status, String meetingId, String newDateTime, String emailIds,
                                                String description, String purposeId, String reason, String userId, AppCompatActivity activity, View attachView);
    void validateMeetingStatus(Context context, int status, String meetingId, String userId, AppCompatActivity activity, View attachView);

    void onStopMvpPresentor();
}
