/*
 * Checks the app's API and the controllers that read it: CTLHome and CTLMenu for the home and
 * badges, CTLLocalization and CTLJob for lookup lists and search, plus favourites, saved searches
 * and job alerts. URLs are built as the screens build them and parsed with org.json or the model
 * constructors. busca() forms the keyword search and adds the user's fields when someone is logged
 * in, and vagas() turns a JSON array into MDLJob objects of a given type. Menu badges are static
 * counters on CTLMenu, refreshed by loadHome or getCounts, so each comparison reads them after
 * such a call. Many tests change server state and read it back in order.
 */
package br.com.jalvonex.catho.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.text.Normalizer;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import br.com.jalvonex.catho.AppTestCase;
import br.com.jalvonex.catho.base.ActivityBase;
import br.com.jalvonex.catho.client.client;
import br.com.jalvonex.catho.model.MDLAviso;
import br.com.jalvonex.catho.model.MDLBuscaSalva;
import br.com.jalvonex.catho.model.MDLJob;
import br.com.jalvonex.catho.model.MDLJobArea;
import br.com.jalvonex.catho.model.MDLJobSearch;
import br.com.jalvonex.catho.model.MDLLocalizationCity;
import br.com.jalvonex.catho.model.MDLLocalizationState;
import br.com.jalvonex.catho.model.MDLMenu;
import br.com.jalvonex.catho.model.MDLMensagem;
import br.com.jalvonex.catho.model.MDLSearchItemFacets;
import br.com.jalvonex.catho.singleton.TesteABSugestaoVagas;

import com.sun.net.httpserver.HttpServer;

/** Home and menu, lookup lists, job search, favourites and saved searches, as the screens ask for them. */
public class ApiJobsTest extends AppTestCase {
	/** ListaBuscas' keyword search (logged out unless a user is set), with the criteria, facets and order appended as it does. */
	private static JSONObject busca(String q, int combinar, int page, String extra) throws Exception {
		// q is URL-encoded so accents and spaces reach the server intact, but extra is appended
		// raw and must already be encoded. For example, busca("tecnico", 1, 1, "") asks for
		// q=tecnico&faixa_sal_id_combinar=1&page=1.
		String url = api() + "/?State=buscarPorPalavraChave&q=" + URLEncoder.encode(q, "UTF-8") + "&faixa_sal_id_combinar=" + combinar + "&page=" + page;
		// Only when logged in does the URL carry usr_id, isUsr=1 and the status, which is what
		// makes per-user fields such as isFavorita and envios come back filled, as later tests
		// check.
		if (ActivityBase.AuthenticatedUser != null)
			url += "&usr_id=" + ActivityBase.AuthenticatedUser.getUsuarioID() + "&isUsr=1&status=" + ActivityBase.AuthenticatedUser.getStatus();
		return obj(url + extra);
	}

	private static List<MDLJob> vagas(JSONArray a, int type) throws Exception {
		List<MDLJob> jobs = new ArrayList<MDLJob>();
		// type is passed to each MDLJob unchanged: the search lists use client.BUSCAS or
		// BUSCAS_SALVAS, and the favourites list uses 0.
		for (int i = 0; i < a.length(); i++) jobs.add(new MDLJob(a.getJSONObject(i), type));
		assertEquals("every job parses", a.length(), jobs.size());
		return jobs;
	}

