package com.jalrera.travelizepremiumplusbeta.mvp.presentor;

import android.content.Context;

/**
 *<h1>ClaimPresenter</h1>
 *<p>This interface contains the two abstract methods downloadClaimsListFromPresenter() and stopClaimMvp() for
 * downloading the claims list and for stopping the MVP
 * </p>
 *
 */
public interface ClaimPresenter {
    /**
     * Claims are requested per user and per month, and both are passed as strings.
     */
    void downloadClaimsListFromPresenter(Context context, String userId, String month);
    void stopClaimMvp();
}
