/*
 * Chooses which ad network to ask for a banner, interstitial, native or rewarded ad, using a
 * per-app configuration downloaded as JSON and cached in SharedPreferences. inicializar stores the
 * listener and app data, seeds a default config on first run and starts cargarDatos. cargarDatos
 * fetches the config and a catalogue of in-house ads on a background thread and turns them into a
 * cascade (network order) and a percentage (chance of being asked) per format. Each cargarX entry
 * point resets its format's position, and cargarSiguienteX steps through the cascade, handing a
 * network number to the listener. The ...Nuestro methods show in-house HTML ads in a WebView or
 * through a separate activity.
 */
package com.dravitec.photo.differences;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.widget.FrameLayout;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.Locale;

import org.json.JSONObject;

public class InPubli {

    /**
     * Minimum gap in milliseconds between config downloads; at zero the check in inicializar
     * passes whenever the saved time is in the past, so every call downloads again.
     */
    private static final long TIEMPO_ENTRE_CARGAS = 0L;
    private static final String URL_BASE = "https://ads.example/publi/" ;

    private static final String PREFIJO_PLATAFORMA = "GP-" ;
    private static long tiempo_ultimo_inter = 0;
    /**
     * Wall-clock time of the last config saved by cargarDatos, mirrored in preferences under the
     * same key.
     */
    private static long tiempo_json_cargado = 0;
    /**
     * Parsed app config; while it is null, the ...Nuestro methods throw inside their try blocks
     * and load the default pages.
     */
    private static JSONObject datos;
    private static String zona = "" ;
    private static String lang = "" ;
    /**
     * Network count; every cascade and percentage loader rewrites it from the config's
     * numero_redes, and it bounds the wrap-around of the indice_ fields.
     */
    private static int num_redes ;
    private static int version = 1;
    /**
     * Position inside each format's cascade; the cargarX entry points set it to -1 so that the
     * first advance lands on 0.
     */
    private static int indice_banner=0;
    private static int indice_inter=0;
    private static int indice_nativo=0;
    private static int indice_incentivado=0;
    /**
     * Network numbers in the order they are tried per format, e.g. "2-0-1" becomes {2, 0, 1}; null
     * until cargarDatos builds them.
     */
    private static int[] cascadaBanner;
    private static int[] cascadaInter;
    private static int[] cascadaNativo;
    private static int[] cascadaIncentivado;
    /**
     * Chance out of 100 that each network is asked, indexed by network number rather than by
     * cascade position.
     */
    private static int[] porcentajesBanner;
    private static int[] porcentajesInter;
    private static int[] porcentajesNativo;
    private static int[] porcentajesIncentivado;
    private static SharedPreferences sp;
    private static SharedPreferences.Editor ed;
    private static int idApp;
    private static inPubliListener ipl;
    /**
     * Catalogue of in-house ad pages, keyed by format and then by a numeric string.
     */
    private static JSONObject datosAdsNuestros;
    /**
     * Round-robin positions into that catalogue; banners and interstitials wrap after key 9,
     * native and rewarded after key 3.
     */
    private static int indice_ads_nativo = 0;
    private static int indice_ads_inter = 0;
    private static int indice_ads_banner = 0;
    private static int indice_ads_incentivado = 0;

    /**
     * Callbacks for a network-specific rewarded loader; InPubli only passes this object on to the
     * listener.
     */
    interface RewardedListener {
        void onLoaded() ;
        void onFailed() ;
        void onStarted() ;
        void onClosed() ;
        void onRewarded() ;
    }

    /**
     * Implemented by the app to request an ad from network number numero.
     */
    interface inPubliListener {
        void cargarInter(int numero) ;
        void cargarBanner(int numero, ViewGroup vg) ;
        void cargarNativo(int numero, ViewGroup vg) ;
        void cargarIncentivado(int numero, RewardedListener rl) ;
        void mostrarIncentivado(int numero) ;
    }

