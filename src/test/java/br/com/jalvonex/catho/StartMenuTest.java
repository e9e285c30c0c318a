/*
 * Checks every entry of the side menu. telas maps each item id to the activity that tapping it
 * should start. The logged-in and logged-out maps differ only in ITEM_HOME. percorrerMenu walks
 * CTLMenu's own list, skipping headers and ITEM_EXIT. For each item it builds a host screen, taps
 * the item through the header button, checks the started intent and then builds that activity to
 * see that it does not finish at once. ITEM_ABOUT_RATE is the only item without a screen; it must
 * start a market link for the app's package. The logged-out test first stores two favourite jobs,
 * so the favourites counter must read "2".
 */
package br.com.jalvonex.catho;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import br.com.jalvonex.catho.activity.BuscasSalvas;
import br.com.jalvonex.catho.activity.ComoUsar;
import br.com.jalvonex.catho.activity.DicasECarreiras;
import br.com.jalvonex.catho.activity.EnviarOpiniao;
import br.com.jalvonex.catho.activity.ListaEntrevistas;
import br.com.jalvonex.catho.activity.ListaVagasFavoritas;
import br.com.jalvonex.catho.activity.Login;
import br.com.jalvonex.catho.activity.Main;
import br.com.jalvonex.catho.activity.MessageInbox;
import br.com.jalvonex.catho.activity.PoliticaPrivacidade;
import br.com.jalvonex.catho.activity.SearchJob;
import br.com.jalvonex.catho.activity.WebViewGerenciarLogin;
import br.com.jalvonex.catho.base.ActivityBase;
import br.com.jalvonex.catho.control.CTLHome;
import br.com.jalvonex.catho.control.CTLMenu;
import br.com.jalvonex.catho.model.MDLMenu;

import com.jalvonex.tools.util.AFSharePreferenceUtility;

/** The side menu of ActivityBase.loadMenu: every item opens its screen, logged in and not ("sair": SessionLoginTest). */
public class StartMenuTest extends AppTestCase {

	/**
	 * ITEM_JOBS_NOTICE leads to Main whether or not the user is logged in.
	 */
	private static Map<Integer, Class<?>> telas(boolean logado) {
		Map<Integer, Class<?>> m = new HashMap<>();
		m.put(CTLMenu.ITEM_HOME, logado ? Main.class : Login.class);
		m.put(CTLMenu.EVENT_GERENCIAR_CV, WebViewGerenciarLogin.class);
		m.put(CTLMenu.ITEM_MESSAGE_INBOX, MessageInbox.class);
		m.put(CTLMenu.ITEM_MESSAGE_SCHEDULE, ListaEntrevistas.class);
		m.put(CTLMenu.ITEM_JOBS_NEW_SEARCH, SearchJob.class);
		m.put(CTLMenu.ITEM_JOBS_SAVED_SEARCHES, BuscasSalvas.class);
		m.put(CTLMenu.ITEM_JOBS_FAVORITE, ListaVagasFavoritas.class);
		m.put(CTLMenu.ITEM_JOBS_NOTICE, Main.class);
		m.put(CTLMenu.ITEM_NEWS_CAREER, DicasECarreiras.class);
		m.put(CTLMenu.ITEM_ABOUT_APP, EnviarOpiniao.class);
		m.put(CTLMenu.ITEM_ABOUT_PRIVACY, PoliticaPrivacidade.class);
		m.put(CTLMenu.ITEM_ABOUT_HELP, ComoUsar.class);
		return m;
	}

