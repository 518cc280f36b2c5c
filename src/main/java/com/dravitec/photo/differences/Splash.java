/*
 * Main screen: it keeps the notification icon in step with the on/off setting held by
 * In_NotificacionesProgramadas and wires the buttons. Tapping the notification icon flips that
 * setting, swaps the icon and shows a toast. The play button opens Menu_miniaturas_nuevo and
 * finishes this screen, and the other button calls InPubli.cargarInterNuestro.
 */
package com.dravitec.photo.differences;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

public class Splash extends Activity {
	ImageView btn_sonido;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Title removal is requested before super.onCreate and setContentView, since window
		// features must be set before content is added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_splash);

		// Only the off state changes the icon here; otherwise the image given in the layout stays.
		if(!In_NotificacionesProgramadas.notificacionesActivadas(this)){
			ImageView iv = findViewById(R.id.notificaciones);
			iv.setImageResource(R.drawable.notificaciones_off);
		}

		findViewById(R.id.notificaciones).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reads the current setting on each tap instead of caching it, then writes the
				// opposite value.
				if(In_NotificacionesProgramadas.notificacionesActivadas(Splash.this)){
					ImageView iv = findViewById(R.id.notificaciones);
					iv.setImageResource(R.drawable.notificaciones_off);
					In_NotificacionesProgramadas.setNotificacionesActivadas(Splash.this, false);
					Toast.makeText(Splash.this, getString(R.string.notificaciones_off), Toast.LENGTH_LONG).show();
				}else {
					ImageView iv = findViewById(R.id.notificaciones);
					iv.setImageResource(R.drawable.notificaciones_on);
					In_NotificacionesProgramadas.setNotificacionesActivadas(Splash.this, true);
					Toast.makeText(Splash.this, getString(R.string.notificaciones_on), Toast.LENGTH_LONG).show();
				}
			}
		});

		new Common().inicializar(this);

		findViewById(R.id.btn_dif).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(Splash.this, Menu_miniaturas_nuevo.class);
				startActivity(i);
				finish();
			}
		});

		ImageView moreapps=findViewById(R.id.moreapps);
		moreapps.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				InPubli.cargarInterNuestro(Splash.this);
			}
		});

		getSharedPreferences("diferencias",MODE_PRIVATE);

	}
}
