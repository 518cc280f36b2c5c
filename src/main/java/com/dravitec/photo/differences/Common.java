package com.dravitec.photo.differences;

import android.app.Activity;
import android.view.ViewGroup;

/**
 * Starts the app's ads. InPubli gets one network, number 0: our own house ads, so each call of
 * the cascade is answered by InPubli's house-ad methods.
 */
public class Common {
    static final int ID_APP = 1;

    public void inicializar(final Activity actividad) {
        InPubli.inicializar(ID_APP, actividad, 1, new InPubli.inPubliListener() {
            // Kept from cargarIncentivado, so mostrarIncentivado can reward the screen that asked.
            InPubli.RewardedListener rl;

            @Override
            public void cargarInter(int numero) {
                InPubli.cargarInterNuestro(actividad);
            }

            @Override
            public void cargarBanner(int numero, ViewGroup vg) {
                InPubli.cargarBannerNuestro(vg, (Activity) vg.getContext());
            }

            @Override
            public void cargarNativo(int numero, ViewGroup vg) {
                InPubli.cargarNativoNuestro(vg, (Activity) vg.getContext());
            }

            @Override
            public void cargarIncentivado(int numero, InPubli.RewardedListener rl) {
                this.rl = rl;
                if (InPubli.isOnline(actividad)) rl.onLoaded();
                else rl.onFailed();
            }

            @Override
            public void mostrarIncentivado(int numero) {
                InPubli.cargarIncentivadoNuestro(actividad);
                if (rl != null) rl.onRewarded();
            }
        });
    }
}
