/*
 * Declares presenter operations to post an issue for a user and client with a name and
 * description, to request issue types, and reqToApplyIssueOnStop to end the work.
 */
package com.jalrera.travelizepremiumplusbeta.mvp.presentor;

import android.content.Context;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

public interface ComplaintTicketPresentor {
    void reqToPostIssueDataFromPresentor(Context context, String userId, String issueName, String description,
                                         String clientId,AppCompatActivity activity, View attachView);
    void reqToPostIssueType(Context context, AppCompatActivity activity, View attachView);
    void reqToApplyIssueOnStop();
}
