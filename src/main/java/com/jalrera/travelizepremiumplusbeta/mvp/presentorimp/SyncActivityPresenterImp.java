/*
 * Each sync button follows one path: a request method checks connectivity, shows the progress
 * dialog and hands this presenter to the interactor, which later calls one of the callbacks. Every
 * callback dismisses the dialog and then reports through the view's two shared methods. The view
 * and the interactor are set once in the constructor and kept for the presenter's lifetime.
 * Because all six uploads report through the same syncSuccessFully and syncFailure, the view gets
 * no indication from the call itself of which upload finished; only the message, title or body
 * text differ.
 */
package com.jalrera.travelizepremiumplusbeta.mvp.presentorimp;

import android.content.Context;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.jalrera.travelizepremiumplusbeta.mvp.intractor.SyncActivityInteractor;
import com.jalrera.travelizepremiumplusbeta.mvp.intractorimp.SyncActivityInteractorImp;
import com.jalrera.travelizepremiumplusbeta.mvp.presentor.SyncActivityPresenter;
import com.jalrera.travelizepremiumplusbeta.mvp.views.SyncActivityView;
import com.jalrera.travelizepremiumplusbeta.utils.NetworkUtils;

/**
 * Presenter for uploading each kind of offline data from the sync screen. It is the listener for
 * all six uploads and forwards every success to syncSuccessFully and every failure to syncFailure.
 */
public class SyncActivityPresenterImp implements SyncActivityInteractor.SyncComplaintsList, SyncActivityInteractor.SyncCheckinReports,
        SyncActivityInteractor.SyncCheckOutReports, SyncActivityInteractor.SyncDirectVisitReport, SyncActivityInteractor.SyncKmReading,
        SyncActivityInteractor.SyncScheduleMeeting, SyncActivityPresenter {

    /**
     * Assigned once in the constructor and used by every request and callback, so a null view
     * fails at the first showProgressDialog or dismissProgressDialog call.
     */
    private SyncActivityView syncActivityView = null;
    /**
     * The presenter creates its own instance here. No method in this class stops or releases it.
     */
    private SyncActivityInteractor syncActivityInteractor = null;

    public SyncActivityPresenterImp(SyncActivityView syncActivityView) {
        this.syncActivityView = syncActivityView;
        syncActivityInteractor = new SyncActivityInteractorImp();
    }


    @Override
    public void OnComplaintsSuccessLisener(String message) {
        // The dialog is dismissed before the result is shown, so the message never appears under a
        // spinning dialog. Every callback below keeps this order.
        syncActivityView.dismissProgressDialog();
        syncActivityView.syncSuccessFully(message);
    }

    @Override
    public void OnComplaintsFailListerner(String title, String body, boolean restartButton) {
        // Every failure closes the dialog, then passes the three values through unchanged.
        syncActivityView.dismissProgressDialog();
        // The third value is named restartButton here and reload in the check-in and check-out
        // callbacks. syncFailure receives it in the same third position either way.
        syncActivityView.syncFailure(title, body, restartButton);
    }

    @Override
    public void OnCheckInSuccesListner(String message) {
        syncActivityView.dismissProgressDialog();
        syncActivityView.syncSuccessFully(message);
    }

    @Override
    public void OnCheckInFailListner(String title, String body, boolean reload) {
        syncActivityView.dismissProgressDialog();
        syncActivityView.syncFailure(title, body, reload);
    }

    @Override
    public void OnCheckOutSuccesListner(String message) {
        syncActivityView.dismissProgressDialog();
        syncActivityView.syncSuccessFully(message);
    }

    @Override
    public void OnCheckOutFailListner(String title, String body, boolean reload) {
        syncActivityView.dismissProgressDialog();
        syncActivityView.syncFailure(title, body, reload);
    }

    @Override
    public void OnDirectVisitSuccessListner(String message) {
        syncActivityView.dismissProgressDialog();
        syncActivityView.syncSuccessFully(message);
    }

    @Override
    public void OnDirectVisitFailListerner(String title, String body, boolean restartButton) {
        syncActivityView.dismissProgressDialog();
        syncActivityView.syncFailure(title, body, restartButton);
    }

    /**
     * Km reading success goes through the same syncSuccessFully as every other upload, so only the
     * message text sets it apart.
     */
    @Override
    public void OnKmReadingSuccessLisener(String message) {
        syncActivityView.dismissProgressDialog();
        syncActivityView.syncSuccessFully(message);
    }

    @Override
    public void OnScheduleMeetingSuccessLisener(String message) {
        syncActivityView.dismissProgressDialog();
        syncActivityView.syncSuccessFully(message);
    }

    /**
     * SyncKmReading and SyncScheduleMeeting declare this same method, so this one method receives
     * the failures of both the km reading and the schedule meeting uploads.
     */
    @Override
    public void OnScheduleMeetingFailListerner(String title, String body, boolean restartButton) {
        syncActivityView.dismissProgressDialog();
        syncActivityView.syncFailure(title, body, restartButton);
    }

    // Each sync request shows the dialog only when the connectivity check passes. Otherwise no
    // request is sent and no callback follows.

    @Override
    public void syncComplaintsDataFromPresenter(Context context, AppCompatActivity activity, View attachView) {
        if (NetworkUtils.checkInternetAndOpenDialog(context, activity, attachView)) {
            // The dialog is shown before the request is sent, so a callback that arrives quickly
            // still has a dialog to dismiss.
            syncActivityView.showProgressDialog();
            // The interactor takes the listener first and the context second, the reverse of the
            // order this method receives them in.
            syncActivityInteractor.reqToComplaintsList(this, context);
        }
    }

    @Override
    public void syncCheckInDataFromPresenter(Context context, AppCompatActivity activity, View attachView) {
        if (NetworkUtils.checkInternetAndOpenDialog(context, activity, attachView)) {
            syncActivityView.showProgressDialog();
            syncActivityInteractor.reqToPerformCheckInFromServer(this, context);
        }
    }

    @Override
    public void syncCheckOutDataFromPresenter(Context context, AppCompatActivity activity, View attachView) {
        if (NetworkUtils.checkInternetAndOpenDialog(context, activity, attachView)) {
            syncActivityView.showProgressDialog();
            syncActivityInteractor.reqToPerformCheckOutFromServer(this, context);
        }
    }

    @Override
    public void syncDirectVisitDataFromPresenter(Context context, AppCompatActivity activity, View attachView) {
        if (NetworkUtils.checkInternetAndOpenDialog(context, activity, attachView)) {
            syncActivityView.showProgressDialog();
            syncActivityInteractor.reqToPerformDirectVisitFromServer(this, context);
        }
    }

    @Override
    public void syncKmMeterReadingFromPresenter(Context context, AppCompatActivity activity, View attachView) {
        if (NetworkUtils.checkInternetAndOpenDialog(context, activity, attachView)) {
            syncActivityView.showProgressDialog();
            syncActivityInteractor.reqToKmReadingFromServer(this, context);
        }
    }

    @Override
    public void syncScheduleMeetingDataFromPresenter(Context context, AppCompatActivity activity, View attachView) {
        if (NetworkUtils.checkInternetAndOpenDialog(context, activity, attachView)) {
            syncActivityView.showProgressDialog();
            // activity and attachView are used only by the connectivity check. The interactor
            // receives just this listener and the context.
            syncActivityInteractor.reqToPerformScheduleMeetingFromServer(this, context);
        }
    }
}
