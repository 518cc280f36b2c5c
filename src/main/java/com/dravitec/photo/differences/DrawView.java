/*
 * A finger-painting view: touches build Path strokes, each with its own Paint, and finished
 * strokes go into three parallel lists that onDraw replays in order before drawing the strokes
 * still in progress. In drawing mode one stroke follows the finger. In ink mode four strokes start
 * together, are jittered around the finger, and are all committed on lift. Color, size and texture
 * are read only when a stroke starts, in nuevoPath and nuevosPathsAux, so changes apply from the
 * next stroke. deshacer relies on the auxiliares flags to remove a whole ink group at once.
 */
package com.dravitec.photo.differences;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import java.util.ArrayList;

public class DrawView extends View{

    /**
     * Committed strokes: index i of paths, paints and auxiliares describes the same stroke, so all
     * three lists must grow and shrink together.
     */
    private ArrayList<Path> paths = new ArrayList<>();
    private ArrayList<Paint> paints = new ArrayList<>();

    // true for the extra strokes of the ink tool, false for a main stroke
    private ArrayList<Boolean> auxiliares = new ArrayList<>();

    /**
     * Strokes in progress: path is the main stroke, and path2 to path4 are used only by the ink
     * tool. They stay set after a lift, while the same objects also sit in the lists.
     */
    private Path path, path2, path3, path4;
    private Paint paint, paint2, paint3, paint4;
    int color;
    float size;
    /**
     * Shader built in setTexture and put on each new paint while texture is true.
     */
    BitmapShader shader;

    public static final int HERRAMIENTA_DIBUJO = 0;
    public static final int HERRAMIENTA_TINTA = 1;

    /**
     * Compared against the two constants in onTouchEvent; any other value makes touches only
     * request a redraw.
     */
    int herramienta = HERRAMIENTA_DIBUJO;

    boolean texture = false;

    public DrawView(Context context) {
        super(context);
        inicializar();
    }