    /**
     * Attempts made in the current round per format; each round stops after 25, so a cascade in
     * which no network passes its draw cannot recurse forever.
     */
    private static int siguientesInter = 0 ;
    private static int siguientesBanner = 0 ;
    private static int siguientesNativo = 0 ;
    private static int siguientesIncentivado = 0 ;

    /**
     * Must run before any cargarX call, because it sets the listener, the preferences and
     * num_redes, which all of them read. The caller's num_redes shapes the first-run default
     * config and holds until a config's numero_redes replaces it.
     */
    public static void inicializar(int id_app, Activity actividad, int num_redes, inPubliListener ipl) {

        InPubli.ipl = ipl ;
        idApp = id_app;
        // The background thread in cargarDatos also writes through ed, so ed must be set before
        // that thread starts.
        sp = actividad.getSharedPreferences("InPubli", Context.MODE_PRIVATE);
        ed = sp.edit();
        InPubli.num_redes = num_redes ;

        tiempo_json_cargado = sp.getLong("tiempo_json_cargado", 0);

        // Lowercased to match the zone_ and lang_ keys looked up in obtenerDatosDispositivo; e.g.
        // Spanish in Mexico gives lang_es and zone_mx.
        lang = Locale.getDefault().getLanguage().toLowerCase();
        zona = Locale.getDefault().getCountry().toLowerCase() ;

        // versionCode picks which config file is fetched; if the lookup fails, the default of 1
        // stays.
        try {
            PackageInfo pInfo = actividad.getPackageManager().getPackageInfo(actividad.getPackageName(), 0);
            version = pInfo.versionCode;
        } catch (Exception e) {

        }

        // First run: store a config that lists every network in natural order, so that the
        // fallback path in cargarDatos has something to parse when the download fails.
        if(sp.getString("json", "").length()<1) {
            String cascada = "0" ;
            // Builds "0-1-...-(n-1)"; for num_redes 3 the result is "0-1-2", and for 1 it stays
            // "0".
            for(int i=1; i<num_redes; i++) cascada += "-"+i ;
            String str_json = "{ \"nombre\":\"sin_titulo\", \"numero_redes\":\""+num_redes+"\", \"nombre_redes\": {}, \"general\": { \"cascada_banner\":\""+cascada+"\", \"cascada_inter\":\""+cascada+"\", \"cascada_nativo\":\""+cascada+"\", \"cascada_incentivado\":\""+cascada+"\", \"cascada_especial\":\""+cascada+"\" }, \"banner_especifico\":\"\", \"inter_especifico\":\"\", \"nativo_especifico\":\"\", \"incentivado_especifico\":\"\" }" ;
            ed.putString("json", str_json);
            ed.commit();
        }

        if(tiempo_json_cargado + TIEMPO_ENTRE_CARGAS < System.currentTimeMillis()) {
            cargarDatos(actividad);

        } else {
            // Reuses the cached config without downloading when the last download is recent
            // enough.
            String jsonUsuario = sp.getString("json", "");
            try {
                datos = new JSONObject(jsonUsuario);
            } catch (Exception e) {

            }
        }

    }

