/*
 * Runs candidate sign-up and login inside a WebView, starting at the registration page; if a user
 * is already authenticated, it hands off to WebViewGerenciarLogin in a cleared task. validadeUrl
 * inspects each intercepted URL. It tags analytics screens, and on the purchase-success page it
 * parses usr_id, recibo_id, valor and tipo from the query and reports a purchase to the app-events
 * logger and TuneTrackerApplication. An "appLogin" URL opens Login. An "appBuscaVagas" URL either
 * logs in with usr_id and isUsr taken from the URL or opens SearchJob. The logar task validates
 * through CTLLogin, then saves AuthenticatedUser under "user" and opens Main.
 */
package br.com.jalvonex.catho.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;

import br.com.jalvonex.catho.R;
import br.com.jalvonex.catho.base.ActivityBase;
import br.com.jalvonex.catho.base.Utility;
import br.com.jalvonex.catho.control.CTLLogin;
import br.com.jalvonex.catho.singleton.TuneTrackerApplication;

import com.jalvonex.tools.util.AFSharePreferenceUtility;
import com.facebook.appevents.AppEventsLogger;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.Tracker;

import java.net.URL;
import java.util.Map;

public class WebViewLogin extends ActivityBase {
	private WebView webLogin;
	private String myUrl = "https://safe.jobportal.example/appMobile/cadastro-candidato/";
	private String urlRedirect = "https://safe.jobportal.example/appMobile/redirect";
	private ImageButton btBack;
	/**
	 * Filled by validadeUrl from the URL query just before logar is started; doInBackground reads
	 * them.
	 */
	private int userId, isUser;
	/**
	 * Created in onPreExecute and dismissed in onPostExecute of the same task run.
	 */
	private ProgressDialog pd;
	private CTLLogin cltLogin = new CTLLogin();
	private Boolean loginValidated;

