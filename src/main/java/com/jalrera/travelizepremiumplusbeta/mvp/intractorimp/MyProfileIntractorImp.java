/*
 * Serves the profile screen from the "SESSION_PREFERENCE_NAME" shared preferences and manages the
 * meeting reminder. Each reminder change is saved through PreferenceUtils and then broadcast with
 * the action "BROADCAST_FROM_MY_PROFILE", and the FLAG_ACTION extra tells receivers whether the
 * on/off switch or the reminder time changed. Results go back through the listener passed in.
 */
package com.jalrera.travelizepremiumplusbeta.mvp.intractorimp;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.jalrera.travelizepremiumplusbeta.R;
import com.jalrera.travelizepremiumplusbeta.mvp.intractor.MyProfileIntractor;
import com.jalrera.travelizepremiumplusbeta.utils.PreferenceUtils;

public class MyProfileIntractorImp implements MyProfileIntractor {

    @Override
    public void reqToGetUserProfile(Context contextMyProfile, UserProfileFetchLisner userProfileFeatchLisnerlis) {

        // Profile fields are read only for a logged-in user; missing keys fall back to "NA", false
        // and 0, and if no user is logged in the session-lost message is returned.
        if(PreferenceUtils.checkUserisLogedin(contextMyProfile)) {

            String myName = contextMyProfile.getSharedPreferences("SESSION_PREFERENCE_NAME", Context.MODE_PRIVATE).getString("SESSION_PREFERENCE_FULLNAME", "NA");
            String myEmail = contextMyProfile.getSharedPreferences("SESSION_PREFERENCE_NAME", Context.MODE_PRIVATE).getString("SESSION_PREFERENCE_EMAIL", "NA");
            String myNumber = contextMyProfile.getSharedPreferences("SESSION_PREFERENCE_NAME", Context.MODE_PRIVATE).getString("SESSION_PREFERENCE_MOBILE_NO", "NA");
            boolean isSubscribedToReminder = contextMyProfile.getSharedPreferences("SESSION_PREFERENCE_NAME", Context.MODE_PRIVATE).getBoolean("SESSION_PREFERENCE_IS_REMINDER_SET_BOOLEAN", false);
            int reminderTimeINT = contextMyProfile.getSharedPreferences("SESSION_PREFERENCE_NAME", Context.MODE_PRIVATE).getInt("SESSION_PREFERENCE_IS_REMINDER_TIME_INT", 0);
            String myProfileimageUrl = contextMyProfile.getSharedPreferences("SESSION_PREFERENCE_NAME", Context.MODE_PRIVATE).getString("SESSION_PREFERENCE_PROFILE_PIC", "NA");

            userProfileFeatchLisnerlis.OnUserProfileFetchSuccess(myName, myEmail, myNumber, isSubscribedToReminder, reminderTimeINT, myProfileimageUrl);
        }else{
            userProfileFeatchLisnerlis.OnSessionLost(contextMyProfile.getString(R.string.SessionLost));
        }
    }


    //============================~~~~~~~~ sending the broadcast about switch button changed
    @Override
    public void reqToReminderSwitchButtonChange(Context context) {

        String strToast;
        // Both reminder broadcasts share this action, so receivers must check FLAG_ACTION to tell
        // them apart.
        Intent intent = new Intent("BROADCAST_FROM_MY_PROFILE");
        intent.putExtra("FLAG_ACTION", "BROADCAST_FOR_MY_PROFILE_ALARAM_ON_OFF_ACTION");

        // Flips the stored subscription, so on becomes off and off becomes on, and the broadcast
        // carries the new state; the toast is shown before the broadcast is sent.
        if (PreferenceUtils.isUserSubScribedToReminder(context)) {
            PreferenceUtils.changeTheUserReminderSubscription(context, false);
            intent.putExtra("BROADCAST_BOOLEAN_VALUE_FOR_MY_PROFILE_REMINDER_OFF_ON", false);
            strToast = "Reminder turned OFF";
        } else {
            PreferenceUtils.changeTheUserReminderSubscription(context, true);
            intent.putExtra("BROADCAST_BOOLEAN_VALUE_FOR_MY_PROFILE_REMINDER_OFF_ON", true);
            strToast="Reminder turned ON for next upcoming meetings";
        }
        Toast.makeText(context, strToast, Toast.LENGTH_SHORT).show();
        context.sendBroadcast(intent);

    }

    //============================~~~~~~~~ sending the broadcast about reminder time changed
    @Override
    public void reqToSetTheMeetingReminderValue(int reminderTimeInMinutes, Context context, OnMeetingReminderSetResponse reminderTimeSetLisner) {
        // The minutes are saved first and also carried in the intent; for example 15 yields "You
        // will get a meeting reminder 15 min early before meeting starts for upcoming meetings".
        PreferenceUtils.changeUserMeetReminderValue(context, reminderTimeInMinutes);

        Intent intent = new Intent("BROADCAST_FROM_MY_PROFILE");
        intent.putExtra("FLAG_ACTION", "BROADCAST_FOR_MY_PROFILE_ALARAM_TIME_CHANGE_ACTION");
        intent.putExtra("BROADCAST_INT_VALUE_SET_REMINDER_IN_SERVICE", reminderTimeInMinutes);
        context.sendBroadcast(intent);
        reminderTimeSetLisner.OnMeetingReminderSetSuccess("You will get a meeting reminder " + reminderTimeInMinutes + " min early before meeting starts for upcoming meetings", reminderTimeInMinutes);
    }
}
