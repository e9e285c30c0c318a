/*
 * Tests the inbox screens against the server used by AppTestCase. Expected rows come from that
 * server through the same message API, and rows reads what a list shows between its header and
 * footer views. drag sends a made-up finger gesture: down to refresh, up to load the next page,
 * and the older MessageInboxBack list loads more on an upward drag too. The tests cover tabs that
 * filter by sender and a closed message that reloads the first page. Failures come from offline(),
 * a dead address from semServidor, and a message deleted directly on the server.
 */
package br.com.jalvonex.catho.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.ListView;
import br.com.jalvonex.catho.AppTestCase;
import br.com.jalvonex.catho.R;
import br.com.jalvonex.catho.base.ActivityBase;
import br.com.jalvonex.catho.base.JSONManager;
import br.com.jalvonex.catho.client.client;
import br.com.jalvonex.catho.widget.LoadMoreListView;

import com.jalvonex.tools.superclass.listViewPull.PullToRefreshListView;

/** The inbox (MessageInbox, and the older MessageInboxBack) of diego.rocha, who has more than a page of messages. */
public class HomeInboxTest extends AppTestCase {

	/** The titles of one page of the user's messages as the job board has them now (de: 0 all, 1 companies, 2 the site). */
	static List<String> server(int pagina, int de) throws Exception {
		// The user id is followed by the page and, when de is above zero, the sender filter, all
		// in the one slot of URL_MESSAGES; e.g. page 2 with de 1 gives
		// "<id>&pagina=2&mensagens_de=1", while de 0 leaves the filter out. Only each entry's
		// "titulo" is kept.
		JSONArray a = new JSONArray(JSONManager.execute(String.format(client.URL_MESSAGES,
				ActivityBase.AuthenticatedUser.getUsuarioID() + "&pagina=" + pagina + (de > 0 ? "&mensagens_de=" + de : ""))));
		List<String> titulos = new ArrayList<String>();
		for (int i = 0; i < a.length(); i++)
			titulos.add(a.getJSONObject(i).getString("titulo"));
		return titulos;
	}

	/** The titles of the rows the list shows. */
	static List<String> rows(ListView list) {
		List<String> titulos = new ArrayList<String>();
		ListAdapter a = list.getAdapter();
		// Skips headers at the start and footers at the end: with 1 header, 10 messages and 1
		// footer the count is 12 and i runs from 1 to 10. A list with no adapter yields an empty
		// list.
		for (int i = list.getHeaderViewsCount(); a != null && i < a.getCount() - list.getFooterViewsCount(); i++)
			titulos.add(texto(a.getView(i, null, list), R.id.titulo));
		return titulos;
	}

	static List<String> plus(List<String> a, List<String> b) {
		// Builds a new list; neither argument is changed.
		List<String> all = new ArrayList<String>(a);
		all.addAll(b);
		return all;
	}