	@Test
	public void homeAndMenuCountsFollowTheServer() throws Exception {
		logIn("bruno.lima", "bruno2024");
		CTLHome ctl = new CTLHome();
		// loadHome returns false on failure. The unread messages, alerts and saved searches are
		// then read from the home it stored.
		assertTrue(ctl.loadHome());
		List<MDLMensagem> naoLidas = ctl.getHome().getMensagensNaoLidas();
		assertFalse(naoLidas.isEmpty());
		for (MDLMensagem m : naoLidas) assertFalse(m.isLido());
		assertEquals("Vendas no Rio", ctl.getHome().getAvisos().get(0).getNome());
		assertEquals("Vendas", ctl.getHome().getBuscasSalvas().get(0).getTitulo());
		// Loading the home also sets the A/B test version held by the TesteABSugestaoVagas
		// singleton.
		assertNotNull(TesteABSugestaoVagas.getInstance().getVersaoTeste());
		// Suggestions are in the user's areas and state; a non-subscriber does not see the company.
		assertFalse(ctl.getJobs().isEmpty());
		// Every suggestion lists state 19 among its states and shows the subscriber-only text in
		// place of the employer.
		for (MDLJob v : ctl.getJobs()) {
			assertTrue(v.getEstados().contains(19));
			assertEquals("Somente para assinantes", v.getEmpresaContratante());
		}
		CTLJob noPerfil = new CTLJob();
		assertTrue(noPerfil.loadVagasNoPerfil());
		assertEquals(ctl.getJobs().size(), noPerfil.getJobs().size());
		// loadHome leaves the unread count in CTLMenu's static badge, so it equals the home's
		// unread list. The favourites badge must equal the favourites list fetched directly for
		// user 124, the user logged in above.
		assertEquals(naoLidas.size(), CTLMenu.EVENT_MESSAGES_Count);
		JSONArray favoritas = obj(api() + "?State=listarVagasFavorita&usr_id=124&isUsr=1&page=1").getJSONObject("response").getJSONArray("vagas");
		assertEquals(favoritas.length(), CTLMenu.ITEM_JOBS_FAVORITE_Count);

		// Opening a message marks it read: the badge and the inbox menu item go down by one.
		new CTLMessage().loadMessage(Integer.parseInt(naoLidas.get(0).getMessage_id()));
		ctl.getCounts();
		assertEquals(naoLidas.size() - 1, CTLMenu.EVENT_MESSAGES_Count);
		for (MDLMenu item : new CTLMenu().getMenuList(context))
			if (item.getId() == CTLMenu.ITEM_MESSAGE_INBOX) assertEquals(naoLidas.size() - 1, item.getCount());
	}

	@Test
	public void lookupLists() throws Exception {
		CTLLocalization loc = new CTLLocalization();
		List<MDLLocalizationState> estados = loc.getStateList();
		assertEquals(12, estados.size());
		MDLLocalizationState sp = null;
		// Picks state 25 by id; if it were missing, sp would stay null and the next line would
		// throw instead of failing an assertion.
		for (MDLLocalizationState e : estados) if (e.getStateID() == 25) sp = e;
		assertEquals("São Paulo", sp.getStateName());
		List<String> cidades = new ArrayList<String>();
		for (MDLLocalizationCity c : loc.getCity(sp)) cidades.add(c.getCityName());
		assertEquals("[Campinas, Santos, São Paulo]", cidades.toString());

		CTLJob job = new CTLJob();
		List<MDLJobArea> areas = job.getAreaList();
		assertEquals(12, areas.size());
		assertEquals("Informática", areas.get(0).getAreaName());
		assertEquals(9, job.getLevelList().size());
		assertEquals(5, job.getPeriodList().size());
		assertEquals(3, job.getProfileList().size());
		// The raw response and the controller list both hold 14 entries, so the controller keeps
		// every range.
		assertEquals(14, obj(api() + "?State=popularFaixaSalarial").getJSONArray("response").length());
		assertEquals(14, job.getSalaryRangeList().size());
		assertEquals("Até R$ 1.000,00", job.getSalaryRangeList().get(1).getSalaryRangeName());
		// existJob accepts a title regardless of case, matches one with plus signs (which only
		// works if they reach the server unchanged) and rejects an unknown title. Register's
		// not-found row follows this answer.
		assertTrue(job.existJob("analista de sistemas"));
		assertTrue(job.existJob("ENFERMEIRO"));
		assertTrue(job.existJob("Desenvolvedor C++ Pleno"));
		assertFalse(job.existJob("astronauta"));

		// Register and ListaAreas: profile counts, levels of a profile, grouped areas, course tree.
		JSONObject perfis = obj(api() + "?State=popularPerfilNumeros");
		// Profile counts are keyed by the profile id as a string, starting at "0".
		assertEquals("Operacional", perfis.getJSONObject("1").getString("nome"));
		assertTrue(perfis.getJSONObject("0").getInt("qtd") > 0);
		assertEquals(7, obj(api() + "?State=popularNivel&perfil_id=1").getJSONArray("response").length());
		// With areag_group=true the areas come grouped, each group with a title and its areas as
		// key/value entries. Profile 3 instead returns a tree whose entries open one level down
		// when an entry's key is passed as area_pai_id; here the third entry has four children.
		JSONArray grupos = obj(api() + "?State=popularArea&perfil_id=1&areag_group=true&android=1").getJSONArray("response");
		assertEquals("Tecnologia", grupos.getJSONObject(0).getString("titulo"));
		assertEquals("Informática", grupos.getJSONObject(0).getJSONArray("areas").getJSONObject(0).getString("value"));
		assertEquals(5, obj(api() + "?State=popularArea&perfil_id=9&areag_group=true&android=1").getJSONArray("response").length());
		JSONArray cursos = obj(api() + "?State=popularArea&perfil_id=3&areag_group=true&android=1").getJSONArray("response");
		assertEquals("Ensino Médio", cursos.getJSONObject(0).getString("value"));
		assertEquals(4, obj(api() + "?State=popularArea&perfil_id=3&area_pai_id=" + cursos.getJSONObject(2).getString("key")).getJSONArray("response").length());
	}

