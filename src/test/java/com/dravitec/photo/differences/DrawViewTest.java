/*
 * Tests DrawView laid out on a real screen under native graphics, so rendering into a Bitmap
 * yields real pixels. enPantalla lays the view out, trazo feeds it a horizontal finger stroke as
 * touch events, and pintar renders it. tinta counts the non-transparent pixels in a 41-pixel band
 * to tell whether a stroke is there. The tests cover a stroke's colour and width, undo and clear,
 * and strokes painted with a texture.
 */
package com.dravitec.photo.differences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DrawViewTest {

    /** A DrawView filling a screen, laid out. */
    static DrawView enPantalla() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        DrawView dv = new DrawView(a);
        a.setContentView(dv);
        Pantallas.idle();
        return dv;
    }

    /** A finger stroke from (x0, y) to (x1, y). */
    static void trazo(DrawView dv, float x0, float x1, float y) {
        dv.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x0, y, 0));
        // Moves go every 10 pixels; the final UP always lands on x1, even when the steps stop
        // short of it.
        for (float x = x0 + 10; x <= x1; x += 10) {
            dv.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        dv.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x1, y, 0));
    }

    static Bitmap pintar(DrawView dv) {
        Bitmap b = Bitmap.createBitmap(dv.getWidth(), dv.getHeight(), Bitmap.Config.ARGB_8888);
        dv.draw(new Canvas(b));
        return b;
    }

    /** How many pixels of the band around y have ink. */
    static int tinta(Bitmap b, int y) {
        int n = 0;
        // The band runs from y − 20 to y + 20, so y must stay at least 20 pixels from the bitmap's
        // edges or getPixel throws.
        for (int yy = y - 20; yy <= y + 20; yy++) {
            for (int x = 0; x < b.getWidth(); x++) if (Color.alpha(b.getPixel(x, yy)) > 0) n++;
        }
        return n;
    }

    @Test
    public void unTrazoTieneElColorYUnGrosorDeTamanyoPorAnchoPor0_0025() {
        DrawView dv = enPantalla();
        dv.setColor("#FF0000");
        dv.setTamanyo(10);
        trazo(dv, 40, 200, 100);
        Bitmap b = pintar(dv);
        // Half the stroke width is size × view width × 0.0025 / 2: on a 480-pixel view, size 10
        // gives a 12-pixel stroke, 6 each side.
        float mitad = 10 * dv.getWidth() * 0.0025f / 2;
        assertEquals(Color.RED, b.getPixel(120, 100));
        assertEquals(Color.RED, b.getPixel(120, (int) (100 + mitad - 1)));
        // Just inside the edge is red, and 2 pixels past it is clear; the margin allows for
        // anti-aliasing.
        assertEquals(0, Color.alpha(b.getPixel(120, (int) (100 + mitad + 2))));
    }

    @Test
    public void deshacerQuitaElTrazoDeTintaConSusTresAuxiliaresYBorrarLoQuitaTodo() {
        DrawView dv = enPantalla();
        trazo(dv, 40, 200, 60);
        dv.cambiarHerramienta(DrawView.HERRAMIENTA_TINTA);
        trazo(dv, 40, 200, 200);
        assertTrue(tinta(pintar(dv), 200) > 0);

        // One deshacer removes the whole ink-tool stroke while the earlier stroke stays; borrar
        // then clears both.
        dv.deshacer();
        Bitmap b = pintar(dv);
        assertEquals(0, tinta(b, 200));
        assertTrue(tinta(b, 60) > 0);

        trazo(dv, 40, 200, 200);
        dv.borrar();
        b = pintar(dv);
        assertEquals(0, tinta(b, 60) + tinta(b, 200));
    }

    @Test
    public void laTexturaAntesDeDisponerseAvisaYDespuesPintaLosTrazos() {
        Bitmap verde = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        verde.eraseColor(Color.GREEN);
        DrawView dv = enPantalla();
        // A fresh DrawView that is not laid out has no size, so setTexture shows the error toast
        // instead of using the bitmap.
        new DrawView(dv.getContext()).setTexture(verde);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Error: DrawView has no dimensions yet."));

        dv.setTexture(verde);
        trazo(dv, 40, 200, 100);
        // Once a texture is set, strokes take its pixels, here green, instead of the colour.
        assertEquals(Color.GREEN, pintar(dv).getPixel(120, 100));
    }
}
