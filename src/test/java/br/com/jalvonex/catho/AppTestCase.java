package br.com.jalvonex.catho;

import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Looper;
import br.com.jalvonex.catho.activity.ComoUsar;
import br.com.jalvonex.catho.base.ActivityBase;
import br.com.jalvonex.catho.control.CTLLogin;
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
		ActivityBase.AuthenticatedUser = null;
		ComoUsar.primeiroAcesso = false; // as in a new process: a Splash of an earlier test may have set it
	}

	/** Lets this test's background work end within it, so that none of it posts into the next test. */
	@After
	public void finishBackgroundWork() throws Exception {
		final ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		waitUntil(() -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty());
	}

	/** Runs the main looper (and so what background work posts back) until the condition holds, 10 s at most. */
	protected static void waitUntil(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (Boolean.TRUE.equals(condition.call())) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("a condição não foi atingida em 10 s");
			}
			Thread.sleep(20);
		}
	}

	/** Logs in through the app's own controller and keeps the session as the Login screen does. */
	protected void logIn(String login, String senha) {
		CTLLogin ctl = new CTLLogin();
		if (!ctl.validateLogin(login, senha)) {
			throw new AssertionError(ctl.getErrorMsg());
		}
		ActivityBase.AuthenticatedUser = ctl.getLogin();
		AFSharePreferenceUtility.writeObjectToFile(context, ctl.getLogin(), "user");
	}
}
