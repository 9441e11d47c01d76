/*
 * Declares one sync request for each kind of stored data: complaints, check-ins, check-outs,
 * direct visits, km meter readings and scheduled meetings. Each takes the same context, activity
 * and view, so each kind can be synced on its own.
 */
package com.jalrera.travelizepremiumplusbeta.mvp.presentor;

import android.content.Context;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

public interface SyncActivityPresenter {
    void syncComplaintsDataFromPresenter(Context context, AppCompatActivity activity, View attachView);
    void syncCheckInDataFromPresenter(Context context, AppCompatActivity activity, View attachView);
    void syncCheckOutDataFromPresenter(Context context, AppCompatActivity activity, View attachView);
    void syncDirectVisitDataFromPresenter(Context context, AppCompatActivity activity, View attachView);
    void syncKmMeterReadingFromPresenter(Context context, AppCompatActivity activity, View attachView);
    void syncScheduleMeetingDataFromPresenter(Context context, AppCompatActivity activity, View attachView);
}
