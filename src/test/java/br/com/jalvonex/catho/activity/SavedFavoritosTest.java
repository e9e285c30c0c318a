/*
 * Tests marking and unmarking favourite jobs from result stars, row options and the favourites
 * list, with and without a session. Without one the mark is kept on the device and the login sends
 * it to the server; with one each change goes to the server, and the list follows. Every change
 * finishes asynchronously, so each test waits for the toast text before it checks icons or titles.
 * Two tests set up server state with direct API calls before logging in. One points the static
 * client URL at an unreachable address and restores it in finally, because the static outlives the
 * test.
 */
package br.com.jalvonex.catho.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import br.com.jalvonex.catho.R;
import br.com.jalvonex.catho.client.client;

public class SavedFavoritosTest extends SavedAppTest {

	/** Anonymous: the star keeps the job on the device; the list shows it; the login sends it to the server. */
	@Test
	public void favoritaSemLoginEEnviaNoLogin() throws Exception {
		ListaBuscas resultado = buscar("engenheiro");
		// The plain icon is checked first, so the change after the click is shown to come from the
		// star.
		assertEquals(R.drawable.icon_favorite, icone(linha(resultado, "Engenheiro Civil").findViewById(R.id.favorito)));
		estrela(linha(resultado, "Engenheiro Civil")).performClick();
		// The anonymous toast reads Favoritado, unlike the "Vaga favoritada" that
		// favoritaLogadoERemoveDaLista waits for with a session.
		waitUntil(() -> "Favoritado".equals(ShadowToast.getTextOfLatestToast()));
		// The row is looked up again after the toast, so the icon is read from the current view.
		assertEquals(R.drawable.icon_favorite_s, icone(linha(resultado, "Engenheiro Civil").findViewById(R.id.favorito)));

		ListaVagasFavoritas favoritas = abrirLista(ListaVagasFavoritas.class, menu(busca, R.string.menu_item_jobs_favorite));
		assertEquals(Arrays.asList("Engenheiro Civil"), titulos(favoritas));
		assertEquals(R.drawable.icon_favorite_s, icone(linha(favoritas, "Engenheiro Civil").findViewById(R.id.favorito)));
		favoritas.onBackPressed();
		// Without a session, back from the favourites list leads to the search screen; the end of
		// this test shows it leads to Main after the login.
		assertEquals(SearchJob.class.getName(), proxima(favoritas).getComponent().getClassName());

		// bruno.lima logs in: the job goes to his favourites on the server
		favoritas = abrirLista(ListaVagasFavoritas.class, menu(entrar("bruno.lima", "bruno2024"), R.string.menu_item_jobs_favorite));
		// contains is used because the account may already hold other favourites on the server.
		assertTrue(titulos(favoritas).contains("Engenheiro Civil"));
		assertEquals(R.drawable.icon_favorite_s, icone(linha(favoritas, "Engenheiro Civil").findViewById(R.id.favorito)));

		// removing it takes it off the server's list
		opcao(favoritas, "Engenheiro Civil", "Desmarcar favorito");
		waitUntil(() -> "Vaga Desfavoritada".equals(ShadowToast.getTextOfLatestToast()));
		// The open list drops the row at once, and a freshly built list shows the server no longer
		// returns it.
		assertFalse(titulos(favoritas).contains("Engenheiro Civil"));
		favoritas = abrirLista(ListaVagasFavoritas.class, new Intent(context, ListaVagasFavoritas.class));
		assertFalse(titulos(favoritas).contains("Engenheiro Civil"));
		favoritas.onBackPressed();
		assertEquals(Main.class.getName(), proxima(favoritas).getComponent().getClassName());
	}

	/** Anonymous: a job marked on the device that the user already has on the server stays a favourite at the login. */
	@Test
	public void favoritaSemLoginJaFavoritaNoServidor() throws Exception {
		get(api() + "?State=toogleVagaFavorita&usr_id=140&isUsr=1&vag_id=1005");
		// The API call above already marked this job on the server; marking it on the device as
		// well must not take it off at the login.
		estrela(linha(buscar("operador"), "Operador de Caixa")).performClick();
		waitUntil(() -> "Favoritado".equals(ShadowToast.getTextOfLatestToast()));

		Main inicio = entrar("fabio.alves", "fabio123");
		assertTrue(titulos(abrirLista(ListaVagasFavoritas.class, menu(inicio, R.string.menu_item_jobs_favorite))).contains("Operador de Caixa"));
	}

	/** Anonymous: marked from the options of a row, unmarked again; the device list follows. */
	@Test
	public void desmarcaSemLogin() throws Exception {
		ListaBuscas resultado = buscar("pedreiro");
		opcao(resultado, "Pedreiro", "Marcar favorito");
		waitUntil(() -> "Favoritado".equals(ShadowToast.getTextOfLatestToast()));
		opcao(resultado, "Pedreiro", "Desmarcar favorito");
		waitUntil(() -> "Vaga Desfavoritada".equals(ShadowToast.getTextOfLatestToast()));
		// After a mark and an unmark from the options, the star shows the plain icon again.
		assertEquals(R.drawable.icon_favorite, icone(linha(resultado, "Pedreiro").findViewById(R.id.favorito)));
		// Built directly and waited on until its adapter is set, so an empty list can be checked.
		ListaVagasFavoritas favoritas = Robolectric.buildActivity(ListaVagasFavoritas.class, menu(busca, R.string.menu_item_jobs_favorite)).setup().get();
		waitUntil(() -> lista(favoritas).getAdapter() != null);
		assertEquals(0, titulos(favoritas).size());
	}

