/*
 * Full-screen activity that shows the page from the url extra in a WebView with JavaScript
 * enabled, over a red frame. After the first layout pass it adds a round close button in the
 * top-right corner, sized from the frame width, which finishes the activity when tapped.
 */
package com.dravitec.photo.differences;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class InInterstitial extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        FrameLayout fl = new FrameLayout(this);
        fl.setBackgroundColor(Color.RED);

        setContentView(fl);

        WebView wv = new WebView(this);
        wv.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));

        // The launching intent must carry an extras bundle with a url string.
        String url = getIntent().getExtras().getString("url");
        wv.getSettings().setJavaScriptEnabled(true);

        wv.loadUrl(url);

        fl.addView(wv);

        // A full-size vertical layout over the WebView, holding one view that takes all the height
        // through its weight and zero base height.
        LinearLayout ll = new LinearLayout(this);
        ll.setOrientation(LinearLayout.VERTICAL);
        ll.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        View v = new View(this);
        v.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 100.0f));
        ll.addView(v);

        fl.addView(ll);



        // Add the close button once the layout has its size
        fl.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            // The frame, passed in through setView because the anonymous listener has no
            // constructor.
            FrameLayout v;

            @Override
            public void onGlobalLayout() {
                // The listener removes itself so the button is added only once;
                // removeOnGlobalLayoutListener exists from API 16, and older versions use the
                // earlier name.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    v.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    v.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }

                TextView cerrar = new TextView(InInterstitial.this);
                cerrar.setText("\u2715");
                Bitmap fondoCerrar = getFondoCerrar();
                // Sizes come from the frame width, known only after layout. On a 1080 px wide
                // frame the text is 1080/22 = 49 px and the button 1080/15 = 72 px square, placed
                // at x = 1080 - 72 - 24 = 984 and y = 24, a margin of width/45. All these
                // divisions are integer.
                cerrar.setTextSize(TypedValue.COMPLEX_UNIT_PX, v.getWidth() / 22);
                cerrar.setGravity(Gravity.CENTER);
                cerrar.setTextColor(Color.BLACK);

                FrameLayout.LayoutParams fllp = new FrameLayout.LayoutParams(v.getWidth() / 15, v.getWidth() / 15);
                cerrar.setX(v.getWidth() - v.getWidth() / 15 - v.getWidth() / 45);
                cerrar.setY(v.getWidth() / 45);

                cerrar.setLayoutParams(fllp);

                cerrar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });

                // The circle image gets the same size and position as the label and is added
                // before it, so the label draws on top.
                ImageView fondo = new ImageView(InInterstitial.this);
                fondo.setImageBitmap(fondoCerrar);

                FrameLayout.LayoutParams fllp1 = new FrameLayout.LayoutParams(v.getWidth() / 15, v.getWidth() / 15);
                fondo.setX(v.getWidth() - v.getWidth() / 15 - v.getWidth() / 45);
                fondo.setY(v.getWidth() / 45);

                fondo.setLayoutParams(fllp1);

                v.addView(fondo);
                v.addView(cerrar);
            }

            public ViewTreeObserver.OnGlobalLayoutListener setView(FrameLayout v) {
                this.v = v;
                return this;
            }
        }.setView(fl));
    }

    /**
     * Draws a 100x100 transparent bitmap with a gray circle shifted 2 px right and down beneath a
     * white circle, leaving a gray rim toward the lower right; the ImageView scales it to the
     * button size.
     */
    public Bitmap getFondoCerrar(){
        Bitmap output = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        final Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.WHITE);

        final Paint paint2 = new Paint();
        paint2.setAntiAlias(true);
        paint2.setColor(Color.GRAY);

        canvas.drawARGB(0, 0, 255, 0);
        canvas.drawCircle(52, 52, 48, paint2);
        canvas.drawCircle(50, 50, 47, paint);
        return output;
    }
}