	@Test
	public void semLoginCadaItemAbreSuaTelaEContaAsFavoritas() throws Exception {
		// two jobs of the home page saved as favourites without a user
		logIn("ana.souza", "ana123");
		// Logging in lets the home page be loaded. The session is then removed both from the
		// static field and from the "user" file.
		CTLHome home = new CTLHome();
		assertTrue(home.loadHome());
		ActivityBase.AuthenticatedUser = null;
		context.deleteFile("user");
		// The first two jobs are copied into a list of their own rather than stored as a subList
		// view. The home page must have at least two jobs, or subList throws.
		AFSharePreferenceUtility.writeObjectToFile(context, new ArrayList<>(home.getJobs().subList(0, 2)), "favorits");

		Activity busca = Robolectric.buildActivity(SearchJob.class).setup().get();
		// The counter is read from a row built by the adapter, so it reflects the stored
		// favourites without opening the menu.
		assertEquals("2", contador(busca, CTLMenu.ITEM_JOBS_FAVORITE));
		percorrerMenu(SearchJob.class, telas(false));
	}

	@Test
	public void comLoginCadaItemAbreSuaTela() throws Exception {
		logIn("ana.souza", "ana123");
		percorrerMenu(Main.class, telas(true));
	}

	/** Opens every item of the menu from the host screen (from DicasECarreiras where the item is the host) and the screen it starts. */
	private void percorrerMenu(Class<? extends Activity> anfitriao, Map<Integer, Class<?>> telas) throws Exception {
		// The items come from the controller rather than from the screen, so the check covers
		// every item CTLMenu defines.
		for (MDLMenu item : new CTLMenu().getMenuList(context)) {
			if (item.isHeader() || item.getId() == CTLMenu.ITEM_EXIT) {
				continue;
			}
			Class<?> tela = telas.get(item.getId());
			// Only ITEM_ABOUT_RATE may have no entry in the map.
			assertTrue("item " + item.getId(), tela != null || item.getId() == CTLMenu.ITEM_ABOUT_RATE);
			// For example, when logged in, ITEM_HOME and ITEM_JOBS_NOTICE both lead to the host
			// Main, so those two are tapped from DicasECarreiras instead.
			Class<? extends Activity> de = tela == anfitriao ? DicasECarreiras.class : anfitriao;
			Intent it = clicarItem(Robolectric.buildActivity(de).setup().get(), item.getId());
			assertNotNull("item " + item.getId() + " não abriu nada", it);
			if (item.getId() == CTLMenu.ITEM_ABOUT_RATE) {
				assertEquals("market://details?id=" + context.getPackageName(), it.getDataString());
				continue;
			}
			assertEquals("item " + item.getId(), tela.getName(), it.getComponent().getClassName());
			Activity aberta = Robolectric.buildActivity(tela.asSubclass(Activity.class), it).setup().get();
			// Fails if the opened screen finishes itself during setup.
			assertFalse(tela.getSimpleName(), aberta.isFinishing());
		}
	}

	/** Opens the menu with the header button and taps the item; returns the activity the tap started. */
	private static Intent clicarItem(Activity tela, int id) {
		tela.findViewById(R.id.btnMenu).performClick();
		ListView lista = (ListView) tela.findViewById(R.id.lstMenu);
		// The list only counts as shown once the menu button has opened it.
		assertTrue(lista.isShown());
		int pos = posicao(lista, id);
		// Unlike tocarMenu, this passes a real row view from the adapter to the click.
		lista.performItemClick(lista.getAdapter().getView(pos, null, lista), pos, pos);
		// Idling lets anything the click handler posted run before the started intent is read.
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(tela).getNextStartedActivity();
	}

	private static int posicao(ListView lista, int id) {
		for (int i = 0; i < lista.getCount(); i++) {
			MDLMenu item = (MDLMenu) lista.getItemAtPosition(i);
			if (!item.isHeader() && item.getId() == id) {
				return i;
			}
		}
		// An id that is missing from the list, or that only matches a header, fails here.
		throw new AssertionError("item " + id + " fora do menu");
	}

	/** The counter the menu row of the item shows ("" when hidden). */
	private static String contador(Activity tela, int id) {
		ListView lista = (ListView) tela.findViewById(R.id.lstMenu);
		View linha = lista.getAdapter().getView(posicao(lista, id), null, lista);
		TextView contador = (TextView) linha.findViewById(R.id.txtMenuContador);
		return contador.getVisibility() == View.VISIBLE ? contador.getText().toString() : "";
	}
}
