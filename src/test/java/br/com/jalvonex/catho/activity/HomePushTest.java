/*
 * Tests of push handling. Main must send the device's apid to the server. open() broadcasts a
 * notification-opened Intent with the given extras to UrbanAirShipIntentReceiver and returns the
 * screen the Application started. A search link leads to ListaBuscas, a tip id to Dica_Open, and
 * no extras to Splash. The static Dica_Open.id_Dica_Push is cleared after every test so a tip push
 * cannot carry over.
 */
package br.com.jalvonex.catho.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.ListView;
import br.com.jalvonex.catho.AppTestCase;
import br.com.jalvonex.catho.R;
import br.com.jalvonex.catho.client.client;
import br.com.jalvonex.catho.singleton.UrbanAirShipIntentReceiver;
import br.com.jalvonex.catho.stub.JobBoardServer;

import com.jalvonex.tools.superclass.listViewPull.PullToRefreshListView;
import com.urbanairship.push.PushManager;

/** Push: Main registers the device; an opened notification leads to its search or its tip. */
public class HomePushTest extends AppTestCase {

	@After
	public void forgetTheTipPush() {
		Dica_Open.id_Dica_Push = "";
	}

	/** The user opens a notification with these extras: Urban Airship hands it to the app's receiver. */
	Intent open(String... extras) {
		// The explicit class makes the broadcast reach the app's receiver; the alert text is only
		// shown text.
		Intent push = new Intent(PushManager.ACTION_NOTIFICATION_OPENED).setClass(context, UrbanAirShipIntentReceiver.class)
				.putExtra(PushManager.EXTRA_ALERT, "Novidades para você");
		// Extras alternate key and value; for example, ("id_dica", "31") adds one extra.
		for (int i = 0; i < extras.length; i += 2)
			push.putExtra(extras[i], extras[i + 1]);
		context.sendBroadcast(push);
		shadowOf(Looper.getMainLooper()).idle();
		// The receiver starts its screen from the application context, so the Application's shadow
		// records the Intent.
		return shadowOf((Application) context).getNextStartedActivity();
	}

	@Test
	public void mainSendsThePushAcceptanceWithTheApid() throws Exception {
		assertNotNull(MyApplication.apid);
		logIn("elisa.nunes", "elisa123");
		Robolectric.buildActivity(Main.class).setup();
		// Registration is asynchronous; the test polls until the stub holds the apid as that
		// user's push token.
		waitUntil(() -> MyApplication.apid.equals(JobBoardServer.pushToken(127)));
	}

	@Test
	public void anOpenedPushLeadsToItsSearch() throws Exception {
		String link = client.URL_API + "/index_apis.php?State=buscarPorPalavraChave&q=java&faixa_sal_id_combinar=1&page=1";
		// The expected result uses the same query as the link in the push.
		JSONObject resultado = obj(api() + "?State=buscarPorPalavraChave&q=java&faixa_sal_id_combinar=1&page=1");
		Intent it = open("linkBusca", link, "id_busca", "7");
		assertEquals(ListaBuscas.class.getName(), it.getComponent().getClassName());
		assertEquals(client.BUSCAS_PUSH, it.getIntExtra("type", 0));
		final ListaBuscas lista = Robolectric.buildActivity(ListaBuscas.class, it).setup().get();
		waitUntil(() -> texto(lista.getWindow().getDecorView(), R.id.txtVagasDeEmprego).length() > 0);
		// The header ends with a space after "vagas de emprego".
		assertEquals(resultado.getString("qtdeVagas") + " vagas de emprego ",
				texto(lista.getWindow().getDecorView(), R.id.txtVagasDeEmprego));
	}

	@Test
	public void anOpenedPushSearchLoadsItsNextPage() throws Exception {
		String link = client.URL_API + "/index_apis.php?State=buscarPorPalavraChave&q=&faixa_sal_id_combinar=1&page=1";
		JSONObject segunda = obj(api() + "?State=buscarPorPalavraChave&q=&faixa_sal_id_combinar=1&page=2");
		final ListaBuscas tela = Robolectric.buildActivity(ListaBuscas.class, open("linkBusca", link)).setup().get();
		PullToRefreshListView puxavel = tela.findViewById(R.id.lvListaBuscas);
		ListView lista = puxavel.getRefreshableView();
		// The first page holds 10 jobs. Pulling up by 300 pixels asks for page 2, and the wait
		// ends at 20 jobs with the refresh finished.
		waitUntil(() -> SearchResultsTest.vagas(lista) == 10);
		SearchResultsTest.puxar(puxavel, lista, -300);
		waitUntil(() -> SearchResultsTest.vagas(lista) == 20 && !puxavel.isRefreshing());
		// Selecting position 11 lays it out; that row must show the first job of page 2.
		lista.setSelection(11);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(segunda.getJSONArray("vagas").getJSONObject(0).getJSONObject("titulo").getString("value"),
				texto(lista.getChildAt(11 - lista.getFirstVisiblePosition()), R.id.titulo));
	}

	@Test
	public void anOpenedPushLeadsToItsTipOrElseToTheApp() throws Exception {
		JSONObject dica = obj(api() + "?State=exibirDicas&id_dica=31");
		Intent it = open("id_dica", "31");
		assertEquals(Dica_Open.class.getName(), it.getComponent().getClassName());
		final Dica_Open tela = Robolectric.buildActivity(Dica_Open.class, it).setup().get();
		waitUntil(() -> texto(tela.getWindow().getDecorView(), R.id.txtTituloStatus).equals(dica.getString("titulo")));
		assertEquals(dica.getString("url"), shadowOf((WebView) tela.findViewById(R.id.webViewpolitica)).getLastLoadedUrl());

		// Without search or tip extras, the notification opens Splash.
		assertEquals(Splash.class.getName(), open().getComponent().getClassName());
	}
}
