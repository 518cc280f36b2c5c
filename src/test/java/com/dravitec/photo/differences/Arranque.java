package com.dravitec.photo.differences;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Starts the app in Robolectric, its host here, and prints which screen is showing. */
@RunWith(RobolectricTestRunner.class)
public class Arranque {
    @Test
    public void arrancar() throws Exception {
        Activity a = Pantallas.arrancar();
        System.out.println("Showing: " + a.getClass().getSimpleName());
    }
}
