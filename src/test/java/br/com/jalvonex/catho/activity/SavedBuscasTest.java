/*
 * Tests saving searches from the results screen, with and without a session. Without one the
 * search is kept on the device, and the login sends it to the server; with one it goes straight to
 * the server. Each test runs a search, saves it through salvar, then opens the saved list through
 * buscasSalvas and runs an entry to compare its result titles. The latest toast text stays between
 * saves, so a test that saves twice resets it before the second save. The server-down test swaps
 * the static client.URL_API, which every later test shares, and restores it in finally.
 */
package br.com.jalvonex.catho.activity;

import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import br.com.jalvonex.catho.R;
import br.com.jalvonex.catho.client.client;

public class SavedBuscasTest extends SavedAppTest {

	/** Saves the search on the search results' bar under the typed name; closes on success. */
	private SalvarBusca salvar(ListaBuscas resultado, String nome, String mensagem) throws Exception {
		// The save bar must be showing before the click, so a hidden bar fails here and not at a
		// later step.
		assertEquals(View.VISIBLE, resultado.findViewById(R.id.linearBuscaSalva).getVisibility());
		resultado.findViewById(R.id.linearBuscaSalva).performClick();
		SalvarBusca salvar = seguir(resultado, SalvarBusca.class);
		EditText nomeBusca = salvar.findViewById(R.id.etNomeSalvar);
		// The name field starts filled with the words typed in the inherited busca form, so the
		// default is checked before it is overwritten.
		assertEquals(busca.<EditText>findViewById(R.id.edtSearchJob).getText().toString(), nomeBusca.getText().toString());
		nomeBusca.setText(nome);
		salvar.findViewById(R.id.btSalvarBusca).performClick();
		// The wait is on the toast and not on the screen closing, because a refused save leaves
		// the screen open; callers check isFinishing on the returned screen.
		waitUntil(() -> mensagem.equals(ShadowToast.getTextOfLatestToast()));
		return salvar;
	}

	/** The saved-search screen, once its rows are there. */
	private BuscasSalvas buscasSalvas(Intent it) throws Exception {
		BuscasSalvas salvas = Robolectric.buildActivity(BuscasSalvas.class, it).setup().get();
		// The rows arrive asynchronously, so the screen is returned only once at least one title
		// row exists; an empty saved list would keep this wait from being met.
		waitUntil(() -> rotulos(salvas, R.id.bloco_buscas, R.id.lblSavedSearchTitle).size() > 0);
		return salvas;
	}

	/** Anonymous: kept on the device, listed and run; at the login the list goes to the server. */
	@Test
	public void salvaSemLoginListaRodaEEnviaNoLogin() throws Exception {
		ListaBuscas resultado = buscar("pedreiro");
		// A successful save must also close the save screen.
		assertTrue(salvar(resultado, "Obras", "busca salva com sucesso.").isFinishing());

		BuscasSalvas salvas = buscasSalvas(menu(busca, R.string.menu_item_jobs_saved_searches));
		// Without a session exactly one entry is listed: the search just kept on the device.
		assertEquals(Arrays.asList("Obras"), rotulos(salvas, R.id.bloco_buscas, R.id.lblSavedSearchTitle));
		ListaBuscas rodada = abrirLista(ListaBuscas.class, tocar(salvas, R.id.bloco_buscas, R.id.lblSavedSearchTitle, "Obras"));
		assertEquals(Arrays.asList("Pedreiro"), titulos(rodada));

		// After the login the server list holds the account's own entry as well as the uploaded
		// one, so containsAll is used instead of an exact, ordered match.
		Main inicio = entrar("bruno.lima", "bruno2024");
		salvas = buscasSalvas(menu(inicio, R.string.menu_item_jobs_saved_searches));
		assertTrue(rotulos(salvas, R.id.bloco_buscas, R.id.lblSavedSearchTitle).containsAll(Arrays.asList("Vendas", "Obras")));
		rodada = abrirLista(ListaBuscas.class, tocar(salvas, R.id.bloco_buscas, R.id.lblSavedSearchTitle, "Obras"));
		// The uploaded entry gives the same single title as before the login, so its search words
		// survived the transfer.
		assertEquals(Arrays.asList("Pedreiro"), titulos(rodada));
	}

