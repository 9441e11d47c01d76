/*
 * Declares how visit details for claims are downloaded over a date range given as strFromDate and
 * StrToDate, with OnStopMvp as the lifecycle hook.
 */
package com.jalrera.travelizepremiumplusbeta.mvp.intractor;

import android.content.Context;

import com.jalrera.travelizepremiumplusbeta.model.AttendanceListDataModel;
import com.jalrera.travelizepremiumplusbeta.model.ClaimsVisitDetailsDataModel;

import java.util.ArrayList;

public interface ClaimsVisitDetailsIntractor {

    void reqToGetTheClaimsVisitDetailsFromServer(Context context, String strFromDate,String StrToDate,OnClaimsVisitDetailsDOwnlodeLisner lisner);

    public interface OnClaimsVisitDetailsDOwnlodeLisner{
        /**
         * One success callback delivers two lists for the same request, visit details and
         * attendance entries. A caller handling success therefore gets both at once.
         */
        public void OnClaimsVisitDetailsDownlodeSuccess(ArrayList<ClaimsVisitDetailsDataModel> visitDetailsList,ArrayList<AttendanceListDataModel> attendanceList);
        public void OnClaimsVisitDetailsDOwnlodeFail(String title, String message, boolean showButton);
    }

    public void OnStopMvp();
}
