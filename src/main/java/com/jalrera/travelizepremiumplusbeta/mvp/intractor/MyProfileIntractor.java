/*
 * Declares three profile requests: fetching the user's profile, setting the meeting reminder
 * duration, and a reminder switch change that takes no listener and so reports nothing back. The
 * fetch callback delivers name, email, mobile, address and the reminder state and duration. A
 * separate OnSessionLost callback carries only a message, apart from the usual message, title and
 * flag failure callback.
 */
package com.jalrera.travelizepremiumplusbeta.mvp.intractor;

import android.content.Context;

public interface MyProfileIntractor
{
    public void reqToGetUserProfile(Context context, UserProfileFetchLisner lisner);
    public void reqToSetTheMeetingReminderValue(int timeDuration, Context context,
                                                OnMeetingReminderSetResponse lisner);
    public void reqToReminderSwitchButtonChange(Context context);

    public interface UserProfileFetchLisner
    {
        public void OnUserProfileFetchSuccess(String name, String email, String mobile,
                                              boolean isReminderEnabled,
                                              int ReminderDuration, String address);
        public void OnUserProfileFetchFail(String msg, String title, boolean exitApp);


        public void OnSessionLost(String msg);

    }

    public interface OnMeetingReminderSetResponse
    {
        public void OnMeetingReminderSetSuccess(String msg, int remindeTime);
        public void OnMeetingReminderSetFail(String msg, String title, boolean exitApp);

    }

}