	@Test
	public void keywordSearchIgnoresAccentsAndCaseAndFacetsCountWhatFiltersFind() throws Exception {
		JSONObject r = busca("analista", 1, 1, "");
		// Both counts are strings, and the number of openings can differ from the number of ads,
		// here 8 against 6.
		assertEquals("6", r.getString("qtdeAnuncios"));
		assertEquals("8", r.getString("qtdeVagas"));
		// An accented, upper-case query must return exactly the same response text as the plain
		// one.
		assertEquals(r.toString(), busca("ANÁLISTA", 1, 1, "").toString());
		// Each returned title, with accents removed and lower-cased by normal(), contains the
		// query.
		for (MDLJob v : vagas(r.getJSONArray("vagas"), client.BUSCAS)) assertTrue(normal(v.getTitulo()).contains("analista"));
		assertEquals("3", busca("tecnico", 1, 1, "").getString("qtdeAnuncios"));
		assertEquals("0", busca("astronauta", 1, 1, "").getString("qtdeAnuncios"));

		// Each facet's first item, sent back the way ListaBuscas.inputFacetsSearch sends it,
		// finds as many jobs as the facet counted.
		JSONObject todas = busca("", 0, 1, "");
		JSONArray facets = todas.getJSONArray("facets");
		assertEquals(9, facets.length());
		for (int i = 0; i < facets.length(); i++) {
			JSONObject f = facets.getJSONObject(i);
			JSONObject item = f.getJSONArray("facet").getJSONObject(0);
			String p = f.getString("parameterName");
			// Builds the filter the way the screen does: title facets by name, the date by a
			// single id, the disability facet with perfil_id=99 added, and any other facet as an
			// array parameter sent twice. For parameter p and id 3 the suffix is "&p[]=3&p[]=3",
			// so a repeated value must not change the count.
			String extra = p.equals("titleFacet") ? "&titleFacet=" + item.getString("nome")
					: p.equals("inputDate") ? "&inputDate=" + item.getInt("id")
					: f.getString("name").equals("Tipo de deficiência") ? "&" + p + "[]=" + item.getInt("id") + "&perfil_id=99"
					: "&" + p + "[]=" + item.getInt("id") + "&" + p + "[]=" + item.getInt("id");
			// The facet's name is the failure message, and its first item's qtd must equal the
			// number of ads found with that filter.
			assertEquals(f.getString("name"), item.getString("qtd"), busca("", 0, 1, extra).getString("qtdeAnuncios"));
		}
		// Two states of the criteria add up; a salary range leaves out "a combinar" only when asked.
		int sp = Integer.parseInt(busca("", 1, 1, "&estado_id[]=25").getString("qtdeAnuncios"));
		int rj = Integer.parseInt(busca("", 1, 1, "&estado_id[]=19").getString("qtdeAnuncios"));
		assertEquals(sp + rj - 1, Integer.parseInt(busca("", 1, 1, "&estado_id[]=25&estado_id[]=19").getString("qtdeAnuncios")));
		// With faixa_sal_id_combinar=1, the salary range also takes in ads whose salary is to be
		// agreed, so it must find strictly more than with 0.
		assertTrue(Integer.parseInt(busca("", 1, 1, "&faixa_sal_id=6").getString("qtdeAnuncios"))
				> Integer.parseInt(busca("", 0, 1, "&faixa_sal_id=6").getString("qtdeAnuncios")));
	}

