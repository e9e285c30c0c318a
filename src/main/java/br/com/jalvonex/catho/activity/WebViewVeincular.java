/*
 * Shows an account-linking web page in a WebView, loaded with the user id in
 * CTLLogin.user_id_veincular. Every URL the page navigates to goes through validadeUrl. That
 * method reports a screen name to the analytics tracker. It then closes this screen, opens
 * SearchJob, or reads usr_id and isUsr from the URL and starts the logar task. logar checks those
 * ids through CTLLogin off the main thread. On success it saves the logged-in user and opens Main.
 */
package br.com.jalvonex.catho.activity;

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

import com.jalvonex.tools.util.AFSharePreferenceUtility;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.Tracker;

import java.net.URL;
import java.util.Map;

public class WebViewVeincular extends ActivityBase {
	
	/**
	 * Both come from the usr_id and isUsr query values in validadeUrl and are read by logar on its
	 * background thread.
	 */
	private int userId, isUser;
	private ProgressDialog pd;
	private WebView webLogin;
	/**
	 * Assigned only in logar.doInBackground and read in onPostExecute; if validateLoginWithId
	 * throws, it is left as it was.
	 */
	private Boolean loginValidated;
	private CTLLogin cltLogin = new CTLLogin();
	private ImageButton btBack;
	/**
	 * Built once when the instance is created, so it holds the value CTLLogin.user_id_veincular
	 * had then.
	 */
	private String myUrl = "https://safe.jobs-portal.example/appMobile/vincular/?usrId="+CTLLogin.user_id_veincular;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
	
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_webview);
		
		// --- carrega componentes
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
				// Tracking and any finish() happen here, but the super result is returned, so the
				// WebView still loads the URL itself.
				validadeUrl(url);
				return super.shouldOverrideUrlLoading(view, url);
			}

			@Override
			public void onLoadResource(WebView view, String url) {
				super.onLoadResource(view, url);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {

				// Each page start opens the loading message and onPageFinished closes it, so each
				// navigation shows it once.
				if(getApplicationContext() != null)
					showMessageLoad("Carregando vincular...");
			}

			@Override
			public void onPageFinished(WebView view, String url) {

				if(getApplicationContext() != null){
					closeMessage();
				}
			}
		});
		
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
	
	@Override
	public void onBackPressed() {

		super.onBackPressed();
	}

	/**
	 * Specific curriculo and cadastro-candidato paths are tested before their shorter prefixes.
	 * For example, a URL under curriculo/idioma/ reports "Curriculo - Idioma" and never reaches
	 * the plain "Curriculo" branch, so reordering changes the reported names. A URL that matches
	 * none sends nothing.
	 */
	private void validadeUrl(String url){
		
		EasyTracker.getInstance().setContext(this.getApplicationContext());
		Tracker myTracker = EasyTracker.getTracker();

		if (url.contains("https://safe.jobs-portal.example/appMobile/cadastro-candidato/complemento-cpf/")){
			myTracker.sendView("Complemento de dados");
		} else if (url.contains("https://safe.jobs-portal.example/appMobile/pagamento/")) {
			myTracker.sendView("Pagamento");
		} else if (url.contains("https://safe.jobs-portal.example/appMobile/cadastro-candidato/sucesso/")) {
			myTracker.sendView("Sucesso de Compra");
		} else if (url.contains("https://safe.jobs-portal.example/appMobile/curriculo/experienciaProfissional/"))
		{
			myTracker.sendView("Curriculo - Experiencia");
		} else if (url.contains("https://safe.jobs-portal.example/appMobile/curriculo/formacao/"))
		{	
			myTracker.sendView("Curriculo & Formacao");
		} else if (url.contains("https://safe.jobs-portal.example/appMobile/curriculo/especializacao/"))
		{	
			myTracker.sendView("Curriculo & Especializacao");
		}else if (url.contains("https://safe.jobs-portal.example/appMobile/curriculo/idioma/"))
		{
			myTracker.sendView("Curriculo - Idioma");
		} else if (url.contains("https://safe.jobs-portal.example/appMobile/curriculo/cargoDesejado/"))
		{
			myTracker.sendView("Cargo Desejado ");
		} else if (url.contains("https://safe.jobs-portal.example/appMobile/curriculo/dadosPessoais/"))
		{
			myTracker.sendView("Dados Pessoais");
		} else if (url.contains("https://safe.jobs-portal.example/appMobile/curriculo/"))
		{
			myTracker.sendView("Curriculo");
		}else if (url.contains("https://safe.jobs-portal.example/appMobile/cadastro-candidato/"))
		{
			myTracker.sendView("Cadastro P1");
		}
		
		// appLogin closes this screen. appBuscaVagas with sessionToken starts the login.
		// appBuscaVagas without sessionToken reopens SearchJob with FLAG_ACTIVITY_CLEAR_TOP.
		if(url.contains("appLogin")){
			
			closeMessage();
			finish();
		}else if (url.contains("appBuscaVagas")){
			
			if(url.contains("sessionToken")){
				
				try {
					
					URL u = new URL(url);
					Map<String, String> myResult = Utility.parseUrl(u);
					
					// A missing or non-numeric value makes parseInt throw, and the catch only
					// prints the trace, so no login runs. If parseUrl yields usr_id "12" and isUsr
					// "0", then 12 > 0 starts logar when the network is available.
					userId = Integer.parseInt(myResult.get("usr_id"));
					isUser = Integer.parseInt(myResult.get("isUsr"));
					
					if((userId > 0 || isUser > 0) && Utility.isNetworkAvailable(getApplicationContext(), true))
						new logar().execute("logar");
				} catch (Exception e) {

					e.printStackTrace();
				}
			}else{
				
				closeMessage();
				finish();
				Intent intent = new Intent(WebViewVeincular.this,
						SearchJob.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		}
	}
	
	/**
	 * Shows a dialog on the main thread, calls CTLLogin in the background, then handles the result
	 * back on the main thread.
	 */
	class logar extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {

			pd = new ProgressDialog(WebViewVeincular.this);
			pd.setMessage("Aguarde...");
			pd.show();
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... urls) {

			try {
				
				loginValidated = cltLogin.validateLoginWithId(userId, isUser, getApplicationContext());

			} catch (Exception e) {}
			return null;
		}

		@Override
		protected void onPostExecute(String feed) {
			
			pd.dismiss();
			// On success the user is stored in the shared AuthenticatedUser and written to the
			// "user" file before Main opens. Otherwise the CTLLogin error message is shown and
			// this screen stays open.
			if (loginValidated) {
				
				AuthenticatedUser = cltLogin.getLogin();
				
				AFSharePreferenceUtility.writeObjectToFile(getApplicationContext(), AuthenticatedUser, "user");
  				startActivity(new Intent(WebViewVeincular.this, Main.class));
				finish();
			}else{
				
				showMessage(getString(R.string.attention),
						cltLogin.getLogin().getErrorMsg(), false);
			}
		}
	}
}
