/*
 * Shows an accepted interview's contact, address and date from the static messageDetail, which
 * must be set before this activity starts. It then fetches a page description from the API on a
 * background task and loads its url into the WebView when the task ends.
 */
package br.com.jalvonex.catho.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import br.com.jalvonex.catho.R;
import br.com.jalvonex.catho.base.ActivityBase;
import br.com.jalvonex.catho.base.JSONManager;
import br.com.jalvonex.catho.client.client;
import br.com.jalvonex.catho.model.MDLMessageDetail;

import com.google.analytics.tracking.android.EasyTracker;

import org.json.JSONObject;

public class EntrevistaAceita extends ActivityBase {
	
	/**
	 * Read in onCreate without a null check.
	 */
	public static MDLMessageDetail messageDetail = null;
	private TextView txtContato,txtEndereco,txtData;
	private WebView webMessage;
	private String url;
	private String titulo;
	
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_entrevista_status);
		
		//Carrega o menu
		loadMenu(0,true);
		
		webMessage = (WebView)findViewById(R.id.webMessage);
		txtContato = (TextView)findViewById(R.id.txtContato);
		txtEndereco = (TextView)findViewById(R.id.txtEndereco);
		txtData = (TextView)findViewById(R.id.txtDataConf);
		
		
		txtContato.setText(messageDetail.getRemetente().getUsuario());
		txtEndereco.setText(messageDetail.getEndereco_Entrevista());
		txtData.setText(messageDetail.getData_formatada());
		
		
		new RetreiveFeedTask().execute("dicas");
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
	
	class RetreiveFeedTask extends AsyncTask<String, Void, String>{

		@Override
		protected String doInBackground(String... params) {
			JSONObject result;
			try{
			// Expects "url" and "titulo" strings. Both are stored in fields; only url is used
			// after the task ends.
			result = new JSONObject(JSONManager.execute(client.URL_API + "/index_apis.php?State=privacidade"));
			if(result != null){
				url = result.getString("url");
				titulo = result.getString("titulo");
			}
			}catch(Exception e){
				// On any failure the task returns null and url is not set.
				return null;
			}
			return titulo;
		}
		
		 protected void onPostExecute(String feed) {
			 webMessage.loadUrl(url);
		 }
		
	}

}
