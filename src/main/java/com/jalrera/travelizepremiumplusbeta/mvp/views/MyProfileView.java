package com.jalrera.travelizepremiumplusbeta.mvp.views;

/**
 * Implemented by the MyProfile fragment. It has no progress dialog.
 */
public interface MyProfileView {
    void setTheMyprofileData(String userName, String email, String mobile, boolean reminderAlert, int reminderTime, String imageUri);
    void OnMeetingReminderSetSucccess(String message, int result);
    void OnMeetingReminderSetFail(String message, String title, boolean isLogout);
    void forceCloseTheUser(String message);
}
