/*
 * Declares context-only operations to get the user profile, set the reminder value from a seek
 * bar, and handle the reminder switch.
 */
package com.jalrera.travelizepremiumplusbeta.mvp.presentor;

import android.content.Context;

public interface MyProfilePresentor {
    void getTheUserProfile(Context context);

    void setTheReminderMinValue(int seekBarValue,Context context);

    void onReminderSwitchButtonChecked(Context context);

}
