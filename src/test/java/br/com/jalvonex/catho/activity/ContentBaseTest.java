package br.com.jalvonex.catho.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.CountDownLatch;

import org.robolectric.Robolectric;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.ListView;
import android.widget.TextView;
import br.com.jalvonex.catho.AppTestCase;
import br.com.jalvonex.catho.R;
import br.com.jalvonex.catho.model.MDLMenu;
import br.com.jalvonex.catho.model.MDLMensagem;

import com.jalvonex.tools.superclass.listViewPull.PullToRefreshListView;

/** What the content tests do on every screen: the side menu, the inbox, following to the next screen. */
public abstract class ContentBaseTest extends AppTestCase {

	/** Builds the screen the activity started last (checking its class) as Android would. */
	protected static <T extends Activity> T seguir(Activity de, Class<T> tela) {
		Intent it = shadowOf(de).getNextStartedActivity();
		assertNotNull("nenhuma tela aberta", it);
		assertEquals(tela.getName(), it.getComponent().getClassName());
		return Robolectric.buildActivity(tela, it).setup().get();
	}

	/** Opens the side menu and taps the item with that title; returns the screen it opens. */
	protected static <T extends Activity> T menu(Activity tela, int titulo, Class<T> destino) {
		tela.findViewById(R.id.btnMenu).performClick();
		ListView lista = (ListView) tela.getWindow().getDecorView().findViewById(R.id.lstMenu);
		for (int i = 0; i < lista.getCount(); i++) {
			MDLMenu item = (MDLMenu) lista.getItemAtPosition(i);
			if (!item.isHeader() && item.getTitleRes() == titulo) {
				lista.performItemClick(null, i, i);
				return seguir(tela, destino);
			}
		}
		throw new AssertionError("o menu não tem o item " + tela.getString(titulo));
	}

	/** Opens the inbox as the logged-in user and taps the message with that id. */
	protected static Message abrirMensagem(int id) throws Exception {
		return abrirMensagem(Robolectric.buildActivity(MessageInbox.class).setup().get(), id);
	}

	protected static Message abrirMensagem(MessageInbox caixa, int id) throws Exception {
		final ListView lista = ((PullToRefreshListView) caixa.findViewById(R.id.lstMessage)).getRefreshableView();
		waitUntil(() -> lista.getCount() > 1);
		for (int i = 0; i < lista.getCount(); i++) {
			Object item = lista.getItemAtPosition(i);
			if (item instanceof MDLMensagem && ((MDLMensagem) item).getMessage_id().equals(String.valueOf(id))) {
				lista.performItemClick(null, i, i);
				return seguir(caixa, Message.class);
			}
		}
		throw new AssertionError("mensagem " + id + " não está na caixa");
	}

	/** Waits until the background tasks started so far have finished and posted back. */
	protected static void esperarTarefas() throws Exception {
		final CountDownLatch fim = new CountDownLatch(1);
		AsyncTask.SERIAL_EXECUTOR.execute(fim::countDown);
		waitUntil(() -> fim.getCount() == 0);
	}

	protected static String texto(Activity tela, int id) {
		return ((TextView) tela.findViewById(id)).getText().toString();
	}
}
