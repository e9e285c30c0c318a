/*
 * Checks the search results screen: paging by pulling up, refreshing by pulling down, and the
 * filter drawer with area, level, ordering and clear. It also covers the no-results panel and a
 * failed favourite request. Each test gets its screen from `SearchFormTest.buscar`. `puxar` feeds
 * a synthetic drag to the pull-to-refresh wrapper, and the test then waits until refreshing stops.
 * `vagas` and `primeira` read rows while skipping the list's header view. Counts assume the
 * backend data these tests run against: 27 adverts and 65 jobs for an empty keyword.
 */
package br.com.jalvonex.catho.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.net.ServerSocket;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import br.com.jalvonex.catho.AppTestCase;
import br.com.jalvonex.catho.R;
import br.com.jalvonex.catho.client.client;

import com.jalvonex.tools.superclass.listViewPull.PullToRefreshListView;

/**
 * Uses `texto`, `marcar`, `waitUntil` and `logIn` from `AppTestCase`.
 */
public class SearchResultsTest extends AppTestCase {

	@Test
	public void contagemPaginasAoPuxarParaCimaEAtualizacaoAoPuxarParaBaixo() throws Exception {
		// An empty keyword searches every advert.
		ListaBuscas tela = SearchFormTest.buscar("");
		// 27 anúncios ativos com salário (o "a combinar" ficou desmarcado), 65 vagas
		assertEquals("65 vagas de emprego ", texto(tela, R.id.txtVagasDeEmprego));
		assertEquals("em 27 anúncios ", texto(tela, R.id.txtAnuncios));
		PullToRefreshListView puxavel = tela.findViewById(R.id.lvListaBuscas);
		ListView lista = puxavel.getRefreshableView();
		// The first page holds 10 rows.
		assertEquals(10, vagas(lista));

		// Each pull up at the end of the list appends one page. The trace is 10, then 20, then 27,
		// because the third page holds only 7.
		puxar(puxavel, lista, -300);
		waitUntil(() -> vagas(lista) == 20 && !puxavel.isRefreshing());
		puxar(puxavel, lista, -300);
		waitUntil(() -> vagas(lista) == 27 && !puxavel.isRefreshing());
		// a última página veio incompleta: puxar de novo não carrega mais nada
		puxar(puxavel, lista, -300);
		waitUntil(() -> !puxavel.isRefreshing());
		assertEquals(27, vagas(lista));

		// Pulling down at the top reloads from page one: the list drops back to 10 rows and the
		// totals stay the same.
		puxar(puxavel, lista, 300);
		waitUntil(() -> vagas(lista) == 10 && !puxavel.isRefreshing());
		assertEquals("em 27 anúncios ", texto(tela, R.id.txtAnuncios));
		// depois de atualizar, a lista volta a carregar páginas
		puxar(puxavel, lista, -300);
		waitUntil(() -> vagas(lista) == 20 && !puxavel.isRefreshing());
	}