    /**
     * Runs both downloads and all eight loaders on a new thread, so the cascade arrays appear some
     * time after inicializar returns; until then the cargarX methods find them null and request
     * nothing.
     */
    private static void cargarDatos(final Activity actividad) {
        Thread cargador =new Thread(new Runnable() {
            Activity actividad;
            public Runnable setActivity(Activity actividad) {
                this.actividad = actividad;
                return this;
            }
            public void run() {
                try {
                    // One config file per app and version; e.g. idApp 12 and versionCode 3 give
                    // jsons/GP-12v3.json under URL_BASE.
                    URL url = new URL(URL_BASE + "jsons/"+PREFIJO_PLATAFORMA + idApp + "v"+version +".json");
                    URLConnection conn = url.openConnection();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    StringBuilder builder = new StringBuilder();
                    String line;
                    try {
                        while ((line = reader.readLine()) != null) {
                            builder.append(line);
                        }
                    } finally {
                        reader.close();
                    }

                    String jsonUsuario = builder.toString();
                    datos = new JSONObject(jsonUsuario);


                    // A failure in either download or parse jumps to the catch, so the config is
                    // saved only when both succeed.
                    URL url_ads = new URL(URL_BASE + "jsons/anuncios.json");
                    URLConnection conn_ads = url_ads.openConnection();
                    BufferedReader reader_ads = new BufferedReader(new InputStreamReader(conn_ads.getInputStream()));
                    StringBuilder builder_ads = new StringBuilder();
                    String line_ads;
                    try {
                        while ((line_ads = reader_ads.readLine()) != null) {
                            builder_ads.append(line_ads);
                        }
                    } finally {
                        reader_ads.close();
                    }

                    String jsonUsuarioAds = builder_ads.toString();
                    datosAdsNuestros = new JSONObject(jsonUsuarioAds);


                    // Saved only when the name is longer than one character; otherwise the
                    // downloaded data is still used for this session but is not cached, and the
                    // timestamp is not advanced.
                    if (datos.getString("nombre").length() > 1) {
                        tiempo_json_cargado = System.currentTimeMillis();
                        ed.putLong("tiempo_json_cargado", tiempo_json_cargado);
                        ed.putString("json", jsonUsuario);
                        ed.putString("jsonAds", jsonUsuarioAds);
                        ed.commit();
                    }
                    // Cascades and percentages are rebuilt from the new datos in both the success
                    // path and the fallback path.
                    cargarCascadaBanner();
                    cargarCascadaInter();
                    cargarCascadaNativa();
                    cargarCascadaIncentivada();

                    cargarPorcentajesBanner();
                    cargarPorcentajesInter();
                    cargarPorcentajesNativa();
                    cargarPorcentajesIncentivada();

                } catch (Exception e) {
                    // On any network or parse error, everything is rebuilt from the cached config;
                    // jsonAds is parsed last, so a missing catalogue leaves the arrays built but
                    // datosAdsNuestros unchanged.
                    e.printStackTrace();
                    String jsonUsuario = sp.getString("json", "");
                    try {
                        datos = new JSONObject(jsonUsuario);
                        cargarCascadaBanner();
                        cargarCascadaInter();
                        cargarCascadaNativa();
                        cargarCascadaIncentivada();

                        cargarPorcentajesBanner();
                        cargarPorcentajesInter();
                        cargarPorcentajesNativa();
                        cargarPorcentajesIncentivada();
                        datosAdsNuestros = new JSONObject(sp.getString("jsonAds", ""));
                    } catch (Exception e2) {
                        Log.d("", e2.toString());
                    }
                }

            }
        }.setActivity(actividad));
        cargador.start();
    }

    /**
     * Reads porcentajes_incentivado.red0 through red(n-1) as whole percentages; on a missing key
     * or a bad number, every network gets 100.
     */
    private static void cargarPorcentajesIncentivada() {
        try {
            num_redes = Integer.parseInt(datos.getString("numero_redes")) ;
            porcentajesIncentivado = new int[num_redes];
            JSONObject porcentajes = datos.getJSONObject("porcentajes_incentivado");

            for(int i=0; i<num_redes; i++) {
                porcentajesIncentivado[i] = Integer.parseInt(porcentajes.getString("red"+i));
            }
        } catch (Exception e) {
            // The fallback uses num_redes as last set, which is the caller's value if numero_redes
            // itself was unreadable.
            porcentajesIncentivado = new int[num_redes];
            for(int i=0; i<num_redes; i++) {
                porcentajesIncentivado[i] = 100 ;
            }
        }
    }

    /**
     * Same scheme as cargarPorcentajesIncentivada, for porcentajes_nativo.
     */
    private static void cargarPorcentajesNativa() {
        try {
            num_redes = Integer.parseInt(datos.getString("numero_redes")) ;
            porcentajesNativo = new int[num_redes];
            JSONObject porcentajes = datos.getJSONObject("porcentajes_nativo");

            for(int i=0; i<num_redes; i++) {
                porcentajesNativo[i] = Integer.parseInt(porcentajes.getString("red"+i));
            }
        } catch (Exception e) {
            porcentajesNativo = new int[num_redes];
            for(int i=0; i<num_redes; i++) {
                porcentajesNativo[i] = 100 ;
            }
        }
    }

