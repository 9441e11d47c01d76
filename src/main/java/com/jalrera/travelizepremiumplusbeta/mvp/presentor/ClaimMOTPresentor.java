/*
 * Declares fetching MOT data with a context, and stopping the MVP.
 */
package com.jalrera.travelizepremiumplusbeta.mvp.presentor;

import android.content.Context;

public interface ClaimMOTPresentor {
    void getMOTFromPresenter(Context context);
    void stopMvp();
}