	@Test
	public void filtrosDaGavetaEOrdenacao() throws Exception {
		ListaBuscas tela = SearchFormTest.buscar("");
		PullToRefreshListView puxavel = tela.findViewById(R.id.lvListaBuscas);
		ListView lista = puxavel.getRefreshableView();
		// com a segunda página já carregada, o filtro vale desde a primeira
		puxar(puxavel, lista, -300);
		waitUntil(() -> vagas(lista) == 20 && !puxavel.isRefreshing());
		View gaveta = tela.findViewById(R.id.lnFirst);
		tela.findViewById(R.id.imgOpenFacets).performClick();
		// The drawer's visibility is set on the parent of `lnFirst`, not on `lnFirst` itself.
		assertEquals(View.VISIBLE, ((View) gaveta.getParent()).getVisibility());

		tela.findViewById(R.id.btArea).performClick();
		assertEquals("Área profissional", texto(tela, R.id.textFacetViewChild));
		marcar(tela.findViewById(R.id.lnCheckItens), "Informática");
		// The back arrow closes the area list and applies the filter. The test then waits for the
		// new totals: 4 adverts and 5 jobs.
		tela.findViewById(R.id.imageBack).performClick();
		waitUntil(() -> texto(tela, R.id.txtAnuncios).equals("em 4 anúncios "));
		assertEquals("5 vagas de emprego ", texto(tela, R.id.txtVagasDeEmprego));
		assertEquals(4, vagas(lista));
		// Applying a filter also hides the drawer.
		assertEquals(View.GONE, ((View) gaveta.getParent()).getVisibility());

		// ordem: salário mais alto primeiro, depois título
		tela.findViewById(R.id.imgOpenFacets).performClick();
		tela.findViewById(R.id.btOrdenacao).performClick();
		assertEquals(View.VISIBLE, tela.findViewById(R.id.lnOrder).getVisibility());
		tela.findViewById(R.id.default_chksalario_id).performClick();
		// The reorder is asynchronous, so the test waits on the first visible title.
		waitUntil(() -> primeira(lista).equals("Coordenador de Tecnologia da Informação"));
		// The ordering button takes the label of the chosen ordering.
		assertEquals("Salário mais alto", texto(tela, R.id.btOrdenacao));
		assertEquals(4, vagas(lista));
		tela.findViewById(R.id.imgOpenFacets).performClick();
		tela.findViewById(R.id.btOrdenacao).performClick();
		tela.findViewById(R.id.default_chktitulo_id).performClick();
		waitUntil(() -> primeira(lista).equals("Analista de Sistemas .NET"));
		assertEquals("Título do anúncio", texto(tela, R.id.btOrdenacao));

		tela.findViewById(R.id.imgOpenFacets).performClick();
		tela.findViewById(R.id.btClear).performClick();
		// Clear removes every filter and brings back the full 27-advert result.
		waitUntil(() -> texto(tela, R.id.txtAnuncios).equals("em 27 anúncios "));
	}

	@Test
	public void filtroSemResultadoELimpoVoltaAsVagas() throws Exception {
		ListaBuscas tela = SearchFormTest.buscar("");
		View semResultado = tela.findViewById(R.id.linearSemResultadoBusca);
		tela.findViewById(R.id.imgOpenFacets).performClick();
		tela.findViewById(R.id.btArea).performClick();
		marcar(tela.findViewById(R.id.lnCheckItens), "Informática");
		tela.findViewById(R.id.imageBack).performClick();
		waitUntil(() -> texto(tela, R.id.txtAnuncios).equals("em 4 anúncios "));
		// nenhuma vaga de Informática é de gerente
		tela.findViewById(R.id.imgOpenFacets).performClick();
		tela.findViewById(R.id.btNivel).performClick();
		marcar(tela.findViewById(R.id.lnCheckItens), "Gerente");
		tela.findViewById(R.id.imageBack).performClick();
		// Combining the area filter with the level filter leaves no jobs, which shows the
		// no-results panel.
		waitUntil(() -> semResultado.getVisibility() == View.VISIBLE);

		tela.findViewById(R.id.imgOpenFacets).performClick();
		tela.findViewById(R.id.btClear).performClick();
		waitUntil(() -> texto(tela, R.id.txtAnuncios).equals("em 27 anúncios "));
		// After clearing, the panel is INVISIBLE, not GONE, so the test checks that exact value.
		assertEquals(View.INVISIBLE, semResultado.getVisibility());
	}

	@Test
	public void buscaSemResultadoMostraOAviso() throws Exception {
		ListaBuscas tela = SearchFormTest.buscar("astronauta");
		assertEquals(View.VISIBLE, tela.findViewById(R.id.linearSemResultadoBusca).getVisibility());
		// The message has two spaces before the doubled quotes, and the assertion matches them as
		// they are.
		assertEquals("Sua busca não encontrou anúncios de vaga para  ''astronauta''", texto(tela, R.id.txtSemResultadoBusca));
		// With no results the advert count stays empty.
		assertEquals("", texto(tela, R.id.txtAnuncios));
	}

	@Test
	public void semResultadoPuxarParaCimaNaoCarregaNada() throws Exception {
		ListaBuscas tela = SearchFormTest.buscar("astronauta");
		PullToRefreshListView puxavel = tela.findViewById(R.id.lvListaBuscas);
		puxar(puxavel, puxavel.getRefreshableView(), -300);
		// With no results a pull up ends without loading, and the panel stays.
		waitUntil(() -> !puxavel.isRefreshing());
		assertEquals(View.VISIBLE, tela.findViewById(R.id.linearSemResultadoBusca).getVisibility());
	}

