/*
 * Tests of reading and deleting messages against the stub job board. openInbox waits until the
 * inbox shows page 1 as HomeInboxTest.server reports it. listed reads the server's list directly
 * through JSONManager, so deletions and read flags are checked on the server rather than on the
 * screen. option, confirm and delete drive the dialogs, and each idles the main looper so the next
 * step sees the dialog or request it caused.
 */
package br.com.jalvonex.catho.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import br.com.jalvonex.catho.AppTestCase;
import br.com.jalvonex.catho.R;
import br.com.jalvonex.catho.base.JSONManager;
import br.com.jalvonex.catho.client.client;

import com.jalvonex.tools.superclass.listViewPull.PullToRefreshListView;

/** Reading and deleting diego.rocha's messages (Message and MessageInbox). */
public class HomeMessageTest extends AppTestCase {

	static ListView openInbox() throws Exception {
		MessageInbox inbox = Robolectric.buildActivity(MessageInbox.class).setup().get();
		final ListView list = ((PullToRefreshListView) inbox.findViewById(R.id.lstMessage)).getRefreshableView();
		// server(1, 0) gives the expected titles of page 1, and the wait ends once the list's rows
		// equal them.
		final List<String> pagina1 = HomeInboxTest.server(1, 0);
		waitUntil(() -> HomeInboxTest.rows(list).equals(pagina1));
		return list;
	}

	static int position(ListView list, String titulo) {
		int i = HomeInboxTest.rows(list).indexOf(titulo);
		assertTrue(titulo, i >= 0);
		// rows() excludes header views, but click listeners take adapter positions, so the header
		// count is added.
		return i + list.getHeaderViewsCount();
	}

	/** The message as the job board lists it now (null when gone). */
	static JSONObject listed(String id) throws Exception {
		// Only page 1 of that user's messages is searched, so a message past it also reads as
		// gone.
		JSONArray a = new JSONArray(JSONManager.execute(String.format(client.URL_MESSAGES, "126&pagina=1")));
		for (int i = 0; i < a.length(); i++)
			if (a.getJSONObject(i).getString("message_id").equals(id))
				return a.getJSONObject(i);
		return null;
	}

	static Message open(Intent it) throws Exception {
		final Message message = Robolectric.buildActivity(Message.class, it).setup().get();
		// Message shows webMessage only after its data has loaded, so visibility marks the end of
		// loading.
		waitUntil(() -> message.findViewById(R.id.webMessage).getVisibility() == View.VISIBLE);
		return message;
	}

	static Intent messageIntent(int id) {
		// Builds the same explicit Intent the inbox would send, with the "messageId" extra.
		return new Intent().setClassName("br.com.jalvonex.catho", Message.class.getName()).putExtra("messageId", id);
	}

	/** Long-presses the list's row with that title and taps an option of the dialog it opens. */
	static void option(ListView list, String titulo, int item) {
		int pos = position(list, titulo);
		// Calls the listener directly with a null view; item 1 of the dialog is the delete option.
		list.getOnItemLongClickListener().onItemLongClick(list, null, pos, pos);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps the confirmation dialog's "yes" (or the message dialog's OK). */
	static void confirm() {
		// The positive button answers the confirmation and also dismisses an error dialog.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void delete(Message message) {
		message.findViewById(R.id.btnExcluir).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Deseja realmente excluir?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		confirm();
	}

