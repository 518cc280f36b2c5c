/*
 * Shows the level picker as a ListView whose adapter builds each row from four thumbnails made by
 * crearMiniVista, reading progress from the "guardado" preferences. A thumbnail at index i is
 * unlocked when i is at most the stored "nivel" value. An unlocked thumbnail shows a star badge
 * read from "nivel"+(i+1) and, when tapped, starts Diferencias with that index and closes this
 * screen. onCreate loads the preferences before attaching the adapter because getView reads them.
 * Back returns to Splash.
 */
package com.dravitec.photo.differences;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

public class Menu_miniaturas_nuevo extends Activity {
	/**
	 * Count of playable levels; thumbnail indices from this value upward are drawn as empty cells.
	 */
	static final int NUM_IMGS = 89;
	/**
	 * getView hardcodes four cells per row, matching this value.
	 */
	final int IMGS_FILA = 4;

	Typeface fuente;
	SharedPreferences sp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content is added, so this comes before
		// setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_menu_miniaturas_nuevo);

		sp = getSharedPreferences("guardado", MODE_PRIVATE);
		sp.edit();

		fuente = Typeface.createFromAsset(getAssets(), "palitoon.otf");

		ListView lv = new ListView(this);
		lv.setAdapter(new ListAdapter() {

			@Override
			public void registerDataSetObserver(DataSetObserver observer) {
			}

			@Override
			public void unregisterDataSetObserver(DataSetObserver observer) {
			}

			@Override
			public int getCount() {
				// Integer division plus one extra row: 89/4 = 22, plus 1 gives 23 rows or 92
				// cells, so indices 89 to 91 fall past NUM_IMGS and come out blank.
				return NUM_IMGS / IMGS_FILA + 1;
			}

			@Override
			public Object getItem(int position) {
				return null;
			}

			@Override
			public long getItemId(int position) {
				return 0;
			}

			@Override
			public boolean hasStableIds() {
				return false;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				LinearLayout ll = new LinearLayout(Menu_miniaturas_nuevo.this);

				// Row position p covers indices 4p to 4p+3; for example row 22 asks for 88, 89, 90
				// and 91.
				View iv = crearMiniVista(position * IMGS_FILA);
				View iv2 = crearMiniVista(position * IMGS_FILA + 1);
				View iv3 = crearMiniVista(position * IMGS_FILA + 2);
				View iv4 = crearMiniVista(position * IMGS_FILA + 3);

				ll.setOrientation(LinearLayout.HORIZONTAL);
				// Zero width with weight 1 splits the row width evenly among the four cells.
				iv.setLayoutParams(new LinearLayout.LayoutParams(0,
						LayoutParams.MATCH_PARENT, 1f));
				iv2.setLayoutParams(new LinearLayout.LayoutParams(0,
						LayoutParams.MATCH_PARENT, 1f));
				iv3.setLayoutParams(new LinearLayout.LayoutParams(0,
						LayoutParams.MATCH_PARENT, 1f));
				iv4.setLayoutParams(new LinearLayout.LayoutParams(0,
						LayoutParams.MATCH_PARENT, 1f));

				ll.addView(iv);
				ll.addView(iv2);
				ll.addView(iv3);
				ll.addView(iv4);

				return ll;
			}

			@Override
			public int getItemViewType(int position) {
				return 0;
			}

			@Override
			public int getViewTypeCount() {
				return 1;
			}

			@Override
			public boolean isEmpty() {
				return false;
			}

			@Override
			public boolean areAllItemsEnabled() {
				return false;
			}

			@Override
			public boolean isEnabled(int position) {
				return false;
			}
		});
		FrameLayout contenedor = findViewById(R.id.contenido);
		contenedor.addView(lv);
		InPubli.cargarBanner(findViewById(R.id.banner));
		InPubli.cargarInter();

		// Scrolls so the current level's row has about three rows above it: nivel 40 gives 40/4-3
		// = 7, and any nivel below 16 clamps to row 0.
		lv.setSelection(Math.max(sp.getInt("nivel", 0)/IMGS_FILA-3,0));

	}

	/**
	 * Builds the cell for 0-based level index i: a padded FrameLayout stacking the level image
	 * under a label showing i+1, or an empty ImageView when i is beyond the last level.
	 */
	public View crearMiniVista(int i) {
		View view = new FrameLayout(this);
		view.setPadding(getResources().getDimensionPixelSize(
				R.dimen.tam15), getResources().getDimensionPixelSize(
				R.dimen.tam15), getResources().getDimensionPixelSize(
				R.dimen.tam15), getResources().getDimensionPixelSize(
				R.dimen.tam15));

		TextView tv = new TextView(this);
		tv.setText((i + 1) + "");
		tv.setTextColor(Color.WHITE);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				getResources().getDimensionPixelSize(R.dimen.tam24));
		// The label takes 65 of 100 weight units and the spacer the other 35, so the number is
		// centred in the left part of the cell.
		tv.setLayoutParams(new LinearLayout.LayoutParams(0,
				LayoutParams.MATCH_PARENT, 65f));
		tv.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
		LinearLayout ll = new LinearLayout(this);
		ll.setOrientation(LinearLayout.HORIZONTAL);

		View espacio = new View(this);
		espacio.setLayoutParams(new LinearLayout.LayoutParams(0,
				LayoutParams.MATCH_PARENT, 35f));

		ll.addView(tv);
		ll.addView(espacio);

		// Replacing view drops the padding and the overlay, leaving a blank filler so the last row
		// still has four equal slots.
		if (i >=  NUM_IMGS)
			view = new ImageView(this);
		else {
			ImageView iv = new ImageView(this);

			// Levels past the saved progress index show the locked image and get no click listener
			// below.
			if (i > sp.getInt("nivel", 0)) {
				iv.setImageResource(R.drawable.base_nivel_bloqueado);
			} else {
				// Star count is keyed by the 1-based level number, so index 0 reads "nivel1";
				// values outside 0 to 3 leave the image unset.
				int estrellas_nivel = sp.getInt("nivel" + (i + 1), 0);

				if (estrellas_nivel == 0) {
					iv.setImageResource(R.drawable.nivel_0_estrellas);
				}
				if (estrellas_nivel == 1) {
					iv.setImageResource(R.drawable.nivel_1_estrellas);
				}
				if (estrellas_nivel == 2) {
					iv.setImageResource(R.drawable.nivel_2_estrellas);
				}
				if (estrellas_nivel == 3) {
					iv.setImageResource(R.drawable.nivel_3_estrellas);
				}
			}
			iv.setAdjustViewBounds(true);

			if (i <= sp.getInt("nivel", 0))
				iv.setOnClickListener(new View.OnClickListener() {
					// The listener keeps its own copy of the index, set through setIndice right
					// after construction and returned for chaining.
					int indice;

					@Override
					public void onClick(View v) {
						Intent i = new Intent(Menu_miniaturas_nuevo.this,
								Diferencias.class);
						// Diferencias receives the 0-based index under the "imagen" extra, and
						// this menu is finished after the launch.
						i.putExtra("imagen", indice);
						startActivity(i);
						finish();
					}

					public View.OnClickListener setIndice(
							int indice) {
						this.indice = indice;

						return this;
					}
				}.setIndice(i));
			((FrameLayout) view).addView(iv);
			((FrameLayout) view).addView(ll);
		}

		return view;
	}

	@Override
	public void onBackPressed() {
		// Back opens Splash and finishes this screen rather than only closing it.
		Intent i = new Intent(this, Splash.class);
		startActivity(i);
		finish();
	}
}