	@Test
	public void semResultadoAGavetaNaoTemFiltros() throws Exception {
		ListaBuscas tela = SearchFormTest.buscar("astronauta");
		tela.findViewById(R.id.imgOpenFacets).performClick();
		tela.findViewById(R.id.btArea).performClick();
		// With no results, the area button leaves the drawer on its first level, with no option
		// list to show.
		assertEquals(View.VISIBLE, tela.findViewById(R.id.lnFirst).getVisibility());
		tela.findViewById(R.id.btClear).performClick();
		waitUntil(() -> tela.findViewById(R.id.linearSemResultadoBusca).getVisibility() == View.VISIBLE);
	}

	/** Sem resposta do servidor, a opção e a estrela avisam a falha e a vaga fica como estava. */
	@Test
	public void favoritarSemRespostaAvisaAFalha() throws Exception {
		logIn("bruno.lima", "bruno2024");
		ListaBuscas tela = SearchFormTest.buscar("pedreiro");
		// The star icon is kept to show that failed requests leave it unchanged.
		int estrela = SavedAppTest.icone(SavedAppTest.linha(tela, "Pedreiro").findViewById(R.id.favorito));
		String api = client.URL_API;
		// Port 0 gets a free port, and closing the socket at once leaves nothing listening there.
		// Requests to `client.URL_API` are then refused.
		try (ServerSocket fechado = new ServerSocket(0)) {
			client.URL_API = "http://127.0.0.1:" + fechado.getLocalPort();
		}
		try {
			// Two paths both must report the failure: the row's option menu and the star.
			SavedAppTest.opcao(tela, "Pedreiro", "Marcar favorito");
			waitUntil(() -> "Não foi possível favoritar a vaga.".equals(ShadowToast.getTextOfLatestToast()));
			// The toast record is reset so the second wait cannot pass on the first toast.
			ShadowToast.reset();
			SavedAppTest.estrela(SavedAppTest.linha(tela, "Pedreiro")).performClick();
			waitUntil(() -> "Não foi possível favoritar a vaga.".equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			// `URL_API` is a static field shared by all tests, so it is restored even when an
			// assertion fails.
			client.URL_API = api;
		}
		assertEquals(estrela, SavedAppTest.icone(SavedAppTest.linha(tela, "Pedreiro").findViewById(R.id.favorito)));
	}

	static int vagas(ListView lista) {
		// Gives rows excluding headers, or 0 before the adapter is set. For example, 11 adapter
		// items with 1 header give 10.
		return lista.getAdapter() == null ? 0 : lista.getAdapter().getCount() - lista.getHeaderViewsCount();
	}

	static String primeira(ListView lista) {
		// Runs pending layout so that child views match the current data.
		shadowOf(Looper.getMainLooper()).idle();
		// Turns the first data position into a child index. With 1 header and nothing scrolled, `1
		// - 0` picks child 1.
		return texto(lista.getChildAt(lista.getHeaderViewsCount() - lista.getFirstVisiblePosition()), R.id.titulo);
	}

	/** A finger drag over the list: dy < 0 pulls up (at the end of the list), dy > 0 pulls down (at its top). */
	static void puxar(PullToRefreshListView puxavel, ListView lista, int dy) {
		// Scrolls to the last row for a pull up or the first for a pull down. The drag only counts
		// at that edge.
		lista.setSelection(dy < 0 ? lista.getCount() - 1 : 0);
		// Runs the scroll before the touch events, or the list would still be at its old position.
		shadowOf(Looper.getMainLooper()).idle();
		// Touches start at the list's centre, so there is room to move in either direction.
		float x = lista.getWidth() / 2f, y = lista.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		puxavel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// A 30-pixel step in the drag direction comes before the full move to `dy`, and the finger
		// lifts at that full offset.
		puxavel.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x, y + Math.signum(dy) * 30, 0));
		puxavel.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x, y + dy, 0));
		puxavel.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, x, y + dy, 0));
	}

}
