/*
 * Tests progress through the level menu. Each cell's picture depends on the stored nivel and on
 * nivelN, the best stars for each level, in the guardado preferences. Cells up to nivel show their
 * stars, the next cell is open at 0 stars, and later cells are locked. The tests also check which
 * cells start a level.
 */
package com.dravitec.photo.differences;

import static com.dravitec.photo.differences.Pantallas.acertar;
import static com.dravitec.photo.differences.Pantallas.celda;
import static com.dravitec.photo.differences.Pantallas.fallar;
import static com.dravitec.photo.differences.Pantallas.imagen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class JuegoTest {

    @Test
    public void unaInstalacionNuevaGanaElNivel1EncuentraAbiertoEl2YPuedePerderlo() throws Exception {
        Diferencias d = Pantallas.nivel(1);
        assertEquals(1, d.imagen);
        for (int i = 0; i < 3; i++) acertar(d, i, false);
        d.findViewById(R.id.btn_fin_menu).performClick();

        Activity menu = Pantallas.siguiente(d);
        // After a flawless win of level 1, its cell shows 3 stars, level 2 opens at 0 stars and
        // level 3 stays locked.
        assertEquals(R.drawable.nivel_3_estrellas, imagen(celda(menu, 0)));
        assertEquals(R.drawable.nivel_0_estrellas, imagen(celda(menu, 1)));
        assertEquals(R.drawable.base_nivel_bloqueado, imagen(celda(menu, 2)));

        celda(menu, 1).performClick();
        d = (Diferencias) Pantallas.siguiente(menu);
        assertEquals(2, d.imagen);
        // Level 2 can be lost: four misses bring up repeat and no next.
        for (int i = 0; i < 4; i++) fallar(d);
        assertNotNull(d.findViewById(R.id.btn_fin_repetir));
        assertNull(d.findViewById(R.id.btn_fin_siguiente));
    }

    @Test
    public void elMenuAbreLosNivelesGanadosYElSiguienteConSusEstrellas() throws Exception {
        // nivel 3 with 3, 2 and 1 stars for levels 1 to 3 should leave level 4 open at 0 stars and
        // level 5 locked.
        RuntimeEnvironment.getApplication().getSharedPreferences("guardado", Context.MODE_PRIVATE).edit()
                .putInt("nivel", 3).putInt("nivel1", 3).putInt("nivel2", 2).putInt("nivel3", 1).commit();
        Activity menu = Pantallas.menu();
        // Drops the interstitial that opening the menu starts, so the checks below see only what a
        // cell click starts.
        shadowOf(menu).clearNextStartedActivities();

        int[] esperadas = {R.drawable.nivel_3_estrellas, R.drawable.nivel_2_estrellas,
                R.drawable.nivel_1_estrellas, R.drawable.nivel_0_estrellas, R.drawable.base_nivel_bloqueado};
        for (int i = 0; i < esperadas.length; i++) assertEquals(esperadas[i], imagen(celda(menu, i)));

        // A locked cell starts nothing and leaves the menu open.
        celda(menu, 4).performClick();
        assertNull(shadowOf(menu).getNextStartedActivity());
        assertFalse(menu.isFinishing());

        // An open cell starts Diferencias and finishes the menu.
        celda(menu, 2).performClick();
        Intent i = shadowOf(menu).getNextStartedActivity();
        assertEquals(Diferencias.class.getName(), i.getComponent().getClassName());
        assertEquals(2, i.getIntExtra("imagen", -1));
        assertTrue(menu.isFinishing());
    }

    @Test
    public void atrasEnElMenuVuelveASplash() throws Exception {
        Activity menu = Pantallas.menu();
        // Back from the menu finishes it and starts Splash.
        menu.onBackPressed();
        assertTrue(menu.isFinishing());
        assertTrue(Pantallas.siguiente(menu) instanceof Splash);
    }
}