    /**
     * Same scheme, for porcentajes_banner.
     */
    private static void cargarPorcentajesBanner() {
        try {
            num_redes = Integer.parseInt(datos.getString("numero_redes")) ;
            porcentajesBanner = new int[num_redes];
            JSONObject porcentajes = datos.getJSONObject("porcentajes_banner");

            for(int i=0; i<num_redes; i++) {
                porcentajesBanner[i] = Integer.parseInt(porcentajes.getString("red"+i));
            }
        } catch (Exception e) {
            porcentajesBanner = new int[num_redes];
            for(int i=0; i<num_redes; i++) {
                porcentajesBanner[i] = 100 ;
            }
        }
    }

    /**
     * Same scheme, for porcentajes_inter.
     */
    private static void cargarPorcentajesInter() {
        try {
            num_redes = Integer.parseInt(datos.getString("numero_redes")) ;
            porcentajesInter = new int[num_redes];
            JSONObject porcentajes = datos.getJSONObject("porcentajes_inter");

            for(int i=0; i<num_redes; i++) {
                porcentajesInter[i] = Integer.parseInt(porcentajes.getString("red"+i));
            }
        } catch (Exception e) {
            porcentajesInter = new int[num_redes];
            for(int i=0; i<num_redes; i++) {
                porcentajesInter[i] = 100 ;
            }
        }
    }

    /**
     * Splits the device-specific cascade_banner string on '-'. A list shorter than numero_redes, a
     * non-number or no readable section throws, and the catch falls back to the identity order 0,
     * 1, ..., n-1.
     */
    private static void cargarCascadaBanner() {

        try {
            num_redes = Integer.parseInt(datos.getString("numero_redes")) ;
            cascadaBanner = new int[num_redes];
            // E.g. "2-0-1" with numero_redes 3 gives {2, 0, 1}; entries beyond numero_redes are
            // ignored.
            String[] array_strings = obtenerDatosDispositivo().getString("cascada_banner").split("-");

            for(int i=0; i<num_redes; i++) {
                cascadaBanner[i] = Integer.parseInt(array_strings[i]);
            }
        } catch (Exception e) {
            cascadaBanner = new int[num_redes];
            for(int i=0; i<num_redes; i++) {
                cascadaBanner[i] = i ;
            }
        }

    }

    /**
     * Same as cargarCascadaBanner, for cascada_inter.
     */
    private static void cargarCascadaInter() {
        try {
            num_redes = Integer.parseInt(datos.getString("numero_redes")) ;
            cascadaInter = new int[num_redes];
            String[] array_strings = obtenerDatosDispositivo().getString("cascada_inter").split("-");

            for(int i=0; i<num_redes; i++) {
                cascadaInter[i] = Integer.parseInt(array_strings[i]);
            }
        } catch (Exception e) {
            cascadaInter = new int[num_redes];
            for(int i=0; i<num_redes; i++) {
                cascadaInter[i] = i ;
            }
        }
    }

    /**
     * Same as cargarCascadaBanner, for cascada_nativo.
     */
    private static void cargarCascadaNativa() {
        try {
            num_redes = Integer.parseInt(datos.getString("numero_redes")) ;
            cascadaNativo = new int[num_redes];
            String[] array_strings = obtenerDatosDispositivo().getString("cascada_nativo").split("-");

            for(int i=0; i<num_redes; i++) {
                cascadaNativo[i] = Integer.parseInt(array_strings[i]);
            }
        } catch (Exception e) {
            cascadaNativo = new int[num_redes];
            for(int i=0; i<num_redes; i++) {
                cascadaNativo[i] = i ;
            }
        }
    }

