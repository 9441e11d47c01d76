/*
 * Declares how claims between fromDate and toDate are downloaded. ClaimListReport receives the
 * ClaimDetails list, or a failure whose flag is named isInternet. stopClaimMvp is the lifecycle
 * hook.
 */
package com.jalrera.travelizepremiumplusbeta.mvp.intractor;

import android.content.Context;

import com.jalrera.travelizepremiumplusbeta.model.ClaimDetails;

import java.util.ArrayList;

public interface ClaimInteractor {

    void reqToDownloadClaimsListFromServer(Context context,String fromDate,String toDate, ClaimListReport listener);

    public interface ClaimListReport {
        void onDownloadClaimListSuccess(ArrayList<ClaimDetails> claimList);

        void onDownloadClaimListFail(String title, String message, boolean isInternet);
    }

    void stopClaimMvp();
}
