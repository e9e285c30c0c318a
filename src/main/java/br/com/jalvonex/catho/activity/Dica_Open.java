/*
 * Shows one career tip in a WebView, taking its title and links either from the starting intent
 * or, when the static id_Dica_Push is non-empty, from the API on a background task. The caller
 * fills the static listaDicasAll and index before starting, and the back and next buttons step
 * through that shared list. onResume reloads the current url each time the screen returns and
 * clears the full-screen flag. A custom WebViewClient watches resource loads so that a YouTube
 * embed, once it starts streaming, is handed to an external viewer.
 */
package br.com.jalvonex.catho.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.jalvonex.catho.R;
import br.com.jalvonex.catho.base.ActivityBase;
import br.com.jalvonex.catho.base.JSONManager;
import br.com.jalvonex.catho.client.client;
import br.com.jalvonex.catho.model.DicasBean;
import br.com.jalvonex.catho.singleton.TuneTrackerApplication;

import java.util.ArrayList;

import org.json.JSONObject;

public class Dica_Open extends ActivityBase implements View.OnClickListener{
	private String url,youtube,urlsite;
	private WebView webDica;
	private TextView txtTitulo;
	private ImageView imgShare,imgBack,imgNext;
	private String titulo;
	/**
	 * Set once a YouTube stream has been handed off; cleared in onResume, so detection works again
	 * after returning from the external viewer.
	 */
	private boolean lunchFullScreen;
	private ProgressDialog pd;
	/**
	 * Position in listaDicasAll of the tip shown; set by the list screen before it starts this
	 * activity.
	 */
	public static int index;
	public static ArrayList<DicasBean> listaDicasAll = new ArrayList<DicasBean>();
	/**
	 * Empty means the tip comes from intent extras; any other value is sent to the API as the tip
	 * id.
	 */
	public static String id_Dica_Push= "";
	
	
	
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dica_aberta);
		
		loadMenu(0, true);
		
		webDica = (WebView)findViewById(R.id.webViewpolitica);
		txtTitulo = (TextView)findViewById(R.id.txtTituloStatus);
		imgShare = (ImageView)findViewById(R.id.imgShareDicas);
		imgBack = (ImageView)findViewById(R.id.imgBackVaga);
		imgNext = (ImageView)findViewById(R.id.imgNextVagaa);
		
		imgShare.setOnClickListener(this);
		imgBack.setOnClickListener(this);
		imgNext.setOnClickListener(this);
		
		try{ 
			Button btnLogin = (Button) findViewById(R.id.btnLogin);
			if(AuthenticatedUser == null) btnLogin.setVisibility(Button.VISIBLE);
			else btnLogin.setVisibility(Button.INVISIBLE);
			
			btnLogin.setOnClickListener(new View.OnClickListener(){
				public void onClick(View v) {
					startActivity(new Intent(Dica_Open.this,Login.class));		
				} // onClick
			}); // onClickListener
		}catch(Exception e){
			e.printStackTrace();
		}
		
		
		// This branch needs the extras "LINKSITE", "Titulo" and "LINK"; getExtras() must not be
		// null here.
		if(id_Dica_Push.length() == 0){
			urlsite = getIntent().getExtras().getString("LINKSITE");
			titulo = getIntent().getExtras().getString("Titulo");
			url = getIntent().getExtras().getString("LINK");
			
			webDica.getSettings().setPluginState(WebSettings.PluginState.ON);
			webDica.getSettings().setAllowFileAccess(true);
			webDica.getSettings().setAppCacheEnabled(true);
			webDica.getSettings().setUseWideViewPort(false);
			webDica.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
			webDica.getSettings().setJavaScriptEnabled(true);
			
			
		
			webDica.setWebChromeClient(new WebChromeClient());
			webDica.setWebViewClient(new WebViewClient(){
				@Override
		        public boolean shouldOverrideUrlLoading(WebView view, String url) {	        
		            return super.shouldOverrideUrlLoading(view, url);
		        } // shouldOverrideUrlLoading

				// The url parameter shadows the field of the same name, so every url in this
				// method is the resource being loaded.
				@Override
				public void onLoadResource(WebView view, String url) {
		            // Before a hand-off, a youtube URL containing "/embed/" is kept in youtube,
		            // and a stream_204 or get_video_info request means playback began, so loading
		            // stops and the kept embed URL opens through ACTION_VIEW. After the hand-off,
		            // each further resource stops the page and is loaded itself in webDica.
		            if(!lunchFullScreen)
		            if (url.contains("youtube") ){
		                if (url.contains("/embed/")) {
		                	youtube = url;
		                    super.onLoadResource( view, url);
		                }	
		                else if (url.contains("https://s.youtube.com/stream_204?") || url.contains("/get_video_info?")){
		                	lunchFullScreen = true;
		                	view.stopLoading();
		                    view.getContext().startActivity( new Intent(android.content.Intent.ACTION_VIEW,Uri.parse(youtube)) );
		                }else
		                	super.onLoadResource(view, url);
		            }else
		            	super.onLoadResource(view, url);
		            else{
		            	view.stopLoading();
		            	webDica.stopLoading();
		            	webDica.loadUrl(url);
		            }
		        } // onLoadResource()
			});
		
			txtTitulo.setText(titulo);
		}else new loadDicas().execute("push");
		
	}

	@Override
	protected void onResume() {
		super.onResume();		 
		TuneTrackerApplication.getInstance().measureSession(this);
		webDica.loadUrl(url);
		lunchFullScreen = false;
	}

	public void onClick(View v) {
		switch(v.getId()){
		case R.id.imgShareDicas:
			//share
			String shareBody;
			Intent sharingIntent= new Intent(android.content.Intent.ACTION_SEND);
			sharingIntent.setType("text/plain");
			// For example, a title "T" and a urlsite "S" give "T - Portal Carreira e Sucesso S";
			// titulo is not changed by back or next.
			shareBody = titulo + " - Portal Carreira e Sucesso "+ urlsite;
			sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
			startActivity(Intent.createChooser(sharingIntent, "Catho compartilhar"));
			
			break;
		case R.id.imgBackVaga:
			// Keeps index within 0 to size - 1. The page and the share link change; the title
			// stays as it was.
			if(index -1 >= 0){
				index--;
				webDica.loadUrl(listaDicasAll.get(index).getUrlDica());
				urlsite = listaDicasAll.get(index).getUrlsite();
			}
			break;
		case R.id.imgNextVagaa:
			// With three tips and index 2, 3 is not below 3, so nothing happens.
			if(index +1 < listaDicasAll.size()){
				index++;
				webDica.loadUrl(listaDicasAll.get(index).getUrlDica());
				urlsite = listaDicasAll.get(index).getUrlsite();
			}
			
			break;
		}
		
	}
	
	class loadDicas extends AsyncTask<String, Void, String>{

		@Override
		protected void onPreExecute() {
			pd = new ProgressDialog(Dica_Open.this);
			pd.setMessage("Aguarde...");
			pd.show();
			super.onPreExecute();
		}
		
		@Override
		protected String doInBackground(String... urls) {
			try{
			// The id is appended to the query string as it is.
			String urlDica = client.URL_API + "/index_apis.php?State=exibirDicas&id_dica=" + id_Dica_Push;
			JSONObject jsonResponse;
			jsonResponse = new JSONObject(JSONManager.execute(urlDica));
			
			// These fields are written on the background thread and read in onPostExecute; if the
			// request or parsing fails, they keep their earlier values.
			titulo = jsonResponse.getString("titulo");
			url = jsonResponse.getString("url");
			urlsite = jsonResponse.getString("urlSite");
			}catch(Exception e){
				e.printStackTrace();
			}
			return null;
		}
		
		protected void onPostExecute(String feed){
			// Runs on the UI thread after doInBackground, so the fetched url and title are applied
			// here.
			webDica.loadUrl(url);
			txtTitulo.setText(titulo);
			pd.dismiss();
			pd = null;
		}
		
	}

	
}
