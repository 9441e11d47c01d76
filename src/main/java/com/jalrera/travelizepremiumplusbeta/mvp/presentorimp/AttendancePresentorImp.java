package com.jalrera.travelizepremiumplusbeta.mvp.presentorimp;

import android.content.Context;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.jalrera.travelizepremiumplusbeta.model.AttendanceModel;
import com.jalrera.travelizepremiumplusbeta.mvp.intractor.AttendanceIntractor;
import com.jalrera.travelizepremiumplusbeta.mvp.intractorimp.AttendanceIntractorImp;
import com.jalrera.travelizepremiumplusbeta.mvp.presentor.AttendancePresentor;
import com.jalrera.travelizepremiumplusbeta.mvp.views.AttendanceView;
import com.jalrera.travelizepremiumplusbeta.utils.NetworkUtils;

import java.util.ArrayList;

/**
 * Forwards attendance list results to attendanceView. It is passed as the listener for the
 * request, so both outcomes return here.
 */
public class AttendancePresentorImp implements AttendanceIntractor.AttendanceListDownloadListener, AttendancePresentor {
    private AttendanceView attendanceView=null;
    private AttendanceIntractor attendanceIntractor=null;

    public AttendancePresentorImp(AttendanceView attendanceView){
        this.attendanceView=attendanceView;
        attendanceIntractor=new AttendanceIntractorImp();
    }


    /**
     * To send when the attendance list fetching is fail from the server
     *
     * @param message
     * @param details
     */
    @Override
    public void OnAttendanceListDownlodeFail(String message, String details, boolean statuscode) {
        // Closes the progress dialog first, then passes message, details and the flag to the view
        // unchanged.
        attendanceView.dismissProgressDialog();
        attendanceView.afterAttendanceListDownlodeFail(message, details, statuscode);
    }

    /**
     * To send when the list succesfully downloaded
     *
     * @param attendanceModels
     */
    @Override
    public void OnAttendanceListDownlodeSuccess(ArrayList<AttendanceModel> attendanceModels) {
        attendanceView.dismissProgressDialog();
        attendanceView.afterAttendanceListDownlodeSuccess(attendanceModels);
    }

    /**
     * To send when we request to get the list fron the presentor..
     *
     * @param context
     * @param fromDate
     * @param toDate
     * @param currentActivity
     * @param rootView
     */
    @Override
    public void reqToGetTheListOfAttendanceFromPresentor(Context context, String fromDate, String toDate, AppCompatActivity currentActivity, View rootView) {
        // fromDate and toDate go to the interactor as given, with no format or order checks here.
        // The dialog is shown only when connected.
        if (NetworkUtils.checkInternetAndOpenDialog(context,currentActivity,rootView)){
            attendanceView.showProgressDialog();
            attendanceIntractor.reqToServerToGetTheListOfAttendance(context,fromDate,toDate,this);
        }
    }
}
