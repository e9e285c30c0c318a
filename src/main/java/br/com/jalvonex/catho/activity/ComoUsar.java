/*
 * Shows the introductory "how to use" image gallery with a row of position dots and routes the
 * user onward. Selecting an image updates the dots, and only position 5 reveals the "log in" and
 * "use without logging in" buttons. The OK button and a tap on image 5 finish this screen and open
 * Login, SearchJob or Main. The choice depends on the static `primeiroAcesso` flag and on whether
 * `AuthenticatedUser` is set, and both exits clear the flag when it was set.
 */
package br.com.jalvonex.catho.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.LinearLayout;

import br.com.jalvonex.catho.R;
import br.com.jalvonex.catho.adapter.ImageAdapterMain;
import br.com.jalvonex.catho.base.ActivityBase;
import br.com.jalvonex.catho.widget.SlowGallery;

public class ComoUsar extends ActivityBase {

	// galeria do ComoUsar com as imagens da página de introdução
	private SlowGallery galleriaComousar;
	private LinearLayout linearDot, linearOk, linearLogin,
			linearSemSeLogar;

	/**
	 * Static so it can be set before this screen starts; it is reset to false by the OK button or
	 * the image-5 tap.
	 */
	public static Boolean primeiroAcesso = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_como_usar);

		galleriaComousar = (SlowGallery) findViewById(R.id.galleria_como__usar);
		linearDot = (LinearLayout) findViewById(R.id.linearDOT);
		linearOk = (LinearLayout) findViewById(R.id.linearOkComousar);
		linearLogin = (LinearLayout) findViewById(R.id.linearLoginManual);
		linearSemSeLogar = (LinearLayout) findViewById(R.id.linearUsarAppSemlogar);

		try {
			/*
			 * Login Button
			 */
			Button btnLogin = (Button) findViewById(R.id.btnLogin);

			// The login button is visible only when no user is authenticated.
			if (AuthenticatedUser == null)
				btnLogin.setVisibility(View.VISIBLE);
			else
				btnLogin.setVisibility(View.INVISIBLE);

			btnLogin.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					startActivity(new Intent(ComoUsar.this, Login.class));
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}

		// Both position-5 buttons close the intro and go on directly, regardless of
		// `primeiroAcesso`.
		linearLogin.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				
				ComoUsar.this.finish();
				startActivity(new Intent(ComoUsar.this, Login.class));
				
			}
		});

		linearSemSeLogar.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				
				ComoUsar.this.finish();
				Intent it = new Intent(ComoUsar.this, SearchJob.class);
				startActivity(it);
				
				
			}
		});
		
		linearOk.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// On first access, an anonymous user goes to SearchJob and a logged-in user goes
				// to Login.
				if (primeiroAcesso) {
					ComoUsar.this.finish();
					primeiroAcesso = false;
					if (AuthenticatedUser == null)
						startActivity(new Intent(ComoUsar.this, SearchJob.class));
					else
						startActivity(new Intent(ComoUsar.this, Login.class));

				} else {
					// Outside first access, an anonymous user goes to SearchJob and a logged-in
					// user goes to Main.
					ComoUsar.this.finish();
					if (AuthenticatedUser == null)
						startActivity(new Intent(ComoUsar.this, SearchJob.class));
					else
						startActivity(new Intent(ComoUsar.this, Main.class));
				}
			}
		});
		
		// seta o adapter e cria os dots
		galleriaComousar.setAdapter(new ImageAdapterMain(
				getApplicationContext()));
		// Builds the dots in `linearDot` through the static `ImageAdapterMain` helper, which
		// `selectDot` below updates as the gallery moves.
		ImageAdapterMain.createDotPanel(
				getApplicationContext(), linearDot);

		// seleciona o dot conforme a imagem da galeria
		galleriaComousar
				.setOnItemSelectedListener(new OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {

						// Dot index equals the gallery position.
						ImageAdapterMain.selectDot(position);

						//linearLayout da ultima imagem
						if (position == 5) {
							// The two login choices appear only on position 5, the sixth item, and
							// are hidden again when the user scrolls back.
							linearLogin.setVisibility(View.VISIBLE);
							linearSemSeLogar.setVisibility(View.VISIBLE);
						} else {
							linearLogin.setVisibility(View.INVISIBLE);
							linearSemSeLogar.setVisibility(View.INVISIBLE);
						}

					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {

					}
				});

		// verifica o item clicado selecionado
		galleriaComousar.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Tapping image 5 leads to Login on first access and to Main otherwise, without
				// checking `AuthenticatedUser`, unlike the OK button.
				if (position == 5) {
					if (primeiroAcesso) {
						ComoUsar.this.finish();
						primeiroAcesso = false;
						startActivity(new Intent(ComoUsar.this, Login.class));

					} else {
						ComoUsar.this.finish();
						startActivity(new Intent(ComoUsar.this, Main.class));

					}
				}
			}
		});
	}
}
