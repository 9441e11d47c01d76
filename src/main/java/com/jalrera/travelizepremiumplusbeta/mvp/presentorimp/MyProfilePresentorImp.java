package com.jalrera.travelizepremiumplusbeta.mvp.presentorimp;

import android.content.Context;

import com.jalrera.travelizepremiumplusbeta.mvp.intractor.MyProfileIntractor;
import com.jalrera.travelizepremiumplusbeta.mvp.intractorimp.MyProfileIntractorImp;
import com.jalrera.travelizepremiumplusbeta.mvp.presentor.MyProfilePresentor;
import com.jalrera.travelizepremiumplusbeta.mvp.views.MyProfileView;

/**
 * Presenter for the profile screen and its meeting reminder settings. It is passed as the listener
 * and forwards the profile and reminder results to myProfileView. The interactor reads and writes
 * preferences only, so no request needs a connectivity check or a progress dialog.
 */
public class MyProfilePresentorImp implements MyProfileIntractor.UserProfileFetchLisner, MyProfileIntractor.OnMeetingReminderSetResponse, MyProfilePresentor {

    private MyProfileView myProfileView=null;
    private MyProfileIntractor myProfileIntractor=null;

    public MyProfilePresentorImp(MyProfileView myProfileView){
        this.myProfileView=myProfileView;
        myProfileIntractor=new MyProfileIntractorImp();
    }


    @Override
    public void OnUserProfileFetchSuccess(String name, String email, String mobile, boolean isReminderEnabled, int ReminderDuration, String address) {
        // The last value is the stored profile picture, passed on in the same position.
        myProfileView.setTheMyprofileData(name, email, mobile, isReminderEnabled, ReminderDuration, address);
    }

    @Override
    public void OnUserProfileFetchFail(String msg, String title, boolean exitApp) {
        // The interactor never reports this, and MyProfileView has no member for it.
    }

    @Override
    public void OnSessionLost(String msg) {
        myProfileView.forceCloseTheUser(msg);
    }

    @Override
    public void OnMeetingReminderSetSuccess(String msg, int remindeTime) {
        myProfileView.OnMeetingReminderSetSucccess(msg, remindeTime);
    }

    @Override
    public void OnMeetingReminderSetFail(String msg, String title, boolean exitApp) {
        myProfileView.OnMeetingReminderSetFail(msg, title, exitApp);
    }

    @Override
    public void getTheUserProfile(Context context) {
        myProfileIntractor.reqToGetUserProfile(context,this);
    }

    @Override
    public void setTheReminderMinValue(int seekBarValue, Context context) {
        myProfileIntractor.reqToSetTheMeetingReminderValue(seekBarValue,context,this);
    }

    @Override
    public void onReminderSwitchButtonChecked(Context context) {
        // The interactor shows its own toast and reports nothing back.
        myProfileIntractor.reqToReminderSwitchButtonChange(context);
    }
}
