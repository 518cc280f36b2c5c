/*
 * Saves a snapshot of a view as an image file on external storage. The static guardar overloads
 * default to an empty name and JPEG. They put a loading overlay over the activity content, then
 * capture, crop transparent borders, compress and write the file on a new thread. The overlay is
 * removed and a toast shown on the UI thread, while the GuardadoCompletado callback runs on the
 * worker thread. compartir plugs in a callback that shares the saved file, and the static
 * fondoBlanco flag picks the fill behind views that have no background.
 */
package com.dravitec.photo.differences;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class GuardarImagen {
    Bitmap imagenGuardar;
    Context mContext;
    View vistaGuardar;

    String RUTA_FOTOS;

    Toast toastOK, toastKO;

    CharSequence textOK = "Saved";
    CharSequence textKO = "Error";

    /**
     * Stores the bitmap and context and creates a folder named slug under the external storage
     * root if missing; the static guardar path writes into a folder named after app_name instead.
     */
    public GuardarImagen(Bitmap bit, final String slug, Context ctx)  {
        this.imagenGuardar = bit;
        this.mContext = ctx;

        RUTA_FOTOS = Environment.getExternalStorageDirectory().getPath() + "/" + slug;
        File f = new File(RUTA_FOTOS);
        if (!f.exists())
            f.mkdir();
    }

    public static final int TYPE_PNG = 0;
    public static final int TYPE_JPEG = 1;

    /**
     * Static, so calling setFondoBlanco on any instance changes the fill for every later capture
     * in getBitmapFromView.
     */
    static boolean fondoBlanco = false;

    GuardadoCompletado gc;

    public void setFondoBlanco(boolean fondo){
        fondoBlanco = fondo;
    }

    public Bitmap getFinalBitmap() {
        return imagenGuardar;
    }

    public static void guardar(View vista, int id_layout_cargando, Activity a, GuardadoCompletado gc){
        guardar(vista, "", id_layout_cargando, a, gc);
    }

    public static void guardar(View vista, String nombre, int id_layout_cargando, Activity a, GuardadoCompletado gc){
        guardar(vista, nombre, TYPE_JPEG, id_layout_cargando, a, gc);
    }

    public static void guardar(View vista, String nombre, int tipo, int id_layout_cargando, Activity a, GuardadoCompletado gc){
        // Show the loading layout while the image is saved
        ViewGroup vg = a.findViewById(android.R.id.content);
        LayoutInflater inflater = (LayoutInflater) a.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with attachToRoot false and added by hand, so the overlay sits on top of the
        // activity content until the worker thread's posted Runnable removes it.
        View v = inflater.inflate(id_layout_cargando, vg, false);
        vg.addView(v);
        vg.postInvalidate();

        // The anonymous Runnable has no constructor, so sets copies the arguments into its fields
        // and returns itself before the thread is built; vista_padre is the overlay and
        // vista_guardar the view to capture.
        Thread t = new Thread(new Runnable() {
            int tipo;
            String nombre;
            View vista_padre;
            View vista_guardar;
            GuardadoCompletado gc;

            @Override
            public void run() {
                // Runs on the worker thread. The crop trims fully transparent borders from the
                // captured view; a view with nothing visible is saved whole.
                Bitmap vistaEntera = getBitmapFromView(vista_guardar);
                Bitmap imagenGuardar = cropBitmapTransparency(vistaEntera);
                Context mContext = vista_guardar.getContext();

                // Files go in a folder named after the app_name string, created if it is missing.
                String RUTA_FOTOS = Environment.getExternalStorageDirectory().getPath() + "/" + mContext.getString(R.string.app_name);
                File f = new File(RUTA_FOTOS);
                if (!f.exists())
                    f.mkdir();

                // cropBitmapTransparency returns null when nothing is visible, so the uncropped
                // capture is saved instead.
                Bitmap bm = imagenGuardar != null ? imagenGuardar : vistaEntera;
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();

                // Compress as PNG or JPEG
                if(tipo == TYPE_PNG)
                    bm.compress(Bitmap.CompressFormat.PNG, 95, bytes);
                else
                    bm.compress(Bitmap.CompressFormat.JPEG, 95, bytes);

                String name;
                String extension = tipo == TYPE_PNG ? ".png" : ".jpg";
                // An empty name gives saved_<millis>.jpg (.png for PNG), so repeated saves do not
                // overwrite each other.
                if(nombre.equals(""))
                    name = RUTA_FOTOS + "/saved_" + System.currentTimeMillis() + extension;
                else
                    name = RUTA_FOTOS + "/" + nombre + extension;

                // res stays empty unless the bytes were written; its length later tells success
                // from failure, and it is what the callback receives.
                String res = "";

                File fi = new File(name);
                try{
                    // createNewFile leaves an existing file alone and FileOutputStream then
                    // overwrites it, so a repeated name replaces the earlier image.
                    fi.createNewFile();
                    FileOutputStream fo = new FileOutputStream(fi);
                    try {
                        fo.write(bytes.toByteArray());
                    } finally {
                        fo.close();
                    }
                    res = name;

                    // Asks the media scanner to index the new file so gallery apps can list it;
                    // the completion listener does nothing.
                    MediaScannerConnection.scanFile(vista_guardar.getContext(),
                            new String[]{res}, null,
                            new MediaScannerConnection.OnScanCompletedListener() {
                                @Override
                                public void onScanCompleted(String path, Uri uri) { }
                            });

                }catch(IOException e){
                    e.printStackTrace();
                }
                final boolean guardado = res.length() > 0;
                ((Activity)vista_padre.getContext()).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ((ViewGroup)vista_padre.getParent()).removeView(vista_padre);

                        // Removing the overlay and showing the toast must happen on the UI thread,
                        // so both are posted to the activity that owns the overlay.
                        Toast.makeText(vista_padre.getContext(), guardado ? "Image Saved!" : "Error", Toast.LENGTH_LONG).show();

                    }
                });
                // Runs on this worker thread, possibly before the posted UI work, and receives an
                // empty string on failure.
                if(gc != null){
                    gc.guardadoCompletado(res);
                }
            }

            public Runnable sets(int t, String n, View padre, View v, GuardadoCompletado gc){
                tipo = t;
                nombre = n;
                vista_padre = padre;
                vista_guardar = v;
                this.gc = gc;
                return this;
            }
        }.sets(tipo, nombre, v, vista, gc));

        t.start();

    }

    public static void compartir(View vista, final String slug, int id_layout_cargando, Activity a){
        GuardadoCompletado gc = new GuardadoCompletado(){
            Activity a;

            @Override
            public void guardadoCompletado(String nombre_archivo) {
                try {
                    Uri imagen = Uri.parse("file://" + nombre_archivo);
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("image/jpg");
                    intent.putExtra(Intent.EXTRA_STREAM, imagen);
                    a.startActivity(Intent.createChooser(intent, "Share"));
                } catch(Exception e){
                    a.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(a, "Error 47", Toast.LENGTH_LONG).show();
                        }
                    });
                }
            }

            public GuardadoCompletado setActivity(Activity a){
                this.a = a;
                return this;
            }
        }.setActivity(a);
        guardar(vista, slug, id_layout_cargando, a, gc);
    }

    /**
     * Renders into an ARGB_8888 bitmap of the view's current size, so the view must already be
     * laid out with a nonzero size. The background drawable is painted first; without one the fill
     * is transparent or, when fondoBlanco is set, white. The view is drawn over that fill.
     */
    public static Bitmap getBitmapFromView(View view) {
        //Define a bitmap with the same size as the view
        Bitmap returnedBitmap = Bitmap.createBitmap(view.getWidth(),view.getHeight(), Bitmap.Config.ARGB_8888);
        //Bind a canvas to it
        Canvas canvas = new Canvas(returnedBitmap);
        //Get the view's background
        Drawable bgDrawable =view.getBackground();
        if (bgDrawable!=null) {
            //has background drawable, then draw it on the canvas
            bgDrawable.draw(canvas);
        } else if(!fondoBlanco) {
            //does not have background drawable, then draw transparent background on the canvas
            canvas.drawColor(Color.TRANSPARENT);
        } else {
            canvas.drawColor(Color.WHITE);
        }
        // draw the view on the canvas
        view.draw(canvas);
        //return the bitmap
        return returnedBitmap;
    }

    /**
     * Finds the bounding box of pixels whose alpha byte, the top 8 bits of the ARGB int, is above
     * zero, scanning every pixel. Example: a 10x10 bitmap with visible pixels only at (2,3) and
     * (5,7) gives x 2..5 and y 3..7, so a 4x5 crop at (2,3). When no pixel is visible, maxX stays
     * -1 and null is returned.
     */
    public static Bitmap cropBitmapTransparency(Bitmap sourceBitmap)
    {
        int minX = sourceBitmap.getWidth();
        int minY = sourceBitmap.getHeight();
        int maxX = -1;
        int maxY = -1;
        for(int y = 0; y < sourceBitmap.getHeight(); y++)
        {
            for(int x = 0; x < sourceBitmap.getWidth(); x++)
            {
                int alpha = (sourceBitmap.getPixel(x, y) >> 24) & 255;
                if(alpha > 0)   // pixel is not 100% transparent
                {
                    if(x < minX)
                        minX = x;
                    if(x > maxX)
                        maxX = x;
                    if(y < minY)
                        minY = y;
                    if(y > maxY)
                        maxY = y;
                }
            }
        }
        if((maxX < minX) || (maxY < minY))
            return null; // Bitmap is entirely transparent

        // crop bitmap to non-transparent area and return:
        return Bitmap.createBitmap(sourceBitmap, minX, minY, (maxX - minX) + 1, (maxY - minY) + 1);
    }
}