	@SuppressLint("InlinedApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);

		if (AuthenticatedUser != null) {
			Intent IT = new Intent(this, WebViewGerenciarLogin.class);
			IT.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(IT);
		} else {
			webLogin = (WebView) findViewById(R.id.webLogin);
			btBack = (ImageButton) findViewById(R.id.btnBack);
			btBack.setVisibility(View.VISIBLE);
			btBack.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onBackPressed();
				}
			});

			webLogin.setWebViewClient(new WebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					validadeUrl(url);
					return super.shouldOverrideUrlLoading(view, url);
				}

				@Override
				public void onPageStarted(WebView view, String url,
						Bitmap favicon) {
					showMessageLoad("Carregando...");
				}

				@Override
				public void onPageFinished(WebView view, String url) {
					// closeMessage is skipped when no application context is available.
					if (getApplicationContext() != null)
						closeMessage();
				}
			});

			// Liberar o acesso a: plugins, javascript, cache, etc...
			webLogin.getSettings().setPluginState(WebSettings.PluginState.ON);
			webLogin.getSettings().setAllowFileAccess(true);
			webLogin.getSettings().setAppCacheEnabled(true);
			webLogin.getSettings().setUseWideViewPort(false);
			webLogin.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
			webLogin.getSettings().setJavaScriptEnabled(true);
			webLogin.getSettings().setSavePassword(false);
			webLogin.setPadding(0, 0, 0, 0);
			webLogin.setInitialScale(100);
			webLogin.setWebChromeClient(new WebChromeClient());
			webLogin.loadUrl(myUrl);
		}
	}			

	@Override
	public void onBackPressed() {
			// As in WebViewGerenciarLogin, back loads the redirect page instead of closing the
			// activity.
			webLogin.loadUrl(urlRedirect);
	}

	@SuppressLint("InlinedApi")
	private void validadeUrl(String url) {
		EasyTracker.getInstance().setContext(getApplicationContext());
		Tracker myTracker = EasyTracker.getTracker();
		// More specific paths come before the general curriculo and cadastro-candidato prefixes,
		// because contains would otherwise match the broad prefix first.
		if (url.contains("https://safe.jobportal.example/appMobile/cadastro-candidato/complemento-cpf/")) {
			myTracker.sendView("Complemento de dados");
		} else if (url.contains("https://safe.jobportal.example/appMobile/pagamento/")) {
			myTracker.sendView("Pagamento");
		} else if (url.contains("https://safe.jobportal.example/appMobile/cadastro-candidato/sucesso/")) {
			myTracker.sendView("Sucesso de Compra");
			
			// These defaults survive any parse failure, and the assignments stop at the first
			// exception. For example, if valor is missing, parseDouble(null) throws, so usr_id and
			// recibo_id are set while valor stays 0 and tipo stays null.
			String usr_id = null;
			String recibo_id = null;
			String tipo = null;
			double valor = 0d;
			
			// Validar dados de compra!			
			try {
				Map<String, String> myResult = Utility.parseUrl(new URL(url));				
				usr_id = myResult.get("usr_id");
				recibo_id = myResult.get("recibo_id");				
				valor = Double.parseDouble(myResult.get("valor"));
				tipo = myResult.get("tipo");
			} catch (Exception e) {
				e.printStackTrace();
			}

			
			// Facebook Track Event
			Bundle parameters = new Bundle();
		    // The currency is fixed to BRL; content type and id come from the parsed query and may
		    // be null.
		    parameters.putString("fb_currency", "BRL");		    
		    parameters.putString("fb_content_type", tipo);
		    parameters.putString("fb_content_id", usr_id);					   		   					   
			   
			// The purchase is logged with valor as the amount, using facebookEventId for both
			// activation and the logger.
			AppEventsLogger.activateApp(this, facebookEventId);
			AppEventsLogger.newLogger(getApplicationContext(), facebookEventId).logEvent("fb_mobile_purchase", valor, parameters);

			// Tune Track Event
			TuneTrackerApplication.getInstance().setUserId(usr_id); 
			// The user id is set on the same singleton before the purchase call, which carries
			// tipo, valor, BRL and recibo_id.
			TuneTrackerApplication.getInstance().measurePurchaseEvent(tipo, null, valor, "BRL", recibo_id);			

		} else if (url.contains("https://safe.jobportal.example/appMobile/curriculo/experienciaProfissional/")) {
			myTracker.sendView("Curriculo - Experiencia");
		} else if (url.contains("https://safe.jobportal.example/appMobile/curriculo/formacao/")) {
			myTracker.sendView("Curriculo & Formacao");
		} else if (url.contains("https://safe.jobportal.example/appMobile/curriculo/especializacao/")) {
			myTracker.sendView("Curriculo & Especializacao");
		} else if (url.contains("https://safe.jobportal.example/appMobile/curriculo/idioma/")) {
			myTracker.sendView("Curriculo - Idioma");
		} else if (url.contains("https://safe.jobportal.example/appMobile/curriculo/cargoDesejado/")) {
			myTracker.sendView("Cargo Desejado ");
		} else if (url.contains("https://safe.jobportal.example/appMobile/curriculo/dadosPessoais/")) {
			myTracker.sendView("Dados Pessoais");
		} else if (url.contains("https://safe.jobportal.example/appMobile/curriculo/")) {
			myTracker.sendView("Curriculo");
		} else if (url.contains("https://safe.jobportal.example/appMobile/cadastro-candidato/")) {
			myTracker.sendView("Cadastro P1");
		}

		// These marker checks run after tracking; if a URL contains both markers, appLogin wins.
		if (url.contains("appLogin")) {
			finish();

			Intent IT = new Intent(this, Login.class);
			IT.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(IT);

			closeMessage();
		} else if (url.contains("appBuscaVagas")) {

			// With a sessionToken in the URL, the login data come from the query; without one, the
			// user goes on to SearchJob without logging in.
			if (url.contains("sessionToken")) {
				try {
					Map<String, String> myResult = Utility.parseUrl(new URL(
							url));

					// parseInt throws on a missing or non-numeric value, and the catch then skips
					// login. For usr_id=123&isUsr=0, userId is 123, which passes the check; when
					// both are 0, no task starts and the page stays.
					userId = Integer.parseInt(myResult.get("usr_id"));
					isUser = Integer.parseInt(myResult.get("isUsr"));

					if (userId > 0 || isUser > 0) {
						if (Utility.isNetworkAvailable(
								getApplicationContext(), true)) {
							new logar().execute("logar");
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				closeMessage();
				finish();

				Intent intent = new Intent(this, SearchJob.class);
				// CLEAR_TOP reuses an existing SearchJob in the stack and removes the activities
				// above it.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		}
	}

	@Override
	public void finish() {
		// Loading stops before finishing, so the page does not keep loading or fire more callbacks
		// after this activity is closed.
		webLogin.stopLoading();
		super.finish();
	}

	class logar extends AsyncTask<String, Void, String> {
		@Override
		protected void onPreExecute() {
			// A new dialog is made for each run, so repeated logins never reuse a dismissed one.
			pd = new ProgressDialog(WebViewLogin.this);
			pd.setMessage("Aguarde...");
			pd.show();

			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... urls) {
			try {
				// An exception leaves loginValidated unchanged, which is null when no earlier run
				// set it.
				loginValidated = cltLogin.validateLoginWithId(userId, isUser,
						getApplicationContext());
			} catch (Exception e) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(String feed) {
			pd.dismiss();
			if (Boolean.TRUE.equals(loginValidated)) {

				// The user is stored under "user", the same key Splash reads at the next launch to
				// skip this flow.
				AFSharePreferenceUtility.writeObjectToFile(
						getApplicationContext(), AuthenticatedUser, "user");

				startActivity(new Intent(WebViewLogin.this, Main.class));
				finish();

			} else {
				// On failure the activity stays open and shows the error text kept by cltLogin.
				showMessage(getString(R.string.attention), cltLogin.getLogin()
						.getErrorMsg(), false);
			}
		}
	}
}