    /**
     * Same as cargarCascadaBanner, for cascada_incentivado.
     */
    private static void cargarCascadaIncentivada() {
        try {
            num_redes = Integer.parseInt(datos.getString("numero_redes")) ;
            cascadaIncentivado = new int[num_redes];
            String[] array_strings = obtenerDatosDispositivo().getString("cascada_incentivado").split("-");

            for(int i=0; i<num_redes; i++) {
                cascadaIncentivado[i] = Integer.parseInt(array_strings[i]);
            }
        } catch (Exception e) {
            cascadaIncentivado = new int[num_redes];
            for(int i=0; i<num_redes; i++) {
                cascadaIncentivado[i] = i ;
            }
        }
    }

    /**
     * Picks the config section for this device: the country section first, then the language one,
     * then general. Returns null if none can be read, which makes the callers' getString throw so
     * they use their default order.
     */
    private static JSONObject obtenerDatosDispositivo() {
        JSONObject res = null ;
        try {
            if(datos.has("zone_"+zona)) res = datos.getJSONObject("zone_"+zona) ;
            else if(datos.has("lang_"+lang)) res = datos.getJSONObject("lang_"+lang) ;
            else res = datos.getJSONObject("general") ;
        } catch (Exception e) {

        }
        return res ;
    }


    /**
     * Starts a new banner round from the first cascade entry.
     */
    public static void cargarBanner(ViewGroup vg) {
        siguientesBanner = 0;
        indice_banner = -1 ;
        cargarSiguienteBanner(vg);
    }

    /**
     * Starts a round that asks the listener to show, rather than load, a rewarded ad, beginning at
     * the first cascade entry.
     */
    public static void mostrarIncentivado() {
        siguientesIncentivado = 0;
        indice_incentivado = -1 ;
        cargarSiguienteIncentivado();
    }

    /**
     * Shares indice_incentivado and siguientesIncentivado with the loading round. No percentage
     * draw is made here: the next network in the cascade is always asked.
     */
    public static void cargarSiguienteIncentivado() {
        siguientesIncentivado++;
        if(siguientesIncentivado<=25) {
            aumentarIncentivado();
            if (ipl != null && cascadaIncentivado!=null) ipl.mostrarIncentivado(cascadaIncentivado[indice_incentivado]);
        }
    }

    /**
     * Wraps the position to 0 after the last network; with 3 networks it goes -1, 0, 1, 2, 0.
     */
    private static void aumentarBanner() {
        indice_banner++;
        if (indice_banner >= num_redes) indice_banner = 0;
    }

    /**
     * Each call advances one step. A network is asked with a probability equal to its percentage;
     * otherwise the method recurses to the next step. With percentages {100, 30}, network 0 is
     * always asked on the first step, and network 1 is asked 30% of the times a call reaches it.
     */
    public static void cargarSiguienteBanner(ViewGroup vg) {
        siguientesBanner++;
        if(siguientesBanner<=25) {
            aumentarBanner();
            if (ipl != null && cascadaBanner!=null) {
                try {
                    // Math.random is in [0, 1), so 100 always passes and 0 never does; e.g. 30
                    // gives pb 0.3, which passes on about 3 draws in 10.
                    double p = Math.random();
                    // pb is looked up by network number; a number past the end of the percentage
                    // array throws, and the catch ends the round without asking any network.
                    double pb = porcentajesBanner[cascadaBanner[indice_banner]] / 100.0;
                    if (p < pb) ipl.cargarBanner(cascadaBanner[indice_banner], vg);
                    else cargarSiguienteBanner(vg);
                } catch (Exception e) {

                }
            }
        }
    }

    public static void cargarInter() {
        siguientesInter = 0;
        indice_inter = -1;
        cargarSiguienteInter();
    }

    private static void aumentarInter() {
        indice_inter++;
        if (indice_inter >= num_redes) indice_inter = 0;
    }

    /**
     * Same stepping and percentage draw as cargarSiguienteBanner, using the interstitial arrays.
     */
    public static void cargarSiguienteInter() {
        siguientesInter++;
        if (siguientesInter<=25) {
            aumentarInter();
            if (ipl != null && cascadaInter!=null){
                try {
                    double p = Math.random();
                    double pb = porcentajesInter[cascadaInter[indice_inter]] / 100.0;
                    if(p<pb) ipl.cargarInter(cascadaInter[indice_inter]);
                    else cargarSiguienteInter();
                } catch (Exception e) {

                }

            }
        }
    }

