/*
 * Shows the user's saved job searches as a list of tappable rows, and the data comes from one of
 * two places. For an anonymous user, `initialize` renders the `CriteriosBuscasBean` list stored on
 * the device under the key "buscas_salvas". For a logged-in user, `onCreate` starts `ListarSalvas`
 * instead. That task uploads each device-stored search to the API and writes the shrunken list
 * back, then fetches the server's list into `buscas` and calls `initialize` on the UI thread. Each
 * row's view id is its index in whichever list was rendered, and the click handlers use that index
 * to read the list field again at tap time.
 */
package br.com.jalvonex.catho.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TextView;

import br.com.jalvonex.catho.R;
import br.com.jalvonex.catho.base.ActivityBase;
import br.com.jalvonex.catho.base.JSONManager;
import br.com.jalvonex.catho.client.client;
import br.com.jalvonex.catho.control.CTLMenu;
import br.com.jalvonex.catho.model.CriteriosBuscasBean;
import br.com.jalvonex.catho.model.MDLBuscaSalva;

import com.jalvonex.tools.util.AFSharePreferenceUtility;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BuscasSalvas extends ActivityBase {

	/**
	 * Server-side saved searches, filled only by `ListarSalvas.doInBackground`; stays null if that
	 * task fails before the fetch, and then the logged-in branch renders no rows.
	 */
	private List<MDLBuscaSalva> buscas;
	/**
	 * Device-stored searches read from "buscas_salvas"; written from both the UI thread and the
	 * background task, and read again by the anonymous row click handlers.
	 */
	private List<CriteriosBuscasBean> listaCriterios;
	private LinearLayout bloco_buscas;
	private ScrollView svConteudo; 
	private ProgressDialog pd;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_buscassalvas);
	
		try{
			/*
			 * Login Button
			 */
			Button btnLogin = (Button) findViewById(R.id.btnLogin);
			
		    // `AuthenticatedUser` is inherited; null means nobody is logged in, and the login
		    // button is shown only then.
		    if (AuthenticatedUser == null)
		        btnLogin.setVisibility(View.VISIBLE);
			else
				btnLogin.setVisibility(View.INVISIBLE);
				
			
			btnLogin.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					startActivity(new Intent(BuscasSalvas.this, Login.class));
				}
			});
			
		}catch(Exception e){
			e.printStackTrace();
		}
		
		
		//cconfigura o menu para selecao correta
		loadMenu(CTLMenu.ITEM_JOBS_SAVED_SEARCHES, false);
		
		//titulo
		txvTitle = (TextView)findViewById(R.id.txvTitle);
		txvTitle.setText("minhas buscas salvas");
		
		// Logged-in users get the list only after the background task finishes, because its
		// `onPostExecute` calls `initialize`; anonymous users are rendered straight away from
		// device storage.
		if (AuthenticatedUser != null){
			new ListarSalvas().execute("");
		}
		else
			initialize();		
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	
	/**
	 * Looks up the container views and makes them visible before rendering, so it must run after
	 * `setContentView` and, for logged-in users, after `ListarSalvas` has filled `buscas`.
	 */
	private void initialize(){
		
		bloco_buscas = (LinearLayout) findViewById(R.id.bloco_buscas);
		svConteudo = (ScrollView) findViewById(R.id.svConteudo);
		
		// CREATE LAYOUT INFLATER FOR THE SAVED SEARCHES 
        LayoutInflater layoutInflater = (LayoutInflater)getApplicationContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
        svConteudo.setVisibility(View.VISIBLE);
        
        bloco_buscas.setVisibility(View.VISIBLE);
        showSavedSearch(layoutInflater);
	}
	
	/*
	 * Method responsable to add all saved search view to the layout
	 */
	private void showSavedSearch(LayoutInflater layoutInflater){
		
		//ZERA A LISTA de buscas PARA ADICIONA-LOS NOVAMENTE
        bloco_buscas.removeAllViews();
        
        /*
         * SE FOR PEGAR BUSCAS SALVAS DO APARELHO
         */
        if(AuthenticatedUser == null){
        	//PEGA A LISTA do APARELHO
    		listaCriterios = (List<CriteriosBuscasBean>) AFSharePreferenceUtility.readObjectFromFile(getApplicationContext(), "buscas_salvas");

    	    	// A null or empty stored list leaves the container empty, since `removeAllViews`
    	    	// already ran above.
    	    	if (listaCriterios != null && listaCriterios.size() > 0){
    	            bloco_buscas.setVisibility(View.VISIBLE);
    	            // REMOVE ALL ITENS CHILDS FROM THE CONTAINER
    	            for (int i = 2; i < bloco_buscas.getChildCount(); i++) {
    	                bloco_buscas.removeViewAt(i);
    	            }
    	        
    	            //DEFINE LAYOUTPARAMS PARA TODAS AS BUSCAS SALVAS
    	            final LayoutParams lp = new LayoutParams(LayoutParams.FILL_PARENT,
    	                    LayoutParams.WRAP_CONTENT);
    	            lp.setMargins(3, 10, 3, 0);
    	            
    	            // One inflated `include_saved_search` row per stored search, all sharing the
    	            // same layout params; for example, three stored searches give rows with ids 0,
    	            // 1 and 2.
    	            for (int i = 0; i < listaCriterios.size(); i++) {
    	            	
    	            	CriteriosBuscasBean criterios = listaCriterios.get(i);
    	            	
    	                final View view = layoutInflater.inflate(R.layout.include_saved_search, null);
    	                view.setLayoutParams(lp);
    	                
    	                /*
    	                 * Captura o texto referente a busca salva
    	                 */
    	                TextView lblSavedSearchTitle = (TextView) view.findViewById(R.id.lblSavedSearchTitle);
    	                lblSavedSearchTitle.setText(criterios.getTitulo());
    	                
    	                // o id da view e a posicao da busca na lista
    	                view.setId(i);
    	                
    	                // Each listener reads `v.getId()` instead of capturing `i`, so tapping the
    	                // row with id 2 sends `listaCriterios.get(2)`.
    	                view.setOnClickListener(new OnClickListener() {
    						
    						@Override
    						public void onClick(View v) {
    							Intent it = new Intent(BuscasSalvas.this, ListaBuscas.class);
    							// Anonymous rows pass the whole criteria object as a
    							// `Serializable` extra, while logged-in rows below pass only the
    							// server id under "Busca"; both use the type
    							// `client.BUSCAS_SALVAS`.
    							it.putExtra("CRITERIOS",  (Serializable)listaCriterios.get(v.getId()));
    							it.putExtra("type",  client.BUSCAS_SALVAS);
    							startActivity(it);
    						}
    					});
    	                
    	                //ADICIONA A LINHA PARA O LAYOUT
    	                bloco_buscas.addView(view);
    	            }
    	    	}
    	    		//SE FOR PARA PEGAR DO USUARIO LOGADO
    	    }else{
    	    	// Same row building as above, but titles come from the server-side `MDLBuscaSalva`
    	    	// entries.
    	    	if(buscas != null && buscas.size() > 0){
    	            	            	
                  bloco_buscas.setVisibility(View.VISIBLE);
                  // REMOVE ALL ITENS CHILDS FROM THE CONTAINER
                  for (int i = 2; i < bloco_buscas.getChildCount(); i++) {
                      bloco_buscas.removeViewAt(i);
                  }
              
                  //DEFINE LAYOUTPARAMS PARA TODAS AS BUSCAS SALVAS
                  final LayoutParams lp = new LayoutParams(LayoutParams.FILL_PARENT,
                          LayoutParams.WRAP_CONTENT);
                  lp.setMargins(3, 10, 3, 0);
                  
                  for (int i = 0; i < buscas.size(); i++) {
                  	
                  	MDLBuscaSalva busca = buscas.get(i);
                  	
                      final View view = layoutInflater.inflate(R.layout.include_saved_search, null);
                      view.setLayoutParams(lp);
                      
                      /*
                       * Captura o texto referente a busca salva
                       */
                      TextView lblSavedSearchTitle = (TextView) view.findViewById(R.id.lblSavedSearchTitle);
                      lblSavedSearchTitle.setText(busca.getTitulo());
                      
                      // o id da view e a posicao da busca na lista
                      view.setId(i);
                      
                      view.setOnClickListener(new OnClickListener() {
  						
  						@Override
  						public void onClick(View v) {
  							Intent it = new Intent(BuscasSalvas.this, ListaBuscas.class);
  							// Only the saved-search id is sent, so the receiving screen has to
  							// load the criteria by id.
  							it.putExtra("Busca", buscas.get(v.getId()).getBuscaSalvaId());
  							it.putExtra("type", client.BUSCAS_SALVAS);
  							startActivity(it);
  						}
  					});
                      
                      //ADICIONA A LINHA PARA O LAYOUT
                      bloco_buscas.addView(view);
                  }
              }
            }
	}
	
	/*
	 * Codifica um valor para uso como parametro da query string.
	 */
	private static String encodeParam(Object value) throws UnsupportedEncodingException {
		// `String.valueOf` turns null into "null" before encoding; a title "vaga java" becomes
		// "vaga+java", since `URLEncoder` writes spaces as plus signs.
		return URLEncoder.encode(String.valueOf(value), "UTF-8");
	}
	
	/*
	 * TASK para salvar as buscas salvas do usuario logado caso seja o primeiro acesso.
	 */
	class ListarSalvas extends AsyncTask<String, Void, String>{
		
		/**
		 * The dialog is kept in the activity field `pd` so that `onPostExecute` can dismiss it
		 * after rendering.
		 */
		@Override
		protected void onPreExecute() {
			pd = new ProgressDialog(BuscasSalvas.this);
			pd.setMessage("Aguarde...");
			pd.show();
			super.onPreExecute();
		}
		
		@Override
		protected String doInBackground(String... params) {
			
			try {
		
				// Reads the device list again in the background, because a logged-in user may have
				// saved searches while anonymous.
				listaCriterios = (List<CriteriosBuscasBean>) AFSharePreferenceUtility.readObjectFromFile(getApplicationContext(), "buscas_salvas");
				
				//PARA ENVIAR SE TEM BUSCAS NO APARELHO DO USUARIO
				if (listaCriterios != null && listaCriterios.size() > 0){
				
					for (int i = 0; i < listaCriterios.size(); i++) {
						// Title and query text are URL-encoded, while the ids, the salary fields
						// and the status are concatenated raw.
						String url = 
								client.URL_API + "/index_apis.php?State=salvarBusca&titulo=" + encodeParam(listaCriterios.get(i).getTitulo()) +
								"&usr_id=" + AuthenticatedUser.getUsuarioID() +
								"&q=" + encodeParam(listaCriterios.get(i).getBuscar()) +
								"&faixa_sal_id=" + listaCriterios.get(i).getId_Salario() + "&faixa_sal_id_combinar=" + listaCriterios.get(i).getSalAcombinar() +
								"&isUsr=" + (AuthenticatedUser.isUsuario() ? 1 : 0) +
								"&status=" + AuthenticatedUser.getStatus();
						
						// Encoded values contain no spaces, so this replacement affects only the
						// raw concatenated fields.
						url = url.replace(" ", "%20");
						
						// The reply is parsed and then discarded, so a reply that is not a JSON
						// object throws and jumps to the catch block.
						new JSONObject(JSONManager.execute(url)); 
						// Removing at `i` and then decrementing makes every pass send index 0.
						// With three entries, each pass sends the head, and the list ends empty if
						// no request fails.
						listaCriterios.remove(i);
						// a lista encolheu, a proxima busca esta agora na mesma posicao
						i--;
					}
					// This write is skipped if any request throws, and the stored file then keeps
					// all of its entries, including those already sent in this run.
					AFSharePreferenceUtility.writeObjectToFile(getApplicationContext(), listaCriterios, "buscas_salvas");
				}
				
				// Listing needs only the user id and the user-type flag; the reply must be a JSON
				// array.
				String url = 
						client.URL_API + "/index_apis.php?State=listarBusca" +
						"&usr_id=" + AuthenticatedUser.getUsuarioID() +
						"&isUsr=" + (AuthenticatedUser.isUsuario() ? 1 : 0); 
				
				url = url.replace(" ", "%20");
				
				JSONArray jsonReturn = new JSONArray(JSONManager.execute(url)); 
				// A fresh list replaces `buscas` only once the array has parsed; each element
				// becomes one `MDLBuscaSalva`.
				buscas = new ArrayList<MDLBuscaSalva>();
				for(int i = 0; i < jsonReturn.length(); i++){
					MDLBuscaSalva b = new MDLBuscaSalva(jsonReturn.getJSONObject(i));
					buscas.add(b);
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The result is unused; `onPostExecute` relies only on the shared fields.
			return null;
		}
		
		@Override
		protected void onPostExecute(String feed) {
			// Renders before dismissing the dialog, and runs even when the background work failed.
			initialize();
			pd.dismiss();
		}
		
	}
	
}
