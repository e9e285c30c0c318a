/*
 * Drives the job search form end to end under Robolectric. It covers picking states, then cities
 * filtered by typed text, and a keyword with a salary floor, then checks the results screen.
 * Further tests cover filling state and city from a location fix, removing the location listener
 * on destroy, keeping marked areas through the area filter, repeating the last search from the
 * home screen, and the refusals for cities without a state and login while offline. The form keeps
 * its picks in static lists, so every test starts after `limparBusca` has emptied them. The static
 * `buscar` helper is shared with other test classes.
 */
package br.com.jalvonex.catho.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import br.com.jalvonex.catho.AppTestCase;
import br.com.jalvonex.catho.R;
import br.com.jalvonex.catho.model.CartaCurriculoBean;

import com.jalvonex.tools.superclass.listViewPull.PullToRefreshListView;

/**
 * Extends `AppTestCase`, which supplies `texto`, `seguir`, `marcar`, `waitUntil`, `logIn`,
 * `offline`, `abrirInicio` and `context`; none of their code appears here.
 */
public class SearchFormTest extends AppTestCase {

	/** The form keeps its picks in static lists until it is destroyed: start as after a closed form. */
	@Before
	public void limparBusca() {
		// Both lists are static on `SearchJob`, so picks from an earlier test would otherwise show
		// up in this one's assertions.
		SearchJob.listStatesSelect.clear();
		SearchJob.listCitysSelect.clear();
	}

	@Test
	public void buscaPorPalavraSalarioEstadosECidades() throws Exception {
		// `setup()` runs create, start and resume. The controller is kept so the form can be
		// paused and resumed around the child screens.
		ActivityController<SearchJob> busca = Robolectric.buildActivity(SearchJob.class).setup();
		SearchJob tela = busca.get();
		assertEquals("buscar vagas", texto(tela, R.id.txvTitle));

		// estados: São Paulo e Rio de Janeiro
		tela.findViewById(R.id.btCidadeRegistro).performClick();
		ListState estados = seguir(tela, ListState.class);
		// The form is moved to the background while the state list is open, as Android would do.
		// The later `restart().resume()` is what makes it redraw the picks.
		busca.pause().stop();
		ViewGroup linhas = estados.findViewById(R.id.linearAdapterEstado);
		// The state rows are filled after creation, so marking before they exist would find
		// nothing.
		waitUntil(() -> linhas.getChildCount() > 0);
		marcar(linhas, "São Paulo");
		marcar(linhas, "Rio de Janeiro");
		// The confirm button counts the marked rows: after two picks it reads "aplicar 2
		// selecionados".
		assertEquals("aplicar 2 selecionados", texto(estados, R.id.btOkStateCity));
		estados.findViewById(R.id.btOkStateCity).performClick();
		busca.restart().resume();
		// Picks come back sorted by name, each followed by a newline, so Rio de Janeiro comes
		// before São Paulo even though it was marked second.
		assertEquals("Rio de Janeiro\nSão Paulo\n", texto(tela, R.id.btCidadeRegistro));

		// cidades: lista por estado, filtrada pelo texto digitado
		tela.findViewById(R.id.linearCidadeSearch).performClick();
		ListStateCity cidades = seguir(tela, ListStateCity.class);
		busca.pause().stop();
		ListView lista = cidades.findViewById(R.id.section_list_view);
		waitUntil(() -> lista.getAdapter() != null);
		// With no filter, the first adapter item is the "Rio de Janeiro" section, which follows
		// the sorted order of the chosen states.
		assertEquals("Rio de Janeiro", lista.getAdapter().getItem(0));
		((EditText) cidades.findViewById(R.id.etPesquisa)).setText("CAMP");
		// Typing "CAMP" leaves 2 items: the "São Paulo" section at 0 and one matching city row at
		// 1.
		assertEquals(2, lista.getAdapter().getCount());
		assertEquals("São Paulo", lista.getAdapter().getItem(0));
		// A ListView has no child views until it is laid out. `populateItems` makes them, so that
		// child 1 exists.
		shadowOf(lista).populateItems();
		CheckBox campinas = lista.getChildAt(1).findViewById(R.id.checkstate);
		assertEquals("Campinas", campinas.getText().toString());
		campinas.performClick();
		cidades.findViewById(R.id.btOkStateCity).performClick();
		busca.restart().resume();
		ViewGroup escolhidos = tela.findViewById(R.id.linearCidadeSearch);
		// Slot 0 of the chosen-cities area holds the "Nenhuma cidade selecionada" text and slot 1
		// holds the picked city.
		assertEquals("Nenhuma cidade selecionada", texto(escolhidos.getChildAt(0), R.id.txtCidadesAdapter));
		assertEquals("Campinas", texto(escolhidos.getChildAt(1), R.id.txtCidadesAdapter));

		((EditText) tela.findViewById(R.id.edtSearchJob)).setText("desenvolvedor");
		((SeekBar) tela.findViewById(R.id.salario)).setProgress(3500);
		// Progress 3500 is expected to read "R$ 3.000,00", so the label shows a lower step, not
		// the raw value. `trim` drops padding around the text.
		assertEquals("A partir de R$ 3.000,00", texto(tela, R.id.txtValorSalarial).trim());
		tela.findViewById(R.id.btnSend).performClick();
		ListaBuscas resultado = seguir(tela, ListaBuscas.class);
		// Results arrive asynchronously, so the test waits for the count text before reading it.
		waitUntil(() -> texto(resultado, R.id.txtVagasDeEmprego).length() > 0);
		// Both count labels end in a space, and the assertions keep it.
		assertEquals("1 vagas de emprego ", texto(resultado, R.id.txtVagasDeEmprego));
		assertEquals("em 1 anúncios ", texto(resultado, R.id.txtAnuncios));
		// The pull-to-refresh wrapper holds the real ListView, which is what gets populated and
		// read.
		ListView vagas = ((PullToRefreshListView) resultado.findViewById(R.id.lvListaBuscas)).getRefreshableView();
		shadowOf(vagas).populateItems();
		// Child 0 is a header view, so the first job row is child 1.
		assertEquals("Desenvolvedor Android", texto(vagas.getChildAt(1), R.id.titulo));
		// After a keyword search the results screen offers the save-search bar.
		assertEquals(View.VISIBLE, resultado.findViewById(R.id.linearBuscaSalva).getVisibility());
	}

