package com.jalrera.travelizepremiumplusbeta.notifications;

import android.app.NotificationManager;
import android.content.Context;

/**
 * The check-in/check-out warning notification. A failed check-in or check-out is reported by
 * CommonFunc.showTheServiceClassErrorNotification as notification 101; once a check-in or
 * check-out has been saved, that warning no longer applies and is removed here.
 */
public class CheckInOutNotifi {

    private static final int CHECK_IN_OUT_WARNING_NOTIFICATION_ID = 101;

    /*
     * used to remove the check-in/out warning notification when isToClose is true
     * return type : void
     * */
    public static void closeCheckInAndOutWarnningNotification(Context context, boolean isToClose) {
        if (!isToClose) {
            return;
        }
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            notificationManager.cancel(CHECK_IN_OUT_WARNING_NOTIFICATION_ID);
        }
    }
}
