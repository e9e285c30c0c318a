/*
 * Declines a selection-process invitation in two steps. On creation it hides the reason group and
 * runs ListarMotivos, which loads the reasons for the job and then either reveals the group or
 * closes the screen. The send button runs recusar, which first calls recusarConvite for the
 * message or job id. With the resposta_id it gets back, it then calls justificarRecusa with the
 * chosen reason number and the typed text. Both tasks share the pd dialog field and the sucess and
 * messageResoponse fields, which their onPostExecute methods read on the UI thread.
 */
package br.com.jalvonex.catho.activity;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import br.com.jalvonex.catho.R;
import br.com.jalvonex.catho.base.ActivityBase;
import br.com.jalvonex.catho.base.JSONManager;
import br.com.jalvonex.catho.client.client;
import br.com.jalvonex.catho.model.CartaCurriculoBean;

import com.google.analytics.tracking.android.EasyTracker;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class RecusarProcessoSeletivo extends ActivityBase {

	private Button btRecusar;
	private EditText etMotivo;
	private RadioButton radioLocal, radioOutro,
	radioSalBaixo;

	private RadioGroup radioGroupRecusa;

	/**
	 * This is the id sent to recusarConvite: messageId when it is non-zero, otherwise vagaId. For
	 * example, messageId 0 and vagaId 57 give 57.
	 */
	private int id_Recusa;
	private int id_Vaga;
	private int idMsg;

	private int resposta;
	private ArrayList<CartaCurriculoBean> listaMotivos = new ArrayList<CartaCurriculoBean>();
	private ProgressDialog pd;
	/**
	 * ListarMotivos sets it, and each recusar run resets it to false at the start, so a failed
	 * refusal never keeps a true left over from the reason list.
	 */
	private boolean sucess;
	private String messageResoponse;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recusarvaga);

		idMsg = getIntent().getExtras().getInt("messageId");
		id_Vaga = getIntent().getExtras().getInt("vagaId");

		if(idMsg == 0){
			id_Recusa = id_Vaga;
		}else{
			id_Recusa = idMsg;
		}
		
		radioGroupRecusa = (RadioGroup) findViewById(R.id.radioGRecusa);

		btRecusar = (Button) findViewById(R.id.btEnviarRecusa);
		etMotivo = (EditText) findViewById(R.id.etRecusaTexto);

		radioSalBaixo = (RadioButton) findViewById(R.id.radioSalBaxio);
		radioLocal = (RadioButton) findViewById(R.id.radioLocal);
		radioOutro = (RadioButton) findViewById(R.id.radioOutros);
		
		radioGroupRecusa.setVisibility(View.INVISIBLE);

		// Started at creation, and its result decides whether the screen stays open.
		new ListarMotivos().execute(new String[]{"motivos"});

		btRecusar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new recusar().execute(new String[]{"recusa"});

			}
		});

	}
	
	class recusar extends AsyncTask<String, Void, String>{

		@Override
		protected void onPreExecute() {
			pd = new ProgressDialog(RecusarProcessoSeletivo.this);
			pd.setMessage("Aguarde...");
			pd.show();
			super.onPreExecute();
		}
		
		@Override
		protected String doInBackground(String... urls) {
			// Cleared first, so an exception anywhere below ends in the failure toast showing the
			// last message read.
			sucess = false;
			try {

				String url = client.URL_API+
						"/index_apis.php/?message_id=" +id_Recusa+ "&State=recusarConvite";
				String requestUrl = url.replace(" ","%20");

				String json = JSONManager.execute(requestUrl);
				JSONObject obj = new JSONObject(json);
				
				// The second request depends on resposta_id from the first. If "data" or
				// "resposta_id" is absent, a JSONException skips the justification request and
				// the server's message is shown.
				JSONObject jsonMotivo2 = obj.getJSONObject("data");
				messageResoponse = jsonMotivo2.optString("message", null);
				String id_api = jsonMotivo2.getString("resposta_id");
				

				// Maps the checked radio to the reason number sent as motivo_recusa_id: radioLocal
				// gives 3, radioOutro gives 1, radioSalBaixo gives 4, and none of them gives 2.
				if (radioLocal.isChecked()) {
					resposta = 3;
				}else if (radioOutro.isChecked()) {
					resposta = 1;
				}else if (radioSalBaixo.isChecked()) {
					resposta = 4;
				}else {
					resposta = 2;
				}

				String url2 = (client.URL_API+
						"/index_apis.php?State=justificarRecusa&resposta_id=")+id_api+"&motivo_recusa_id="+resposta
						+"&justificativa="+URLEncoder.encode(etMotivo.getText().toString(), "UTF-8");

				// The justification is already URL-encoded, so this replace only affects spaces in
				// the other parts of the URL.
				String requestUrl2 = url2.replace(" ","%20");

				json = JSONManager.execute(requestUrl2);
				JSONObject jsonMotivo = new JSONObject(json);
				
				if(json != null){
					sucess = jsonMotivo.getBoolean("success");
					messageResoponse = jsonMotivo.getString("message");
				}else{
					messageResoponse = jsonMotivo.getString("message");
				}

			} catch (Exception ex) {
				ex.printStackTrace();
			}


			return null;
		}
		
		protected void onPostExecute(String feed) {
			
			// On failure the toast shows messageResoponse, which holds the server message from
			// whichever request last set it, or null if neither did.
			if (sucess) {
				Toast.makeText(getApplicationContext(), "Convite recusado com sucesso.", Toast.LENGTH_SHORT).show();
				finish();
			}else{
				Toast.makeText(getApplicationContext(), messageResoponse, Toast.LENGTH_SHORT).show();
			}
			pd.dismiss();
		}
	}


	class ListarMotivos extends AsyncTask<String, Void, String>{

		@Override
		protected void onPreExecute() {
			pd = new ProgressDialog(RecusarProcessoSeletivo.this);
			pd.setMessage("Aguarde...");
			pd.show();
			super.onPreExecute();
		}
		
		@Override
		protected String doInBackground(String... urls) {
			try {

				String URL = client.URL_API+
						"/index_apis.php?State=motivosRecusaConvite&vag_id="+id_Vaga;
				String json = JSONManager.execute(URL);

				
				if(json != null){
					JSONObject jsonMotivo = new JSONObject(json);
					sucess = jsonMotivo.getBoolean("success");
					
					if (sucess) {
						JSONArray jsonListaMotivos = jsonMotivo.getJSONArray("data");

						// Each reason is stored as a CartaCurriculoBean holding its description
						// and motivo_recusa_id, appended to listaMotivos.
						for(int i=0; i<jsonListaMotivos.length(); i++){
							JSONObject jsonObj = jsonListaMotivos.getJSONObject(i);
							listaMotivos.add(new CartaCurriculoBean(jsonObj.getString("descricao"), jsonObj.getString("motivo_recusa_id")));
						}
					}
				}

			} catch (Exception ex) {
				ex.printStackTrace();
			}
			return null;
		}
		
		protected void onPostExecute(String feed) {
			// The group is shown even on failure, since the screen is about to close in that case.
			radioGroupRecusa.setVisibility(View.VISIBLE);
			if(!sucess){
			 	// The toast uses the application context, so it still appears after finish().
			 	finish();
				Toast.makeText(getApplicationContext(), messageResoponse, Toast.LENGTH_SHORT).show();
			}
			
			pd.dismiss();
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