	/** A geocoder that places every fix in Campinas, São Paulo. */
	@Implements(Geocoder.class)
	public static class GeocoderCampinas {
		/**
		 * Robolectric calls this instead of the real `Geocoder` method, so any fix resolves to one
		 * address whatever its coordinates.
		 */
		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
			// A `pt-BR` locale makes the returned Address match the app's own language.
			Address a = new Address(new Locale("pt", "BR"));
			a.setLocality("Campinas");
			a.setAdminArea("São Paulo");
			return Collections.singletonList(a);
		}
	}

	/**
	 * The shadow is only active for this test, so the other tests use Robolectric's default
	 * geocoder.
	 */
	@Test
	@Config(shadows = GeocoderCampinas.class)
	public void localizacaoEscolheEstadoECidade() throws Exception {
		SearchJob tela = Robolectric.buildActivity(SearchJob.class).setup().get();
		LocationManager gps = (LocationManager) tela.getSystemService(Context.LOCATION_SERVICE);
		// The fix can only reach a registered listener, so the test waits until the form has asked
		// for location updates.
		waitUntil(() -> !shadowOf(gps).getLocationUpdateListeners().isEmpty());
		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		// The coordinates only need to form a valid fix: the shadowed geocoder ignores them.
		fix.setLatitude(-22.9);
		fix.setLongitude(-47.06);
		shadowOf(gps).simulateLocation(fix);
		ViewGroup escolhidos = tela.findViewById(R.id.linearCidadeSearch);
		waitUntil(() -> escolhidos.getChildCount() > 0);
		// A state filled from location reads without the trailing newline that manual picks get.
		assertEquals("São Paulo", texto(tela, R.id.btCidadeRegistro));
		assertEquals("Campinas", texto(escolhidos.getChildAt(0), R.id.txtCidadesAdapter));
	}

	@Test
	public void sairAntesDaLocalizacaoDesligaOPedido() throws Exception {
		ActivityController<SearchJob> busca = Robolectric.buildActivity(SearchJob.class).setup();
		LocationManager gps = (LocationManager) busca.get().getSystemService(Context.LOCATION_SERVICE);
		waitUntil(() -> !shadowOf(gps).getLocationUpdateListeners().isEmpty());
		// Destroying the form while the request is still pending must unregister its listener, or
		// later fixes would reach a dead activity.
		busca.pause().stop().destroy();
		assertTrue(shadowOf(gps).getLocationUpdateListeners().isEmpty());
	}

	/** Áreas do cadastro: o que foi marcado sobrevive à pesquisa e é salvo uma vez só. */
	@Test
	public void areasMarcadasSobrevivemAPesquisa() throws Exception {
		// `Register.idProf` is static and is seeded with one area, "Informática" with id "3", as
		// if it had been chosen earlier.
		Register.idProf.clear();
		Register.idProf.add(new CartaCurriculoBean("Informática", "3"));
		ListaAreas tela = Robolectric.buildActivity(ListaAreas.class,
				new Intent(context, ListaAreas.class).putExtra("ID_PERFIL", 1)).setup().get();
		View lista = tela.findViewById(R.id.LinearListCheck);
		EditText pesquisa = tela.findViewById(R.id.etPesquisa);
		// The checkbox ids match area ids, so view id 3 existing means the seeded area's row has
		// been built.
		waitUntil(() -> lista.findViewById(3) != null);
		pesquisa.setText("vend");
		marcar(lista, "Vendas");
		// Clearing the search text brings back the full list. The assertion then shows that box
		// 21, marked while filtered, kept its check.
		pesquisa.setText("");
		assertTrue(((CheckBox) lista.findViewById(21)).isChecked());
		tela.findViewById(R.id.btOkStateCity).performClick();
		List<String> salvas = new ArrayList<String>();
		// Names are copied out before the static list is cleared, so a failing assertion cannot
		// leave entries behind for other tests.
		for (CartaCurriculoBean area : Register.idProf) salvas.add(area.getName());
		Register.idProf.clear();
		// The seeded area appears once and the new one is appended after it. A duplicate of the
		// seeded entry would make the string differ.
		assertEquals("[Informática, Vendas]", salvas.toString());
	}

	@Test
	public void repeteAUltimaBuscaPeloInicio() throws Exception {
		logIn("bruno.lima", "bruno2024");
		ListaBuscas primeira = buscar("analista");
		// The first result count is kept to compare against the repeated search.
		String anuncios = texto(primeira, R.id.txtAnuncios);
		Main inicio = abrirInicio();
		assertEquals(View.VISIBLE, inicio.findViewById(R.id.btnJobSearchLast).getVisibility());
		// The home screen's last-search button shows the keyword of the most recent search.
		assertEquals("analista", texto(inicio, R.id.lblJobSearchLastLine2));
		inicio.findViewById(R.id.btnJobSearchLast).performClick();
		ListaBuscas repetida = seguir(inicio, ListaBuscas.class);
		waitUntil(() -> texto(repetida, R.id.txtAnuncios).length() > 0);
		assertEquals(anuncios, texto(repetida, R.id.txtAnuncios));
		assertEquals(texto(primeira, R.id.txtVagasDeEmprego), texto(repetida, R.id.txtVagasDeEmprego));
	}

	@Test
	public void cidadesSoDepoisDeUmEstadoEEntrarPedeConexao() throws Exception {
		SearchJob tela = Robolectric.buildActivity(SearchJob.class).setup().get();
		tela.findViewById(R.id.linearCidadeSearch).performClick();
		// Tapping cities with no state chosen only shows a toast and opens nothing.
		assertEquals("Escolha o estado.", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(tela).getNextStartedActivity());

		offline();
		tela.findViewById(R.id.btnLogin).performClick();
		// The offline warning dialog is posted to the main looper, so it must be run before the
		// dialog can be read.
		shadowOf(Looper.getMainLooper()).idle();
		ShadowAlertDialog aviso = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("Você está sem conexão com a internet, tente novamente mais tarde.", aviso.getMessage().toString());
		assertNull(shadowOf(tela).getNextStartedActivity());
	}

	/** Opens the search form, types the keyword, taps "buscar" and waits for the results screen to fill. */
	static ListaBuscas buscar(String palavra) throws Exception {
		// `buscar` is static, so it makes a throwaway instance just to run the `@Before` clearing.
		new SearchFormTest().limparBusca();
		SearchJob form = Robolectric.buildActivity(SearchJob.class).setup().get();
		((EditText) form.findViewById(R.id.edtSearchJob)).setText(palavra);
		form.findViewById(R.id.btnSend).performClick();
		ListaBuscas tela = seguir(form, ListaBuscas.class);
		// A search either fills the advert count or shows the no-results panel. Waiting on only
		// one would hang on the other outcome.
		waitUntil(() -> texto(tela, R.id.txtAnuncios).length() > 0 || tela.findViewById(R.id.linearSemResultadoBusca).getVisibility() == View.VISIBLE);
		return tela;
	}
}