	/** Logged in: saved on the server, listed in "minhas buscas salvas" and run there. */
	@Test
	public void salvaLogadoListaERoda() throws Exception {
		Main inicio = entrar("carla.mendes", "carla321");
		ListaBuscas resultado = buscar("auxiliar");
		// The live titles are kept so that the saved copy can be compared with them in full, order
		// included.
		List<String> vagas = titulos(resultado);
		assertFalse(vagas.isEmpty());
		assertTrue(salvar(resultado, "Auxiliares", "busca salva com sucesso.").isFinishing());

		BuscasSalvas salvas = buscasSalvas(menu(inicio, R.string.menu_item_jobs_saved_searches));
		// With a session the list screen shows the logged-in heading.
		assertEquals("minhas buscas salvas", texto(salvas, R.id.txvTitle));
		assertTrue(rotulos(salvas, R.id.bloco_buscas, R.id.lblSavedSearchTitle).contains("Auxiliares"));
		ListaBuscas rodada = abrirLista(ListaBuscas.class, tocar(salvas, R.id.bloco_buscas, R.id.lblSavedSearchTitle, "Auxiliares"));
		assertEquals(vagas, titulos(rodada));
	}

	/** "A combinar" left off stays off in a search saved logged in and in one sent at the login. */
	@Test
	public void buscaSalvaSemACombinarRodaComoABusca() throws Exception {
		ListaBuscas resultado = buscar("dor");
		List<String> vagas = titulos(resultado);
		// Vendedor Externo is missing from the live result, so both saved copies must also leave
		// it out when run again.
		assertFalse(vagas.contains("Vendedor Externo"));
		// This first save has no session, so it is kept on the device and sent by the login on the
		// next line.
		salvar(resultado, "Dor no aparelho", "busca salva com sucesso.");
		Main inicio = entrar("carla.mendes", "carla321");
		// Clears the first save's success toast, so the second save's wait needs a new message.
		ShadowToast.reset();
		salvar(buscar("dor"), "Dor no servidor", "busca salva com sucesso.");

		BuscasSalvas salvas = buscasSalvas(menu(inicio, R.string.menu_item_jobs_saved_searches));
		// Both the uploaded search and the one saved on the server must give back the anonymous
		// result list exactly.
		for (String nome : Arrays.asList("Dor no aparelho", "Dor no servidor"))
			assertEquals(vagas, titulos(abrirLista(ListaBuscas.class, tocar(salvas, R.id.bloco_buscas, R.id.lblSavedSearchTitle, nome))));
	}

	/** Anonymous: saving the same words again keeps one search, under the new name. */
	@Test
	public void salvarDeNovoSemLoginSubstitui() throws Exception {
		salvar(buscar("pedreiro"), "Obras", "busca salva com sucesso.");
		ShadowToast.reset();
		salvar(buscar("pedreiro"), "Construção", "busca salva com sucesso.");
		BuscasSalvas salvas = buscasSalvas(menu(busca, R.string.menu_item_jobs_saved_searches));
		// Only the second name remains, so saving the same words replaced the earlier entry and
		// did not add a second one.
		assertEquals(Arrays.asList("Construção"), rotulos(salvas, R.id.bloco_buscas, R.id.lblSavedSearchTitle));
	}

	/** Logged in, with the server out of reach: the save is not reported as done and the screen stays open. */
	@Test
	public void salvarSemServidorAvisaEFica() throws Exception {
		logIn("carla.mendes", "carla321");
		ListaBuscas resultado = buscar("pedreiro");
		String api = client.URL_API;
		// Points the client at a local port where no test server answers; the static is restored
		// in finally even if an assertion fails.
		client.URL_API = "http://127.0.0.1:1";
		try {
			SalvarBusca salvar = salvar(resultado, "Obras", "Não foi possível concluir a operação, tente novamente mais tarde.");
			// A failed save must leave the screen open.
			assertFalse(salvar.isFinishing());
		} finally {
			client.URL_API = api;
		}
	}

	/** The server refuses a search without a name; the screen stays open. */
	@Test
	public void salvarSemNomeRecusado() throws Exception {
		logIn("ana.souza", "ana123");
		// The empty string overwrites the prefilled name, so the save is sent with no name at all.
		SalvarBusca salvar = salvar(buscar("java"), "", "Dê um nome para a busca.");
		assertFalse(salvar.isFinishing());
	}

	/** An alert on the home page lists its jobs. */
	@Test
	public void avisoDaPaginaInicialListaSuasVagas() throws Exception {
		Main inicio = entrar("ana.souza", "ana123");
		// The home page's alerts are matched exactly, in this order.
		assertEquals(Arrays.asList("Analista em São Paulo", "Vagas de Java"), rotulos(inicio, R.id.bloco_avisos, R.id.lblJobAlertTitle));
		ListaBuscas vagas = abrirLista(ListaBuscas.class, tocar(inicio, R.id.bloco_avisos, R.id.lblJobAlertTitle, "Vagas de Java"));
		// A list opened from an alert hides the filters button.
		assertEquals(View.GONE, vagas.findViewById(R.id.imgOpenFacets).getVisibility());
		assertEquals(Arrays.asList("Analista de Sistemas Java"), titulos(vagas));
		// The count text is matched verbatim, trailing space included.
		assertEquals("2 vagas de emprego ", texto(vagas, R.id.txtVagasDeEmprego));
	}
}
