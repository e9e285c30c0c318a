/*
 * Declines an interview. The user picks a reason with radio buttons and may type free text, and
 * the button sends both to the recusarEntrevista API in a background AsyncTask, with the interview
 * id taken from the "messageId" extra. The click handler fills id_MotivoRecusa and textoMotivo on
 * the UI thread before starting the task, which reads them to build the URL. onPostExecute shows a
 * toast and closes the screen only when the server answered response 1.
 */
package br.com.jalvonex.catho.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Toast;

import br.com.jalvonex.catho.R;
import br.com.jalvonex.catho.base.ActivityBase;
import br.com.jalvonex.catho.base.JSONManager;
import br.com.jalvonex.catho.client.client;

import com.google.analytics.tracking.android.EasyTracker;

import java.net.URLEncoder;

import org.json.JSONObject;

public class RecusarEntrevista extends ActivityBase {
	
	private Button btRecusar;
	private EditText etMotivo;
	private RadioButton radioForcaMaior, radioOutros, 
						radioNaoInteresse, radioOutrosCompromissos;
	
	private String id_MotivoRecusa;
	private String textoMotivo;
	/**
	 * Starts at 0 and only a parsed reply changes it, so a failed request leaves the screen open
	 * with no message.
	 */
	private int resposta;
	private int id_Entrevista;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_entrevista_recusa);
		loadMenu(0,true);
		
		id_Entrevista = getIntent().getExtras().getInt("messageId");
		
		btRecusar = (Button) findViewById(R.id.btRecusarr);
		etMotivo = (EditText) findViewById(R.id.etMotivoTexto);
		
		radioNaoInteresse = (RadioButton) findViewById(R.id.RadioNaoInteresse);
		radioOutrosCompromissos = (RadioButton) findViewById(R.id.RadioOutrosCompromissos);
		radioForcaMaior = (RadioButton) findViewById(R.id.radiomodeladapter);
		radioOutros = (RadioButton) findViewById(R.id.RadioOutros);
		
				
		btRecusar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// The radios are checked in this order and the first checked one wins. With none
				// checked, the reason falls back to "Esquecimento".
				if(radioOutros.isChecked()){
					id_MotivoRecusa = "Outro";
				}else if(radioForcaMaior.isChecked()){
					id_MotivoRecusa = "Forca Maior";
				}else if(radioOutrosCompromissos.isChecked()){
					id_MotivoRecusa = "Outro Compromisso";
				}else if(radioNaoInteresse.isChecked()){
					id_MotivoRecusa = "Desistencia";
				}else{
					id_MotivoRecusa = "Esquecimento";
				}
				
				textoMotivo = etMotivo.getText().toString();
				
				new RecusarEntrevistaTask().execute(new String[]{"recusa"});
				
			}
		});
		
	}	
	
	class RecusarEntrevistaTask extends AsyncTask<String, Void, String>{

		@Override
		protected String doInBackground(String... urls) {
			try {
				
				String URL = (client.URL_API+
								"/index_apis.php?State=recusarEntrevista&interview_id=")+id_Entrevista+"&motivo_opcao="+id_MotivoRecusa+
								"&motivo_outro="+URLEncoder.encode(textoMotivo, "UTF-8");
				
				// Only the free text is URL-encoded, so reasons with spaces are patched here; for
				// example, "Forca Maior" becomes "Forca%20Maior".
				String requestUrl = URL.replaceAll(" ","%20");
				
				String json = JSONManager.execute(requestUrl);
				JSONObject obj = new JSONObject(json);
				
				
				if(obj != null){
					
					// getInt throws if "response" is missing, and the empty catch then leaves
					// resposta unchanged.
					resposta = obj.getInt("response");
					
				}
				
				
				
			} catch (Exception ex) {
			}		
			
			
				return null;
			}
		
		protected void onPostExecute(String feed) {
			
			if (resposta == 1) {
				Toast.makeText(getApplicationContext(), "Entrevista recusada.", Toast.LENGTH_SHORT).show();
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
	
}
