/*
 * Tests the career-tips screens. The first test sends the push receiver an opened-notification
 * broadcast for a tip and builds the screen the receiver started. It then walks the tips screen:
 * the categories, the tips of one category shown in the same list, a tip page with share, next and
 * previous, and back to the categories. The second test holds back the categories request to check
 * that leaving the screen closes its wait dialog.
 */
package br.com.jalvonex.catho.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import br.com.jalvonex.catho.R;
import br.com.jalvonex.catho.singleton.UrbanAirShipIntentReceiver;

import com.urbanairship.push.PushManager;

/** Career tips: categories, the tips of one, reading and sharing a tip (also after a pushed tip). */
public class ContentTipsTest extends ContentBaseTest {

	@Test
	public void leECompartilhaUmaDicaDeUmaCategoria() throws Exception {
		// a pushed tip was read first
		context.sendBroadcast(new Intent(PushManager.ACTION_NOTIFICATION_OPENED)
				.setClass(context, UrbanAirShipIntentReceiver.class).putExtra("id_dica", "35"));
		// The condition holds at once, so this returns after its first check.
		waitUntil(() -> true);
		final Dica_Open pushed = Robolectric.buildActivity(Dica_Open.class,
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
		// The title of the pushed tip appears once it has loaded.
		waitUntil(() -> texto(pushed, R.id.txtTituloStatus).equals("Currículo de uma página"));
		pushed.findViewById(R.id.btnBack).performClick();

		final DicasECarreiras dicas = Robolectric.buildActivity(DicasECarreiras.class).setup().get();
		final ListView lista = (ListView) dicas.findViewById(R.id.lvListarDicas);
		// There is no adapter until the categories arrive.
		waitUntil(() -> lista.getAdapter() != null);
		assertEquals("Carreira", linha(lista, 0, R.id.txtCategoria));
		assertEquals("Entrevista de emprego", linha(lista, 1, R.id.txtCategoria));
		assertEquals("Currículo", linha(lista, 2, R.id.txtCategoria));

		// A category tap swaps the same list to that category's tips, two of them here.
		lista.performItemClick(null, 1, 1);
		waitUntil(() -> lista.getAdapter().getCount() == 2);
		assertEquals("Entrevista de emprego", texto(dicas, R.id.txtTituloStatus));
		assertEquals("Cinco perguntas comuns em entrevistas", linha(lista, 0, R.id.txtTituloDicaAdp));
		assertEquals("Prepare-se para falar de você, dos seus pontos fortes e de um desafio que superou.",
				linha(lista, 0, R.id.txtMensagemCurta));
		// The date line starts with "em ".
		assertTrue(linha(lista, 0, R.id.txtDataDica).startsWith("em "));
		// The row's icon has an image.
		assertNotNull(((ImageView) lista.getAdapter().getView(0, null, lista).findViewById(R.id.imgIconDicas)).getDrawable());

		lista.performItemClick(null, 0, 0);
		Dica_Open dica = seguir(dicas, Dica_Open.class);
		WebView pagina = (WebView) dica.findViewById(R.id.webViewpolitica);
		// The first tip loads its page by id, and the title bar keeps the category name.
		assertTrue(shadowOf(pagina).getLastLoadedUrl().endsWith("State=htmlDica&id_dica=33"));
		assertEquals("Entrevista de emprego", texto(dica, R.id.txtTituloStatus));

		dica.findViewById(R.id.imgShareDicas).performClick();
		Intent escolha = shadowOf(dica).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, escolha.getAction());
		Intent envio = escolha.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("text/plain", envio.getType());
		// The shared text is the category title, a fixed label and the address now loaded.
		assertEquals("Entrevista de emprego - Portal Carreira e Sucesso " + shadowOf(pagina).getLastLoadedUrl(),
				envio.getStringExtra(Intent.EXTRA_TEXT));

		// Next moves to the following tip; pressed again on the last one, it stays on 34; previous
		// goes back to 33.
		dica.findViewById(R.id.imgNextVagaa).performClick();
		assertTrue(shadowOf(pagina).getLastLoadedUrl().endsWith("id_dica=34"));
		dica.findViewById(R.id.imgNextVagaa).performClick();
		assertTrue(shadowOf(pagina).getLastLoadedUrl().endsWith("id_dica=34"));
		dica.findViewById(R.id.imgBackVaga).performClick();
		assertTrue(shadowOf(pagina).getLastLoadedUrl().endsWith("id_dica=33"));

		// opened on the second tip, previous: the share link is the one of the tip shown
		lista.performItemClick(null, 1, 1);
		Dica_Open segunda = seguir(dicas, Dica_Open.class);
		segunda.findViewById(R.id.imgBackVaga).performClick();
		segunda.findViewById(R.id.imgShareDicas).performClick();
		envio = shadowOf(segunda).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(envio.getStringExtra(Intent.EXTRA_TEXT).endsWith("State=htmlDica&id_dica=33"));

		// back to the categories
		dicas.findViewById(R.id.btnBack).performClick();
		// Three categories again, and the back button is GONE at the top level.
		assertEquals(3, lista.getAdapter().getCount());
		assertEquals(View.GONE, dicas.findViewById(R.id.btnBack).getVisibility());
	}

	@Test
	public void leavingBeforeTheCategoriesArriveClosesTheWaitDialog() throws Exception {
		// Tasks collect here without running until the end of the test.
		List<Runnable> pendentes = new ArrayList<Runnable>();
		ShadowPausedAsyncTask.overrideExecutor(pendentes::add); // the request has not answered yet
		ActivityController<DicasECarreiras> tela = Robolectric.buildActivity(DicasECarreiras.class).setup();
		// The wait dialog shown while the categories load.
		Dialog espera = ShadowDialog.getLatestDialog();
		tela.pause().stop().destroy();
		// Destroying the screen must have closed the dialog.
		assertFalse(espera.isShowing());
		// The held request then finishes and posts to the destroyed screen; the test fails if that
		// throws.
		for (Runnable tarefa : pendentes)
			tarefa.run();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Builds a fresh row view for the position and reads one text field from it.
	 */
	private static String linha(ListView lista, int posicao, int id) {
		return ((TextView) lista.getAdapter().getView(posicao, null, lista).findViewById(id)).getText().toString();
	}
}
