/*
 * Checks the reminder that winning sets up: finishing level 1 schedules one wake-up alarm on the
 * elapsed-realtime clock six hours ahead, and firing it posts a notification that opens Splash
 * when tapped. With notifications switched off, winning schedules nothing.
 */
package com.dravitec.photo.differences;

import static com.dravitec.photo.differences.Pantallas.acertar;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.SystemClock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class RecordatorioTest {

    /**
     * Inspects the application-wide AlarmManager through its Robolectric shadow, so it sees alarms
     * scheduled from any context.
     */
    static ShadowAlarmManager alarmas() {
        return shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
    }

    /**
     * The tests rely on hitting differences 0, 1 and 2 to complete level 1.
     */
    static void ganar(Diferencias d) {
        for (int i = 0; i < 3; i++) acertar(d, i, false);
    }

    @Test
    public void ganarProgramaUnAvisoASeisHorasQueAbreSplash() throws Exception {
        Diferencias d = Pantallas.nivel(1);
        acertar(d, 0, false);
        acertar(d, 1, false);
        // Read just before the winning hit, so the exact-time check below only holds if the test
        // clock stays still until the alarm is set.
        long ahora = SystemClock.elapsedRealtime();
        acertar(d, 2, false);
        assertEquals(1, alarmas().getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm alarma = alarmas().getNextScheduledAlarm();
        assertEquals(AlarmManager.ELAPSED_REALTIME_WAKEUP, alarma.getType());
        // Six hours is 21,600,000 ms, so with ahora = 5,000 the trigger must be 21,605,000.
        assertEquals(ahora + 6 * 60 * 60 * 1000L, alarma.getTriggerAtMs());

        // Sending only queues delivery; idling lets the receiver run and post notification id 1.
        alarma.operation.send();
        Pantallas.idle();
        NotificationManager nm = (NotificationManager) d.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = shadowOf(nm).getNotification(1);
        assertEquals(d.getString(R.string.app_name), n.extras.getString(Notification.EXTRA_TITLE));
        // The text ends with the level number, here 1, and a question mark.
        assertEquals(d.getString(R.string.notification_string) + " 1?", n.extras.getString(Notification.EXTRA_TEXT));
        assertTrue(shadowOf(n.contentIntent).isActivity());
        assertEquals(Splash.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void conLosAvisosApagadosGanarNoProgramaNada() throws Exception {
        Diferencias d = Pantallas.nivel(1);
        In_NotificacionesProgramadas.setNotificacionesActivadas(d, false);
        ganar(d);
        assertNull(alarmas().getNextScheduledAlarm());
    }
}