	@Test
	public void controllerSearchCountsAndFacets() throws Exception {
		// With no criteria set, CTLJob.search returns the same ad count as a blank, logged-out
		// keyword search with combinar 1.
		assertEquals(Integer.parseInt(busca("", 1, 1, "").getString("qtdeAnuncios")), new CTLJob().search().getQuantityAdvertise().intValue());

		// The job board answers no per-facet arrays: a one-off server gives CTLJob.search the ones it reads.
		final byte[] resposta = ("{\"qtdeAnuncios\":\"3\",\"qtdeVagas\":\"4\",\"whereChanged\":\"0\",\"facets\":[{}],"
				+ "\"areaProfissional\":[{\"id\":\"3\",\"nome\":\"Informática\",\"qtd\":\"2\"}],\"porte\":[],"
				+ "\"faixaSalarial\":[{\"id\":\"4\",\"nome\":\"A partir de R$ 3.000,00\",\"qtd\":\"1\"}],"
				+ "\"cargo\":[{\"id\":\"7\",\"nome\":\"Programador\",\"qtd\":\"2\"},{\"id\":\"8\",\"nome\":\"Contador\",\"qtd\":\"1\"}]}").getBytes("UTF-8");
		// Port 0 lets the system pick a free port, which is read back below to point
		// client.URL_API at it.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// Every request gets the same fixed body with its exact length, and closing the exchange
		// ends the response.
		server.createContext("/", t -> {
			t.sendResponseHeaders(200, resposta.length);
			t.getResponseBody().write(resposta);
			t.close();
		});
		server.start();
		// The real address is restored and the server stopped in finally, even if search throws,
		// because URL_API is static and shared by the other tests.
		String api = client.URL_API;
		client.URL_API = "http://127.0.0.1:" + server.getAddress().getPort();
		MDLJobSearch r;
		try {
			r = new CTLJob().search();
		} finally {
			client.URL_API = api;
			server.stop(0);
		}
		// The facets come from the top-level arrays: one area, one salary range and two job
		// titles. The empty porte array and the placeholder facets entry add nothing checked here.
		MDLSearchItemFacets f = r.getFacets();
		assertEquals("Informática", f.getSearchItemAreas().get(0).getAreaName());
		assertEquals("A partir de R$ 3.000,00", f.getSearchItemSalaryRanges().get(0).getSalaryRangeName());
		assertEquals(1, f.getSearchItemSalaryRanges().size());
		assertEquals(2, f.getCargo().size());
	}

	/**
	 * NFD splits each accented letter into its base letter and combining marks, \p{M} deletes the
	 * marks, and lower-casing uses the root locale, so "ANÁLISTA" becomes "analista".
	 */
	private static String normal(String s) {
		return Normalizer.normalize(s, Normalizer.Form.NFD).replaceAll("\\p{M}", "").toLowerCase(java.util.Locale.ROOT);
	}

