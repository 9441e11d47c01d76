package com.jalrera.travelizepremiumplusbeta.mvp.views;

import com.jalrera.travelizepremiumplusbeta.model.ModeOfTravelDataModel;

import java.util.ArrayList;

/**
 * Implemented by MeetingDetails, DefaultMOTActivity, HomeFragment and DirectvisitMvp: the modes of
 * travel download.
 */
public interface MeetingDetailsView {
    void showProgressDialog();
    void dismissProgressDialog();
    void afterMOTlistDownlodeSuccess(ArrayList<ModeOfTravelDataModel> modeOfTravelDataModels);
    void afterMOTlistDownlodeFail(String message, String title, boolean isInternetError);
}
