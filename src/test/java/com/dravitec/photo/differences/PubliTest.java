/*
 * Tests InPubli's ad configuration and house ads, with Common registering only the house network.
 * configurar writes a JSON configuration into the InPubli preferences, where a stored download
 * would be. pagina finds the WebView an ad put into a container, directly or one level down, and
 * returns the URL Robolectric saw it load. The tests cover the default cascades, zone beating
 * language beating general, the house banner, native and interstitial pages, and InInterstitial's
 * close button.
 */
package com.dravitec.photo.differences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.Locale;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PubliTest {
    static final String CASA = "https://ads.example/publi/htmls/";
    /**
     * The default locale is saved when each test instance is created, because hayBanner changes
     * it.
     */
    final Locale locale = Locale.getDefault();

    @After
    public void restaurar() {
        Locale.setDefault(locale);
    }

    /** Stores an ad configuration in the app's preferences, as the last download would have. */
    static void configurar(String json) {
        RuntimeEnvironment.getApplication().getSharedPreferences("InPubli", Context.MODE_PRIVATE)
                .edit().putString("json", json).commit();
    }

    /** The page that the ad in vg shows, or null when none was put there. */
    static String pagina(ViewGroup vg) {
        // Gives null when no ad view was added.
        if (vg.getChildCount() == 0) return null;
        WebView wv = (WebView) (vg.getChildAt(0) instanceof WebView ? vg.getChildAt(0) : ((ViewGroup) vg.getChildAt(0)).getChildAt(0));
        return shadowOf(wv).getLastLoadedUrl();
    }

    static String banner(Activity a) {
        return pagina((ViewGroup) a.findViewById(R.id.banner));
    }

    @Test
    public void laConfiguracionPorDefectoDaElOrdenLlanoYTodasLasRedes() throws Exception {
        Activity menu = Pantallas.menu();
        JSONObject general = new JSONObject(menu.getSharedPreferences("InPubli", Context.MODE_PRIVATE)
                .getString("json", "")).getJSONObject("general");
        for (String c : new String[] {"banner", "inter", "nativo", "incentivado"}) {
            // Each cascade is "0": only network 0, the house network.
            assertEquals("0", general.getString("cascada_" + c));
        }
        assertEquals(CASA + "GP-banner-default.html", banner(menu));
    }

    /** Whether the menu shows a banner under this banner cascade, red0 at 0% and red1 at 100%. */
    static boolean hayBanner(String general, Locale locale) throws Exception {
        // The default locale decides which lang_ and zone_ sections apply.
        Locale.setDefault(locale);
        // red0 gets 0% and red1 100%; general's cascade comes from the argument, lang_es gives 1-0
        // and zone_mx gives 0-0.
        configurar("{\"nombre\":\"prueba\",\"numero_redes\":\"2\",\"porcentajes_banner\":{\"red0\":\"0\",\"red1\":\"100\"},"
                + "\"general\":{\"cascada_banner\":\"" + general + "\"},"
                + "\"lang_es\":{\"cascada_banner\":\"1-0\"},\"zone_mx\":{\"cascada_banner\":\"0-0\"}}");
        return banner(Pantallas.menu()) != null;
    }

    @Test
    public void laZonaVaAntesQueElIdiomaYEsteAntesQueGeneralYUnaRedAl0SeSalta() throws Exception {
        // en-US falls back to general: 0-0 uses only red0, at 0%, so it is skipped and there is no
        // banner, while 0-1 reaches red1; es-ES takes lang_es 1-0; es-MX takes zone_mx 0-0 and
        // shows nothing although general is 1-1.
        assertFalse(hayBanner("0-0", new Locale("en", "US")));
        assertTrue(hayBanner("0-1", new Locale("en", "US")));
        assertTrue(hayBanner("0-0", new Locale("es", "ES")));
        assertFalse(hayBanner("1-1", new Locale("es", "MX")));
    }

    @Test
    public void elBannerYElNativoDeLaCasaMuestranSuPaginaOLaEspecifica() throws Exception {
        Activity menu = Pantallas.menu();
        FrameLayout nativo = new FrameLayout(menu);
        // With no configuration, the native ad loads the house default page.
        InPubli.cargarNativo(nativo);
        assertEquals(CASA + "GP-nativo-default.html", pagina(nativo));

        // Specific page names are joined to the house base URL; inter_especifico is left empty.
        configurar("{\"nombre\":\"prueba\",\"numero_redes\":\"1\",\"general\":{},"
                + "\"banner_especifico\":\"b.html\",\"nativo_especifico\":\"n.html\",\"inter_especifico\":\"\"}");
        Diferencias d = Pantallas.nivel(1);
        assertEquals(CASA + "b.html", banner(d));
        InPubli.cargarNativo(nativo);
        assertEquals(CASA + "n.html", pagina(nativo));
    }

    @Test
    public void abrirElMenuMuestraElIntersticialDeLaCasa() throws Exception {
        Activity menu = Pantallas.menu();
        // Opening the menu starts InInterstitial with the house default page.
        Intent i = shadowOf(menu).getNextStartedActivity();
        assertEquals(InInterstitial.class.getName(), i.getComponent().getClassName());
        assertEquals(CASA + "GP-inter-default.html", i.getStringExtra("url"));

        // A non-empty inter_especifico replaces the default page.
        configurar("{\"nombre\":\"prueba\",\"numero_redes\":\"1\",\"general\":{},\"inter_especifico\":\"i.html\"}");
        menu = Pantallas.menu();
        assertEquals(CASA + "i.html", shadowOf(menu).getNextStartedActivity().getStringExtra("url"));
    }

    @Test
    public void elIntersticialMuestraLaPaginaConElBotonDeCerrarArribaALaDerecha() {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), InInterstitial.class).putExtra("url", CASA + "x.html");
        Activity a = Robolectric.buildActivity(InInterstitial.class, i).setup().get();
        Pantallas.idle();
        FrameLayout fl = (FrameLayout) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(CASA + "x.html", pagina(fl));

        // The close button is the container's last child.
        TextView cerrar = (TextView) fl.getChildAt(fl.getChildCount() - 1);
        int w = fl.getWidth();
        // Its side is width / 15, with a margin of width / 45 from the top and the right: a
        // 450-pixel width gives a 30-pixel button at x = 410, y = 10.
        assertEquals(w / 15, cerrar.getLayoutParams().width);
        assertEquals(w / 15, cerrar.getLayoutParams().height);
        assertEquals(w - w / 15 - w / 45, cerrar.getX(), 0);
        assertEquals(w / 45, cerrar.getY(), 0);
        cerrar.performClick();
        // Clicking close finishes the interstitial.
        assertTrue(a.isFinishing());
    }
}
