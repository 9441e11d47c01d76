package com.jalrera.travelizepremiumplusbeta.mvp.presentorimp;

import android.content.Context;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.jalrera.travelizepremiumplusbeta.model.LeaveDataModel;
import com.jalrera.travelizepremiumplusbeta.mvp.intractor.LeaveFragIntrector;
import com.jalrera.travelizepremiumplusbeta.mvp.intractorimp.LeaveFragmentIntrImp;
import com.jalrera.travelizepremiumplusbeta.mvp.presentor.LeaveFragPresentor;
import com.jalrera.travelizepremiumplusbeta.mvp.views.LeaveFragView;
import com.jalrera.travelizepremiumplusbeta.utils.NetworkUtils;

import java.util.ArrayList;

/**
 * Presenter for the leave list: loading the user's leaves and cancelling a requested one. It
 * registers itself as the listener of both requests and forwards the outcomes to leaveFragView.
 */
public class LeaveFragPresentorImp implements LeaveFragIntrector.LeaveListLoadLisner, LeaveFragIntrector.LeaveCancelLisner, LeaveFragPresentor {

    private LeaveFragView leaveFragView = null;
    private LeaveFragIntrector leaveFragIntrector = null;

    public LeaveFragPresentorImp(LeaveFragView leaveFragView) {
        this.leaveFragView = leaveFragView;
        leaveFragIntrector = new LeaveFragmentIntrImp();
    }

    @Override
    public void OnLeaveListLoadSuccess(ArrayList<LeaveDataModel> leaveDataModels) {
        leaveFragView.dismissProgressDialog();
        leaveFragView.afterLeaveListDownloadSuccess(leaveDataModels);
    }

    /**
     * The interactor passes the message first and the title second; both go on in that order.
     */
    @Override
    public void OnLeaveListLoadfail(String message, String title, boolean isInternetError) {
        leaveFragView.dismissProgressDialog();
        leaveFragView.afterLeaveListDownloadFail(message, title, isInternetError);
    }

    @Override
    public void OnLeaveCancelSuccess(String message) {
        leaveFragView.dismissProgressDialog();
        leaveFragView.afterLeaveCancelSuccess(message);
    }

    @Override
    public void OnLeaveCancelFail(String message, String title, boolean isInternetError) {
        leaveFragView.dismissProgressDialog();
        leaveFragView.afterLeaveCancelFail(message, title, isInternetError);
    }

    @Override
    public void reqToLodeTheLeaveList(Context context, AppCompatActivity activity, View attachView) {
        if (NetworkUtils.checkInternetAndOpenDialog(context, activity, attachView)) {
            leaveFragView.showProgressDialog();
            leaveFragIntrector.postToDOwnlodeTheLeaveListFromServer(context, this);
        }
    }

    /**
     * The interface names the first parameter userId, but what is passed (and what the
     * interactor sends as LeaveID) is the id of the leave to cancel.
     */
    @Override
    public void reqToCancelTheLeave(String leaveId, Context context, AppCompatActivity activity, View attachView) {
        if (NetworkUtils.checkInternetAndOpenDialog(context, activity, attachView)) {
            leaveFragView.showProgressDialog();
            leaveFragIntrector.postReqToCancelLeaveFromServer(leaveId, this, context);
        }
    }

    @Override
    public void reqToMVPOnStop() {
        leaveFragIntrector.mvpOnStop();
    }
}
