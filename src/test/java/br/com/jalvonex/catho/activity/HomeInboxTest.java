package br.com.jalvonex.catho.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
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
		for (int i = list.getHeaderViewsCount(); a != null && i < a.getCount() - list.getFooterViewsCount(); i++)
			titulos.add(texto(a.getView(i, null, list), R.id.titulo));
		return titulos;
	}

	static List<String> plus(List<String> a, List<String> b) {
		List<String> all = new ArrayList<String>(a);
		all.addAll(b);
		return all;
	}

	/** A finger dragged dy pixels down (negative: up) from the middle of the view. */
	static void drag(View v, float dy) {
		long t = SystemClock.uptimeMillis();
		float x = v.getWidth() / 2f, y = v.getHeight() / 2f;
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 5; i++)
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, x, y + dy * i / 5, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, y + dy, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	static boolean tabActive(MessageInbox inbox, int id) {
		return shadowOf(inbox.findViewById(id).getBackground()).getCreatedFromResId() == R.drawable.img_tab_active;
	}

	@Test
	public void tabsFilterBySenderPullDownRefreshesAndPullUpAddsThePages() throws Exception {
		logIn("diego.rocha", "diego123");
		MessageInbox inbox = Robolectric.buildActivity(MessageInbox.class).setup().get();
		PullToRefreshListView pull = inbox.findViewById(R.id.lstMessage);
		final ListView list = pull.getRefreshableView();
		final List<String> pagina1 = server(1, 0), pagina2 = server(2, 0);
		assertEquals(10, pagina1.size());
		waitUntil(() -> rows(list).equals(pagina1));
		assertEquals("caixa de mensagens", texto(inbox.getWindow().getDecorView(), R.id.txvTitle));

		final List<String> empresas = server(1, 1), site = server(1, 2);
		inbox.findViewById(R.id.tabCompanyContacts).performClick();
		waitUntil(() -> rows(list).equals(empresas));
		assertTrue(tabActive(inbox, R.id.tabCompanyContacts) && !tabActive(inbox, R.id.tabAll));
		inbox.findViewById(R.id.tabCathoMessages).performClick();
		waitUntil(() -> rows(list).equals(site));
		assertTrue(tabActive(inbox, R.id.tabCathoMessages) && !tabActive(inbox, R.id.tabCompanyContacts));

		// pulling down lists all the messages again; pulling up at the end adds the next page
		drag(pull, 600);
		waitUntil(() -> rows(list).equals(pagina1) && !pull.isRefreshing());
		list.setSelection(list.getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
		drag(pull, -600);
		waitUntil(() -> rows(list).equals(plus(pagina1, pagina2)) && !pull.isRefreshing());
	}

	@Test
	public void anEmptyInboxShowsItsText() throws Exception {
		logIn("elisa.nunes", "elisa123");
		final MessageInbox inbox = Robolectric.buildActivity(MessageInbox.class).setup().get();
		waitUntil(() -> inbox.findViewById(R.id.llSemConteudo).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, inbox.findViewById(R.id.llConteudo).getVisibility());
		assertTrue(inbox.findViewById(R.id.llSemConteudo).isShown());
	}

	@Test
	public void withoutNetworkNothingIsLoaded() throws Exception {
		logIn("diego.rocha", "diego123");
		offline();
		MessageInbox inbox = Robolectric.buildActivity(MessageInbox.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Você está sem conexão com a internet.", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, inbox.findViewById(R.id.llConteudo).getVisibility());
		assertEquals(View.GONE, inbox.findViewById(R.id.llSemConteudo).getVisibility());
	}

	@Test
	public void theOlderInboxOpensByItsIntentAndLoadsMoreAtTheEnd() throws Exception {
		logIn("diego.rocha", "diego123");
		Intent it = new Intent().setClassName(context, MessageInboxBack.class.getName());
		MessageInboxBack inbox = Robolectric.buildActivity(MessageInboxBack.class, it).setup().get();
		final LoadMoreListView list = inbox.findViewById(R.id.lstMessage);
		final List<String> pagina1 = server(1, 0), pagina2 = server(2, 0);
		waitUntil(() -> rows(list).equals(pagina1));
		drag(list, -3000);
		waitUntil(() -> rows(list).equals(plus(pagina1, pagina2)));
	}
}
