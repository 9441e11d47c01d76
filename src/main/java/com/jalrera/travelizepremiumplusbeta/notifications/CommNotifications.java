package com.jalrera.travelizepremiumplusbeta.notifications;

import android.app.NotificationManager;
import android.content.Context;

import androidx.core.app.NotificationCompat;

import com.jalrera.travelizepremiumplusbeta.R;
import com.jalrera.travelizepremiumplusbeta.utils.CommonFunc;

/**
 * Plain information notices (for example the automatic check-out of an earlier day), shown on the
 * tracking notification channel.
 */
public class CommNotifications {

    /*
     * used to show a notice with the given title, message and ticker under the given notification id
     * return type : void
     * */
    public static void notifyy(Context context, String title, int notificationId, String message, String ticker) {
        CommonFunc.CreateTrackingNotificationChannel(context);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "NOTIFICATION_CHANNEL_ID_OF_TRACKING_NOTIFICATION");
        builder.setSmallIcon(R.drawable.app_ticker_icon);
        builder.setContentTitle(title);
        builder.setContentText(message);
        builder.setStyle(new NotificationCompat.BigTextStyle().bigText(message));
        builder.setTicker(ticker);
        builder.setPriority(NotificationCompat.PRIORITY_HIGH);
        builder.setAutoCancel(true);

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            notificationManager.notify(notificationId, builder.build());
        }
    }
}
