/*
 * Downloads the current user's attendance records for a date range, after first checking that a
 * user is logged in. The request carries the stored user id and subscription id with the caller's
 * start and end dates. The listener gets either the list of AttendanceModel or a message, title
 * and flag, where the flag is true only for transport failures. Session loss, server refusal and
 * HTTP errors each give their own message.
 */
package com.jalrera.travelizepremiumplusbeta.mvp.intractorimp;

import android.content.Context;

import com.jalrera.travelizepremiumplusbeta.R;
import com.jalrera.travelizepremiumplusbeta.model.AttendanceModel;
import com.jalrera.travelizepremiumplusbeta.model.AtttendanceMainListModel;
import com.jalrera.travelizepremiumplusbeta.mvp.intractor.AttendanceIntractor;
import com.jalrera.travelizepremiumplusbeta.retrofitapi.APIService;
import com.jalrera.travelizepremiumplusbeta.retrofitapi.ApiUtils;
import com.jalrera.travelizepremiumplusbeta.utils.PreferenceUtils;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AttendanceIntractorImp implements AttendanceIntractor
{
    private Call<AtttendanceMainListModel> callpostToGetTheAttendanceList = null;
    private AttendanceModel attendanceModel = null;
    private String Data = null;

    @Override
    public void reqToServerToGetTheListOfAttendance(Context context,String startDate,String endDate,
                                                    AttendanceListDownloadListener listener)
    {
        // The login check comes first so no request is made without a stored session. A logged-out
        // user gets the session-lost message with the flag false.
        if(PreferenceUtils.checkUserisLogedin(context))
        {
            performMeetingListDownlode(context,startDate,endDate,listener);
        }
        else
        {
            listener.OnAttendanceListDownlodeFail(context.getString(R.string.SessionLost),
                    context.getString(R.string.alert), false);
        }
    }

    private void performMeetingListDownlode(final Context context,String startDate,String endDate,final AttendanceListDownloadListener listener)
    {
        APIService apiService = ApiUtils.getAPIService("https://accounts.fieldapp.example/premiumplusbetaclient/api/user/PostAttendanceList/");
        // The start and end dates are passed on unchanged, so their format is whatever the caller
        // supplies.
        callpostToGetTheAttendanceList = apiService.postToGetTheAttendanceList
                (PreferenceUtils.getUserIdFromThePreference(context),
                        PreferenceUtils.getsubscriptionIdFromThePreference(context),
                        startDate,endDate);
        callpostToGetTheAttendanceList.enqueue(new Callback<AtttendanceMainListModel>() {
            @Override
            public void onResponse(Call<AtttendanceMainListModel> call, Response<AtttendanceMainListModel> response)
            {
                // Both a 2xx status and a non-null body are required before the body is read.
                if(response.isSuccessful() && response.body() != null)
                {
                    // success is a string here and is compared with "1", unlike the int success
                    // checks in AddLeadsIntractorImp. Any other value shows the server's own error
                    // message.
                    if(response.body().getSuccess().equals("1"))
                    {
                        listener.OnAttendanceListDownlodeSuccess((ArrayList<AttendanceModel>)response.body().getData());
                    }
                    else
                    {
                        listener.OnAttendanceListDownlodeFail(response.body().getErrorMsg(),
                                context.getString(R.string.alert), false);
                    }
                }
                else
                {
                    // The appended 33 here and 34 below tell the two failure branches apart.
                    listener.OnAttendanceListDownlodeFail(context.getString(R.string.justErrorCode) + " 33",
                            context.getString(R.string.internalError), false);
                }
            }

            @Override
            public void onFailure(Call<AtttendanceMainListModel> call, Throwable t)
            {
                System.out.println("ggggggggggggggg------------t-------------------" + t.getLocalizedMessage());
                listener.OnAttendanceListDownlodeFail(context.getString(R.string.noInternetMessage) + " 34",
                        context.getString(R.string.noInternetAlert), true);
            }
        });
    }
}