	@Test
	public void searchPagesAndOrders() throws Exception {
		JSONObject p1 = busca("", 1, 1, "");
		int total = Integer.parseInt(p1.getString("qtdeAnuncios"));
		Set<Integer> ids = new HashSet<Integer>();
		// (total + 9) / 10 is the number of pages of ten, rounded up: 23 ads give 3 pages.
		for (int page = 1; page <= (total + 9) / 10; page++) {
			List<MDLJob> jobs = vagas(busca("", 1, page, "").getJSONArray("vagas"), client.BUSCAS);
			// Full pages hold ten ads and the last holds the remainder, so with 23 ads page 3 has
			// 23 % 10 = 3. When total is a multiple of ten, the last page also meets page * 10 <=
			// total and expects ten.
			assertEquals(page * 10 <= total ? 10 : total % 10, jobs.size());
			for (MDLJob v : jobs) ids.add(v.getVag_id());
		}
		// Collecting the ids across pages and matching the total shows that no ad repeats or goes
		// missing between pages.
		assertEquals(total, ids.size());
		// An empty page 9 means the blank search has at most 80 ads.
		assertEquals(0, busca("", 1, 9, "").getJSONArray("vagas").length());

		List<MDLJob> salario = vagas(busca("analista", 1, 1, "&setOrder=faixasalId&setOrderPos=desc").getJSONArray("vagas"), client.BUSCAS);
		List<MDLJob> data = vagas(busca("analista", 1, 1, "&setOrder=inputDate&setOrderPos=desc").getJSONArray("vagas"), client.BUSCAS);
		List<MDLJob> titulo = vagas(busca("analista", 1, 1, "&setOrder=titleSort&setOrderPos=asc").getJSONArray("vagas"), client.BUSCAS);
		DateTimeFormatter dia = DateTimeFormatter.ofPattern("dd/MM/yyyy");
		// The three lists come from the same query, so one list's size bounds the loop for all
		// three; each adjacent pair is checked in its order.
		for (int i = 1; i < salario.size(); i++) {
			// Salaries are compared by their digits only, so "R$ 3.000,00" becomes 300000, and
			// descending order means each is at least the next.
			assertTrue(Long.parseLong(salario.get(i - 1).getSalario().replaceAll("\\D", "")) >= Long.parseLong(salario.get(i).getSalario().replaceAll("\\D", "")));
			// Dates in dd/MM/yyyy must not increase, and titles after normal() must not decrease.
			assertFalse(LocalDate.parse(data.get(i - 1).getData(), dia).isBefore(LocalDate.parse(data.get(i).getData(), dia)));
			assertTrue(normal(titulo.get(i - 1).getTitulo()).compareTo(normal(titulo.get(i).getTitulo())) <= 0);
		}
	}

	@Test
	public void savedSearchAndJobAlertSearches() throws Exception {
		logIn("ana.souza", "ana123");
		// %d takes the saved search id, and tipo=null is sent as literal text.
		String salva = api() + "?State=buscarPorBuscaSalva&buscaSalvaId=%d&status=A&usr_id=123&isUsr=1&tipo=null&page=1";
		JSONObject r = obj(String.format(salva, 7));
		// Saved search 7 finds as many ads as a logged-in "java" search limited to state 25, and
		// all its titles contain Java; saved search 9 finds none.
		assertEquals(busca("java", 1, 1, "&estado_id[]=25").getString("qtdeAnuncios"), r.getString("qtdeAnuncios"));
		for (MDLJob v : vagas(r.getJSONArray("vagas"), client.BUSCAS_SALVAS)) assertTrue(v.getTitulo().contains("Java"));
		assertEquals("0", obj(String.format(salva, 9)).getString("qtdeAnuncios"));

		// Opening an alert lists its jobs; afterwards the home shows no new jobs for it.
		JSONObject aviso = obj(api() + "?State=buscarPorAviso&aviso_id=12&status=A&usr_id=123&isUsr=1&tipo=1&page=1");
		assertEquals(busca("analista", 1, 1, "&estado_id[]=25").getString("qtdeAnuncios"), aviso.getString("qtdeAnuncios"));
		CTLHome home = new CTLHome();
		assertTrue(home.loadHome());
		for (MDLAviso a : home.getHome().getAvisos()) if (a.getAviso_id().equals("12")) assertEquals(0, a.getQtdVagasNovas());
	}

