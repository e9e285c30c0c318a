/*
 * Helpers drive Main's side menu and are reused by other tests; HomeMainTest reads counters
 * through counter. openMenu taps the button and idles the looper. rows renders every adapter
 * position to a string such as "[Vagas]" or "Vagas favoritas (3)", and counter and choose work on
 * those strings. The test compares the full logged-in menu, counters taken from the stub, then
 * logs out and checks the shorter menu that SearchJob shows.
 */
package br.com.jalvonex.catho.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import br.com.jalvonex.catho.AppTestCase;
import br.com.jalvonex.catho.R;
import br.com.jalvonex.catho.base.ActivityBase;

/**
 * The side menu's rows as Main shows them logged in, with the job board's counters, and as the search
 * shows them after logging out (StartMenuTest follows each item to its screen).
 */
public class HomeMenuTest extends AppTestCase {

	static ListView openMenu(Activity activity) {
		activity.findViewById(R.id.btnMenu).performClick();
		// The menu is shown from a posted task, so the looper must run before its container is
		// visible.
		shadowOf(Looper.getMainLooper()).idle();
		ListView menu = activity.findViewById(R.id.lstMenu);
		assertEquals(View.VISIBLE, ((View) menu.getParent()).getVisibility());
		return menu;
	}

	/** Each row as shown: "[section]", "item" or "item (counter)". */
	static List<String> rows(Activity activity) {
		ListView menu = activity.findViewById(R.id.lstMenu);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < menu.getAdapter().getCount(); i++) {
			// Passing a null convertView inflates a fresh row for every position, so off-screen
			// items are read too.
			View row = menu.getAdapter().getView(i, null, menu);
			TextView secao = row.findViewById(R.id.txtMenuSecao);
			TextView contador = row.findViewById(R.id.txtMenuContador);
			// Section headers show txtMenuSecao; item rows hide it and may show a counter.
			if (secao.getVisibility() == View.VISIBLE)
				rows.add("[" + secao.getText() + "]");
			else
				rows.add(texto(row, R.id.txtMenuTitulo)
						+ (contador.getVisibility() == View.VISIBLE ? " (" + contador.getText() + ")" : ""));
		}
		return rows;
	}

	/** The counter beside an item, "" when hidden. */
	static String counter(Activity activity, int titleRes) {
		String titulo = activity.getString(titleRes);
		for (String row : rows(activity))
			if (row.startsWith(titulo))
				return row.equals(titulo) ? "" : row.substring(titulo.length() + 2, row.length() - 1);
		throw new AssertionError("sem item " + titulo);
	}

	/** Taps the item and returns the screen it starts (null for none). */
	static Intent choose(Activity activity, String titulo) {
		ListView menu = activity.findViewById(R.id.lstMenu);
		// The title must equal the row string exactly, counter included.
		int i = rows(activity).indexOf(titulo);
		menu.performItemClick(menu.getAdapter().getView(i, null, menu), i, i);
		return shadowOf(activity).getNextStartedActivity();
	}

	static String screen(Intent it) {
		// Turns the package-relative name ".activity.SearchJob" into "SearchJob".
		return it.getComponent().getShortClassName().replace(".activity.", "");
	}

	@Test
	public void menuItemsAndServerCountersLoggedInThenLoggedOut() throws Exception {
		logIn("ana.souza", "ana123");
		Main main = abrirInicio();
		JSONObject contagem = obj(api() + "?State=menu&isUsr=1&usr_id=123");
		openMenu(main);
		// Main shows a counter only when it is above zero, so zero maps to no suffix.
		String msgs = contagem.getInt("msgNaoLidas") > 0 ? " (" + contagem.getInt("msgNaoLidas") + ")" : "";
		String ents = contagem.getInt("qtdeEntrevistas") > 0 ? " (" + contagem.getInt("qtdeEntrevistas") + ")" : "";
		String favs = contagem.getInt("qtdeFavoritas") > 0 ? " (" + contagem.getInt("qtdeFavoritas") + ")" : "";
		assertEquals(Arrays.asList("Minha página inicial", "Gerenciar currículo", "[Mensagens]", "Caixa de mensagens" + msgs, "Entrevistas agendadas" + ents,
				"[Vagas]", "Nova busca", "Buscas salvas", "Vagas favoritas" + favs, "Vagas recebidas", "[Notícias]",
				"Dicas e carreiras", "[Sobre]", "Sobre o aplicativo", "Avalie o aplicativo", "Política de privacidade",
				"Como usar", "Sair da conta"), rows(main));

		Intent saida = choose(main, "Sair da conta");
		assertEquals("SearchJob", screen(saida));
		// Logging out clears the static AuthenticatedUser before the search screen opens.
		assertNull(ActivityBase.AuthenticatedUser);
		SearchJob search = Robolectric.buildActivity(SearchJob.class, saida).setup().get();
		openMenu(search);
		assertEquals(Arrays.asList("Entrar", "[Vagas]", "Nova busca", "Buscas salvas", "Vagas favoritas", "[Notícias]",
				"Dicas e carreiras", "[Sobre]", "Sobre o aplicativo", "Avalie o aplicativo", "Política de privacidade",
				"Como usar", "Sair"), rows(search));
	}
}
