package com.dravitec.photo.differences;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Moves between the app's screens as Android would, for the tests and the start. */
final class Pantallas {
    private Pantallas() {}

    /** Starts the manifest's launcher activity from the launcher's intent. */
    static Activity arrancar() throws Exception {
        Intent i = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        return abrir(i);
    }

    /** Opens the screen that the activity started last, as Android would. */
    static Activity siguiente(Activity desde) throws Exception {
        Intent i = shadowOf(desde).getNextStartedActivity();
        assertNotNull("no activity started", i);
        return abrir(i);
    }

    static Activity abrir(Intent i) throws Exception {
        Class<? extends Activity> clase = Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class);
        Activity a = Robolectric.buildActivity(clase, i).setup().get();
        idle();
        return a;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
