package com.jalrera.travelizepremiumplusbeta.utils;

import android.content.Context;

import java.util.HashMap;

/**
 * Sends one error report (which call failed, why, and the request that was sent) to the server.
 * The report is posted on a background thread and its reply is not used.
 */
public class CommonExceptionHandler {

    private static final String EXCEPTION_URL = "https://accounts.example/premiumplusbetaclient/api/user/PostExceptionDetails/";

    private final Context context;
    private final String userId;
    private final String apiName;
    private final String errorMessage;
    private final String requestData;

    public CommonExceptionHandler(Context context, String userId, String apiName, String errorMessage, String requestData) {
        this.context = context;
        this.userId = userId;
        this.apiName = apiName;
        this.errorMessage = errorMessage;
        this.requestData = requestData;
    }

    /*
     * used to post the error report to the server off the main thread
     * return type : void
     * */
    public void saveExceptionToServer() {
        final HashMap<String, String> params = new HashMap<>();
        params.put("UserId", userId == null ? "" : userId);
        params.put("ApiName", apiName == null ? "" : apiName);
        params.put("ErrorMessage", errorMessage == null ? "" : errorMessage);
        params.put("RequestData", requestData == null ? "" : requestData);

        new Thread(new Runnable() {
            @Override
            public void run() {
                String response = ServerConnectionUtils.performPostCall(EXCEPTION_URL, params);
                System.out.println("eeeeeeeeeeee----exception report---" + apiName + "----" + response);
            }
        }).start();
    }
}
