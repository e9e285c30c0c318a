/*
 * Robolectric tests of the logged-in home screen Main, run against the stub job board. Each test
 * reads the data it expects straight from the stub API with obj(api() + ...) and opens the screen.
 * It then compares each block's rows with that JSON and follows taps through clickAndFollow to
 * check the Intent each tap starts. The favourite star is found through star and collect because
 * its id is not fixed, and starResource tells whether it is set. One test points the shared static
 * client.URL_API at a dead address and restores it in a finally block so later tests still reach
 * the stub.
 */
package br.com.jalvonex.catho.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import br.com.jalvonex.catho.AppTestCase;
import br.com.jalvonex.catho.R;
import br.com.jalvonex.catho.base.ActivityBase;
import br.com.jalvonex.catho.base.LocalPersistence;
import br.com.jalvonex.catho.client.client;
import br.com.jalvonex.catho.model.CriteriosBuscasBean;
import br.com.jalvonex.catho.model.MDLLogin;

/** The home page of a logged-in user (Main): its blocks, where each leads, and a failed load. */
public class HomeMainTest extends AppTestCase {

	/**
	 * Clicks synchronously, then takes the next started Intent off the activity shadow's queue.
	 * The result is null when the click started nothing, so call it once per click or an older
	 * intent is returned.
	 */
	static Intent clickAndFollow(Activity activity, View view) {
		view.performClick();
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void homeShowsMessagesJobsAlertsAndSearchesAndEachLeadsOn() throws Exception {
		logIn("ana.souza", "ana123");
		// The last search must be stored under "ult_Busca" before Main is built, or the
		// last-search block has nothing to show and stays hidden.
		LocalPersistence.witeObjectToFile(context, new CriteriosBuscasBean("java", 1, "0", new String[0], new String[0]), "ult_Busca");
		// The usr_id in the query has to be the logged-in user's, or the JSON and the blocks Main
		// draws would not match.
		JSONObject home = obj(api() + "?State=home&isUsr=1&usr_id=123");
		Main main = abrirInicio();
		assertEquals("minha página inicial", texto(main.getWindow().getDecorView(), R.id.txvTitle));

		JSONArray naoLidas = home.getJSONArray("mensagensNaoLidas");
		LinearLayout mensagens = main.findViewById(R.id.mensagens);
		// Main adds one child row per unread message, so the counts must agree.
		assertEquals(naoLidas.length(), mensagens.getChildCount());
		JSONObject primeira = naoLidas.getJSONObject(0);
		assertEquals(primeira.getString("titulo"), texto(mensagens.getChildAt(0), R.id.titulo));
		assertEquals(primeira.getJSONObject("remetente").getString("empresa"), texto(mensagens.getChildAt(0), R.id.empresa));
		assertEquals(primeira.getString("data_formatada"), texto(mensagens.getChildAt(0), R.id.data));
		// Tapping a message row starts Message and passes the JSON's message_id as the "messageId"
		// extra.
		Intent it = clickAndFollow(main, mensagens.getChildAt(0));
		assertEquals(Message.class.getName(), it.getComponent().getClassName());
		assertEquals(primeira.getInt("message_id"), it.getIntExtra("messageId", 0));
		assertEquals(MessageInbox.class.getName(), clickAndFollow(main, main.findViewById(R.id.btnVerMensagens)).getComponent().getClassName());
		assertEquals(SearchJob.class.getName(), clickAndFollow(main, main.findViewById(R.id.btCidadeRegistro)).getComponent().getClassName());

		// the last search
		View ultima = main.findViewById(R.id.btnJobSearchLast);
		// The block is visible only because a last search was written earlier in this test.
		assertEquals(View.VISIBLE, ultima.getVisibility());
		assertEquals("java", texto(main.getWindow().getDecorView(), R.id.lblJobSearchLastLine2));
		it = clickAndFollow(main, ultima);
		// The list opened from the last search is told its kind through the "type" extra, and it
		// receives the saved criteria whole as the serializable "CRITERIOS" extra.
		assertEquals(client.BUSCAS, it.getIntExtra("type", 0));
		assertEquals("java", ((CriteriosBuscasBean) it.getSerializableExtra("CRITERIOS")).getBuscar());

		// job alerts after the block's two title lines; the first one's jobs
		JSONArray avisos = home.getJSONArray("avisos");
		ViewGroup blocoAvisos = main.findViewById(R.id.bloco_avisos);
		// The block's first two children are its title lines, so alert k sits at child k + 2. For
		// example, 3 alerts give 5 children, and the first alert is at index 2.
		assertEquals(2 + avisos.length(), blocoAvisos.getChildCount());
		View aviso = blocoAvisos.getChildAt(2);
		assertEquals(avisos.getJSONObject(0).getString("nome"), texto(aviso, R.id.lblJobAlertTitle));
		int novas = avisos.getJSONObject(0).getInt("qtdVagasNovas");
		// The quantity wording follows the count: 1 gives "1 nova vaga", 4 gives "4 novas vagas",
		// and 0 hides the label instead of showing text.
		if (novas > 0)
			assertEquals(novas + (novas == 1 ? " nova vaga" : " novas vagas"), texto(aviso, R.id.lblJobAlertQuantity));
		else
			assertEquals(View.GONE, aviso.findViewById(R.id.lblJobAlertQuantity).getVisibility());
		it = clickAndFollow(main, aviso);
		assertEquals(client.AVISO_VAGAS, it.getIntExtra("type", 0));
		// The alert's aviso_id travels as the "Busca" extra.
		assertEquals(avisos.getJSONObject(0).getInt("aviso_id"), it.getIntExtra("Busca", 0));
		// The intent is built into a real ListaBuscas, which loads asynchronously, so waitUntil
		// polls its header until the loaded text appears.
		final ListaBuscas lista = Robolectric.buildActivity(ListaBuscas.class, it).setup().get();
		waitUntil(() -> texto(lista.getWindow().getDecorView(), R.id.txtVagasDeEmprego).contains("vagas de emprego"));

		// saved searches
		JSONArray buscas = home.getJSONArray("buscasSalvas");
		ViewGroup blocoBuscas = main.findViewById(R.id.bloco_buscas);
		// Unlike the alerts block, this block has no title rows, so child i is saved search i.
		assertEquals(buscas.length(), blocoBuscas.getChildCount());
		assertEquals(buscas.getJSONObject(1).getString("titulo"), texto(blocoBuscas.getChildAt(1), R.id.lblSavedSearchTitle));
		it = clickAndFollow(main, blocoBuscas.getChildAt(1));
		assertEquals(client.BUSCAS_SALVAS, it.getIntExtra("type", 0));
		assertEquals(buscas.getJSONObject(1).getInt("buscaSalvaId"), it.getIntExtra("Busca", 0));

		// jobs in the profile: the row opens the job, the star toggles the favourite (twice, to leave it as it was)
		JSONArray vagas = home.getJSONObject("vagasNoPerfil").getJSONObject("response").getJSONArray("vagas");
		ViewGroup linhas = main.findViewById(R.id.vagas);
		// Job rows are interleaved with separators, so n jobs give 2n - 1 children. For example, 5
		// jobs give 9 children, and the first job is child 0.
		assertEquals(2 * vagas.length() - 1, linhas.getChildCount());
		assertEquals(vagas.getJSONObject(0).getJSONObject("titulo").getString("value"), texto(linhas.getChildAt(0), R.id.titulo));
		it = clickAndFollow(main, linhas.getChildAt(0));
		assertEquals(ShowBuscas.class.getName(), it.getComponent().getClassName());
		assertEquals(0, it.getIntExtra("Index", -1));
		// The baseline favourite count and star state are taken before any click, so each click's
		// effect can be computed.
		int favoritas = obj(api() + "?State=menu&isUsr=1&usr_id=123").getInt("qtdeFavoritas");
		boolean eraFavorita = starResource(linhas) == R.drawable.icon_favorite_s;
		// The first click flips the star and the second restores it, so the test leaves the server
		// as it found it. Here favorita is the state expected after each click.
		for (final boolean favorita : new boolean[] { !eraFavorita, eraFavorita }) {
			star(linhas).performClick();
			waitUntil(() -> (starResource(linhas) == R.drawable.icon_favorite_s) == favorita);
			assertEquals(favorita ? "Vaga favoritada" : "Vaga Desfavoritada", ShadowToast.getTextOfLatestToast());
			// The first pass moves the count by +1 or -1, and the second brings it back. For
			// example, baseline 2 and not a favourite gives 3 and then 2.
			int esperadas = favoritas + (favorita == eraFavorita ? 0 : eraFavorita ? -1 : 1);
			assertEquals(esperadas, obj(api() + "?State=menu&isUsr=1&usr_id=123").getInt("qtdeFavoritas"));
			// The menu counter must follow the server's count after each toggle.
			assertEquals(String.valueOf(esperadas), HomeMenuTest.counter(main, R.string.menu_item_jobs_favorite));
		}
	}

	@Test
	public void aFavouriteTheServerDidNotToggleIsReported() throws Exception {
		logIn("ana.souza", "ana123");
		Main main = abrirInicio();
		ViewGroup linhas = main.findViewById(R.id.vagas);
		int estrela = starResource(linhas);
		String api = client.URL_API;
		// Nothing listens on port 1 of the loopback address, so the toggle request fails.
		client.URL_API = "http://127.0.0.1:1"; // the server stops answering
		try {
			star(linhas).performClick();
			waitUntil(() -> ShadowToast.showedToast("Não foi possível favoritar a vaga."));
		} finally {
			// Restoring in finally matters: if the wait throws, other tests must not be left
			// pointing at the dead address.
			client.URL_API = api;
		}
		// A failed toggle must leave the star drawable unchanged.
		assertEquals(estrela, starResource(linhas));
	}

	/** The star of the first job row: its id was replaced by the row's position. */
	static ImageView star(ViewGroup linhas) {
		List<ImageView> imagens = new ArrayList<ImageView>();
		// Walks the first row depth-first and takes the first ImageView that is not the
		// résumé-sent icon. It fails if the row has none.
		collect(linhas.getChildAt(0), imagens);
		for (ImageView img : imagens)
			if (img.getId() != R.id.imgCvEnviado)
				return img;
		throw new AssertionError("sem estrela");
	}

	static int starResource(ViewGroup linhas) {
		// Robolectric records the resource id a drawable was created from; tests compare it with
		// icon_favorite_s to read the favourite state.
		return shadowOf(star(linhas).getDrawable()).getCreatedFromResId();
	}

	/**
	 * Collects in depth-first pre-order, so images come out in layout order.
	 */
	static void collect(View v, List<ImageView> into) {
		if (v instanceof ImageView)
			into.add((ImageView) v);
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				collect(((ViewGroup) v).getChildAt(i), into);
	}

	@Test
	public void aFailedLoadShowsItsMessageAfterTheOneTry() throws Exception {
		// a saved session the server no longer knows
		ActivityBase.AuthenticatedUser = new MDLLogin("{\"response\":\"1\",\"usr_id\":999,\"isUsr\":\"1\",\"status\":\"A\"}");
		final Main main = Robolectric.buildActivity(Main.class).setup().get();
		// The error dialog appears after the asynchronous load fails, so the test polls its title.
		// The title is null until a dialog exists.
		waitUntil(() -> "Falha ao obter dados".equals(HomeMessageTest.dialogTitle()));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Não foi possível obter os dados, tente novamente mais tarde.", shadowOf(dialog).getMessage().toString());
		// The content stays hidden, but the menu button remains usable.
		assertEquals(View.GONE, main.findViewById(R.id.svConteudo).getVisibility());
		assertTrue(main.findViewById(R.id.btnMenu).getVisibility() == View.VISIBLE);
	}

	@Test
	public void withoutNetworkNothingIsLoaded() throws Exception {
		logIn("ana.souza", "ana123");
		offline();
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		// Only a single idle is needed: no request is expected, so nothing asynchronous has to
		// finish.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals("Você está sem conexão com a internet.", ShadowToast.getTextOfLatestToast());
		// Offline, Main only shows a toast; no error dialog may be raised.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(View.GONE, main.findViewById(R.id.svConteudo).getVisibility());
	}
}
