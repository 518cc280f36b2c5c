/*
 * Runs one spot-the-difference level, treating the level image as two halves stacked vertically
 * with each difference rectangle checked in both. onCreate turns the intent extra into a 1-based
 * level number, reads each difference's rectangle from integer resources as fractions of the view
 * size, and installs the touch handler only after the first layout has given the view a pixel
 * size. A tap inside a rectangle marks it found and circles it in both halves, and any other tap
 * costs a life. The shared counters encontradas, vidas and pistas are shown by
 * actualizarContadores, which calls lose() once lives run out. click_pista spends a hint to flash
 * stars over the lowest unfound difference, and win() scores one to three stars, saves progress
 * and shows an end menu.
 */
package com.dravitec.photo.differences;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.appevents.AppEventsLogger;

public class Diferencias extends Activity {
    SharedPreferences sp;
    SharedPreferences.Editor ed;
    FrameLayout contenido;

    /**
     * Differences found so far; compared with num_difs to detect a win and used to light up to
     * seven progress stars.
     */
    int encontradas = 0;

    /**
     * Found flags indexed like diferencias, read by click_pista to pick the next hint; only the
     * first num_diferencias slots can ever be set to true.
     */
    boolean [] diferencias_encontradas = new boolean[] {
        false,
        false,
        false,
        false,
        false,
        false,
        false,
        false,
        false,
        false
    };
    /**
     * Counts only the slots whose _x resource exists, so a level defining fewer than seven
     * differences is won once that many are found.
     */
    int num_difs = 0;

    /**
     * Set by win and lose; once true, taps on the image and the hint button do nothing.
     */
    boolean terminado = false;

    /**
     * Both start at 3, and their sum at win time decides the star score.
     */
    int vidas=3;
    int pistas=3;
    float w, h;
    /**
     * One row per slot: left, top, width and height, each a fraction of the view's width or height
     * (top half coordinates); a found row gets -1 in its first two entries.
     */
    float [][] diferencias;
    int num_diferencias = 7;
    /**
     * 1-based level number, while the intent extra and the restart buttons use the 0-based value.
     */
    int imagen;

    Typeface fuente;

