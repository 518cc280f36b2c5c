/*
 * Drives the level screen the way a player would, through Pantallas, and checks what it shows
 * after each step: circle marks, stars, lives, the hint counter, the end buttons and the logged
 * event. Each tap is placed from the level's integer resources, in the top half of the picture or
 * the bottom one. The helpers read state back. marcas filters the content view's images by the
 * drawable resource each was made from, guardado opens the preferences that hold progress, and
 * ultimoEvento reads the last AppEventsLogger log line. Robolectric gives each test method a fresh
 * application, so preferences written here are seen only later in the same method.
 */
package com.dravitec.photo.differences;

import static com.dravitec.photo.differences.Pantallas.acertar;
import static com.dravitec.photo.differences.Pantallas.dato;
import static com.dravitec.photo.differences.Pantallas.fallar;
import static com.dravitec.photo.differences.Pantallas.imagen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class DiferenciasTest {

    /**
     * The same preferences the game writes its progress to; tests seed nivel and nivelN here and
     * read back the best stars.
     */
    static SharedPreferences guardado() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("guardado", Context.MODE_PRIVATE);
    }

    /** The marks laid over the picture whose drawable is the given one. */
    static List<ImageView> marcas(Diferencias d, int drawable) {
        List<ImageView> res = new ArrayList<>();
        for (int i = 0; i < d.contenido.getChildCount(); i++) {
            View v = d.contenido.getChildAt(i);
            // Children without a drawable are skipped before imagen reads the drawable's source
            // resource id.
            if (v instanceof ImageView && ((ImageView) v).getDrawable() != null && imagen(v) == drawable) res.add((ImageView) v);
        }
        return res;
    }

    static String ultimoEvento() {
        List<ShadowLog.LogItem> eventos = ShadowLog.getLogsForTag("AppEventsLogger");
        // Log items are in order, so the last one comes from the latest action; an empty log
        // throws on index -1.
        return eventos.get(eventos.size() - 1).msg;
    }

    static String pistas(Diferencias d) {
        return ((TextView) d.findViewById(R.id.tv_pistas)).getText().toString();
    }

    @Test
    public void cadaNivelTieneSuImagenYTresDiferenciasSinSolaparEnLaMitadDeArriba() {
        Resources r = RuntimeEnvironment.getApplication().getResources();
        String p = RuntimeEnvironment.getApplication().getPackageName();
        // Checks every level from 1 to NUM_IMGS.
        for (int n = 1; n <= Menu_miniaturas_nuevo.NUM_IMGS; n++) {
            assertTrue(r.getIdentifier("imagen" + n, "drawable", p) > 0);
            float[][] c = new float[3][];
            for (int i = 0; i < 3; i++) {
                float[] v = new float[4];
                String[] k = {"x", "y", "w", "h"};
                // x and y are stored in ten-thousandths of the picture, and w and h in hundredths,
                // so both become fractions: x = 2500 gives 0.25, and w = 10 gives 0.10.
                for (int j = 0; j < 4; j++) v[j] = r.getInteger(r.getIdentifier("diferencia_" + n + "_" + i + "_" + k[j], "integer", p)) / (j < 2 ? 10000f : 100f);
                // Each box must fit the width and end within the top half (y + h at most 0.5),
                // because the bottom half's mark is the same box moved down by half the height.
                assertTrue("level " + n, v[0] >= 0 && v[1] >= 0 && v[0] + v[2] <= 1 && v[1] + v[3] <= 0.5f);
                for (int o = 0; o < i; o++) {
                    // Two boxes are apart when one lies wholly left, right, above or below the
                    // other; touching edges count as apart.
                    assertTrue("level " + n, v[0] >= c[o][0] + c[o][2] || c[o][0] >= v[0] + v[2]
                            || v[1] >= c[o][1] + c[o][3] || c[o][1] >= v[1] + v[3]);
                }
                c[i] = v;
            }
            // getIdentifier returns 0 for an unknown name, so this proves no fourth difference is
            // defined.
            assertEquals(0, r.getIdentifier("diferencia_" + n + "_3_x", "integer", p));
        }
    }

    @Test
    public void unAciertoEnCualquierMitadMarcaAmbasYEnciendeUnaEstrella() throws Exception {
        Diferencias d = Pantallas.nivel(1);
        // A hit in the bottom half must still mark both halves.
        acertar(d, 0, true);
        List<ImageView> circulos = marcas(d, R.drawable.circulo);
        assertEquals(2, circulos.size());
        // The circle's corner is the box's corner in pixels; the bottom circle keeps that x and
        // moves down by d.h / 2, the start of the lower half.
        float x = dato(d, 0, "x") / 10000f * d.w, y = dato(d, 0, "y") / 10000f * d.h;
        // A one-pixel delta allows for float rounding.
        assertEquals(x, circulos.get(0).getX(), 1);
        assertEquals(y, circulos.get(0).getY(), 1);
        assertEquals(x, circulos.get(1).getX(), 1);
        assertEquals(y + d.h / 2, circulos.get(1).getY(), 1);
        assertEquals(R.drawable.estrella_si, imagen(d.findViewById(R.id.estrella1)));
        assertEquals(R.drawable.estrella_no, imagen(d.findViewById(R.id.estrella2)));

        acertar(d, 1, false);
        assertEquals(4, marcas(d, R.drawable.circulo).size());
        assertEquals(R.drawable.estrella_si, imagen(d.findViewById(R.id.estrella2)));
        // Hits cost no life: the third life stays fully opaque.
        assertEquals(1f, d.findViewById(R.id.vida3).getAlpha(), 0);
    }

    @Test
    public void cadaFalloCuestaUnaVidaYElCuartoPierde() throws Exception {
        Diferencias d = Pantallas.nivel(1);
        // fallar taps just above the middle line; the first miss turns vida3 transparent, so lives
        // go out from 3 downwards.
        fallar(d);
        assertEquals(0f, d.findViewById(R.id.vida3).getAlpha(), 0);
        assertEquals(1f, d.findViewById(R.id.vida2).getAlpha(), 0);
        assertEquals(1, marcas(d, R.drawable.error).size());
        // Running the main looper lets the error mark's timed removal happen.
        Pantallas.idle();
        assertEquals("the mark fades and goes", 0, marcas(d, R.drawable.error).size());
        fallar(d);
        fallar(d);
        assertEquals(0f, d.findViewById(R.id.vida1).getAlpha(), 0);
        // After three misses there is no end screen yet, so the repeat button is not in the view
        // tree.
        assertNull(d.findViewById(R.id.btn_fin_repetir));

        // The fourth miss loses: repeat but no next button, and a FAIL event.
        fallar(d);
        assertNull(d.findViewById(R.id.btn_fin_siguiente));
        assertEquals("Nivel 001 FAIL", ultimoEvento());
        // Once the level is lost, a tap on a difference draws nothing.
        acertar(d, 0, false);
        assertEquals(0, marcas(d, R.drawable.circulo).size());

        // With stars already stored for level 1, the next loss of that level is logged with the
        // Repetición suffix.
        guardado().edit().putInt("nivel1", 2).commit();
        d.findViewById(R.id.btn_fin_repetir).performClick();
        d = (Diferencias) Pantallas.siguiente(d);
        assertEquals(1, d.imagen);
        for (int i = 0; i < 4; i++) fallar(d);
        assertEquals("Nivel 001 FAIL Repetición", ultimoEvento());
    }

    @Test
    public void unaPistaSenalaLaPrimeraSinEncontrarYSinPistasSeGanaOtraConUnVideo() throws Exception {
        Diferencias d = Pantallas.nivel(1);
        // Difference 0 is found first, so the hint must point at difference 1.
        acertar(d, 0, false);
        d.findViewById(R.id.boton_pistas).performClick();
        // The counter starts at 3, so one use leaves 2.
        assertEquals("2", pistas(d));
        List<ImageView> estrellas = marcas(d, R.drawable.estrellas);
        assertEquals(2, estrellas.size());
        assertTrue(estrellas.get(0).getDrawable() instanceof AnimationDrawable);
        // The sparkle's corner is the box centre (w is in hundredths, hence /200) minus 0.1 of the
        // picture: x = 2000 and w = 10 give 0.2 + 0.05 − 0.1 = 0.15 of the width.
        float x = (dato(d, 1, "x") / 10000f + dato(d, 1, "w") / 200f - 0.1f) * d.w;
        float y = (dato(d, 1, "y") / 10000f + dato(d, 1, "h") / 200f - 0.1f) * d.h;
        assertEquals(x, estrellas.get(0).getX(), 1);
        assertEquals(y, estrellas.get(0).getY(), 1);
        assertEquals(y + d.h / 2, estrellas.get(1).getY(), 1);

        View pista = d.findViewById(R.id.boton_pistas), video = d.findViewById(R.id.boton_incentivado);
        // The video button stays hidden while hints remain.
        assertEquals(View.GONE, video.getVisibility());
        pista.performClick();
        pista.performClick();
        assertEquals("0", pistas(d));
        // With no hints left, the hint button is dimmed to half alpha and hidden, and the video
        // button appears.
        assertEquals(0.5f, pista.getAlpha(), 0);
        assertEquals(View.GONE, pista.getVisibility());
        assertEquals(View.VISIBLE, video.getVisibility());

        // Common's listener rewards as soon as the rewarded ad is shown, so the counter is back at
        // 1 with no wait and the buttons swap back.
        video.performClick();
        Intent i = shadowOf(d).getNextStartedActivity();
        assertEquals(InInterstitial.class.getName(), i.getComponent().getClassName());
        assertEquals("https://ads.example/publi/htmls/GP-incentivado-default.html", i.getStringExtra("url"));
        assertEquals("1", pistas(d));
        assertEquals(View.VISIBLE, pista.getVisibility());
        assertEquals(1f, pista.getAlpha(), 0);
        assertEquals(View.GONE, video.getVisibility());
    }

    @Test
    public void ganarDaEstrellasPorVidasYPistasYGuardaLaMejor() throws Exception {
        Diferencias d = Pantallas.nivel(1);
        // Three lives and three hints left give 3 stars, saved as level 1's best, and nivel
        // becomes 1.
        for (int i = 0; i < 3; i++) acertar(d, i, i == 1);
        assertEquals("Nivel 001 WIN 3.0", ultimoEvento());
        assertEquals(R.drawable.estrella_si, imagen(d.findViewById(R.id.estrella_fin3)));
        assertEquals(3, guardado().getInt("nivel1", 0));
        assertEquals(1, guardado().getInt("nivel", 0));

        // One miss and one hint: 2 + 2 left gives 2 stars; the stored best stays 3.
        d = Pantallas.nivel(1);
        fallar(d);
        d.findViewById(R.id.boton_pistas).performClick();
        for (int i = 0; i < 3; i++) acertar(d, i, false);
        assertEquals("Nivel 001 WIN 2.0", ultimoEvento());
        assertEquals(R.drawable.estrella_si, imagen(d.findViewById(R.id.estrella_fin2)));
        assertEquals(R.drawable.estrella_no, imagen(d.findViewById(R.id.estrella_fin3)));
        // A worse result does not lower the stored best.
        assertEquals(3, guardado().getInt("nivel1", 0));

        // Three misses and two hints: 0 + 1 left gives 1 star.
        d = Pantallas.nivel(1);
        for (int i = 0; i < 3; i++) fallar(d);
        d.findViewById(R.id.boton_pistas).performClick();
        d.findViewById(R.id.boton_pistas).performClick();
        for (int i = 0; i < 3; i++) acertar(d, i, false);
        assertEquals("Nivel 001 WIN 1.0", ultimoEvento());
        assertEquals(R.drawable.estrella_no, imagen(d.findViewById(R.id.estrella_fin2)));
    }

    @Test
    public void elFinalVuelveAlMenuRepiteOPasaAlSiguienteSalvoEnElUltimo() throws Exception {
        // Seeding nivel at 88 opens the menu cells up to level 89, so level 89 can be reached.
        guardado().edit().putInt("nivel", 88).commit();
        Diferencias d = Pantallas.nivel(5);
        for (int i = 0; i < 3; i++) acertar(d, i, false);
        d.findViewById(R.id.btn_fin_repetir).performClick();
        // Repeat reopens the same level, next opens level 6, and menu returns to the level menu.
        assertEquals(5, ((Diferencias) Pantallas.siguiente(d)).imagen);
        d.findViewById(R.id.btn_fin_siguiente).performClick();
        assertEquals(6, ((Diferencias) Pantallas.siguiente(d)).imagen);
        d.findViewById(R.id.btn_fin_menu).performClick();
        assertTrue(Pantallas.siguiente(d) instanceof Menu_miniaturas_nuevo);

        d = Pantallas.nivel(89);
        for (int i = 0; i < 3; i++) acertar(d, i, false);
        // On level 89 the next button is gone, and winning raises nivel to 89.
        assertEquals(View.GONE, d.findViewById(R.id.btn_fin_siguiente).getVisibility());
        assertEquals(89, guardado().getInt("nivel", 0));

        // Back finishes the level and starts the menu.
        d.onBackPressed();
        assertTrue(d.isFinishing());
        assertNotNull((Menu_miniaturas_nuevo) Pantallas.siguiente(d));
    }
}