    public static void cargarNativo(ViewGroup vg) {
        siguientesNativo = 0 ;
        indice_nativo = -1 ;
        cargarSiguienteNativo(vg);
    }

    private static void aumentarNativo() {
        indice_nativo++;
        if (indice_nativo >= num_redes) indice_nativo = 0;
    }

    /**
     * Same stepping and percentage draw as cargarSiguienteBanner, using the native arrays.
     */
    public static void cargarSiguienteNativo(ViewGroup vg) {
        siguientesNativo++ ;
        if(siguientesNativo<=25) {
            aumentarNativo();
            if (ipl != null && cascadaNativo!=null) {
                try {
                    double p = Math.random();
                    double pb = porcentajesNativo[cascadaNativo[indice_nativo]] / 100.0;
                    if(p<pb) ipl.cargarNativo(cascadaNativo[indice_nativo], vg);
                    else cargarSiguienteNativo(vg);
                } catch (Exception e) {

                }
            }
        }
    }

    public static void cargarIncentivado(RewardedListener rl) {
        siguientesIncentivado = 0 ;
        indice_incentivado = -1 ;
        cargarSiguienteIncentivado(rl);
    }

    private static void aumentarIncentivado() {
        indice_incentivado++;
        if (indice_incentivado >= num_redes) indice_incentivado = 0;
    }

    /**
     * Loads rather than shows; like the show variant, it asks the next cascade network
     * unconditionally, up to 25 times per round.
     */
    public static void cargarSiguienteIncentivado(RewardedListener rl) {
        siguientesIncentivado++ ;
        if(siguientesIncentivado<=25) {
            aumentarIncentivado();
            if (ipl != null && cascadaIncentivado!=null) ipl.cargarIncentivado(cascadaIncentivado[indice_incentivado], rl);
        }
    }

