/*
 * For a signed-in user, opens a WebView on a session-sharing page whose query carries the stored
 * user id, session token and a redirect to the résumé area; without a user it finishes and
 * restarts WebViewLogin in a fresh task. Every URL that passes through shouldOverrideUrlLoading
 * goes to validadeUrl, which reports a screen name to the analytics tracker by URL substring, and
 * returns to Main when the URL contains "appBuscaVagas". Back, from either the device or the
 * on-screen button, loads urlRedirect instead of closing, so the page itself has to navigate to an
 * "appBuscaVagas" URL to leave.
 */
package br.com.jalvonex.catho.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;

import br.com.jalvonex.catho.R;
import br.com.jalvonex.catho.base.ActivityBase;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.Tracker;

public class WebViewGerenciarLogin extends ActivityBase {
	private WebView webLogin;
	/**
	 * myUrl is built in onCreate from the authenticated user; urlRedirect is what back navigation
	 * loads.
	 */
	private String myUrl, urlRedirect = "https://safe.jobportal.example/appMobile/redirect";
	private ImageButton btBack;

    @SuppressLint("InlinedApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);			
		// AuthenticatedUser comes from ActivityBase; null means no session, so the page cannot be
		// built.
		if (AuthenticatedUser == null) {		
			finish();
			Intent IT = new Intent(this,WebViewLogin.class);
	        // NEW_TASK with CLEAR_TASK wipes the current back stack, leaving WebViewLogin as the
	        // only activity.
	        IT.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(IT);
		}else{
			setContentView(R.layout.activity_webview);
			myUrl = "https://safe.jobportal.example/appMobile/compartilharSessao/?usuarioId=" + AuthenticatedUser.getUsuarioID() + "&sessionToken=" + AuthenticatedUser.getSessionToken() + "&redirect=curriculo";
			webLogin = (WebView)findViewById(R.id.webLogin);
			btBack = (ImageButton)findViewById(R.id.btnBack);
			btBack.setVisibility(View.VISIBLE);
			btBack.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The button calls the overridden onBackPressed, so it behaves exactly like
					// the device back key.
					onBackPressed();				
				}
			});	
			
			webLogin.setWebViewClient(new WebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					// validadeUrl runs only for its side effects; returning the super result
					// (false) lets the WebView load the URL itself.
					validadeUrl(url);
					return super.shouldOverrideUrlLoading(view, url);
				}
				
				@Override
				public void onLoadResource(WebView view, String url) {
					super.onLoadResource(view, url);
				}
				
				@Override
				public void onPageStarted(WebView view, String url, Bitmap favicon) {				
					// A loading message is shown at each page start and closed in onPageFinished,
					// so redirects show and close it several times.
					showMessageLoad("Carregando...");
				}
				
				@Override
				public void onPageFinished(WebView view, String url) {
					closeMessage();					
				}
			});
			
			//Liberar o acesso a: plugins, javascript, cache, etc...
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
		// super is never called, so back never finishes the activity directly; it only loads the
		// redirect page.
		webLogin.loadUrl(urlRedirect);
	}
	
	private void validadeUrl(String url){		
		EasyTracker.getInstance().setContext(getApplicationContext());
		Tracker myTracker = EasyTracker.getTracker();
		
		// The order of checks matters because contains matches substrings: a complemento-cpf URL
		// also contains the cadastro-candidato prefix, and a dadosPessoais URL contains the
		// curriculo prefix. The specific paths must therefore be tested before the broad ones, or
		// they would be tagged "Cadastro P1" or "Curriculo". At most one view is sent per URL.
		if (url.contains("https://safe.jobportal.example/appMobile/cadastro-candidato/complemento-cpf/")) {
			myTracker.sendView("Complemento de dados" );
		}else if(url.contains("https://safe.jobportal.example/appMobile/pagamento/")){
			myTracker.sendView("Pagamento" );
		}else if(url.contains("https://safe.jobportal.example/appMobile/cadastro-candidato/sucesso/")){
			myTracker.sendView("Sucesso de Compra" );
		}else if(url.contains("https://safe.jobportal.example/appMobile/curriculo/experienciaProfissional/")){
			myTracker.sendView("Curriculo - Experiencia" );
		}else if(url.contains("https://safe.jobportal.example/appMobile/curriculo/formacao/")){
			myTracker.sendView("Curriculo & Formacao" );
		}else if(url.contains("https://safe.jobportal.example/appMobile/curriculo/especializacao/")){
			myTracker.sendView("Curriculo & Especializacao" );
		}else if(url.contains("https://safe.jobportal.example/appMobile/curriculo/idioma/")){
			myTracker.sendView("Curriculo - Idioma" );
		}else if(url.contains("https://safe.jobportal.example/appMobile/curriculo/cargoDesejado/")){
			myTracker.sendView("Cargo Desejado " );
		}else if(url.contains("https://safe.jobportal.example/appMobile/curriculo/dadosPessoais/")){	
			myTracker.sendView("Dados Pessoais" );
		}else if(url.contains("https://safe.jobportal.example/appMobile/curriculo/")){
			myTracker.sendView("Curriculo" );
		}else if(url.contains("https://safe.jobportal.example/appMobile/cadastro-candidato/")){
			myTracker.sendView("Cadastro P1" );
		}
		
		
		// This check is independent of the tracking chain above, so a tracked URL that also
		// contains the marker still leaves for Main.
		if(url.contains("appBuscaVagas")){			
			closeMessage();
			finish();
			startActivity(new Intent(this, Main.class));
		}
	}
}
