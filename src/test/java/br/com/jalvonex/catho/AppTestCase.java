package br.com.jalvonex.catho;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import br.com.jalvonex.catho.activity.ComoUsar;
import br.com.jalvonex.catho.activity.Main;
import br.com.jalvonex.catho.base.ActivityBase;
import br.com.jalvonex.catho.base.JSONManager;
import br.com.jalvonex.catho.client.client;
import br.com.jalvonex.catho.control.CTLLogin;
import br.com.jalvonex.catho.model.MDLMenu;
import br.com.jalvonex.catho.stub.JobBoardServer;

import com.jalvonex.tools.util.AFSharePreferenceUtility;
import com.torberia.socialidserver.SocialIdServer;

/** Runs the app under Robolectric against the job-board and SocialId stand-ins on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
	static {
		// Before any subclass's static field can load the app's client class.
		JobBoardServer.start();
	}

	protected Context context;

	@Before
	public void startServers() throws Exception {
		context = RuntimeEnvironment.getApplication();
		SocialIdServer.start(context.getString(R.string.socialid_app_id), context.getString(R.string.socialid_app_secret));
		// Clears the static session so that a login from an earlier test does not carry into this
		// one.
		ActivityBase.AuthenticatedUser = null;
		ComoUsar.primeiroAcesso = false; // as in a new process: a Splash of an earlier test may have set it
	}

	/** Lets this test's background work end within it, so that none of it posts into the next test. */
	@After
	public void finishBackgroundWork() throws Exception {
		// The cast gives access to the active count and the queue, which the Executor type does
		// not expose.
		final ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		// Both parts are checked because a task can sit in the queue while no thread is active
		// yet.
		waitUntil(() -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty());
	}

	/** Runs the main looper (and so what background work posts back) until the condition holds, 10 s at most. */
	protected static void waitUntil(Callable<Boolean> condition) throws Exception {
		// The deadline is measured in wall-clock time, not in Robolectric's looper clock.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// Idling first runs whatever background work has posted back, such as onPostExecute,
			// before the condition is read.
			shadowOf(Looper.getMainLooper()).idle();
			// Boolean.TRUE.equals treats a null result as false instead of failing on unboxing.
			if (Boolean.TRUE.equals(condition.call())) {
				return;
			}
			// The deadline is checked after the condition, so a condition that turns true in the
			// last pass still returns.
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("a condição não foi atingida em 10 s");
			}
			// The short sleep gives background threads time to finish their work before the next
			// idle.
			Thread.sleep(20);
		}
	}

	/** Logs in through the app's own controller and keeps the session as the Login screen does. */
	protected void logIn(String login, String senha) {
		CTLLogin ctl = new CTLLogin();
		if (!ctl.validateLogin(login, senha)) {
			// The failure message is whatever the controller reports for this login.
			throw new AssertionError(ctl.getErrorMsg());
		}
		ActivityBase.AuthenticatedUser = ctl.getLogin();
		// StartMenuTest deletes this same "user" file to log out again.
		AFSharePreferenceUtility.writeObjectToFile(context, ctl.getLogin(), "user");
	}

	/** Takes the device off the network. */
	protected void offline() {
		// A null active network makes the app see no connection. StartLaunchTest relies on this
		// for the Splash warning.
		shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
	}

	/** The job board's API address (read when used: the app's client class must load after the server started). */
	protected static String api() {
		return client.URL_API + "/index_apis.php";
	}

	/** What the job board answers to the URL right now (spaces sent as %20). */
	protected static String get(String url) throws Exception {
		// Only spaces are encoded. For example, "cargo=a b" is sent as "cargo=a%20b", and every
		// other character goes as it is.
		return JSONManager.execute(url.replace(" ", "%20"));
	}

	protected static JSONObject obj(String url) throws Exception {
		return new JSONObject(get(url));
	}

	/** Opens the logged-in user's home page and waits until it has loaded. */
	protected static Main abrirInicio() throws Exception {
		// setup() runs the activity through create, start and resume before the wait.
		final Main main = Robolectric.buildActivity(Main.class).setup().get();
		// svConteudo becoming visible is what counts as the home page having loaded.
		waitUntil(() -> main.findViewById(R.id.svConteudo).getVisibility() == View.VISIBLE);
		return main;
	}

	/** Builds the screen the activity started last (checking its class) as Android would. */
	protected static <T extends Activity> T seguir(Activity de, Class<T> tela) {
		// getNextStartedActivity takes the intent off the recorded list, so a second call returns
		// a later one or null.
		Intent it = shadowOf(de).getNextStartedActivity();
		assertNotNull("nenhuma tela aberta", it);
		// An intent without a component, such as a link, fails here with a NullPointerException
		// rather than with the assertion.
		assertEquals(tela.getName(), it.getComponent().getClassName());
		return Robolectric.buildActivity(tela, it).setup().get();
	}

	/** Waits until the activity starts another one (background work may start it) and returns that intent. */
	protected static Intent next(Activity a) throws Exception {
		final Intent[] it = new Intent[1];
		// The one-element array lets the lambda hand back the intent it took off the list.
		waitUntil(() -> (it[0] = shadowOf(a).getNextStartedActivity()) != null);
		return it[0];
	}

	/** Waits for a message dialog (not a progress one), forgets it and returns its text. */
	protected static String dialogText() throws Exception {
		// ProgressDialog extends AlertDialog, so the second check is needed to skip loading
		// dialogs.
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() instanceof AlertDialog
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// Reset so that the next call waits for a new dialog instead of returning this one again.
		ShadowAlertDialog.reset();
		return ((TextView) d.findViewById(android.R.id.message)).getText().toString();
	}

	protected static String texto(Activity tela, int id) {
		return ((TextView) tela.findViewById(id)).getText().toString();
	}

	protected static String texto(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** Opens the side menu and taps the item with that title. */
	protected static void tocarMenu(Activity tela, int titulo) {
		tela.findViewById(R.id.btnMenu).performClick();
		ListView lista = tela.getWindow().getDecorView().findViewById(R.id.lstMenu);
		for (int i = 0; i < lista.getCount(); i++) {
			MDLMenu item = (MDLMenu) lista.getItemAtPosition(i);
			// Headers are skipped, and the item is matched by its title resource. The tap passes
			// no row view.
			if (!item.isHeader() && item.getTitleRes() == titulo) {
				lista.performItemClick(null, i, i);
				return;
			}
		}
		throw new AssertionError("o menu não tem o item " + tela.getString(titulo));
	}

	/** Waits until a check box with that text is under root and taps it. */
	protected static void marcar(View raiz, String nome) throws Exception {
		// The check box may be added later by background work, so the search is repeated until it
		// appears and then run once more for the tap.
		waitUntil(() -> caixa(raiz, nome) != null);
		caixa(raiz, nome).performClick();
	}

	private static CheckBox caixa(View raiz, String nome) {
		// The search is depth first in child order, so the first box with exactly this text wins.
		if (raiz instanceof CheckBox && ((CheckBox) raiz).getText().toString().equals(nome))
			return (CheckBox) raiz;
		for (int i = 0; raiz instanceof ViewGroup && i < ((ViewGroup) raiz).getChildCount(); i++) {
			CheckBox achada = caixa(((ViewGroup) raiz).getChildAt(i), nome);
			if (achada != null)
				return achada;
		}
		return null;
	}
}
