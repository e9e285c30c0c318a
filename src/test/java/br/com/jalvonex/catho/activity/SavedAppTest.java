/*
 * Abstract base for tests of favourites, saved searches, alerts and résumé sending, written as
 * user steps. Before each test it clears the static state that SearchJob and EnviarCurriculo keep.
 * entrar logs in and opens the loaded home page. buscar searches, and abrirLista waits for the
 * result list. The finder helpers locate rows by title, label or content description and tap them.
 * Taps return the started Intent through proxima, which fails instead of returning null.
 */
package br.com.jalvonex.catho.activity;

import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import br.com.jalvonex.catho.AppTestCase;
import br.com.jalvonex.catho.R;

import com.jalvonex.tools.superclass.listViewPull.PullToRefreshListView;

/** What the tests of favourites, saved searches, alerts and résumé sending do as a user. */
public abstract class SavedAppTest extends AppTestCase {

	@Before
	public void limparTelas() {
		// These statics outlive a screen, so a previous test's chosen states, cities, menu flag or
		// job would leak into the next test.
		SearchJob.listStatesSelect.clear();
		SearchJob.listCitysSelect.clear();
		SearchJob.isMenu = false;
		EnviarCurriculo.job = null;
	}

	/** The search screen of the last buscar. */
	protected SearchJob busca;

	/** Logs in as the Login screen does and opens the home page it leads to, once loaded. */
	protected Main entrar(String login, String senha) throws Exception {
		logIn(login, senha);
		return abrirInicio();
	}

	/** Types the words on the search screen, searches and waits for the result list. */
	protected ListaBuscas buscar(String palavras) throws Exception {
		// The search screen is kept in busca so subclasses can inspect it after the list opens.
		busca = Robolectric.buildActivity(SearchJob.class).setup().get();
		((EditText) busca.findViewById(R.id.edtSearchJob)).setText(palavras);
		busca.findViewById(R.id.btnSend).performClick();
		return abrirLista(ListaBuscas.class, proxima(busca));
	}

	/** Opens a screen with a job list and waits until its rows are drawn. */
	protected <T extends Activity> T abrirLista(Class<T> tela, Intent it) throws Exception {
		T activity = Robolectric.buildActivity(tela, it).setup().get();
		ListView lista = lista(activity);
		// Either outcome ends the wait: rows in the adapter, or a visible no-results block.
		// Screens without that block return null, hence the check.
		waitUntil(() -> lista.getAdapter() != null && lista.getAdapter().getCount() > 0
				|| activity.findViewById(R.id.linearSemResultadoBusca) != null && activity.findViewById(R.id.linearSemResultadoBusca).getVisibility() == View.VISIBLE);
		// Without populateItems the ListView has no laid-out children for getChildAt.
		shadowOf(lista).populateItems();
		return activity;
	}

	protected static ListView lista(Activity tela) {
		return ((PullToRefreshListView) tela.findViewById(R.id.lvListaBuscas)).getRefreshableView();
	}

	/** Titles of the rows shown. */
	protected static List<String> titulos(Activity tela) {
		ListView lista = lista(tela);
		shadowOf(lista).populateItems();
		List<String> titulos = new ArrayList<String>();
		// Only laid-out children are read. Rows without a titulo view, such as headers, are
		// skipped.
		for (int i = 0; i < lista.getChildCount(); i++) {
			TextView titulo = lista.getChildAt(i).findViewById(R.id.titulo);
			if (titulo != null)
				titulos.add(titulo.getText().toString());
		}
		return titulos;
	}

	/** The row showing the title. */
	protected static View linha(Activity tela, String titulo) {
		ListView lista = lista(tela);
		shadowOf(lista).populateItems();
		for (int i = 0; i < lista.getChildCount(); i++) {
			TextView t = lista.getChildAt(i).findViewById(R.id.titulo);
			if (t != null && t.getText().toString().equals(titulo))
				return lista.getChildAt(i);
		}
		throw new AssertionError("sem a vaga " + titulo + " em " + titulos(tela));
	}

	/** Long-presses the row and taps the option of the dialog that opens (toasts shown before are forgotten). */
	protected static void opcao(Activity tela, String titulo, String opcao) {
		ShadowToast.reset();
		ListView lista = lista(tela);
		View linha = linha(tela, titulo);
		// The position is the adapter position, headers included, as the long-click listener
		// expects.
		int pos = lista.getPositionForView(linha);
		lista.getOnItemLongClickListener().onItemLongClick(lista, linha, pos, pos);
		AlertDialog dialogo = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		ListView itens = dialogo.getListView();
		for (int i = 0; i < itens.getAdapter().getCount(); i++) {
			// Items are compared after trim, so surrounding spaces in their labels do not matter.
			if (itens.getAdapter().getItem(i).toString().trim().equals(opcao)) {
				shadowOf(itens).performItemClick(i);
				return;
			}
		}
		throw new AssertionError("sem a opção " + opcao);
	}

	/** Opens the side menu and taps the item with the title. */
	protected static Intent menu(Activity tela, int titulo) {
		tocarMenu(tela, titulo);
		return proxima(tela);
	}

	/** The star area of a job row (the adapter renumbers its id). */
	protected static View estrela(View linha) {
		// The tappable star area is the parent of the favorito view.
		return (View) linha.findViewById(R.id.favorito).getParent();
	}

	/** The view of the row described by the text (for icons the screens renumber). */
	protected static View porDescricao(View linha, int descricao) {
		ArrayList<View> achadas = new ArrayList<View>();
		// Searches content descriptions because ids are renumbered; get(0) throws when nothing
		// matches.
		linha.findViewsWithText(achadas, linha.getContext().getString(descricao), View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
		return achadas.get(0);
	}

	/** The icon resource an image view shows. */
	protected static int icone(View imagem) {
		// Reads the resource id Robolectric recorded when the drawable was created.
		return shadowOf(((ImageView) imagem).getDrawable()).getCreatedFromResId();
	}

	/** Texts of the rows a block of the screen holds (label id in each row). */
	protected static List<String> rotulos(Activity tela, int bloco, int rotulo) {
		List<String> textos = new ArrayList<String>();
		ViewGroup linhas = tela.findViewById(bloco);
		for (int i = 0; i < linhas.getChildCount(); i++) {
			TextView t = linhas.getChildAt(i).findViewById(rotulo);
			if (t != null)
				textos.add(t.getText().toString());
		}
		return textos;
	}

	/** Taps the row of the block whose label shows the text and returns what it opened. */
	protected static Intent tocar(Activity tela, int bloco, int rotulo, String texto) {
		ViewGroup linhas = tela.findViewById(bloco);
		for (int i = 0; i < linhas.getChildCount(); i++) {
			// Rows lacking the label view are skipped, so title lines in a block do not match.
			TextView t = linhas.getChildAt(i).findViewById(rotulo);
			if (t != null && t.getText().toString().equals(texto)) {
				linhas.getChildAt(i).performClick();
				return proxima(tela);
			}
		}
		throw new AssertionError("sem a linha " + texto + " em " + rotulos(tela, bloco, rotulo));
	}

	protected static Intent proxima(Activity tela) {
		Intent it = shadowOf(tela).getNextStartedActivity();
		// Fails at once when the tap started no screen, instead of passing null to the caller.
		if (it == null)
			throw new AssertionError("nenhuma tela foi aberta");
		return it;
	}
}
