package com.dravitec.photo.differences;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.lang.reflect.Field;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Moves between the app's screens as Android would, for the tests and the start. */
final class Pantallas {
    private Pantallas() {}

    /**
     * Starts the manifest's launcher activity from the launcher's intent, and waits until InPubli's
     * loader thread has set up the ad cascades (the server can't be reached, so it soon falls back
     * on the stored configuration).
     */
    static Activity arrancar() throws Exception {
        Field ultimo = InPubli.class.getDeclaredField("porcentajesIncentivado");
        ultimo.setAccessible(true);
        ultimo.set(null, null);
        Intent i = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity a = abrir(i);
        for (int n = 0; n < 1000 && ultimo.get(null) == null; n++) Thread.sleep(10);
        return a;
    }

    /** Opens the screen that was started last, and drops any started before it (an ad). */
    static Activity siguiente(Activity desde) throws Exception {
        Intent i = shadowOf(desde).getNextStartedActivity();
        assertNotNull("no activity started", i);
        shadowOf(desde).clearNextStartedActivities();
        return abrir(i);
    }

    static Activity abrir(Intent i) throws Exception {
        Class<? extends Activity> clase = Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class);
        Activity a = Robolectric.buildActivity(clase, i).setup().get();
        idle();
        return a;
    }

    /** The picture of the menu's cell for the level at 0-based index i. */
    static ImageView celda(Activity menu, int i) {
        ListView lv = (ListView) ((FrameLayout) menu.findViewById(R.id.contenido)).getChildAt(0);
        LinearLayout fila = (LinearLayout) lv.getAdapter().getView(i / 4, null, lv);
        return (ImageView) ((FrameLayout) fila.getChildAt(i % 4)).getChildAt(0);
    }

    /** Opens the level menu as a player does: Splash, then Play. */
    static Activity menu() throws Exception {
        Activity splash = arrancar();
        splash.findViewById(R.id.btn_dif).performClick();
        return siguiente(splash);
    }

    /** Opens a level (1-based) as a player does: the menu, then its cell. */
    static Diferencias nivel(int n) throws Exception {
        Activity menu = menu();
        celda(menu, n - 1).performClick();
        return (Diferencias) siguiente(menu);
    }

    /** One of the level's difference values: k is x, y, w or h. */
    static int dato(Diferencias d, int i, String k) {
        Resources r = d.getResources();
        return r.getInteger(r.getIdentifier("diferencia_" + d.imagen + "_" + i + "_" + k, "integer", d.getPackageName()));
    }

    static void tocar(Diferencias d, float x, float y) {
        d.contenido.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
    }

    /** Taps the middle of difference i, in the top half or in the bottom one. */
    static void acertar(Diferencias d, int i, boolean abajo) {
        tocar(d, (dato(d, i, "x") / 10000f + dato(d, i, "w") / 200f) * d.w,
                (dato(d, i, "y") / 10000f + dato(d, i, "h") / 200f + (abajo ? 0.5f : 0)) * d.h);
    }

    /** Taps just above the middle line, where no difference lies. */
    static void fallar(Diferencias d) {
        tocar(d, d.w / 2, d.h * 0.498f);
    }

    static int imagen(View v) {
        return shadowOf(((ImageView) v).getDrawable()).getCreatedFromResId();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
