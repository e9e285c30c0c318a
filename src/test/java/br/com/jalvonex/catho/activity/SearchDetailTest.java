/*
 * Drives the job detail pager opened from the search results, from the profile jobs on the home
 * screen and from the favourites list, and the share action from a result's long-press menu.
 * pagina finds the page at the pager's scroll offset. deslizar sends a synthetic finger drag and
 * then settles the scroll by hand, since Robolectric draws no frames; together they let the tests
 * read titles page by page. The results test also checks that paging deep into the detail makes
 * the list below load further pages, and that pager and list stay on the same job.
 */
package br.com.jalvonex.catho.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListView;
import br.com.jalvonex.catho.AppTestCase;
import br.com.jalvonex.catho.R;

import com.jalvonex.tools.superclass.listViewPull.PullToRefreshListView;

public class SearchDetailTest extends AppTestCase {

	/** A home row sets this static just before its detail opens; a test may have stopped in between. */
	@Before
	public void semDetalheDoInicioPendente() {
		ShowBuscas.isHome = false;
	}

	@Test
	public void detalheAbertoDosResultadosPassaParaAProximaEAAnterior() throws Exception {
		ListaBuscas resultado = SearchFormTest.buscar("");
		ListView lista = ((PullToRefreshListView) resultado.findViewById(R.id.lvListaBuscas)).getRefreshableView();
		// Lays out the list's items as child views, so getChildAt returns rows.
		shadowOf(lista).populateItems();
		// Position 1 opens job 1, so child 0 holds no job; children 1 and 2 are the first two
		// jobs.
		String primeira = texto(lista.getChildAt(1), R.id.titulo), segunda = texto(lista.getChildAt(2), R.id.titulo);
		lista.performItemClick(lista.getChildAt(1), 1, 0);
		ShowBuscas detalhe = seguir(resultado, ShowBuscas.class);
		ViewPager pager = detalhe.findViewById(R.id.pagerVagas);
		// The heading counts from 1 over the 27 jobs the search reports, not just the ones loaded.
		assertEquals("vaga 1 de 27", texto(detalhe, R.id.txvTitle));
		assertEquals(primeira, texto(pagina(pager), R.id.titulo));

		deslizar(pager, true);
		assertEquals("vaga 2 de 27", texto(detalhe, R.id.txvTitle));
		assertEquals(segunda, texto(pagina(pager), R.id.titulo));
		deslizar(pager, false);
		assertEquals("vaga 1 de 27", texto(detalhe, R.id.txvTitle));

		// chegando à metade das vagas carregadas, a lista pede a página seguinte
		for (int i = 1; i <= 5; i++)
			deslizar(pager, true);
		// From job 1, five swipes reach job 6, and the list must then hold 20 jobs; five more
		// reach job 11, and it must then hold all 27.
		waitUntil(() -> SearchResultsTest.vagas(lista) == 20);
		for (int i = 6; i <= 10; i++)
			deslizar(pager, true);
		assertEquals("vaga 11 de 27", texto(detalhe, R.id.txvTitle));
		waitUntil(() -> SearchResultsTest.vagas(lista) == 27);
		// setSelection takes a list position, and position 11 is job 11 because position 0 holds
		// no job.
		lista.setSelection(11);
		shadowOf(Looper.getMainLooper()).idle();
		// Only visible rows are children, so the child index is the position less the first
		// visible one.
		assertEquals(texto(lista.getChildAt(11 - lista.getFirstVisiblePosition()), R.id.titulo), texto(pagina(pager), R.id.titulo));

		// o botão de compartilhar da página
		pagina(pager).findViewById(R.id.btnCompartilharVaga).performClick();
		Intent escolha = shadowOf(detalhe).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, escolha.getAction());
		Intent envio = escolha.getParcelableExtra(Intent.EXTRA_INTENT);
		// The share text joins the title, " vaga para ", the first line of the location and a
		// fixed site address.
		assertEquals(texto(pagina(pager), R.id.titulo) + " vaga para " + texto(pagina(pager), R.id.localidade).split("\n")[0] + " www.catho.com",
				envio.getStringExtra(Intent.EXTRA_TEXT));

