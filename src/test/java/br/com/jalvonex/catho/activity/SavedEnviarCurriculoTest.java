/*
 * Tests sending a résumé to a job from a result row's options. abrirEnvio builds the send screen
 * from the intent that the option started. escolher drives the choice list that the résumé and
 * cover-letter buttons open: it pauses and stops the send screen while the list is in front and
 * brings it back after a pick. The first test walks one successful send and two refusals by the
 * server; the second covers the web page shown in place of the form, with and without a session.
 */
package br.com.jalvonex.catho.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.TextView;
import br.com.jalvonex.catho.R;
import br.com.jalvonex.catho.base.JSONManager;

public class SavedEnviarCurriculoTest extends SavedAppTest {

	/** Opens the résumé screen from the options of a result row. */
	private ActivityController<EnviarCurriculo> abrirEnvio(ListaBuscas resultado, String vaga) {
		opcao(resultado, vaga, "Enviar currículo");
		// setup runs create, start and resume, so the screen begins loading at once; callers wait
		// for its data themselves.
		return Robolectric.buildActivity(EnviarCurriculo.class, proxima(resultado)).setup();
	}

	/** Taps a button that opens the choice list, picks the item and comes back. */
	private List<String> escolher(ActivityController<EnviarCurriculo> envio, int botao, String item) {
		envio.get().findViewById(botao).performClick();
		ListaCheck lista = seguir(envio.get(), ListaCheck.class);
		// Mirrors the lifecycle a device applies while the list covers the send screen; it is
		// paired with the restart below.
		envio.pause().stop();
		ViewGroup itens = lista.findViewById(R.id.LinearListCheck);
		List<String> textos = new ArrayList<String>();
		CheckBox escolhido = null;
		for (int i = 0; i < itens.getChildCount(); i++) {
			// the screen numbers each box with its position
			CheckBox chk = (CheckBox) ((ViewGroup) itens.getChildAt(i)).getChildAt(0);
			// Each entry is recorded with a trailing " *" when it is already checked, so callers
			// see what the screen preselected, e.g. "Analista de sistemas *".
			textos.add(chk.getText() + (chk.isChecked() ? " *" : ""));
			if (chk.getText().toString().equals(item))
				escolhido = chk;
		}
		// Clicking the matched box picks it and must close the list; a name that is not listed
		// leaves escolhido null, and this line then throws.
		escolhido.performClick();
		assertTrue(lista.isFinishing());
		// Brings the send screen back through restart, start and resume, as a device does when the
		// list closes.
		envio.restart().start().resume();
		return textos;
	}

