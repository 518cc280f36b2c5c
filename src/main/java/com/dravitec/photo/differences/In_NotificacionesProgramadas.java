/*
 * Schedules a one-off local notification after a delay, gated by an on/off preference stored in
 * SharedPreferences. scheduleNotification builds the Notification through getNotification, packs
 * it into a broadcast for In_NotificacionesReceiver and hands that broadcast to AlarmManager,
 * while the other two public methods read and write the preference.
 */
package com.dravitec.photo.differences;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.SystemClock;

public class In_NotificacionesProgramadas {

    /**
     * delay is in milliseconds, measured on the elapsed-realtime clock so that wall-clock changes
     * don't move the alarm, and the alarm wakes the device. Below API 16, or with notifications
     * off, nothing is scheduled.
     */
    public static void scheduleNotification(int delay, Activity actividad, String titulo, String texto, int id_icono) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && In_NotificacionesProgramadas.notificacionesActivadas(actividad)) {

            Notification notification = getNotification(titulo, texto, id_icono, actividad);

            Intent notificationIntent = new Intent(actividad, In_NotificacionesReceiver.class);
            notificationIntent.putExtra(In_NotificacionesReceiver.NOTIFICATION_ID, 1);
            notificationIntent.putExtra(In_NotificacionesReceiver.NOTIFICATION, notification);
            // Request code 0 with FLAG_UPDATE_CURRENT reuses the same PendingIntent each time, so
            // a new call replaces both the extras and the earlier alarm; at most one notification
            // is pending.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(actividad, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            long futureInMillis = SystemClock.elapsedRealtime() + delay;
            AlarmManager alarmManager = (AlarmManager)actividad.getSystemService(Context.ALARM_SERVICE);
            alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, futureInMillis, pendingIntent);

        }

    }

    /**
     * Defaults to true, so notifications stay on until setNotificacionesActivadas is called with
     * false.
     */
    public static boolean notificacionesActivadas(Context context) {

        SharedPreferences sp = context.getSharedPreferences("in_notificaciones", Context.MODE_PRIVATE);

        return sp.getBoolean("notificaciones", true);

    }

    /**
     * commit writes synchronously; the argument is returned unchanged.
     */
    public static boolean setNotificacionesActivadas(Context context, boolean activa) {

        SharedPreferences sp = context.getSharedPreferences("in_notificaciones", Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = sp.edit();
        ed.putBoolean("notificaciones", activa);
        ed.commit();

        return activa;

    }

    private static Notification getNotification(String titulo, String texto, int id_icono, Activity actividad) {

        Notification.Builder builder = new Notification.Builder(actividad);

        builder.setContentTitle(titulo);
        builder.setSmallIcon(id_icono);
        // id_icono must resolve to a BitmapDrawable, or the cast throws.
        builder.setLargeIcon(((BitmapDrawable)actividad.getResources().getDrawable(id_icono)).getBitmap());
        builder.setContentText(texto);
        // Overrides the small icon set above, so the launcher icon is the one shown in the status
        // bar.
        builder.setSmallIcon(R.mipmap.ic_launcher);
        // Tapping the notification opens Splash.
        builder.setContentIntent(PendingIntent.getActivity(actividad, 0, new Intent(actividad, Splash.class), PendingIntent.FLAG_UPDATE_CURRENT));


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) return builder.build();

        return null;

    }

}
