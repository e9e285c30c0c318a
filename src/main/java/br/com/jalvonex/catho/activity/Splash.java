/*
 * Shows the splash screen and, when the device is online, waits three seconds before choosing the
 * next screen. run() loads a saved MDLLogin from the "user" file into the inherited
 * AuthenticatedUser. If a user is saved, the logar task revalidates it through CTLLogin and opens
 * Main, or shows the controller's error. If no user is saved, the one-time "primeiroAcesso"
 * preference sends the first launch to ComoUsar and every later launch to SearchJob.
 */
package br.com.jalvonex.catho.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;

import br.com.jalvonex.catho.R;
import br.com.jalvonex.catho.base.ActivityBase;
import br.com.jalvonex.catho.base.Utility;
import br.com.jalvonex.catho.control.CTLLogin;
import br.com.jalvonex.catho.model.MDLLogin;
import br.com.jalvonex.catho.singleton.TuneTrackerApplication;

import com.jalvonex.tools.util.AFActivityUtility;
import com.jalvonex.tools.util.AFSharePreferenceUtility;
import com.google.analytics.tracking.android.EasyTracker;

public class Splash extends ActivityBase implements Runnable {
	private CTLLogin cltLogin = new CTLLogin();
	/**
	 * Nullable on purpose: it stays null when validation throws, and onPostExecute treats null the
	 * same as false.
	 */
	private Boolean loginValidated;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_splash);

		// When offline, initialize is never called, so nothing is scheduled and the splash stays
		// behind the message.
		if (!AFActivityUtility.isOnline(getApplicationContext())) {
			showMessage(
					"JobPortal",
					"Você está sem conexão com a internet, tente novamente mais tarde.",
					true);
		} else {
			initialize();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		/* This enables tracking of Tune events associated to this activity. */
		TuneTrackerApplication.getInstance().measureSession(this);
	}

	private void initialize() {
		// The Handler binds to the main thread's looper, so run() executes on the UI thread after
		// 3000 ms, with this activity as the Runnable.
		Handler h = new Handler();
		h.postDelayed(this, 3000);
	}

	@Override
	public void run() {
		AuthenticatedUser = (MDLLogin) AFSharePreferenceUtility
				.readObjectFromFile(getApplicationContext(), "user");

		// When a user is saved but the network check fails, no branch navigates and the splash
		// remains.
		if (AuthenticatedUser != null) {
			if (Utility.isNetworkAvailable(getApplicationContext(),
					true)) {
				new logar().execute("");
			}
		} else {
			// Guardar item "Primeiro Acesso" nas prefences
			boolean primeiroAcesso = AFSharePreferenceUtility
					.getBooleanSharedPreferences(getApplicationContext(),
							"primeiroAcesso", true);

			// Setta a primeria vez que o usario usou
			AFSharePreferenceUtility.putBooleanSharedPreferences(
					getApplicationContext(), "primeiroAcesso", false);

			// The flag is read with default true and then overwritten with false, so it is true
			// only on the first launch without a saved user; the second such launch reads false
			// and goes to SearchJob.
			if (primeiroAcesso) {
				// The static flag is set before startActivity, so it is already in place when
				// ComoUsar is created.
				ComoUsar.primeiroAcesso = true;
				startActivity(new Intent(this, ComoUsar.class));
				finish();
			} else {
				startActivity(new Intent(this, SearchJob.class));
				finish();
			}
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		EasyTracker.getInstance().activityStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance().activityStop(this);
	}

	class logar extends AsyncTask<String, Void, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... urls) {
			try {
				// isUsuario() is passed as the int 1 or 0, and the Boolean result is kept in the
				// outer field for onPostExecute.
				loginValidated = cltLogin.validateLoginWithId(
						AuthenticatedUser.getUsuarioID(),
						(AuthenticatedUser.isUsuario()) ? 1 : 0,
						getApplicationContext());
				loginValidated.toString();
			} catch (Exception e) {

			}
			return null;
		}

		@Override
		protected void onPostExecute(String feed) {
			if (Boolean.TRUE.equals(loginValidated)) {
				startActivity(new Intent(Splash.this, Main.class));
				finish();
			} else {
				// The error text comes from the same cltLogin instance that ran the validation.
				showMessage(getString(R.string.attention), cltLogin.getLogin()
						.getErrorMsg(), false);
			}
		}
	}

}
