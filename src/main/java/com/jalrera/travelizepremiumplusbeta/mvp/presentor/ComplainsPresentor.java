/*
 * Declares one presenter request that takes an OfflineComplainsLocalDB record along with the
 * context, activity and view it reports to.
 */
package com.jalrera.travelizepremiumplusbeta.mvp.presentor;

import android.content.Context;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.jalrera.travelizepremiumplusbeta.model.OfflineComplainsLocalDB;

public interface ComplainsPresentor {
    void reqToComplainsLocalDB(OfflineComplainsLocalDB complainsDb, Context context, AppCompatActivity activity, View attachView);
}
