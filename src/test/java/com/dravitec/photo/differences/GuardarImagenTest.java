/*
 * Tests how GuardarImagen saves and shares a DrawView as a JPEG in a folder named after the app
 * under external storage, and how it crops transparent borders. guardar calls either overload with
 * a listener that puts the resulting path into a one-slot queue. It checks that the loading layout
 * joins the activity's content during the save and leaves it afterwards. Because the path may
 * arrive after the call returns, the helper waits up to 20 seconds for it.
 */
package com.dravitec.photo.differences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.ViewGroup;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GuardarImagenTest {
    /**
     * Any layout resource serves as the loading view, so a stock list item is used.
     */
    static final int CARGANDO = android.R.layout.simple_list_item_1;

    /** A laid-out DrawView with one red stroke from (40, 100) to (200, 100), size 10. */
    static DrawView dibujo() {
        DrawView dv = DrawViewTest.enPantalla();
        dv.setColor("#FF0000");
        dv.setTamanyo(10);
        DrawViewTest.trazo(dv, 40, 200, 100);
        return dv;
    }

    static File carpeta(Activity a) {
        return new File(Environment.getExternalStorageDirectory(), a.getString(R.string.app_name));
    }

    static String guardar(DrawView dv, String nombre) throws Exception {
        Activity a = (Activity) dv.getContext();
        ViewGroup contenido = a.findViewById(android.R.id.content);
        BlockingQueue<String> hecho = new ArrayBlockingQueue<>(1);
        if (nombre == null) GuardarImagen.guardar(dv, CARGANDO, a, hecho::add);
        else GuardarImagen.guardar(dv, nombre, CARGANDO, a, hecho::add);
        // Right after the call, the content holds the DrawView plus the loading layout.
        assertEquals("the loading layout shows", 2, contenido.getChildCount());
        String ruta = hecho.poll(20, TimeUnit.SECONDS);
        // Idling runs work posted to the main thread, such as removing the loading layout.
        Pantallas.idle();
        assertEquals("the loading layout goes", 1, contenido.getChildCount());
        return ruta;
    }

    @Test
    public void guardarEscribeLaVistaRecortadaEnLaCarpetaDeLaApp() throws Exception {
        DrawView dv = dibujo();
        Activity a = (Activity) dv.getContext();
        String ruta = guardar(dv, "dibujo");
        assertEquals(new File(carpeta(a), "dibujo.jpg").getPath(), ruta);
        assertEquals("Image Saved!", ShadowToast.getTextOfLatestToast());
        byte[] jpg = Files.readAllBytes(new File(ruta).toPath());
        Bitmap b = BitmapFactory.decodeByteArray(jpg, 0, jpg.length);
        // The image is cropped to the stroke, which runs 160 pixels from 40 to 200; the expected
        // width adds one stroke width for its ends, and a delta of 2 covers anti-aliasing.
        int grosor = (int) (10 * dv.getWidth() * 0.0025f);
        assertEquals(160 + grosor, b.getWidth(), 2);
        assertEquals(grosor, b.getHeight(), 2);
        int centro = b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
        // JPEG is lossy, so the centre's red is checked loosely.
        assertTrue(Color.red(centro) > 200 && Color.green(centro) < 60);

        String sinNombre = guardar(dv, null);
        // With a null name the file is saved_ followed by digits.
        assertTrue(sinNombre, new File(sinNombre).getName().matches("saved_\\d+\\.jpg"));

        // A directory with the target's name makes the write fail, so the listener gets an empty
        // string and an Error toast shows.
        assertTrue(new File(carpeta(a), "ocupado.jpg").mkdirs());
        assertEquals("", guardar(dv, "ocupado"));
        assertEquals("Error", ShadowToast.getTextOfLatestToast());

        DrawView vacio = DrawViewTest.enPantalla();
        // A view with nothing drawn has no visible pixels, so crop yields null and the full-width
        // view is saved instead.
        jpg = Files.readAllBytes(new File(guardar(vacio, "vacio")).toPath());
        Bitmap entera = BitmapFactory.decodeByteArray(jpg, 0, jpg.length);
        assertEquals(vacio.getWidth(), entera.getWidth());
        assertEquals("Image Saved!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void compartirAbreElSelectorConElArchivo() throws Exception {
        DrawView dv = dibujo();
        Activity a = (Activity) dv.getContext();
        GuardarImagen.compartir(dv, "compartido", CARGANDO, a);
        Intent selector = null;
        // Polls for up to 20 seconds, in 10 ms steps, until the chooser is started.
        for (int n = 0; n < 2000 && selector == null; n++) {
            Thread.sleep(10);
            selector = shadowOf(a).getNextStartedActivity();
        }
        assertEquals(Intent.ACTION_CHOOSER, selector.getAction());
        Intent enviar = selector.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, enviar.getAction());
        // The shared stream is the file URI of the saved JPEG.
        assertEquals(Uri.parse("file://" + new File(carpeta(a), "compartido.jpg").getPath()),
                enviar.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void recortarDaLaCajaDeLosPixelesVisiblesONull() {
        Bitmap b = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        // A fully transparent bitmap crops to null.
        assertNull(GuardarImagen.cropBitmapTransparency(b));
        b.setPixel(10, 20, Color.BLUE);
        b.setPixel(30, 40, Color.BLUE);
        Bitmap r = GuardarImagen.cropBitmapTransparency(b);
        // Pixels at (10, 20) and (30, 40) give a box from 10 to 30 by 20 to 40, inclusive, so 21
        // by 21, with the two pixels at opposite corners.
        assertEquals(21, r.getWidth());
        assertEquals(21, r.getHeight());
        assertEquals(Color.BLUE, r.getPixel(0, 0));
        assertEquals(Color.BLUE, r.getPixel(20, 20));
    }
}
