/*
 * Helpers shared by the content tests, built on AppTestCase. menu taps a side-menu item and
 * returns the screen it started. abrirMensagem finds a message by id in the inbox list and opens
 * it. esperarTarefas waits on the serial AsyncTask queue.
 */
package br.com.jalvonex.catho.activity;

import java.util.concurrent.CountDownLatch;

import org.robolectric.Robolectric;

import android.app.Activity;
import android.os.AsyncTask;
import android.widget.ListView;
import br.com.jalvonex.catho.AppTestCase;
import br.com.jalvonex.catho.R;
import br.com.jalvonex.catho.model.MDLMensagem;

import com.jalvonex.tools.superclass.listViewPull.PullToRefreshListView;

/** What the content tests do on every screen: the side menu, the inbox. */
public abstract class ContentBaseTest extends AppTestCase {

	/** Opens the side menu and taps the item with that title; returns the screen it opens. */
	protected static <T extends Activity> T menu(Activity tela, int titulo, Class<T> destino) {
		tocarMenu(tela, titulo);
		return seguir(tela, destino);
	}

	/** Opens the inbox as the logged-in user and taps the message with that id. */
	protected static Message abrirMensagem(int id) throws Exception {
		return abrirMensagem(Robolectric.buildActivity(MessageInbox.class).setup().get(), id);
	}

	/**
	 * Searches the list held inside the pull-to-refresh wrapper, after it has more than one entry;
	 * entries that aren't messages are skipped.
	 */
	protected static Message abrirMensagem(MessageInbox caixa, int id) throws Exception {
		final ListView lista = ((PullToRefreshListView) caixa.findViewById(R.id.lstMessage)).getRefreshableView();
		waitUntil(() -> lista.getCount() > 1);
		for (int i = 0; i < lista.getCount(); i++) {
			Object item = lista.getItemAtPosition(i);
			// Ids are compared as text, so 101 matches "101".
			if (item instanceof MDLMensagem && ((MDLMensagem) item).getMessage_id().equals(String.valueOf(id))) {
				lista.performItemClick(null, i, i);
				return seguir(caixa, Message.class);
			}
		}
		throw new AssertionError("mensagem " + id + " não está na caixa");
	}

	/** Waits until the background tasks started so far have finished and posted back. */
	protected static void esperarTarefas() throws Exception {
		// SERIAL_EXECUTOR runs its tasks one at a time in order, so the countdown runs only after
		// every task queued before it.
		final CountDownLatch fim = new CountDownLatch(1);
		AsyncTask.SERIAL_EXECUTOR.execute(fim::countDown);
		waitUntil(() -> fim.getCount() == 0);
	}
}
