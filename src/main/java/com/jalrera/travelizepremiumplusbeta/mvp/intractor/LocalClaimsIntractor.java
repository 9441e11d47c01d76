/*
 * Declares how visits grouped by date between fromDate and endDate are fetched as
 * VisitByDateDataModel entries.
 */
package com.jalrera.travelizepremiumplusbeta.mvp.intractor;

import android.content.Context;

import com.jalrera.travelizepremiumplusbeta.model.VisitByDateDataModel;

import java.util.ArrayList;

public interface LocalClaimsIntractor {

    /**
     * In the argument order, the listener sits between Context and the two dates.
     */
    void reqToGetTheLocalClaimsDates(Context context,OnLocalClaimsDownlodeLisner lisner,String fromDate,String endDate);

    void reqToStopMvp();

    public interface OnLocalClaimsDownlodeLisner{
        public void OnLocalClaimsDownlodeSuccess(ArrayList<VisitByDateDataModel> visitByDateDataModel);

        public void OnLocalClaimsDownlodeFail(String title, String message, boolean showButton);
    }
}
