/*
 * Shows a swipeable pager over a JobPageAdapter that the caller stores in the static jobsAdapter
 * before starting this screen, opening at the page given by the "Index" extra. The static isHome
 * flag is read once and reset at creation. It then decides whether the title is a fixed label or
 * an "n of total" position that is refreshed on every page change. With no adapter set the screen
 * closes at once.
 */
package br.com.jalvonex.catho.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import br.com.jalvonex.catho.R;
import br.com.jalvonex.catho.adapter.JobPageAdapter;
import br.com.jalvonex.catho.base.ActivityBase;

/**
 * Job detail: swipes through the jobs of jobsAdapter, starting at the extra "Index". The caller
 * sets the statics just before starting it; the pages themselves send the résumé (with the extra
 * "origem" of this screen) and set ID_Vaga.
 */
public class ShowBuscas extends ActivityBase {

	public static JobPageAdapter jobsAdapter;
	/**
	 * Set by the home page for its suggested jobs; read once per opening.
	 */
	public static boolean isHome;
	/**
	 * Id of the job whose résumé is being sent, read by EnviarCurriculo.
	 */
	public static String ID_Vaga;

	private ViewPager pagerVagas;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_buscas);
		// With no adapter there is nothing to page through, so the screen closes before any view
		// is wired.
		if (jobsAdapter == null) {
			finish();
			return;
		}
		// Copied into a final local and the static cleared, so the next opening shows the position
		// title unless its caller sets the flag again; the listener below captures the copy.
		final boolean home = isHome;
		isHome = false;

		txvTitle = (TextView) findViewById(R.id.txvTitle);
		btnBack = (ImageButton) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		pagerVagas = (ViewPager) findViewById(R.id.pagerVagas);
		pagerVagas.setAdapter(jobsAdapter);
		pagerVagas.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				mostrarPosicao(home, position);
			}
		});
		// A missing extra opens page 0; the jump is made without animation and the title is set
		// explicitly for the starting page instead of relying on the listener.
		int index = getIntent().getIntExtra("Index", 0);
		pagerVagas.setCurrentItem(index, false);
		mostrarPosicao(home, index);
	}

	/**
	 * Position is zero-based and getCount is the announced total, not the number loaded, so page 0
	 * of an adapter announcing 20 jobs shows as 1 of 20.
	 */
	private void mostrarPosicao(boolean home, int position) {
		if (home)
			txvTitle.setText(R.string.main_vagas_perfil);
		else
			txvTitle.setText(getString(R.string.vaga_detalhe_posicao, position + 1, jobsAdapter.getCount()));
	}
}
