/*
 * Confirmation screen in which both the back button and the continue button only close the screen,
 * returning to the screen that started it; it holds no other state or logic.
 */
package br.com.jalvonex.catho.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import br.com.jalvonex.catho.R;
import br.com.jalvonex.catho.base.ActivityBase;

/**
 * Shown after a résumé was sent (EnviarCurriculo); closing it returns to the jobs.
 */
public class CurriculoEnviadoSucesso extends ActivityBase implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_curriculo_enviado);
		btnBack = (ImageButton) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(this);
		findViewById(R.id.btnContinuar).setOnClickListener(this);
	}

	/**
	 * Every click registered here ends the screen, whichever of the two buttons sent it; the
	 * clicked view is never checked.
	 */
	@Override
	public void onClick(View v) {
		finish();
	}
}
