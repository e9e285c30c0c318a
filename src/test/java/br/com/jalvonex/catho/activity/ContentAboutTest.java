/*
 * Drives the "about" screens through the side menu with the helpers of ContentBaseTest. One test
 * opens the privacy page and checks that its WebView loads the privacy address. It then walks the
 * intro gallery to its last page, where the no-login option appears and leads to the job search.
 * The other two tests send feedback, once anonymous and once logged in, and each send is judged by
 * the toast it adds.
 */
package br.com.jalvonex.catho.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.Gallery;
import android.widget.LinearLayout;
import android.widget.TextView;
import br.com.jalvonex.catho.R;

/** The "about" part of the menu: privacy policy, feedback (anonymous and logged in), the intro. */
public class ContentAboutTest extends ContentBaseTest {

	@Test
	public void politicaDePrivacidadeEIntroducaoPeloMenu() throws Exception {
		DicasECarreiras dicas = Robolectric.buildActivity(DicasECarreiras.class).setup().get();
		final PoliticaPrivacidade politica = menu(dicas, R.string.menu_item_about_privacy, PoliticaPrivacidade.class);
		final WebView pagina = (WebView) politica.findViewById(R.id.webViewpolitica);
		// The WebView may have no address yet when the menu returns, so the test polls until it
		// has one.
		waitUntil(() -> shadowOf(pagina).getLastLoadedUrl() != null);
		assertEquals(true, shadowOf(pagina).getLastLoadedUrl().endsWith("State=htmlPrivacidade"));

		ComoUsar intro = menu(politica, R.string.como_usar, ComoUsar.class);
		Gallery paginas = (Gallery) intro.findViewById(R.id.galleria_como__usar);
		// Six intro pages, with one dot per page.
		assertEquals(6, paginas.getCount());
		assertEquals(6, ((LinearLayout) intro.findViewById(R.id.linearDOT)).getChildCount());
		View semLogin = intro.findViewById(R.id.linearUsarAppSemlogar);
		// INVISIBLE, so it still takes its space, until the last page is reached.
		assertEquals(View.INVISIBLE, semLogin.getVisibility());
		// Index 5 is the last of the six pages; idleFor lets main-thread work due within 100 ms
		// run, so the visibility has changed before it is read.
		paginas.setSelection(5);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals(View.VISIBLE, semLogin.getVisibility());
		assertEquals(View.VISIBLE, intro.findViewById(R.id.linearLoginManual).getVisibility());
		semLogin.performClick();
		// The click only records the intent in the shadow, so the screen it starts is read from
		// there.
		assertEquals(SearchJob.class.getName(), shadowOf(intro).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void enviaOpiniaoSemLogin() throws Exception {
		PoliticaPrivacidade politica = Robolectric.buildActivity(PoliticaPrivacidade.class).setup().get();
		EnviarOpiniao opiniao = menu(politica, R.string.menu_item_about_app, EnviarOpiniao.class);
		TextView email = (TextView) opiniao.findViewById(R.id.etEmail);
		TextView texto = (TextView) opiniao.findViewById(R.id.etOpiniao);

		// the server refuses an empty opinion and a wrong e-mail; the screen keeps what was typed
		enviar(opiniao, " Escreva a sua opinião antes de enviar.");
		texto.setText("Gostaria de filtrar as vagas por bairro.");
		email.setText("bruno@exemplo");
		enviar(opiniao, " Informe um e-mail válido.");
		// A refused send leaves the screen open and the text as typed.
		assertFalse(opiniao.isFinishing());
		assertEquals("Gostaria de filtrar as vagas por bairro.", texto.getText().toString());

		email.setText("bruno@exemplo.com.br");
		enviar(opiniao, " Obrigado pela sua opinião!");
		assertEquals(true, opiniao.isFinishing());
	}

	@Test
	public void enviaOpiniaoLogadoEVoltaAoInicioPelaIntroducao() throws Exception {
		logIn("ana.souza", "ana123");
		PoliticaPrivacidade politica = Robolectric.buildActivity(PoliticaPrivacidade.class).setup().get();
		EnviarOpiniao opiniao = menu(politica, R.string.menu_item_about_app, EnviarOpiniao.class);
		// Logged in, the layout has no e-mail field at all.
		assertNull(opiniao.findViewById(R.id.etEmail));
		((TextView) opiniao.findViewById(R.id.etOpiniao)).setText("O aplicativo é ótimo & rápido.");
		enviar(opiniao, " Obrigado pela sua opinião!");
		assertEquals(true, opiniao.isFinishing());

		// The menu is opened again from the privacy screen built earlier, not from the feedback
		// screen.
		ComoUsar intro = menu(politica, R.string.como_usar, ComoUsar.class);
		intro.findViewById(R.id.linearOkComousar).performClick();
		// Confirming the intro while logged in starts Main, not the job search reached in the
		// anonymous test.
		assertEquals(Main.class.getName(), shadowOf(intro).getNextStartedActivity().getComponent().getClassName());
	}

	/**
	 * Taps send and waits for a new toast; the expected texts keep their leading space.
	 */
	private static void enviar(Activity opiniao, String aviso) throws Exception {
		// The count taken before the tap makes the wait end only on a toast from this send, even
		// when an earlier send showed the same text.
		final int antes = ShadowToast.shownToastCount();
		opiniao.findViewById(R.id.btEnviarOpiniao).performClick();
		waitUntil(() -> ShadowToast.shownToastCount() > antes);
		assertEquals(aviso, ShadowToast.getTextOfLatestToast());
	}
}