	static String dialogTitle() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Returns null while no dialog exists, so waitUntil can poll it.
		return dialog == null ? null : shadowOf(dialog).getTitle().toString();
	}

	@Test
	public void aTappedMessageShowsSenderDateAndItsPage() throws Exception {
		logIn("diego.rocha", "diego123");
		ListView list = openInbox();
		int pos = position(list, "Recebemos a sua candidatura");
		list.performItemClick(list.getAdapter().getView(pos, null, list), pos, pos);
		Intent it = shadowOf((MessageInbox) list.getContext()).getNextStartedActivity();
		assertEquals(114, it.getIntExtra("messageId", 0));
		Message message = open(it);

		JSONObject m = listed("114");
		View tela = message.getWindow().getDecorView();
		// The sender line joins the sender's name and the company in parentheses.
		assertEquals("Marina Lopes (Alvorada Sistemas Ltda)", texto(tela, R.id.lblEmpresa));
		assertEquals(m.getString("data_formatada"), texto(tela, R.id.lblData));
		// This message is not an invitation, so accept and refuse stay invisible.
		assertEquals(View.INVISIBLE, message.findViewById(R.id.btAceitar).getVisibility());
		assertEquals(View.INVISIBLE, message.findViewById(R.id.btRecusar).getVisibility());
		String url = shadowOf((WebView) message.findViewById(R.id.webMessage)).getLastLoadedUrl();
		assertEquals(m.getString("url"), url);
		// The WebView must load the listed URL, and that page must contain the message text.
		assertTrue(JSONManager.execute(url).contains(m.getString("mensagem")));
		// read now
		assertEquals("1", m.getString("lido"));
	}

	@Test
	public void deletesFromTheMessageAndFromTheInbox() throws Exception {
		logIn("diego.rocha", "diego123");
		final ListView list = openInbox();
		MessageInbox inbox = (MessageInbox) list.getContext();

		// from the message: it closes with RESULT_FIRST_USER and the inbox reloads without it
		int pos = position(list, "Vaga preenchida");
		list.performItemClick(list.getAdapter().getView(pos, null, list), pos, pos);
		Intent it = shadowOf(inbox).getNextStartedActivity();
		Message message = open(it);
		delete(message);
		// After a successful delete, Message finishes with result 1, which is RESULT_FIRST_USER.
		waitUntil(() -> message.isFinishing());
		assertEquals(1, shadowOf(message).getResultCode());
		assertEquals(null, listed("116"));
		// Robolectric does not deliver the result by itself; receiveResult feeds it to the inbox,
		// which reloads.
		shadowOf(inbox).receiveResult(it, 1, null);
		waitUntil(() -> !HomeInboxTest.rows(list).contains("Vaga preenchida"));
		assertEquals(HomeInboxTest.server(1, 0), HomeInboxTest.rows(list));

		// from the inbox: long press, "Apagar", yes
		pos = position(list, "Atualize o seu currículo");
		View row = list.getChildAt(pos - list.getFirstVisiblePosition());
		// A real long press: ACTION_DOWN, then the clock advances one second, past the long-press
		// timeout, and then ACTION_UP. This way the ListView's own gesture handling opens the
		// options.
		long t = SystemClock.uptimeMillis();
		float y = row.getTop() + row.getHeight() / 2f;
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 10, y, 0));
		AlertDialog opcoes = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Opções de Mensagem", shadowOf(opcoes).getTitle().toString());
		// Item 1 is "Apagar".
		shadowOf(opcoes).clickOnItem(1);
		shadowOf(Looper.getMainLooper()).idle();
		confirm();
		waitUntil(() -> "Mensagem excluida".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(HomeInboxTest.rows(list).contains("Atualize o seu currículo"));
		assertEquals(null, listed("117"));
	}

	@Test
	public void aDeletionThatFailsAfterAnotherIsReportedAndKeepsTheRow() throws Exception {
		logIn("bruno.lima", "bruno2024");
		ListView list = openInbox();
		// The first deletion runs against the working server and must succeed, so the later
		// failure comes after a completed delete.
		option(list, "Obrigado pela sua candidatura", 1);
		confirm();
		HomeInboxTest.esperarProgresso();
		assertEquals("Mensagem excluida", ShadowToast.getTextOfLatestToast());
		List<String> antes = HomeInboxTest.rows(list);
		String api = client.URL_API;
		// semServidor gives an address with no server; the original is restored in finally.
		client.URL_API = HomeInboxTest.semServidor();
		try {
			option(list, "Teste online de Excel", 1);
			confirm();
			HomeInboxTest.esperarProgresso();
		} finally {
			client.URL_API = api;
		}
		assertEquals("Erro ao excluir mensagem", ShadowToast.getTextOfLatestToast());
		// A failed deletion must keep every row, including the one targeted.
		assertEquals(antes, HomeInboxTest.rows(list));
	}

	@Test
	public void aMessageDeletedElsewhereCannotBeDeletedNorOpened() throws Exception {
		logIn("diego.rocha", "diego123");
		// Two Message screens show the same message, so deleting it in one leaves the other stale.
		Message aqui = open(messageIntent(118)), outro = open(messageIntent(118));
		delete(outro);
		waitUntil(() -> outro.isFinishing());

		delete(aqui);
		// The server no longer has the message, so the second delete fails with an error dialog.
		waitUntil(() -> "Erro ao excluir".equals(dialogTitle()));
		assertEquals("Ocorreu erro ao tentar excluir a mensagem, tente novamente mais tarde.",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		confirm();
		// After the error is acknowledged, the screen stays open.
		assertFalse(aqui.isFinishing());

		final Message denovo = Robolectric.buildActivity(Message.class, messageIntent(118)).setup().get();
		waitUntil(() -> "Falha ao obter dados".equals(dialogTitle()));
		// Opening the deleted message fails to load and leaves the page hidden.
		assertEquals(View.GONE, denovo.findViewById(R.id.webMessage).getVisibility());
	}
}