	/** Résumé, cover letter and answer chosen and sent; refused: the same job again, an empty written answer. */
	@Test
	public void enviaCurriculoComCartaEQuestionario() throws Exception {
		logIn("ana.souza", "ana123");
		ListaBuscas resultado = buscar("enfermeiro");
		ActivityController<EnviarCurriculo> envio = abrirEnvio(resultado, "Enfermeiro Assistencial");
		EnviarCurriculo tela = envio.get();
		// The résumé data loads asynchronously; the button shows its title once the screen has it.
		waitUntil(() -> texto(tela, R.id.btCurriculo).equals("Analista de sistemas"));
		assertEquals("Enfermeiro Assistencial", texto(tela, R.id.txtNomeVaga));
		assertEquals("Selecione uma carta", texto(tela, R.id.btCarta));
		ViewGroup perguntas = tela.findViewById(R.id.PerguntasVaga);
		assertEquals(1, perguntas.getChildCount());
		// Question titles carry their 1-based number.
		assertEquals("1. Possui registro ativo no COREN?", ((TextView) perguntas.getChildAt(0).findViewById(R.id.txtTituloPergunta)).getText().toString());

		// The first résumé was preselected, hence its star; choosing the second must change the
		// button text.
		assertEquals(Arrays.asList("Analista de sistemas *", "Desenvolvedora Java"), escolher(envio, R.id.btCurriculo, "Desenvolvedora Java"));
		assertEquals("Desenvolvedora Java", texto(tela, R.id.btCurriculo));
		// No letter is preselected, so neither entry carries a star.
		assertEquals(Arrays.asList("Carta padrão", "Carta para vagas de TI"), escolher(envio, R.id.btCarta, "Carta padrão"));
		assertEquals("Carta padrão", texto(tela, R.id.btCarta));
		((RadioButton) perguntas.getChildAt(0).findViewById(R.id.radioRespostaSim)).setChecked(true);
		// The yes answer is set straight on the radio button above before sending, so the
		// questionnaire is complete.
		tela.findViewById(R.id.btEnviarCv).performClick();
		// A successful send closes the form and opens the confirmation screen.
		waitUntil(tela::isFinishing);
		CurriculoEnviadoSucesso enviado = seguir(tela, CurriculoEnviadoSucesso.class);
		assertEquals("Currículo enviado", texto(enviado, R.id.txvTitle));
		enviado.findViewById(R.id.btnContinuar).performClick();
		assertTrue(enviado.isFinishing());

		// the same job again from the same list: the server refuses
		EnviarCurriculo outra = abrirEnvio(resultado, "Enfermeiro Assistencial").get();
		// The click waits until the single question has loaded, so it acts on a built form.
		waitUntil(() -> ((ViewGroup) outra.findViewById(R.id.PerguntasVaga)).getChildCount() == 1);
		outra.findViewById(R.id.btEnviarCv).performClick();
		waitUntil(() -> "Você já enviou o seu currículo para esta vaga.".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(outra.isFinishing());

		// a written answer left empty: the server refuses
		EnviarCurriculo escrita = abrirEnvio(buscar("java"), "Analista de Sistemas Java").get();
		ViewGroup duas = escrita.findViewById(R.id.PerguntasVaga);
		waitUntil(() -> duas.getChildCount() == 2);
		assertEquals("2. Qual a sua pretensão salarial?", ((TextView) duas.getChildAt(1).findViewById(R.id.txtTituloPergunta)).getText().toString());
		// The written answer starts empty, and sending it that way must bring the questionnaire
		// refusal.
		assertEquals("", ((TextView) duas.getChildAt(1).findViewById(R.id.etRespostaPergunta)).getText().toString());
		escrita.findViewById(R.id.btEnviarCv).performClick();
		waitUntil(() -> "Responda todas as perguntas do questionário.".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(escrita.isFinishing());
	}

	/** canSend refuses: the screen shows the server's page (no résumé; not logged in, with its login link). */
	@Test
	public void semPermissaoMostraAPaginaDoServidor() throws Exception {
		logIn("carla.mendes", "carla321");
		EnviarCurriculo semCv = abrirEnvio(buscar("auxiliar"), "Auxiliar de Limpeza").get();
		WebView pagina = semCv.findViewById(R.id.webViewEnviar);
		// The web view loads a page only when sending is refused; waiting for a last loaded URL
		// detects that case.
		waitUntil(() -> shadowOf(pagina).getLastLoadedUrl() != null);
		assertEquals(android.view.View.VISIBLE, semCv.findViewById(R.id.linearAssine).getVisibility());
		// The shadow records only the URL, so the page is fetched again with JSONManager.execute
		// to read its text.
		assertTrue(JSONManager.execute(shadowOf(pagina).getLastLoadedUrl()).contains("Você ainda não tem um currículo cadastrado"));

		// Clearing the shared static user drops the session for the rest of this test, which gives
		// the anonymous case.
		br.com.jalvonex.catho.base.ActivityBase.AuthenticatedUser = null;
		EnviarCurriculo anonimo = abrirEnvio(buscar("auxiliar"), "Auxiliar de Limpeza").get();
		WebView login = anonimo.findViewById(R.id.webViewEnviar);
		waitUntil(() -> shadowOf(login).getLastLoadedUrl() != null);
		assertTrue(JSONManager.execute(shadowOf(login).getLastLoadedUrl()).contains("entre com o seu login e senha"));
		// Hands the login link's URL to the page's web client as a tap would; the screen must then
		// close and start the login screen.
		shadowOf(login).getWebViewClient().shouldOverrideUrlLoading(login, "http://loginbtn/");
		assertTrue(anonimo.isFinishing());
		assertEquals(Login.class.getName(), proxima(anonimo).getComponent().getClassName());
	}
}
