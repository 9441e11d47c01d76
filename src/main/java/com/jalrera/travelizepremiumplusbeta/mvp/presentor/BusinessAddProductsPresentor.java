/*
 * Declares a presenter request to download business products for a screen, and onStopMvp to end
 * that work.
 */
package com.jalrera.travelizepremiumplusbeta.mvp.presentor;

import android.content.Context;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

public interface BusinessAddProductsPresentor {
    void reqToDownlodeBusinessProducts(Context context, AppCompatActivity activity, View attachView);
    void onStopMvp();
}