    AppEventsLogger logger;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A window feature must be requested before content is set, so this precedes
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_diferencias);

        InPubli.cargarBanner(findViewById(R.id.banner));

        fuente = Typeface.createFromAsset(getAssets(), "palitoon.otf");

        contenido = findViewById(R.id.contenido);

        logger = AppEventsLogger.newLogger(this);
        sp = getSharedPreferences("guardado", MODE_PRIVATE);
        ed = sp.edit();

        // Example: extra 0 gives level 1, which selects the drawable named imagen1 and the
        // resources diferencia_1_*.
        imagen = getIntent().getExtras().getInt("imagen") + 1;

        contenido.setBackgroundResource(getResources().getIdentifier("imagen"+imagen, "drawable", getPackageName()));

        // Click en pistas
        findViewById(R.id.boton_pistas).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                click_pista();
            }
        });

        // Obtener las posiciones de las diferencias
        diferencias = new float[num_diferencias][4];
        // Slots with no _x resource keep all zeros; a zero-width box can never satisfy the strict
        // hit test, so it is inert. Positions are stored in ten-thousandths and sizes in
        // hundredths: x=2500 and w=10 give 0.25 and 0.10, i.e. left 250 px and width 100 px on a
        // 1000 px wide view.
        for(int i=0;i<num_diferencias;i++) {
            if(getResources().getIdentifier("diferencia_"+imagen+"_"+i+"_x", "integer", getPackageName()) > 0) {
                diferencias[i][0] = getResources().getInteger(getResources().getIdentifier("diferencia_"+imagen+"_"+i+"_x", "integer", getPackageName())) / 10000.0f;
                diferencias[i][1] = getResources().getInteger(getResources().getIdentifier("diferencia_"+imagen+"_"+i+"_y", "integer", getPackageName())) / 10000.0f;
                diferencias[i][2] = getResources().getInteger(getResources().getIdentifier("diferencia_"+imagen+"_"+i+"_w", "integer", getPackageName())) / 100.0f;
                diferencias[i][3] = getResources().getInteger(getResources().getIdentifier("diferencia_"+imagen+"_"+i+"_h", "integer", getPackageName())) / 100.0f;

                // Counted only when the _x resource exists; the other three resources are assumed
                // to exist alongside it.
                num_difs++;
            }
        }

        // Obtener el tamaño del contenido una vez dispuesto
        contenido.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removing itself makes this run once, on the first layout, so the touch handler
                // is not installed again on later layouts.
                contenido.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                // Width and height stay 0 until this point, which is why every pixel calculation
                // that depends on them is reached only after this listener runs.
                w = contenido.getWidth();
                h = contenido.getHeight();

                // Click en la imagen
                contenido.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        // Once the level is won or lost, taps are ignored, but the handler stays
                        // attached.
                        if(!terminado) {
                            float x = motionEvent.getX();
                            float y = motionEvent.getY();

                            // Only the finger going down counts, so a single tap never costs or
                            // earns twice through move or up events.
                            if(motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                                boolean encontrada_alguna = false;
                                // Comprobar si has encontrado alguna diferencia
                                for(int i=0;i<num_diferencias;i++) {
                                    // Hits the rectangle in the top half or the same rectangle
                                    // shifted down by h/2. Example on 1000x1600: row {0.25, 0.10,
                                    // 0.10, 0.05} covers x 250..350 and y 160..240 above, and y
                                    // 960..1040 below. Rows already found are set to -1 and fail
                                    // the >= 0 check.
                                    if((diferencias[i][0] >= 0  && x > diferencias[i][0] * w && y > diferencias[i][1] * h && x < diferencias[i][0] * w + diferencias[i][2] * w && y < diferencias[i][1] * h + diferencias[i][3] * h)
                                    || (diferencias[i][0] >= 0  && x > diferencias[i][0] * w && y > diferencias[i][1] * h + (h/2) && x < diferencias[i][0] * w + diferencias[i][2] * w && y < diferencias[i][1] * h + diferencias[i][3] * h + (h / 2))) {
                                        // Marcar la diferencia como encontrada
                                        diferencias_encontradas[i] = true;
                                        // Encontrada:
                                        encontrada_alguna = true;
                                        encontradas++;
                                        // Counters refresh right away; once encontradas reaches
                                        // num_difs after this hit, win() runs.
                                        actualizarContadores();

                                        ImageView iv;

                                        // Mostrar la diferencia encontrada arriba
                                        iv = new ImageView(Diferencias.this);
                                        // A circle the size of the difference box is drawn in the
                                        // top half and, below, in the bottom half, both stretched
                                        // with FIT_XY.
                                        iv.setLayoutParams(new FrameLayout.LayoutParams((int)(diferencias[i][2] * w), (int)(diferencias[i][3] * h)));
                                        iv.setX(diferencias[i][0] * w);
                                        iv.setY(diferencias[i][1] * h);
                                        iv.setScaleType(ImageView.ScaleType.FIT_XY);
                                        iv.setImageResource(R.drawable.circulo);
                                        contenido.addView(iv);

                                        // Mostrar la diferencia encontrada abajo
                                        iv = new ImageView(Diferencias.this);
                                        iv.setLayoutParams(new FrameLayout.LayoutParams((int) (diferencias[i][2] * w), (int) (diferencias[i][3] * h)));
                                        iv.setX(diferencias[i][0] * w);
                                        iv.setY(diferencias[i][1] * h + (h / 2));
                                        iv.setScaleType(ImageView.ScaleType.FIT_XY);
                                        iv.setImageResource(R.drawable.circulo);
                                        contenido.addView(iv);

                                        // Invalidar la diferencia
                                        diferencias[i][0] = diferencias[i][1] = -1;


                                        // Si las has encontrado todas has ganado
                                        if(encontradas >= num_difs) win();
                                    }
                                }

                                // Error al tocar un punto donde no hay diferencia
                                if(!encontrada_alguna) {
                                    // A miss costs one life; actualizarContadores hides the icons
                                    // and calls lose() once vidas drops below zero, which takes a
                                    // fourth miss from three lives.
                                    vidas--;

                                    actualizarContadores();

                                    ImageView iv = new ImageView(Diferencias.this);
                                    iv.setImageResource(R.drawable.error);
                                    // Error icon is w/8 square and shifted by w/16 on both axes,
                                    // so it is centred on the tap point.
                                    iv.setLayoutParams(new FrameLayout.LayoutParams((int) w / 8, (int) w / 8));
                                    iv.setX(x - w/16);
                                    iv.setY(y - w/16);
                                    AlphaAnimation fadeOut = new AlphaAnimation(1.0f, 0.0f);
                                    fadeOut.setDuration(1000);
                                    // Rises by a third of the tap's y distance over 2 s while
                                    // fading out over 1 s, so it is invisible for the second half
                                    // of the rise.
                                    TranslateAnimation slideUp = new TranslateAnimation(0.0f, 0.0f, 0.0f, -y/3);
                                    slideUp.setDuration(2000);
                                    AnimationSet animationSet = new AnimationSet(true);
                                    animationSet.setFillEnabled(true);
                                    animationSet.setInterpolator(new AccelerateInterpolator());
                                    animationSet.addAnimation(fadeOut);
                                    animationSet.addAnimation(slideUp);
                                    // An anonymous class has no constructor, so setIV hands it the
                                    // view and returns the listener, letting it be passed straight
                                    // to setAnimationListener.
                                    animationSet.setAnimationListener(new Animation.AnimationListener() {
                                        ImageView iv;

                                        @Override
                                        public void onAnimationStart(Animation animation) {

                                        }

                                        @Override
                                        public void onAnimationEnd(Animation animation) {
                                            // Removal is posted instead of done directly, so the
                                            // view is not removed from its parent while the
                                            // animation callback is still running.
                                            contenido.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            contenido.removeView(iv);
                                                        }
                                                    });
                                                }
                                            });
                                        }

                                        @Override
                                        public void onAnimationRepeat(Animation animation) {

                                        }

                                        public Animation.AnimationListener setIV (ImageView ivv) {
                                            iv = ivv;
                                            return this;
                                        }
                                    }.setIV(iv));
                                    contenido.addView(iv);
                                    iv.startAnimation(animationSet);
                                } // End Error
                            } // End ACTION_DOWN
                        } // End !terminado

                        // Returning false leaves the event unconsumed, so the view's own touch
                        // handling still gets it.
                        return false;
                    }
                });
            }
        });

        // Runs before the first layout to show the starting lives, hint count and empty stars.
        actualizarContadores();

    }




    /**
     * Spends one hint: stars flash over the first unfound difference in both halves, and when the
     * count reaches zero a rewarded video is offered to earn another hint.
     */
    public void click_pista() {
        // No hint once the level is won or lost.
        if(pistas>0 && !terminado) {
            // Obtener la primera diferencia no encontrada
            int i;
            // Empty-bodied loop that stops at the lowest index whose found flag is false.
            for(i=0; diferencias_encontradas[i]; i++);

            ImageView estrella, estrella2;
            FrameLayout.LayoutParams lp;

            // Estrella arriba
            estrella = new ImageView(this);
            lp = new FrameLayout.LayoutParams((int)(w * 0.2f), (int)(h * 0.15f));
            estrella.setLayoutParams(lp);
            // Star is 0.2w wide, so subtracting 0.1w centres it on the box's centre; example: box
            // 0.25+0.10/2 on 1000 px gives centre 300 and left edge 200.
            estrella.setX(((diferencias[i][0] + diferencias[i][2] / 2) * w) - w * 0.1f);
            estrella.setY(((diferencias[i][1] + diferencias[i][3] / 2) * h) - h * 0.1f);
            estrella.setScaleType(ImageView.ScaleType.FIT_XY);
            estrella.setImageResource(R.drawable.estrellas);
            ((AnimationDrawable) estrella.getDrawable()).start();
            contenido.addView(estrella);

            // Estrella abajo
            estrella2 = new ImageView(this);
            lp = new FrameLayout.LayoutParams((int)(w * 0.2f), (int)(h * 0.15f));
            estrella2.setLayoutParams(lp);
            estrella2.setX(((diferencias[i][0] + diferencias[i][2] / 2) * w) - w * 0.1f);
            // Same point as the top star plus h/2, matching the copy in the bottom half.
            estrella2.setY(((diferencias[i][1] + diferencias[i][3] / 2) * h) - h * 0.1f + (h / 2));
            estrella2.setScaleType(ImageView.ScaleType.FIT_XY);
            estrella2.setImageResource(R.drawable.estrellas);
            ((AnimationDrawable) estrella2.getDrawable()).start();
            contenido.addView(estrella2);

            AlphaAnimation fadeOut;
            // Animar estrella arriba
            fadeOut = new AlphaAnimation(1.0f, 0.0f);
            // Top star fades for 2.5 s after a 0.5 s delay, the bottom one for 1 s, and each
            // listener removes its own view when its fade ends.
            fadeOut.setDuration(2500);
            fadeOut.setStartOffset(500);
            fadeOut.setAnimationListener(new Animation.AnimationListener() {
                ImageView iv;

                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    contenido.post(new Runnable() {
                        @Override
                        public void run() {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        // Any exception from removal is caught and ignored, so a
                                        // failed removal does not stop the activity.
                                        contenido.removeView(iv);
                                    } catch (Exception e) {
                                    }
                                }
                            });
                        }
                    });
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                public Animation.AnimationListener setIV(ImageView iiv) {
                    iv = iiv;
                    return this;
                }
            }.setIV(estrella));
            estrella.startAnimation(fadeOut);
            // Animar estrella abajo
            fadeOut = new AlphaAnimation(1.0f, 0.0f);
            fadeOut.setDuration(1000);
            fadeOut.setStartOffset(500);
            fadeOut.setAnimationListener(new Animation.AnimationListener() {
                ImageView iv;

                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    contenido.post(new Runnable() {
                        @Override
                        public void run() {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        contenido.removeView(iv);
                                    } catch (Exception e) {
                                    }
                                }
                            });
                        }
                    });
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                public Animation.AnimationListener setIV(ImageView iiv) {
                    iv = iiv;
                    return this;
                }
            }.setIV(estrella2));
            estrella2.startAnimation(fadeOut);


            // The hint is deducted only after the stars are placed.
            pistas--;

            // Si no quedan pistas ofrecer un vídeo recompensado
            if(pistas<=0) {
                // With no hints left the button is dimmed, and a rewarded video is requested
                // through InPubli with callbacks for load and reward.
                findViewById(R.id.boton_pistas).setAlpha(0.5f);

                InPubli.cargarIncentivado(new InPubli.RewardedListener() {
                    @Override
                    public void onFailed() {

                    }

                    @Override
                    public void onClosed() {

                    }

                    @Override
                    public void onRewarded() {
                        // A completed reward swaps back to the hint button at full opacity and
                        // adds one hint.
                        findViewById(R.id.boton_pistas).setVisibility(View.VISIBLE);
                        findViewById(R.id.boton_incentivado).setVisibility(View.GONE);
                        findViewById(R.id.boton_pistas).setAlpha(1.0f);
                        pistas++;
                        actualizarContadores();
                    }

                    @Override
                    public void onStarted() {

                    }

                    @Override
                    public void onLoaded() {
                        // Checked again because the load finishes later; the watch-video button
                        // replaces the hint button only if hints are still at zero then.
                        if(pistas<=0) {
                            findViewById(R.id.boton_pistas).setVisibility(View.GONE);
                            findViewById(R.id.boton_incentivado).setVisibility(View.VISIBLE);
                            findViewById(R.id.boton_incentivado).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    InPubli.mostrarIncentivado();
                                }
                            });
                        }
                    }
                });

            } else {
                findViewById(R.id.boton_pistas).setAlpha(1.0f);
            }

            actualizarContadores();

        }
    }

    /**
     * Syncs the header with the counters and is the only place that calls lose(), so anything that
     * changes vidas must call it afterwards.
     */
    public void actualizarContadores() {
        // Lives icons are only ever hidden, never restored; example: vidas 1 hides vida3 and
        // vida2.
        if(vidas<3) findViewById(R.id.vida3).setAlpha(0);
        if(vidas<2) findViewById(R.id.vida2).setAlpha(0);
        if(vidas<1) findViewById(R.id.vida1).setAlpha(0);

        ((TextView) findViewById(R.id.tv_pistas)).setText(pistas + "");

        // One star per difference found, up to seven; example: encontradas 3 lights estrella1 to
        // estrella3.
        if(encontradas>0) ((ImageView) findViewById(R.id.estrella1)).setImageResource(R.drawable.estrella_si);
        if(encontradas>1) ((ImageView) findViewById(R.id.estrella2)).setImageResource(R.drawable.estrella_si);
        if(encontradas>2) ((ImageView) findViewById(R.id.estrella3)).setImageResource(R.drawable.estrella_si);
        if(encontradas>3) ((ImageView) findViewById(R.id.estrella4)).setImageResource(R.drawable.estrella_si);
        if(encontradas>4) ((ImageView) findViewById(R.id.estrella5)).setImageResource(R.drawable.estrella_si);
        if(encontradas>5) ((ImageView) findViewById(R.id.estrella6)).setImageResource(R.drawable.estrella_si);
        if(encontradas>6) ((ImageView) findViewById(R.id.estrella7)).setImageResource(R.drawable.estrella_si);

        // Clamped to 0 before lose() runs.
        if(vidas<0) {
            vidas = 0;
            lose();
        }
    }

    /**
     * Ends the level as won: schedules a reminder, scores stars, logs and saves progress, then
     * shows the end menu over the image.
     */
    public void win() {
        // Delay is 1000*60*60*6 ms, i.e. 21,600,000 ms or six hours.
        In_NotificacionesProgramadas.scheduleNotification(1000*60*60*6, this, getString(R.string.app_name), getString(R.string.notification_string)+" "+imagen+"?", R.mipmap.ic_launcher);

        // Stars from lives plus hints left, 6 at most without rewards: 3+3=6 gives 3 stars, one
        // miss and one hint (2+2=4) gives 2, and a sum below 3 gives 1.
        int estrellas = 3;
        // Sin fallos y sin usar pistas tienes 3 estrellas
        // Si vidas + pistas restantes suman entre 3 y 5 tienes 2 estrellas
        // En el resto de casos 1
        if(vidas+pistas == 6) {
            estrellas = 3;
        } else {
            if(vidas+pistas >= 3 && vidas+pistas < 6) {
                estrellas = 2;
            } else {
                estrellas = 1;
            }
        }

        // Zero-pads to three digits for the event name: level 7 becomes 007, level 42 becomes 042.
        String str_nivel = ""+imagen;
        if(imagen<100) str_nivel = "0"+str_nivel;
        if(imagen<10) str_nivel = "0"+str_nivel;
        logger.logEvent("Nivel "+str_nivel+" WIN", estrellas);

        // Keeps the best star score for this level and the highest level reached, never lowering
        // either; commit writes them before the menu appears.
        ed.putInt("nivel"+imagen, Math.max(estrellas, sp.getInt("nivel"+imagen, 0)));
        ed.putInt("nivel", Math.max(imagen, sp.getInt("nivel", 1)));
        ed.commit();

        terminado = true;
        // From here, terminado blocks further taps and hints.
        contenido.setClickable(false);

        FrameLayout fl = new FrameLayout(this);
        fl.setAlpha(0.9f);
        fl.setBackgroundColor(Color.WHITE);

        contenido.addView(fl);
        // A white layer fades in to 0.9 opacity over 1 s, dimming the image behind the menu.
        AlphaAnimation aa = new AlphaAnimation(0.0f, 0.9f);
        aa.setDuration(1000);
        fl.startAnimation(aa);

        LayoutInflater inflater = getLayoutInflater();
        // Inflated without attaching, so the layout params set next decide its size: full width
        // and a third of the height, placed at half height.
        LinearLayout menu_fin = (LinearLayout)inflater.inflate(R.layout.menu_fin, contenido, false);
        menu_fin.setOrientation(LinearLayout.HORIZONTAL);
        FrameLayout.LayoutParams lp2 = new FrameLayout.LayoutParams(contenido.getWidth(), contenido.getHeight()/3);
        menu_fin.setLayoutParams(lp2);

        // Slides in from one view width to the left over 1.5 s.
        TranslateAnimation efecto2 = new TranslateAnimation(-w, 0, 0, 0);
        efecto2.setDuration(1500);
        contenido.addView(menu_fin);
        menu_fin.startAnimation(efecto2);
        menu_fin.setX(0);
        menu_fin.setY(h*0.5f);

        // The layout's stars are replaced by empty ones for each star not earned.
        if(estrellas < 3) ((ImageView) menu_fin.findViewById(R.id.estrella_fin3)).setImageResource(R.drawable.estrella_no);
        if(estrellas < 2) ((ImageView) menu_fin.findViewById(R.id.estrella_fin2)).setImageResource(R.drawable.estrella_no);

        findViewById(R.id.btn_fin_menu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        findViewById(R.id.btn_fin_repetir).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(Diferencias.this, Diferencias.class);
                // Passing imagen-1 restarts this level, since onCreate adds 1.
                i.putExtra("imagen", imagen-1);
                startActivity(i);
                Diferencias.this.finish();
            }
        });

        // The last level gets no Next button.
        if(imagen != Menu_miniaturas_nuevo.NUM_IMGS) {
            findViewById(R.id.btn_fin_siguiente).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent i = new Intent(Diferencias.this, Diferencias.class);
                    // Passing imagen opens the next level, because onCreate adds 1 again.
                    i.putExtra("imagen", imagen);
                    startActivity(i);
                    Diferencias.this.finish();
                }
            });
        } else {
            // On the level equal to Menu_miniaturas_nuevo.NUM_IMGS the Next button is hidden
            // instead of wired.
            findViewById(R.id.btn_fin_siguiente).setVisibility(View.GONE);
        }
    }



    /**
     * Ends the level as lost: logs the failure, then shows the lose menu with Menu and Retry and
     * no stars, saving no progress.
     */
    public void lose() {
        terminado = true;
        contenido.setClickable(false);
        String str_nivel = ""+imagen;
        if(imagen<100) str_nivel = "0"+str_nivel;
        if(imagen<10) str_nivel = "0"+str_nivel;
        // A saved score of 0 means the level was never won, so the event tells first-time failures
        // from failures on replay.
        if(sp.getInt("nivel"+imagen, 0) == 0) logger.logEvent("Nivel "+str_nivel+" FAIL");
        else {
            logger.logEvent("Nivel "+str_nivel+" FAIL Repetición");

        }

        FrameLayout fl = new FrameLayout(this);
        fl.setAlpha(0.8f);
        fl.setBackgroundColor(Color.WHITE);

        contenido.addView(fl);
        AlphaAnimation aa = new AlphaAnimation(0.0f, 0.8f);
        aa.setDuration(1000);
        fl.startAnimation(aa);

        LayoutInflater inflater = getLayoutInflater();
        // Uses the lose layout but the same size, position and slide-in as the win menu; its
        // overlay is 0.8 opaque.
        LinearLayout menu_fin = (LinearLayout)inflater.inflate(R.layout.menu_fin_lose, contenido, false);
        menu_fin.setOrientation(LinearLayout.HORIZONTAL);
        FrameLayout.LayoutParams lp2 = new FrameLayout.LayoutParams(contenido.getWidth(), contenido.getHeight()/3);
        menu_fin.setLayoutParams(lp2);

        TranslateAnimation efecto2 = new TranslateAnimation(-w, 0, 0, 0);
        efecto2.setDuration(1500);
        contenido.addView(menu_fin);
        menu_fin.startAnimation(efecto2);
        menu_fin.setX(0);
        menu_fin.setY(h*0.5f);


        findViewById(R.id.btn_fin_menu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        findViewById(R.id.btn_fin_repetir).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(Diferencias.this, Diferencias.class);
                i.putExtra("imagen", imagen-1);
                startActivity(i);
                Diferencias.this.finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back always opens the level menu and finishes this screen.
        Intent i = new Intent(this, Menu_miniaturas_nuevo.class);
        startActivity(i);
        Diferencias.this.finish();
    }
}
