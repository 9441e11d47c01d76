/*
 * Asks the server for the time taken and distance travelled between the last submitted address
 * stored in preferences and the current address and coordinates, and passes the two parsed strings
 * to the listener. The request is sent asynchronously with Retrofit, and the pending call is kept
 * in a field so onStopMvpIntractor can cancel it when the presenter stops. The failure paths (no
 * stored address, HTTP error, unparsable body, network failure) all go to the same fail callback,
 * each with its own numeric suffix on the message. A cancelled call reports nothing.
 */
package com.jalrera.travelizepremiumplusbeta.mvp.intractorimp;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.maps.model.LatLng;
import com.jalrera.travelizepremiumplusbeta.R;
import com.jalrera.travelizepremiumplusbeta.model.LastSubmitedModel;
import com.jalrera.travelizepremiumplusbeta.mvp.intractor.DistanceTravelledIntractor;
import com.jalrera.travelizepremiumplusbeta.retrofitapi.APIService;
import com.jalrera.travelizepremiumplusbeta.retrofitapi.ApiUtils;
import com.jalrera.travelizepremiumplusbeta.utils.PreferenceUtils;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DistanceTravelledIntractorImp implements DistanceTravelledIntractor {
    /**
     * Only the most recent request is held here, so a new request replaces it and
     * onStopMvpIntractor cancels just that one; it stays null until a request is built with a
     * stored last address.
     */
    private Call<ResponseBody> postToGetTheDistanceTravelled=null;
    @Override
    public void getDistanceTravelledAndTimeTakenFromTheServer(final Context context, final OnDistanceTravelledDownlodeLisner listener, String currentAddress, LatLng latLng ) {
        APIService mAPIService = ApiUtils.getAPIService("https://accounts.fieldsales.example/premiumplusbetaclient/api/user/PostUpdateDistance/");
        // The stored last address is the start point of the measured leg; when none is stored, no
        // request is sent and the listener gets the failure with suffix 116 from the else branch.
        LastSubmitedModel lastSubmitedModel = PreferenceUtils.getThelastSubmitedAddress(context);
        if(lastSubmitedModel!=null) {

            System.out.println("kkkkkkkkkkkkkkkkk---meet id---------------" +  PreferenceUtils.getMeetingIdFromStartRoutePreference(context));
            System.out.println("kkkkkkkkkkkkkkkkk---last address---------------"+lastSubmitedModel.getLastSubmitedAddress());
            System.out.println("kkkkkkkkkkkkkkkkk---last lat---------------"+lastSubmitedModel.getLastSubmitedAddressLat());
            System.out.println("kkkkkkkkkkkkkkkkk---last lng---------------"+lastSubmitedModel.getLastSubmitedAddressLng());

            System.out.println("kkkkkkkkkkkkkkkkk---current address---------------"+currentAddress);
            System.out.println("kkkkkkkkkkkkkkkkk---current lat---------------"+latLng.latitude);
            System.out.println("kkkkkkkkkkkkkkkkk---current lng---------------"+latLng.longitude);

            // Arguments are positional: meeting id, then the previous address with its stored lat
            // and lng, then the current address and coordinates; the current doubles go through
            // String.valueOf, so 12.5 is sent as "12.5".
            postToGetTheDistanceTravelled = mAPIService.postToGetTheDistanceTravelled(
                    PreferenceUtils.getMeetingIdFromStartRoutePreference(context),
                    lastSubmitedModel.getLastSubmitedAddress(),
                    lastSubmitedModel.getLastSubmitedAddressLat(),
                    lastSubmitedModel.getLastSubmitedAddressLng(),
                    currentAddress,
                    String.valueOf(latLng.latitude),
                    String.valueOf(latLng.longitude));
            postToGetTheDistanceTravelled.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    if(response.isSuccessful()){


                        JSONObject jsonObject = null;
                        try {
                            // The body is read once as a string and must be a JSON object with
                            // TimeTaken and DistanceTravelled keys; a missing key or a non-JSON
                            // body throws and falls into the catch, which reports suffix 50.
                            jsonObject = new JSONObject(response.body().string());
                            // The listener gets TimeTaken as the first argument and
                            // DistanceTravelled as the second.
                            listener.OnDistanceTravelledDownlodeSuccess(jsonObject.getString("TimeTaken"), jsonObject.getString("DistanceTravelled"));
                            Log.d("ScheludMeeting=", "Remarks== " + jsonObject.getString("DistanceTravelled"));
                        } catch (JSONException | IOException e) {
                            listener.OnDistanceTravelledDownlodeFail(context.getString(R.string.justErrorCode)+" 50", context.getString(R.string.internalError), false);
                        }


                    }else {
                        // A non-2xx status reaches here without reading the body.
                        listener.OnDistanceTravelledDownlodeFail(context.getString(R.string.justErrorCode)+" 51", context.getString(R.string.internalError), false);

                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    // Retrofit also reports a cancelled call here; that case is not passed on to the
                    // listener.
                    if (call.isCanceled()) {
                        return;
                    }
                    listener.OnDistanceTravelledDownlodeFail(context.getString(R.string.noInternetMessage)+" 52", context.getString(R.string.noInternetAlert), false);

                }
            });

        }else {
            listener.OnDistanceTravelledDownlodeFail(context.getString(R.string.justErrorCode)+" 116", context.getString(R.string.internalError), false);

        }
    }

    @Override
    public void onStopMvpIntractor() {
        // The null check covers a stop before any request was built, including the case with no
        // stored last address.
        if(postToGetTheDistanceTravelled!=null){
            postToGetTheDistanceTravelled.cancel();
        }
    }
}