		detalhe.findViewById(R.id.btnBack).performClick();
		assertTrue(detalhe.isFinishing());
	}

	@Test
	public void compartilhaUmaVagaDaListaDeResultados() throws Exception {
		ListaBuscas resultado = SearchFormTest.buscar("enfermeiro");
		ListView lista = ((PullToRefreshListView) resultado.findViewById(R.id.lvListaBuscas)).getRefreshableView();
		// Runs pending layout so the rows exist before one is read.
		shadowOf(Looper.getMainLooper()).idle();
		View linha = lista.getChildAt(1);
		assertEquals("Enfermeiro Assistencial", texto(linha, R.id.titulo));
		long t = SystemClock.uptimeMillis();
		// The touch point is the row's centre in list coordinates.
		float x = linha.getLeft() + linha.getWidth() / 2f, y = linha.getTop() + linha.getHeight() / 2f;
		lista.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// Holding the press for twice the long-press timeout, with no up event, makes it a long
		// press, which opens the options dialog.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2 * ViewConfiguration.getLongPressTimeout()));
		ShadowAlertDialog opcoes = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("Opções de vaga", opcoes.getTitle().toString());
		// Share is the third option.
		assertEquals("Compartilhar vaga", opcoes.getItems()[2].toString());
		opcoes.clickOnItem(2);
		Intent escolha = shadowOf(resultado).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, escolha.getAction());
		assertEquals("Catho compartilhar", escolha.getStringExtra(Intent.EXTRA_TITLE));
		Intent envio = escolha.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, envio.getAction());
		assertEquals("text/plain", envio.getType());
		assertEquals("Enfermeiro Assistencial vaga para São Paulo - SP www.catho.com", envio.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void detalheAbertoDasVagasDoPerfilNoInicio() throws Exception {
		logIn("carla.mendes", "carla321");
		Main inicio = abrirInicio();
		ViewGroup linhas = inicio.findViewById(R.id.vagas);
		// Swiping from the first job lands on the one in child 2, not child 1, so the rows are
		// read two apart.
		String primeira = texto(linhas.getChildAt(0), R.id.titulo), segunda = texto(linhas.getChildAt(2), R.id.titulo);
		linhas.getChildAt(0).performClick();
		ShowBuscas detalhe = seguir(inicio, ShowBuscas.class);
		ViewPager pager = detalhe.findViewById(R.id.pagerVagas);
		// Opened from the home rows, the heading is a fixed text instead of a count, and it stays
		// so after paging.
		assertEquals("Vagas no seu perfil", texto(detalhe, R.id.txvTitle));
		assertEquals(primeira, texto(pagina(pager), R.id.titulo));
		deslizar(pager, true);
		assertEquals(segunda, texto(pagina(pager), R.id.titulo));
		assertEquals("Vagas no seu perfil", texto(detalhe, R.id.txvTitle));
	}

	@Test
	public void detalheAbertoDasFavoritasDeixaDeForaAVagaInativa() throws Exception {
		// carla.mendes favorita uma vaga ativa e a inativa (o app só acha vagas ativas)
		for (String vaga : new String[] { "1026", "1030" })
			if (!get(api() + "?State=listarVagasFavorita&usr_id=125&isUsr=1&page=1").contains("\"" + vaga + "\""))
				get(api() + "?State=toogleVagaFavorita&usr_id=125&isUsr=1&vag_id=" + vaga);
		logIn("carla.mendes", "carla321");
		// Built without an intent, as a plain launch.
		ListaVagasFavoritas favoritas = Robolectric.buildActivity(ListaVagasFavoritas.class).setup().get();
		ListView lista = ((PullToRefreshListView) favoritas.findViewById(R.id.lvListaBuscas)).getRefreshableView();
		// At least the two jobs favourited above must be loaded.
		waitUntil(() -> SearchResultsTest.vagas(lista) >= 2);
		shadowOf(lista).populateItems();
		int ativas = 0, ativa = 0;
		// Child 0 holds no job, so the scan starts at 1.
		for (int i = 1; i < lista.getChildCount(); i++) {
			View linha = lista.getChildAt(i);
			boolean inativa = texto(linha, R.id.titulo).equals("Recepcionista");
			// Inactive rows show the remove icon instead of the view icon; active rows show the
			// reverse.
			assertEquals(inativa ? View.VISIBLE : View.GONE, linha.findViewById(R.id.iconeRemoverVaga).getVisibility());
			assertEquals(inativa ? View.GONE : View.VISIBLE, linha.findViewById(R.id.iconeVisualizarVaga).getVisibility());
			if (!inativa) {
				ativas++;
				// Remembers the last active row, which is opened below.
				ativa = i;
			}
		}
		// Two children hold no active job, child 0 and the inactive row, so e.g. 5 children give 3
		// active jobs.
		assertEquals(lista.getChildCount() - 2, ativas);
		String titulo = texto(lista.getChildAt(ativa), R.id.titulo);
		lista.performItemClick(lista.getChildAt(ativa), ativa, 0);
		ShowBuscas detalhe = seguir(favoritas, ShowBuscas.class);
		ViewPager pager = detalhe.findViewById(R.id.pagerVagas);
		// The pager holds only the active jobs.
		assertEquals(ativas, pager.getAdapter().getCount());
		assertEquals(titulo, texto(pagina(pager), R.id.titulo));
		// Swiping once per active job must never show the inactive title.
		for (int i = 0; i < ativas; i++) {
			assertFalse(texto(pagina(pager), R.id.titulo).equals("Recepcionista"));
			deslizar(pager, true);
		}
		detalhe.onBackPressed();
		assertTrue(detalhe.isFinishing());
	}

	/** The page the pager shows. */
	static View pagina(ViewPager pager) {
		// Runs pending main-looper work first, so child positions reflect the latest scroll.
		shadowOf(Looper.getMainLooper()).idle();
		for (int i = 0; i < pager.getChildCount(); i++) {
			View pagina = pager.getChildAt(i);
			// A page is in view when its left edge equals the scroll offset; the other children
			// are neighbouring pages the pager keeps laid out.
			if (pagina.getLeft() - pager.getScrollX() == 0)
				return pagina;
		}
		// No child at the offset means the pager rests between pages.
		throw new AssertionError("nenhuma página à vista");
	}

	/** A finger swipe across the pager: to the next job, or back to the previous one. */
	static void deslizar(ViewPager pager, boolean proxima) {
		// The drag spans 60% of the width at mid height: from 80% to 20% for the next job, or from
		// 20% to 80% for the previous one; a width of 400 goes from x 320 to x 80.
		float y = pager.getHeight() / 2f, de = pager.getWidth() * (proxima ? 0.8f : 0.2f), ate = pager.getWidth() * (proxima ? 0.2f : 0.8f);
		long t = SystemClock.uptimeMillis();
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, de, y, 0));
		// Four moves 10 ms apart split the drag into equal steps, which gives the pager a movement
		// to track.
		for (int i = 1; i <= 4; i++)
			pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, de + (ate - de) * i / 4, y, 0));
		// The finger is lifted 50 ms after the press, at the end point.
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, ate, y, 0));
		// Lets the timed main-looper work that the gesture queued run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// the frames a screen would draw while the page settles (Robolectric draws none)
		for (int i = 0; i < 5 && pager.getScrollX() != pager.getCurrentItem() * pager.getWidth(); i++)
			pager.computeScroll();
		// One further scroll step runs even when the offset already matched, and the main looper
		// is then drained so the page change is delivered.
		pager.computeScroll();
		shadowOf(Looper.getMainLooper()).idle();
	}
}