	/** Logged in: the star of a result asks the server (the home page's: HomeMainTest); the favourites list shows the job and removes it, and an inactive one. */
	@Test
	public void favoritaLogadoERemoveDaLista() throws Exception {
		Main inicio = entrar("ana.souza", "ana123");
		ListaBuscas resultado = buscar("gerente");
		estrela(linha(resultado, "Gerente de Agência")).performClick();
		waitUntil(() -> "Vaga favoritada".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(R.drawable.icon_favorite_s, icone(linha(resultado, "Gerente de Agência").findViewById(R.id.favorito)));

		ListaVagasFavoritas favoritas = abrirLista(ListaVagasFavoritas.class, menu(inicio, R.string.menu_item_jobs_favorite));
		assertTrue(titulos(favoritas).contains("Gerente de Agência"));
		opcao(favoritas, "Gerente de Agência", "Desmarcar favorito");
		waitUntil(() -> "Vaga Desfavoritada".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(titulos(favoritas).contains("Gerente de Agência"));

		// an inactive job: no résumé can be sent to it; its icon removes it, and only it
		List<String> antes = titulos(favoritas);
		assertTrue(antes.contains("Recepcionista"));
		opcao(favoritas, "Recepcionista", "Enviar currículo");
		// Choosing send on an inactive job starts no screen.
		assertNull(shadowOf(favoritas).getNextStartedActivity());
		// Clears the earlier Vaga Desfavoritada toast, or the wait below would be met at once.
		ShadowToast.reset();
		// The inactive row's remove icon is found by its content description, and tapping it
		// unmarks the job.
		porDescricao(linha(favoritas, "Recepcionista"), R.string.vaga_inativa).performClick();
		waitUntil(() -> "Vaga Desfavoritada".equals(ShadowToast.getTextOfLatestToast()));
		antes.remove("Recepcionista");
		// Only the inactive job is gone, and the rest keep their order, both in the open list and
		// in a new one.
		assertEquals(antes, titulos(favoritas));
		favoritas = abrirLista(ListaVagasFavoritas.class, new Intent(context, ListaVagasFavoritas.class));
		assertEquals(antes, titulos(favoritas));
	}

	/** Logged in: a tap on an active job opens its detail; on an inactive one, which the detail leaves out, nothing opens. */
	@Test
	public void tocarVagaAbreAPropriaVaga() throws Exception {
		get(api() + "?State=toogleVagaFavorita&usr_id=140&isUsr=1&vag_id=1030");
		get(api() + "?State=toogleVagaFavorita&usr_id=140&isUsr=1&vag_id=1012");
		logIn("fabio.alves", "fabio123");
		ListaVagasFavoritas favoritas = abrirLista(ListaVagasFavoritas.class, new Intent(context, ListaVagasFavoritas.class));
		ListView lista = lista(favoritas);
		View inativa = linha(favoritas, "Recepcionista");
		// An item click on the inactive row must start nothing.
		lista.performItemClick(inativa, lista.getPositionForView(inativa), 0);
		assertNull(shadowOf(favoritas).getNextStartedActivity());

		List<String> ativas = titulos(favoritas);
		ativas.remove("Recepcionista");
		View ativa = linha(favoritas, "Auxiliar de Logística");
		lista.performItemClick(ativa, lista.getPositionForView(ativa), 0);
		// The detail gets the position among active jobs only, so the inactive title is dropped
		// before indexOf: with the inactive job first and the tapped one third, Index is 1.
		assertEquals(ativas.indexOf("Auxiliar de Logística"), proxima(favoritas).getIntExtra("Index", -1));
	}

	/** Logged in, with the server out of reach: unmarking tells so and keeps the job on the list. */
	@Test
	public void desmarcarSemServidorAvisaEMantem() throws Exception {
		logIn("ana.souza", "ana123");
		ListaVagasFavoritas favoritas = abrirLista(ListaVagasFavoritas.class, new Intent(context, ListaVagasFavoritas.class));
		List<String> antes = titulos(favoritas);
		String api = client.URL_API;
		client.URL_API = "http://127.0.0.1:1";
		try {
			// Unmarks the first listed job, so the account must hold at least one favourite.
			opcao(favoritas, antes.get(0), "Desmarcar favorito");
			waitUntil(() -> "Não foi possível concluir a operação, tente novamente mais tarde.".equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			client.URL_API = api;
		}
		// The failed call leaves the list as it was.
		assertEquals(antes, titulos(favoritas));
	}
}
