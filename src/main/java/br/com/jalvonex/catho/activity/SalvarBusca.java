/*
 * Lets the user name and save the search criteria passed in the "CRITERIOS" extra. When no user is
 * logged in, the criteria go into a locally stored list under "buscas_salvas". When a user is
 * logged in, they are sent to the server's salvarBusca API instead. The background task leaves its
 * outcome in the shared field msg, and onPostExecute reads it to show either the error or a
 * success toast that closes the screen.
 */
package br.com.jalvonex.catho.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import br.com.jalvonex.catho.R;
import br.com.jalvonex.catho.base.ActivityBase;
import br.com.jalvonex.catho.base.JSONManager;
import br.com.jalvonex.catho.client.client;
import br.com.jalvonex.catho.model.CriteriosBuscasBean;

import com.jalvonex.tools.util.AFSharePreferenceUtility;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SalvarBusca extends ActivityBase implements View.OnClickListener{
	
	private EditText etBusca; 
	private Button btCancelar, btSalvar;
	private CriteriosBuscasBean criterios;
	/**
	 * Name typed by the user, read when the save task runs, not when the screen opens.
	 */
	private String titulo;
	/**
	 * Outcome of the save: null, or two characters or fewer, means success; anything longer is an
	 * error text to show.
	 */
	private String msg;
	private ProgressDialog pd;
	 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.salvar_buscas);
	    Bundle extras = getIntent().getExtras();
	    
	   
	    try {
			Button btnLogin = (Button) this.findViewById(R.id.btnLogin);
			
			// The login shortcut appears only to anonymous users, and only they use the local-file
			// path of the save task.
			if (AuthenticatedUser == null) {
				btnLogin.setVisibility(View.VISIBLE);
			} else {
				btnLogin.setVisibility(View.INVISIBLE);
			}

			btnLogin.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					startActivity(new Intent(SalvarBusca.this, Login.class));
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	    
	    btnBack = (ImageButton) findViewById(R.id.btnBack);
	    btCancelar = (Button) findViewById(R.id.btCancelarSalvarBusca);
	    btSalvar = (Button) findViewById(R.id.btSalvarBusca);
	    etBusca = (EditText) findViewById(R.id.etNomeSalvar);
	  
	    btnBack.setVisibility(View.VISIBLE);
	    
	    if (extras != null) { 
	    	criterios = (CriteriosBuscasBean) extras.getSerializable("CRITERIOS");
	    }
	    
	    // The name field starts filled with the search words, so an untouched name equals the
	    // search text.
	    etBusca.setText(criterios.getBuscar().toString());
	    
	    
	    //Ações do click
	    btnBack.setOnClickListener(this);
	    btCancelar.setOnClickListener(this);
	    btSalvar.setOnClickListener(this);
	
	
	}

	@Override
	public void onClick(View arg0) {
	
		switch (arg0.getId()) {
		case R.id.btnBack:
			this.finish();
			break;
		case R.id.btCancelarSalvarBusca:
			this.finish();
			break;
		case R.id.btSalvarBusca:
			 new SalvarBuscaTask().execute("salvar");
			break;
		}
	}
	
	class SalvarBuscaTask extends AsyncTask<String, Void, String> {
		
		@Override
		protected void onPreExecute() {
			
			// Created on the UI thread before the background work; onPostExecute dismisses it on
			// both success and failure.
			pd = new ProgressDialog(SalvarBusca.this);
			pd.setMessage("Aguarde...");
			pd.show();
			super.onPreExecute();
		
		}

		@Override
		protected String doInBackground(String... arg0) {
			
			try {
				titulo = etBusca.getText().toString();
				if(ActivityBase.AuthenticatedUser==null) {
					criterios.setTitulo(titulo); 
					
					 // Null when nothing has been saved yet, so the first save starts a new
					 // one-element list.
					 List<CriteriosBuscasBean> jobT = (List<CriteriosBuscasBean>) AFSharePreferenceUtility.readObjectFromFile(SalvarBusca.this.getApplicationContext(), "buscas_salvas");
					 
					 if (jobT == null) {
						 jobT = new ArrayList<CriteriosBuscasBean>();
					     jobT.add(criterios);
					 } else {
						 
						 // Entries match on equal getBuscar() values; i is stepped back after each
						 // removal so the element that shifts into slot i is checked too, e.g. [a,
						 // a, b] with a matching loses both a entries.
						 for (int i=0; i< jobT.size(); i++) {
							 if (criterios.getBuscar().equals(jobT.get(i).getBuscar())) {
								 jobT.remove(i);
								 i--;
							 }
						 }
						 
						 // An entry with the same words is replaced by the new criteria, so saving the
						 // same search again keeps one copy, under the new name.
						 jobT.add(criterios);
					 }
					  
					 
					 AFSharePreferenceUtility.writeObjectToFile(SalvarBusca.this.getApplicationContext(), jobT, "buscas_salvas");
					 // Clears any message left by an earlier failed attempt, so a local save
					 // always counts as success.
					 msg = null; 
					 
				} else {
				int isUsr = 0;
				// The server gets isUsr as 1 or 0 from isUsuario().
				if (ActivityBase.AuthenticatedUser.isUsuario()) isUsr = 1;
				
				// Only the title and search words are URL-encoded as UTF-8; the other values are
				// appended as they are, and any spaces still left in the URL become %20.
				String url = (client.URL_API + 
						"/index_apis.php?"
						+ "State="+"salvarBusca"
						+"&titulo="+URLEncoder.encode(String.valueOf(titulo), "UTF-8")
						+"&usr_id="+ActivityBase.AuthenticatedUser.getUsuarioID()
						+"&q="+URLEncoder.encode(String.valueOf(criterios.getBuscar()), "UTF-8")
						+"&faixa_sal_id="+criterios.getId_Salario()
						+"&faixa_sal_id_combinar="+criterios.getSalAcombinar()
						+"&isUsr="+isUsr
						+"&status="+"A"
						).replace(" ", "%20");
				
			    JSONObject result = new JSONObject(JSONManager.execute(url));
			    
				if (result!=null) {
					// getString throws when "errorMsg" is absent, which sends the flow to the
					// catch block and its generic message.
					msg = result.getString("errorMsg");
				} 
				}
			} catch (Exception e) {
				e.printStackTrace();
				msg = "Não foi possível concluir a operação, tente novamente mais tarde.";
			}

			return null;
		}
		
		@Override
		protected void onPostExecute(String feed) {
			
			pd.dismiss();
			// Example: a server errorMsg of "" or "ok" (two characters) counts as success, so the
			// screen shows the success toast and closes.
			if(msg!=null && msg.length()>2){
				Toast.makeText(SalvarBusca.this.getApplicationContext(), msg,Toast.LENGTH_SHORT).show();
			}else{
				Toast.makeText(SalvarBusca.this.getApplicationContext(), "busca salva com sucesso.",Toast.LENGTH_SHORT).show();
				SalvarBusca.this.finish();
			}
			
		}
		
	}
	
	
}
