package com.dravitec.photo.differences;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Fired by the alarm that In_NotificacionesProgramadas sets: posts the notification that the
 * alarm's intent carries, under the id it carries.
 */
public class In_NotificacionesReceiver extends BroadcastReceiver {
    public static final String NOTIFICATION_ID = "notification_id";
    public static final String NOTIFICATION = "notification";

    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = intent.getParcelableExtra(NOTIFICATION);
        nm.notify(intent.getIntExtra(NOTIFICATION_ID, 0), notification);
    }
}
