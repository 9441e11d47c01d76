package com.jalrera.travelizepremiumplusbeta.mvp.presentorimp;

import android.content.Context;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.jalrera.travelizepremiumplusbeta.model.LeaveTypeDataModel;
import com.jalrera.travelizepremiumplusbeta.mvp.intractor.LeaveApplyInteractor;
import com.jalrera.travelizepremiumplusbeta.mvp.intractorimp.LeaveApplyInteractorImp;
import com.jalrera.travelizepremiumplusbeta.mvp.presentor.LeaveApplyPresentor;
import com.jalrera.travelizepremiumplusbeta.mvp.views.LeaveApplyView;
import com.jalrera.travelizepremiumplusbeta.utils.CommonFunc;
import com.jalrera.travelizepremiumplusbeta.utils.NetworkUtils;

import java.text.ParseException;
import java.util.ArrayList;

/**
 * Presenter for applying for a leave: it loads the leave types, checks the request and posts it.
 * It registers itself as the listener of both interactor requests and forwards the outcomes to
 * leaveApplyView.
 */
public class LeaveApplyPresentorImp implements LeaveApplyInteractor.OnLeaveTypePostLisner, LeaveApplyInteractor.OnLeaveApplyLisner, LeaveApplyPresentor {

    private LeaveApplyView leaveApplyView = null;
    private LeaveApplyInteractor leaveApplyInteractor = null;

    public LeaveApplyPresentorImp(LeaveApplyView leaveApplyView) {
        this.leaveApplyView = leaveApplyView;
        leaveApplyInteractor = new LeaveApplyInteractorImp();
    }

    @Override
    public void OnLeaveTypePostSuccess(ArrayList<LeaveTypeDataModel> leaveTypeDataModels) {
        leaveApplyView.dismissProgressDialog();
        leaveApplyView.afterLeaveTypeDownloadSuccess(leaveTypeDataModels);
    }

    /**
     * The interactor passes the message first and the title second; both go on in that order.
     */
    @Override
    public void OnLeaveTypePostFail(String message, String title, boolean isInternetError) {
        leaveApplyView.dismissProgressDialog();
        leaveApplyView.afterLeaveTypeDownloadFail(message, title, isInternetError);
    }

    /**
     * The interactor hands the server's message first; the title and flag are not needed here.
     */
    @Override
    public void OnLeaveApplySuccess(String message, String title, boolean showButton) {
        leaveApplyView.dismissProgressDialog();
        leaveApplyView.afterLeaveApplySuccess(message);
    }

    @Override
    public void OnLeaveApplyFail(String message, String title, boolean isInternetError) {
        leaveApplyView.dismissProgressDialog();
        leaveApplyView.afterLeaveApplyFail(message, title, isInternetError);
    }

    @Override
    public void reqToPostLeaveType(Context context, AppCompatActivity activity, View attachView) {
        if (NetworkUtils.checkInternetAndOpenDialog(context, activity, attachView)) {
            leaveApplyView.showProgressDialog();
            leaveApplyInteractor.reqToPostDownlodeLeaveTypesFromIntractor(context, this);
        }
    }

    /**
     * The interface names the four strings userId, leaveType, fromDate and toDate; what is passed
     * is the leave type id, the from date, the to date and the reason, the order the interactor
     * takes them in. The user id comes from the preferences inside the interactor.
     */
    @Override
    public void reqToPostLeaveDataFromPresentor(Context context, String leaveTypeId, String fromDate, String toDate,
                                                String reason, AppCompatActivity activity, View attachView) {
        if (NetworkUtils.checkInternetAndOpenDialog(context, activity, attachView)) {
            leaveApplyView.showProgressDialog();
            leaveApplyInteractor.reqToPostLeaveApplyFromInteractor(context, leaveTypeId, fromDate, toDate, reason, this);
        }
    }

    /**
     * Checks the request before it is posted: a leave type, a from date, a to date that is not
     * before the from date (an empty to date means a one-day leave) and a reason. The first
     * failing check goes to the view with v, the view the request came from; a passing request
     * is posted. Dates are dd/MM/yyyy; one that cannot be read throws ParseException.
     */
    @Override
    public void reqToValidateLeaveApplyInPresentorOnly(Context context, View v, int leaveTypeId, String fromDate,
                                                       String toDate, String description, AppCompatActivity activity, View attachView) throws ParseException {
        if (leaveTypeId <= 0) {
            leaveApplyView.afterLeaveApplyValidationFail(v, "Please select the leave type");
        } else if (fromDate.isEmpty()) {
            leaveApplyView.afterLeaveApplyValidationFail(v, "Please select the from date");
        } else if (!toDate.isEmpty() && CommonFunc.IsToDateIsLowThanFrom(fromDate, toDate)) {
            leaveApplyView.afterLeaveApplyValidationFail(v, "The to date can not be before the from date");
        } else if (description.trim().isEmpty()) {
            leaveApplyView.afterLeaveApplyValidationFail(v, "Please enter the reason");
        } else {
            reqToPostLeaveDataFromPresentor(context, String.valueOf(leaveTypeId), fromDate, toDate, description, activity, attachView);
        }
    }

    @Override
    public void reqToApplyLeaveOnStop() {
        leaveApplyInteractor.reqToMVPOnStop();
    }
}