	@Test
	public void favouritesAndSavedSearchesChangeTheLists() throws Exception {
		logIn("ana.souza", "ana123");
		// The same toggle URL favourites job 1013 and removes it when called again; the two
		// messages differ in case.
		String toggle = api() + "?State=toogleVagaFavorita&usr_id=123&isUsr=1&vag_id=1013";
		String lista = api() + "?State=listarVagasFavorita&usr_id=123&isUsr=1&page=1";
		CTLHome home = new CTLHome();
		// getCounts sets the favourites badge before the toggle, so the rise by one can be
		// measured.
		home.getCounts();
		int antes = CTLMenu.ITEM_JOBS_FAVORITE_Count;
		assertEquals("Vaga favoritada", obj(toggle).getJSONObject("response").getString("msg"));
		// The favourites list puts the new favourite first, with isFavorita 1. A logged-in search
		// for it reports the same flag because busca adds the user to the URL.
		MDLJob primeira = vagas(obj(lista).getJSONObject("response").getJSONArray("vagas"), 0).get(0);
		assertEquals(1013, primeira.getVag_id());
		assertEquals(1, primeira.getIsFavorita());
		assertEquals(1, vagas(busca("professor", 1, 1, "").getJSONArray("vagas"), client.BUSCAS).get(0).getIsFavorita());
		home.getCounts();
		assertEquals(antes + 1, CTLMenu.ITEM_JOBS_FAVORITE_Count);
		assertEquals("Vaga Desfavoritada", obj(toggle).getJSONObject("response").getString("msg"));
		for (MDLJob v : vagas(obj(lista).getJSONObject("response").getJSONArray("vagas"), 0)) assertFalse(v.getVag_id() == 1013);

		// SalvarBusca's URL (salary id 4, as the screen sends it),
		// then BuscasSalvas' list and the saved search itself.
		String salvar = api() + "?State=salvarBusca&titulo=" + URLEncoder.encode("Técnicos", "UTF-8") + "&usr_id=123&q="
				+ URLEncoder.encode("técnico", "UTF-8") + "&faixa_sal_id=4&faixa_sal_id_combinar=1&isUsr=1&status=A";
		// The first save answers an errorMsg of at most two characters, and the same title sent
		// again is refused by name.
		assertTrue(obj(salvar).getString("errorMsg").length() <= 2);
		assertEquals("Você já tem uma busca com esse nome.", obj(salvar).getString("errorMsg"));
		// listarBusca answers a bare JSON array, so it is read with get() rather than obj(). nova
		// stays null if no saved search has the title.
		JSONArray salvas = new JSONArray(get(api() + "?State=listarBusca&usr_id=123&isUsr=1"));
		MDLBuscaSalva nova = null;
		for (int i = 0; i < salvas.length(); i++) if (salvas.getJSONObject(i).getString("titulo").equals("Técnicos")) nova = new MDLBuscaSalva(salvas.getJSONObject(i));
		JSONObject r = obj(api() + "?State=buscarPorBuscaSalva&buscaSalvaId=" + nova.getBuscaSalvaId() + "&status=A&usr_id=123&isUsr=1&tipo=null&page=1");
		// A search saved with the accented "técnico" matches the plain "tecnico" search with the
		// same salary range.
		assertEquals(busca("tecnico", 1, 1, "&faixa_sal_id=4").getString("qtdeAnuncios"), r.getString("qtdeAnuncios"));
	}
}
