package com.jalrera.travelizepremiumplusbeta.mvp.presentorimp;

import android.content.Context;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.jalrera.travelizepremiumplusbeta.mvp.intractor.BaseIntractor;
import com.jalrera.travelizepremiumplusbeta.mvp.intractorimp.BaseIntractorImp;
import com.jalrera.travelizepremiumplusbeta.mvp.presentor.BasePresentor;
import com.jalrera.travelizepremiumplusbeta.mvp.views.BaseView;

/**
 * Presenter for check-in, check-out and periodic data sync. It is registered as the listener for
 * all four kinds of result and forwards each to baseView.
 */
public class BasePresentorImp implements BaseIntractor.CheckInLisner, BaseIntractor.CheckOutLisner, BaseIntractor.OnPeriodicDataSyncStopLisner, BaseIntractor.OnPeriodicSyncDataSetLisner, BasePresentor {
    private BaseView baseView=null;
    private BaseIntractor baseIntractor=null;

    /**
     * Constructur.
     * @param baseView base view that receives the results.
     */
    public BasePresentorImp(BaseView baseView){
        this.baseView=baseView;
        baseIntractor=new BaseIntractorImp();
    }


    /**
     * To send when the check In is success.
     *
     * @param message
     */
    @Override
    public void OnCheckInSuccesLisner(String message) {
        // Check-in and check-out callbacks close the progress dialog opened by performCheckIn or
        // performCheckOut before forwarding.
        baseView.dismissProgressDialog();
        baseView.afterCheckInSuccess(message);
    }

    /**
     * To send when the check in is fail.
     *
     * @param message
     * @param details
     * @param statusCode
     */
    @Override
    public void OnCheckInFailLisner(String message, String details, boolean statusCode) {
        baseView.dismissProgressDialog();
        baseView.afterCheckInFail(message, details,statusCode);
    }

    /**
     * To send when the check Out is success
     *
     * @param message
     */
    @Override
    public void OnCheckOutSuccessLisner(String message) {
        baseView.dismissProgressDialog();
        baseView.afterCheckOutSuccess(message);
    }

    /**
     * To send when the check Out is fail.
     *
     * @param message
     * @param details
     * @param statusCode
     */
    @Override
    public void OnCheckOutFailLisner(String message, String details, boolean statusCode) {
        baseView.dismissProgressDialog();
        baseView.afterCheckOutFail(message,details,statusCode);
    }

    /**
     * To send when the periodic data sending is stoper successfully
     */
    @Override
    public void OnPeriodicSyncDataStopSuccess() {
        // Periodic sync callbacks leave the progress dialog alone, because the set and stop
        // requests never show one.
        baseView.afterPeriodicDataSendingStopedSuccess();
    }

    /**
     * To send when the periodic data setting is Fail.
     */
    @Override
    public void OnPeriodicSyncDataSetFailed() {
        baseView.afterPeriodicDataSendingSyncRequestFail();
    }

    /**
     * To send when the periodic sync data Stoping is Fail.
     */
    @Override
    public void OnPeriodicSyncDataStopFail() {
        baseView.afterPeriodicDataSendingStopedFail();
    }

    /**
     * To send when the periodic data sending is set successfully.
     */
    @Override
    public void OnPeriodicSyncDataSetSuccess() {
        baseView.afterPeriodicDataSendingSyncRequestSuccess();
    }

    /**
     * To call to send the user check In to the server.
     *
     *@param context context for the calling activity.
     * @param userId user id of the current employee.
     *@param date current Date of the local system
     * @param time current time of the local system
     * @param locationAvailableOrNot  the status of the location service in current device.
     * @param currentActivity calling activity class reference.
     * @param rootView view reference of the current calling activity.
     */
    @Override
    public void performCheckIn(Context context, String userId, String date, String time, Boolean locationAvailableOrNot,  AppCompatActivity currentActivity, View rootView) {
        // There is no connectivity check here. The dialog is shown and the request sent even when
        // offline, so the dialog closes only when the interactor reports back.
        baseView.showProgressDialog();
        baseIntractor.reqToPerformCheckInFromServer(this,context,userId,date,time,locationAvailableOrNot);

    }

    /**
     * To call to send the user check Out to the server..
     *
     * @param context context for the calling activity.
     * @param user user id of the current employee.
     * @param date current date time of the localSystem.
     * @param time current time of the localSystem.
     *@param locationAvailableOrNot the status of the location in current device
     * @param currentActivity calling activity class reference.
     * @param rootView view reference of the current activity
     */
    @Override
    public void performCheckOut(Context context, String user, String date, String time, Boolean locationAvailableOrNot,AppCompatActivity currentActivity, View rootView) {
            baseView.showProgressDialog();
            // Same order as check-in: show the dialog, then send. Only a check-out callback closes
            // it.
            baseIntractor.reqToPerformCheckOutFromServer(this,context,user,date,time,locationAvailableOrNot);
    }

    /**
     * To set the peroodic sync data from the device.
     *
     * @param context
     */
    @Override
    public void reqToSetPeriodicDataSync(Context context) {
        // An exception thrown while starting the request is printed and swallowed. In that case
        // this presenter raises no success or fail callback, and the view gets no result.
        try {
            baseIntractor.reqToSetThePeriodicDataSync(this,context);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * To stop the periodic data sync from the device.
     *
     * @param context
     */
    @Override
    public void reqToStopPeriodicDataSync(Context context) {
        try {
            // Same handling as when setting the sync: a thrown exception is logged and the view is
            // not told.
            baseIntractor.reqToStopThePeriodicDataSync(this,context);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * To call when all the models are want to stop
     */
    @Override
    public void onStopMvpPresentor() {
        // Stops the single interactor this presenter owns.
        baseIntractor.OnMvpStop();
    }

}