    public DrawView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inicializar();
    }

    public DrawView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inicializar();
    }

    /**
     * Called by every constructor. A size of 5 later gives a stroke of 5 * width * 0.0025 pixels,
     * for example 13.5 px on a 1080 px wide view.
     */
    public void inicializar(){
        color = Color.BLACK;
        size = 5.0f;
    }

    public void setTamanyo(float tam){
        size = tam;
    }

    /**
     * Replaces the lists and drops the strokes in progress, then schedules a redraw, which
     * postInvalidate allows from any thread.
     */
    public void borrar(){
        paths = new ArrayList<>();
        paints = new ArrayList<>();
        path = path2 = path3 = path4 = null;
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Committed strokes are drawn oldest first, so later strokes paint over earlier ones; a
        // failing entry is skipped so the rest still draw.
        for (int i = 0; i < paths.size(); i++) {
            try {
                canvas.drawPath(paths.get(i), paints.get(i));
            } catch (Exception e){}
        }
        // The strokes in progress are drawn last, on top of everything committed.
        if(path != null && paint != null){
            canvas.drawPath(path, paint);
        }
        if(path2 != null && paint2 != null){
            canvas.drawPath(path2, paint2);
        }
        if(path3 != null && paint3 != null){
            canvas.drawPath(path3, paint3);
        }
        if(path4 != null && paint4 != null){
            canvas.drawPath(path4, paint4);
        }
    }

    /**
     * Color.parseColor accepts strings such as #RRGGBB and throws IllegalArgumentException on an
     * unknown color; choosing a color also turns the texture off.
     */
    public void setColor(String newColor){
        texture = false;
        color = Color.parseColor(newColor);
    }

    public void setTexture(Bitmap b) {
        texture = true;
        try{
            // The bitmap is stretched to the view size, so the CLAMP shader maps it onto view
            // coordinates. Before layout the width or height is 0 and createScaledBitmap throws,
            // which is reported in a toast.
            Bitmap scaled = Bitmap.createScaledBitmap(b, getWidth(), getHeight(), false);
            shader = new BitmapShader(scaled, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        } catch(IllegalArgumentException e){
            Toast.makeText(getContext(), "Error: DrawView has no dimensions yet. " +
                    "Please set texture after the DrawView will be placed on Layout.", Toast.LENGTH_LONG).show();
        }
    }

    public void cambiarHerramienta(int h){
        herramienta = h;
    }

    /**
     * First nulls the strokes in progress, which after a lift are the same objects as the newest
     * list entries, so they stop being drawn. Then it pops entries from the end while they are
     * auxiliary and stops after the first main one. Example: an ink stroke appended main, aux,
     * aux, aux, so the pops remove aux, aux, aux, main, while a drawing stroke removes just its
     * single entry. With empty lists only a redraw is requested.
     */
    public void deshacer() {
        if(path != null && paint != null){
            path = null;
            if(path2 != null && paint2 != null){
                path2 = null;
            }
            if(path3 != null && paint3 != null){
                path3 = null;
            }
            if(path4 != null && paint4 != null){
                path4 = null;
            }
        }

        // Remove strokes from the end until a main stroke has been removed
        while(paths.size() > 0){
            boolean aux = auxiliares.get(auxiliares.size() - 1);
            auxiliares.remove(auxiliares.size() - 1);
            paths.remove(paths.size() - 1);
            paints.remove(paints.size() - 1);
            if(!aux) {
                postInvalidate();
                return;
            }
        }

        postInvalidate();
    }

    /**
     * Previous touch point in ink mode, set after each down and move event and used to measure how
     * far the finger moved.
     */
    private float xant, yant;

    @Override
    public boolean onTouchEvent(final MotionEvent event) {

        try{
            final float pointX = event.getX();
            final float pointY = event.getY();
            // Drawing mode: down starts a stroke and returns true to keep receiving the gesture;
            // move extends it and falls through to the redraw; up commits it and returns false.
            if (herramienta == HERRAMIENTA_DIBUJO) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        nuevoPath();
                        path.moveTo(pointX, pointY);
                        return true;
                    case MotionEvent.ACTION_MOVE:
                        path.lineTo(pointX, pointY);
                        break;
                    case MotionEvent.ACTION_UP:
                        if (path != null && paint != null) {
                            if (paths != null && paints != null && auxiliares != null) {
                                paths.add(path);
                                paints.add(paint);
                                auxiliares.add(false);
                            }
                        }
                        return false;
                }
            }

            // Ink mode: nuevoPath must run before nuevosPathsAux because it computes the sizeFloat
            // that the auxiliary paints use; all four strokes start at the touch point.
            if (herramienta == HERRAMIENTA_TINTA) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        nuevoPath();
                        nuevosPathsAux();

                        path.moveTo(pointX, pointY);

                        path2.moveTo(pointX, pointY);
                        path3.moveTo(pointX, pointY);
                        path4.moveTo(pointX, pointY);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // The faster the movement, the smaller the random spread of the strokes
                        float dist = (float) Math.sqrt((xant - pointX) * (xant - pointX) + (yant - pointY) * (yant - pointY)) + 1;
                        // dist - 1 is the distance moved since the last event, so spread =
                        // sizeFloat / (1 + moved / 5). With sizeFloat 13.5, no movement gives 13.5
                        // and a 20 px move gives 2.7; the clamps keep spread between 0 and
                        // sizeFloat.
                        float spread = sizeFloat / (1 + (dist - 1) / 5);
                        spread = Math.max(0.0f, spread);
                        spread = Math.min(sizeFloat, spread);
                        // Each stroke is pushed a random amount, up to spread, toward a different
                        // quadrant: main +x +y, path2 -x -y, path3 -x +y, path4 +x -y. The
                        // coordinates are truncated to whole pixels.
                        path.lineTo((int) (pointX + spread * Math.random()), (int) (pointY + spread * Math.random()));

                        path2.lineTo((int) (pointX - spread * Math.random()), (int) (pointY - spread * Math.random()));
                        path3.lineTo((int) (pointX - spread * Math.random()), (int) (pointY + spread * Math.random()));
                        path4.lineTo((int) (pointX + spread * Math.random()), (int) (pointY - spread * Math.random()));
                        break;
                    case MotionEvent.ACTION_UP:
                        // The main stroke is added first with false and the three extras after it
                        // with true, the order deshacer relies on to undo the group as one.
                        paths.add(path);
                        paints.add(paint);
                        auxiliares.add(false);

                        paths.add(path2);
                        paints.add(paint2);
                        auxiliares.add(true);
                        paths.add(path3);
                        paints.add(paint3);
                        auxiliares.add(true);
                        paths.add(path4);
                        paints.add(paint4);
                        auxiliares.add(true);
                        // The four strokes are then closed exactly on the lift point; the lists
                        // hold the same Path objects, so these segments show in the committed
                        // strokes too.
                        path.lineTo(pointX, pointY);

                        path2.lineTo(pointX, pointY);
                        path3.lineTo(pointX, pointY);
                        path4.lineTo(pointX, pointY);
                        return false;
                }
                // Not reached on lift, which returns early, so the previous point is always from
                // the last down or move.
                xant = pointX;
                yant = pointY;
            }

            // Reached on moves in either mode and on down in ink mode; an exception anywhere above
            // returns false instead.
            postInvalidate();

        }catch(Exception e){
            return false;
        }
        return true;
    }

    float sizeFloat;

    /**
     * Starts a main stroke with the current color, or with the texture shader while texture is on.
     * sizeFloat = size * width * 0.0025, for example 5 * 1080 * 0.0025 = 13.5 px; the ink spread
     * and nuevosPathsAux read it too.
     */
    public void nuevoPath(){
        path = new Path();
        paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(color);
        sizeFloat = size * getWidth() * 0.25f * 0.01f;
        paint.setStrokeWidth(sizeFloat);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        if (texture) {
            paint.setShader(shader);
        }
    }

    /**
     * Builds the three ink extras with the same style, width and shader choice as the main stroke.
     */
    public void nuevosPathsAux(){

        path2 = new Path();
        paint2 = new Paint();
        paint2.setStyle(Paint.Style.STROKE);
        paint2.setColor(color);
        paint2.setStrokeWidth(sizeFloat);
        paint2.setStrokeCap(Paint.Cap.ROUND);
        paint2.setStrokeJoin(Paint.Join.ROUND);

        path3 = new Path();
        paint3 = new Paint();
        paint3.setStyle(Paint.Style.STROKE);
        paint3.setColor(color);
        paint3.setStrokeWidth(sizeFloat);
        paint3.setStrokeCap(Paint.Cap.ROUND);
        paint3.setStrokeJoin(Paint.Join.ROUND);

        path4 = new Path();
        paint4 = new Paint();
        paint4.setStyle(Paint.Style.STROKE);
        paint4.setColor(color);
        paint4.setStrokeWidth(sizeFloat);
        paint4.setStrokeCap(Paint.Cap.ROUND);
        paint4.setStrokeJoin(Paint.Join.ROUND);
        if (texture) {
            paint2.setShader(shader);
            paint3.setShader(shader);
            paint4.setShader(shader);
        }
    }
}