    /**
     * Replaces vg's content with a WebView showing an in-house banner page, sized once the
     * container has been laid out.
     */
    public static void cargarBannerNuestro(ViewGroup vg, Activity actividad) {
        vg.removeAllViews();


        final WebView wv = new WebView(actividad) ;
        final FrameLayout fl = new FrameLayout(actividad);
        fl.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        fl.addView(wv);
        // Runs after the first layout pass, when the FrameLayout's height is known, and
        // unregisters itself so that later layouts leave the size alone.
        fl.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            FrameLayout vg;
            WebView wv;
            public ViewTreeObserver.OnGlobalLayoutListener setView(FrameLayout vg, WebView wv) {
                this.vg = vg;
                this.wv = wv;
                return this;
            }
            @Override
            public void onGlobalLayout() {
                // The removal method was renamed in API 16; older devices need the deprecated
                // name.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    vg.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    vg.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }

                // WebView centrado con aspect ratio de 64/10
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) (vg.getHeight() * 6.4f), vg.getHeight());
                // The width is 6.4 times the height; e.g. 50 px high gives 320 px wide.
                wv.setLayoutParams(params);
                // Centers the banner horizontally: a 400 px container and a 320 px banner give x =
                // 40, and a container narrower than the banner gives a negative x.
                wv.setX((vg.getWidth()-((int) (vg.getHeight() * 6.4f)))/2);
            }
        }.setView(fl, wv));


        wv.getSettings().setJavaScriptEnabled(true);

        // A non-empty banner_especifico wins; otherwise the catalogue is walked from
        // indice_ads_banner, skipping empty entries. Any missing key or null data lands in the
        // catch and loads the default banner page.
        try {
            String url = "" ;
            if(datos.getString("banner_especifico").equals("")==false) {
                url = datos.getString("banner_especifico") ;
            }

            while(url.equals("")) {
                url = datosAdsNuestros.getJSONObject("banners").getString(""+indice_ads_banner);
                indice_ads_banner++;
                // Keys run from 0 through 9 and then restart, so successive banners rotate through
                // the catalogue.
                if (indice_ads_banner > 9) indice_ads_banner = 0;
            }
            wv.loadUrl(URL_BASE+"htmls/"+url);
        } catch (Exception e) {
            wv.loadUrl(URL_BASE+"htmls/"+ PREFIJO_PLATAFORMA +"banner-default.html");
        }

        vg.addView(fl);

    }

    /**
     * Does nothing when offline; otherwise it picks a page the same way as cargarBannerNuestro and
     * passes the full URL to InInterstitial in the "url" extra.
     */
    public static void cargarInterNuestro(final Activity actividad) {

        if(isOnline(actividad)) {
            String interlink = "";

            try {
                if(datos.getString("inter_especifico").equals("")==false) {
                    interlink = datos.getString("inter_especifico") ;
                }

                while(interlink.equals("")) {
                    interlink = datosAdsNuestros.getJSONObject("inters").getString(""+indice_ads_inter);
                    indice_ads_inter++;
                    if (indice_ads_inter > 9) indice_ads_inter = 0;
                }
                interlink = URL_BASE+"htmls/"+interlink ;
            } catch (Exception e) {
                interlink = URL_BASE+"htmls/"+ PREFIJO_PLATAFORMA +"inter-default.html";
            }

            Intent i = new Intent(actividad, InInterstitial.class) ;
            i.putExtra("url",interlink);
            actividad.startActivity(i);

        }

    }

    /**
     * Fills vg with a WebView that matches its size and loads a native page chosen the same way as
     * banners, but cycling through keys 0 to 3 only.
     */
    public static void cargarNativoNuestro(ViewGroup vg, final Activity actividad) {
        vg.removeAllViews();

        final WebView wv = new WebView(actividad);
        wv.getSettings().setJavaScriptEnabled(true);
        wv.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        wv.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        try {
            String url = "" ;
            if(datos.getString("nativo_especifico").equals("")==false) {
                url = datos.getString("nativo_especifico") ;
            }

            while(url.equals("")) {
                url = datosAdsNuestros.getJSONObject("nativos").getString(""+indice_ads_nativo);
                indice_ads_nativo++;
                if (indice_ads_nativo > 3) indice_ads_nativo = 0;
            }
            wv.loadUrl(URL_BASE+"htmls/"+url);
        } catch (Exception e) {
            wv.loadUrl(URL_BASE+"htmls/"+ PREFIJO_PLATAFORMA +"nativo-default.html");
        }

        vg.addView(wv);

    }

    /**
     * Mirrors cargarInterNuestro for rewarded pages, cycling through keys 0 to 3, and opens the
     * same InInterstitial activity.
     */
    public static void cargarIncentivadoNuestro(final Activity actividad) {

        if(isOnline(actividad)) {

            String interlink = "";

            try {
                if(datos.getString("incentivado_especifico").equals("")==false) {
                    interlink = datos.getString("incentivado_especifico") ;
                }

                while(interlink.equals("")) {
                    interlink = datosAdsNuestros.getJSONObject("incentivados").getString(""+indice_ads_incentivado);
                    indice_ads_incentivado++;
                    if (indice_ads_incentivado > 3) indice_ads_incentivado = 0;
                }
                interlink = URL_BASE+"htmls/"+interlink ;
            } catch (Exception e) {
                interlink = URL_BASE+"htmls/"+ PREFIJO_PLATAFORMA +"incentivado-default.html";
            }

            Intent i = new Intent(actividad, InInterstitial.class) ;
            i.putExtra("url",interlink);
            actividad.startActivity(i);

        }
    }

    /**
     * True only when an active network exists and reports itself connected; a connecting or absent
     * network counts as offline.
     */
    public static boolean isOnline(Activity actividad) {
            ConnectivityManager cm =
                    (ConnectivityManager) actividad.getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo netInfo = cm.getActiveNetworkInfo();
            return netInfo != null && netInfo.isConnected();
    }


}
