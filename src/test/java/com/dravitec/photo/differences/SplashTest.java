/*
 * Drives the Splash screen under Robolectric: its three controls show on launch, the notifications
 * icon reflects and toggles the stored setting with a toast each way, the play button opens the
 * thumbnail menu and finishes Splash, and the more-apps button opens InInterstitial with a fixed
 * url only while a network is active. Every test launches through Pantallas.arrancar, so a setting
 * stored before a launch decides what that new screen shows.
 */
package com.dravitec.photo.differences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    /**
     * Returns the drawable resource id that Pantallas.imagen reports for the notifications button,
     * so it can be compared with R.drawable constants.
     */
    static int icono(Activity a) {
        return Pantallas.imagen(a.findViewById(R.id.notificaciones));
    }

    @Test
    public void arrancaConSusTresControlesYElIconoGuardado() throws Exception {
        Activity splash = Pantallas.arrancar();
        assertTrue(splash instanceof Splash);
        for (int id : new int[] {R.id.notificaciones, R.id.btn_dif, R.id.moreapps}) {
            assertTrue(splash.findViewById(id).isShown());
        }
        // With no setting stored yet, the icon shows notifications as on.
        assertEquals(R.drawable.notificaciones_on, icono(splash));

        // Stored on the application context, then a fresh launch must show the off icon.
        In_NotificacionesProgramadas.setNotificacionesActivadas(RuntimeEnvironment.getApplication(), false);
        assertEquals(R.drawable.notificaciones_off, icono(Pantallas.arrancar()));
    }

    @Test
    public void elIconoDeNotificacionesCambiaElAjusteEnAmbosSentidos() throws Exception {
        Activity splash = Pantallas.arrancar();
        View boton = splash.findViewById(R.id.notificaciones);

        // Each click flips the stored flag, swaps the icon and toasts the new state; a second
        // click returns everything to on.
        boton.performClick();
        assertFalse(In_NotificacionesProgramadas.notificacionesActivadas(splash));
        assertEquals(R.drawable.notificaciones_off, icono(splash));
        assertEquals(splash.getString(R.string.notificaciones_off), ShadowToast.getTextOfLatestToast());

        boton.performClick();
        assertTrue(In_NotificacionesProgramadas.notificacionesActivadas(splash));
        assertEquals(R.drawable.notificaciones_on, icono(splash));
        assertEquals(splash.getString(R.string.notificaciones_on), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void jugarAbreElMenuYCierraSplash() throws Exception {
        Activity splash = Pantallas.arrancar();
        splash.findViewById(R.id.btn_dif).performClick();
        assertTrue(splash.isFinishing());
        // Pantallas.siguiente gives the activity that Splash started.
        assertTrue(Pantallas.siguiente(splash) instanceof Menu_miniaturas_nuevo);
    }

    @Test
    public void masAppsAbreLaPaginaDeLaCasaSoloConConexion() throws Exception {
        Activity splash = Pantallas.arrancar();
        splash.findViewById(R.id.moreapps).performClick();
        Intent i = shadowOf(splash).getNextStartedActivity();
        assertEquals(InInterstitial.class.getName(), i.getComponent().getClassName());
        assertEquals("https://ads.example/publi/htmls/GP-inter-default.html", i.getStringExtra("url"));

        ConnectivityManager cm = (ConnectivityManager) splash.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device count as offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        splash.findViewById(R.id.moreapps).performClick();
        // getNextStartedActivity removes what it returns, so null here means the second click
        // started nothing.
        assertNull(shadowOf(splash).getNextStartedActivity());
    }
}
