package br.com.jalvonex.catho.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.webkit.WebView;

import br.com.jalvonex.catho.R;
import br.com.jalvonex.catho.base.ActivityBase;
import br.com.jalvonex.catho.base.JSONManager;
import br.com.jalvonex.catho.client.client;
import br.com.jalvonex.catho.control.CTLMenu;

import com.google.analytics.tracking.android.EasyTracker;

import org.json.JSONObject;

public class PoliticaPrivacidade  extends ActivityBase {

	private String titulo;
	private String url ;
	
	private WebView webPolitica;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_politica_privacidade);
		
		webPolitica =  (WebView) findViewById(R.id.webViewpolitica);
		

		loadMenu(CTLMenu.ITEM_ABOUT_PRIVACY, false);
		
		new carregaPolitica().execute("Carregar");
		
		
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
	
	
	class carregaPolitica extends AsyncTask<String, Void, String>{
		
		@Override
		protected String doInBackground(String... arg0) {

			try {
				JSONObject response = new JSONObject(JSONManager.execute(client.URL_API + "/index_apis.php?State=privacidade"));				
				
				if(response != null){
					url = response.getString("url");
					titulo = response.getString("titulo");
				}	

				
	     	} catch (Exception e) {
	     		return null;
			}   	     	 			

			return titulo;
		}
		
		@Override
		protected void onPostExecute(String feed) {
			webPolitica.loadUrl(url);
		}	    
	}
	
}
