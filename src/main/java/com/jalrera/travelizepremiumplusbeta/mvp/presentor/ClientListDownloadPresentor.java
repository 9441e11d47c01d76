/*
 * Declares context-only requests for the full client list, the client count, and the purpose list.
 */
package com.jalrera.travelizepremiumplusbeta.mvp.presentor;

import android.content.Context;

public interface ClientListDownloadPresentor {

    void reqToGetTheCompleteClientList(Context context);
    void reqToGetTheClientListCount(Context context);
    void reqTOGetPurposeListFromPresenter(Context context);
}