	/** A finger dragged dy pixels down (negative: up) from the middle of the view. */
	static void drag(View v, float dy) {
		// All events share the down time t, and the whole gesture lasts 120 ms.
		long t = SystemClock.uptimeMillis();
		float x = v.getWidth() / 2f, y = v.getHeight() / 2f;
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 5; i++)
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, x, y + dy * i / 5, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, y + dy, 0));
		// Runs what the gesture posted to the main thread.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** An address where no server answers: the app's calls then fail as without a network. */
	static String semServidor() throws Exception {
		// Port 0 lets the system choose a free port; the socket closes on return, so nothing
		// listens there and connections fail.
		try (ServerSocket s = new ServerSocket(0)) {
			return "http://127.0.0.1:" + s.getLocalPort();
		}
	}

	/** Waits until the latest dialog (a task's progress) is gone. */
	static void esperarProgresso() throws Exception {
		// Takes the latest dialog at the moment of the call, so it must come after the action that
		// shows the dialog.
		final Dialog pd = ShadowDialog.getLatestDialog();
		waitUntil(() -> !pd.isShowing());
	}

	static boolean tabActive(MessageInbox inbox, int id) {
		// A tab is active when its background was created from img_tab_active.
		return shadowOf(inbox.findViewById(id).getBackground()).getCreatedFromResId() == R.drawable.img_tab_active;
	}

	@Test
	public void tabsFilterBySenderPullDownRefreshesAndPullUpAddsThePages() throws Exception {
		logIn("diego.rocha", "diego123");
		MessageInbox inbox = Robolectric.buildActivity(MessageInbox.class).setup().get();
		PullToRefreshListView pull = inbox.findViewById(R.id.lstMessage);
		final ListView list = pull.getRefreshableView();
		final List<String> pagina1 = server(1, 0), pagina2 = server(2, 0);
		// A full first page holds ten messages; pagina2 is read here for the pull-up check below.
		assertEquals(10, pagina1.size());
		waitUntil(() -> rows(list).equals(pagina1));
		// The title is read from the whole window.
		assertEquals("caixa de mensagens", texto(inbox.getWindow().getDecorView(), R.id.txvTitle));

		final List<String> empresas = server(1, 1), site = server(1, 2);
		inbox.findViewById(R.id.tabCompanyContacts).performClick();
		waitUntil(() -> rows(list).equals(empresas));
		// Only the tapped tab has the active background.
		assertTrue(tabActive(inbox, R.id.tabCompanyContacts) && !tabActive(inbox, R.id.tabAll));
		inbox.findViewById(R.id.tabCathoMessages).performClick();
		waitUntil(() -> rows(list).equals(site));
		assertTrue(tabActive(inbox, R.id.tabCathoMessages) && !tabActive(inbox, R.id.tabCompanyContacts));

		// pulling down lists all the messages again; pulling up at the end adds the next page
		drag(pull, 600);
		// The pull-down brings back page 1 of all messages although another tab was selected, and
		// the test waits for the refresh indicator to stop.
		waitUntil(() -> rows(list).equals(pagina1) && !pull.isRefreshing());
		// Scrolls to the last entry, so the upward drag starts at the end of the list.
		list.setSelection(list.getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
		drag(pull, -600);
		// The second page is appended after the first.
		waitUntil(() -> rows(list).equals(plus(pagina1, pagina2)) && !pull.isRefreshing());
	}

	@Test
	public void anEmptyInboxShowsItsText() throws Exception {
		logIn("elisa.nunes", "elisa123");
		final MessageInbox inbox = Robolectric.buildActivity(MessageInbox.class).setup().get();
		waitUntil(() -> inbox.findViewById(R.id.llSemConteudo).getVisibility() == View.VISIBLE);
		// With no messages the list part is GONE; isShown also requires every parent of the empty
		// text to be visible.
		assertEquals(View.GONE, inbox.findViewById(R.id.llConteudo).getVisibility());
		assertTrue(inbox.findViewById(R.id.llSemConteudo).isShown());
	}

	@Test
	public void theInboxReloadsItsFirstPageWhenAMessageCloses() throws Exception {
		logIn("diego.rocha", "diego123");
		MessageInbox inbox = Robolectric.buildActivity(MessageInbox.class).setup().get();
		PullToRefreshListView pull = inbox.findViewById(R.id.lstMessage);
		final ListView list = pull.getRefreshableView();
		final List<String> pagina1 = server(1, 0), pagina2 = server(2, 0);
		waitUntil(() -> rows(list).equals(pagina1));
		list.setSelection(list.getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
		drag(pull, -600);
		waitUntil(() -> rows(list).equals(plus(pagina1, pagina2)) && !pull.isRefreshing());
		// Opens the row at position 1.
		list.performItemClick(null, 1, 1);
		// Delivers result code 1 for the message screen the tap started, as if it had closed.
		shadowOf(inbox).receiveResult(shadowOf(inbox).getNextStartedActivity(), 1, null);
		// The two pages give way to page 1 alone.
		waitUntil(() -> rows(list).equals(pagina1));
	}

	@Test
	public void anEmptyInboxKeepsItsTextWhenATabIsTapped() throws Exception {
		logIn("elisa.nunes", "elisa123");
		final MessageInbox inbox = Robolectric.buildActivity(MessageInbox.class).setup().get();
		waitUntil(() -> inbox.findViewById(R.id.llSemConteudo).getVisibility() == View.VISIBLE);
		inbox.findViewById(R.id.tabCompanyContacts).performClick();
		// Waits for the tab's load to end; the empty text must still be shown.
		esperarProgresso();
		assertTrue(inbox.findViewById(R.id.llSemConteudo).isShown());
	}

	@Test
	public void withoutNetworkNothingIsLoaded() throws Exception {
		logIn("diego.rocha", "diego123");
		// Goes offline before the screen is built, so its first load fails.
		offline();
		MessageInbox inbox = Robolectric.buildActivity(MessageInbox.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Você está sem conexão com a internet.", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, inbox.findViewById(R.id.llConteudo).getVisibility());
		// Neither the list nor the empty text is shown.
		assertEquals(View.GONE, inbox.findViewById(R.id.llSemConteudo).getVisibility());
	}

	@Test
	public void theOlderInboxOpensByItsIntentAndLoadsMoreAtTheEnd() throws Exception {
		logIn("diego.rocha", "diego123");
		// An explicit intent naming the class.
		Intent it = new Intent().setClassName(context, MessageInboxBack.class.getName());
		MessageInboxBack inbox = Robolectric.buildActivity(MessageInboxBack.class, it).setup().get();
		final LoadMoreListView list = inbox.findViewById(R.id.lstMessage);
		final List<String> pagina1 = server(1, 0), pagina2 = server(2, 0);
		waitUntil(() -> rows(list).equals(pagina1));
		// There is no scroll beforehand: one long upward drag both reaches the end and asks for
		// more.
		drag(list, -3000);
		waitUntil(() -> rows(list).equals(plus(pagina1, pagina2)));
	}

	/** Opens the older inbox and waits for its first page. */
	LoadMoreListView openBack() throws Exception {
		Intent it = new Intent().setClassName(context, MessageInboxBack.class.getName());
		// Returns the list; the screen is reached later through its context.
		final LoadMoreListView list = Robolectric.buildActivity(MessageInboxBack.class, it).setup().get().findViewById(R.id.lstMessage);
		final List<String> pagina1 = server(1, 0);
		waitUntil(() -> rows(list).equals(pagina1));
		return list;
	}

	@Test
	public void theOlderInboxReloadsItsFirstPageAndLoadsMoreWhenAMessageCloses() throws Exception {
		logIn("diego.rocha", "diego123");
		final LoadMoreListView list = openBack();
		MessageInboxBack inbox = (MessageInboxBack) list.getContext();
		final List<String> pagina1 = server(1, 0), pagina2 = server(2, 0);
		drag(list, -3000);
		waitUntil(() -> rows(list).equals(plus(pagina1, pagina2)));
		// Opens the first row, at position 0 in this list.
		list.performItemClick(null, 0, 0);
		shadowOf(inbox).receiveResult(shadowOf(inbox).getNextStartedActivity(), 1, null);
		waitUntil(() -> rows(list).equals(pagina1));
		// Pulling up after the reload still adds page 2.
		drag(list, -3000);
		waitUntil(() -> rows(list).equals(plus(pagina1, pagina2)));
	}

	@Test
	public void theOlderInboxLoadsMorePagesAfterChangingTabs() throws Exception {
		logIn("diego.rocha", "diego123");
		final LoadMoreListView list = openBack();
		MessageInboxBack inbox = (MessageInboxBack) list.getContext();
		final List<String> pagina1 = server(1, 0), pagina2 = server(2, 0), site = server(1, 2);
		drag(list, -3000);
		waitUntil(() -> rows(list).equals(plus(pagina1, pagina2)));
		inbox.findViewById(R.id.tabCathoMessages).performClick();
		waitUntil(() -> rows(list).equals(site));
		inbox.findViewById(R.id.tabAll).performClick();
		// Back on all messages the list shows page 1 only, and more pages still load.
		waitUntil(() -> rows(list).equals(pagina1));
		drag(list, -3000);
		waitUntil(() -> rows(list).equals(plus(pagina1, pagina2)));
	}

	@Test
	public void theOlderInboxShowsTheUsersOwnPageForAnInvitationWithoutAResume() throws Exception {
		logIn("carla.mendes", "carla321");
		LoadMoreListView list = openBack();
		// HomeMessageTest.option picks entry 0 for the row with that title; its outcome here is
		// the page in the WebView.
		HomeMessageTest.option(list, "Convite para se candidatar: Operador de Caixa", 0);
		WebView web = ((MessageInboxBack) list.getContext()).findViewById(R.id.webMessage);
		assertEquals(View.VISIBLE, web.getVisibility());
		// The expected address is the server's own "urlErro" for this request, so the test follows
		// whatever the server returns.
		assertEquals(obj(api() + "?State=canSend&usr_id=125&isUsr=1&origem=convite").getString("urlErro"), shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void theOlderInboxKeepsAMessageTheServerDidNotDelete() throws Exception {
		logIn("ana.souza", "ana123");
		LoadMoreListView list = openBack();
		List<String> antes = rows(list);
		get(api() + "?State=excluirMensagens&message_id=103"); // deleted elsewhere meanwhile
		HomeMessageTest.option(list, "Atualização do processo seletivo", 2);
		HomeMessageTest.confirm();
		esperarProgresso();
		// The deletion fails on the server, the error toast appears and the rows stay as they
		// were.
		assertEquals("Erro ao excluir mensagem", ShadowToast.getTextOfLatestToast());
		assertEquals(antes, rows(list));
	}

	@Test
	public void theOlderInboxReportsAnAcceptanceThatFailsAfterADeletion() throws Exception {
		logIn("fabio.alves", "fabio123");
		LoadMoreListView list = openBack();
		MessageInboxBack inbox = (MessageInboxBack) list.getContext();
		HomeMessageTest.option(list, "Candidatura encerrada", 2);
		HomeMessageTest.confirm();
		esperarProgresso();
		// The first deletion succeeds.
		assertEquals("Mensagem excluida", ShadowToast.getTextOfLatestToast());
		String api = client.URL_API;
		// Every call from here on fails to connect; finally puts the real address back even if
		// option throws, so later tests reach the server.
		client.URL_API = semServidor();
		try {
			HomeMessageTest.option(list, "Convite para se candidatar: Gerente de Agência", 0);
			esperarProgresso();
		} finally {
			client.URL_API = api;
		}
		// Nothing was started, and the general failure toast is shown.
		assertNull(shadowOf(inbox).getNextStartedActivity());
		assertEquals("Não foi possível concluir a operação, tente novamente mais tarde.", ShadowToast.getTextOfLatestToast());
	}
}
