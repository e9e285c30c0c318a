/*
 * Lists tip categories fetched from the API and, after one is chosen, the tips of that category,
 * all in one ListView. typeLista picks what a tap means: 0 treats rows as categories and starts
 * LoadDicas with the row position, while any other value treats rows as tips and opens Dica_Open.
 * The getters and setters expose the list view, title view, back button, title and maps to code
 * holding this activity, such as the LoadDicas task it is passed to. carregaTodasDicas copies one
 * category's tips into listaDicasAll, which row taps index by position.
 */
package br.com.jalvonex.catho.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import br.com.jalvonex.catho.R;
import br.com.jalvonex.catho.adapter.ADPCategoria;
import br.com.jalvonex.catho.async.task.LoadDicas;
import br.com.jalvonex.catho.base.ActivityBase;
import br.com.jalvonex.catho.base.JSONManager;
import br.com.jalvonex.catho.client.client;
import br.com.jalvonex.catho.control.CTLMenu;
import br.com.jalvonex.catho.model.CategoriasDicasBean;
import br.com.jalvonex.catho.model.DicasBean;

import com.google.analytics.tracking.android.EasyTracker;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class DicasECarreiras extends ActivityBase {
	
	private ArrayList<DicasBean> listaDicasAll = new ArrayList<DicasBean>();
	private ArrayList<CategoriasDicasBean> listaCategoria = new ArrayList<CategoriasDicasBean>();
	/**
	 * Tips grouped by category id; carregaTodasDicas needs the requested id to be a key already.
	 */
	private HashMap<Integer,ArrayList<DicasBean>> listaDicas = new HashMap<Integer, ArrayList<DicasBean>>();
	private ListView lvListaDicas;
	private JSONObject jsonResponse;
	private  JSONArray result;
	private ImageButton imgBack;
	private TextView txtTitulo;
	private String tituloOpen;
	/**
	 * 0 while the list shows categories, as it does right after onCreate.
	 */
	private int typeLista = 0;
	private ProgressDialog pd;
	
	public void setTypeLista(int typeLista) {
		this.typeLista = typeLista;
	}

	public void setTituloOpen(String tituloOpen) {
		this.tituloOpen = tituloOpen;
	}

	public ListView getLvListaDicas() {
		return lvListaDicas;
	}
	
	public String getTituloOpen() {
		return tituloOpen;
	}

	public TextView getTxtTitulo() {
		return txtTitulo;
	}

	public ArrayList<CategoriasDicasBean> getListaCategoria() {
		return listaCategoria;
	}

	public HashMap<Integer, ArrayList<DicasBean>> getListaDicas() {
		return listaDicas;
	}

	public ImageButton getImgBack() {
		return imgBack;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dicas_carreira);
		lvListaDicas = (ListView)findViewById(R.id.lvListarDicas);
		imgBack = (ImageButton)findViewById(R.id.btnBack);
		txtTitulo = (TextView)findViewById(R.id.txtTituloStatus);
		loadMenu(CTLMenu.ITEM_NEWS_CAREER, false); // Carrega o menu
		
		// The category request starts before the login button and item listener are set up; its
		// results arrive later in onPostExecute.
		new CategoriasDicas().execute("listaDicas");
		
		try{
			Button btnLogin = (Button) findViewById(R.id.btnLogin);
			if(AuthenticatedUser == null) btnLogin.setVisibility(Button.VISIBLE);
			else btnLogin.setVisibility(Button.INVISIBLE);
			
			btnLogin.setOnClickListener(new View.OnClickListener(){
				public void onClick(View v) {
					startActivity(new Intent(DicasECarreiras.this,Login.class));		
				} // onClick
			}); // onClickListener
		}catch(Exception e){
			e.printStackTrace();
		}
		
		lvListaDicas.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				if(typeLista == 0)
					new LoadDicas(DicasECarreiras.this).execute(String.valueOf(position));
				else{
					// The position must be valid in listaDicasAll, so that list has to match the
					// rows shown.
					Intent IT = new Intent(DicasECarreiras.this,Dica_Open.class);
					IT.putExtra("Titulo", tituloOpen);
					IT.putExtra("LINK",listaDicasAll.get(position).getUrlDica());
					IT.putExtra("LINKSITE",listaDicasAll.get(position).getUrlsite());
					// Dica_Open receives this very list object along with the tapped position, so
					// its back and next buttons walk the same tips. Clearing id_Dica_Push makes it
					// read the extras rather than fetch a pushed tip.
					Dica_Open.listaDicasAll = listaDicasAll;
					Dica_Open.index = position;
					Dica_Open.id_Dica_Push = "";
					startActivity(IT);
				}
				
			}
		});
		
	}
	
	@Override
	protected void onStart() {
	    EasyTracker.getInstance().activityStart(this);
	    super.onStart();
	}

	@Override
	public void onStop() {
	    super.onStop();
	    EasyTracker.getInstance().activityStop(this);
	}

	@Override
	protected void onDestroy() {
		// A category load still running must not leave its dialog attached to the closed screen.
		if (pd != null)
			pd.dismiss();
		super.onDestroy();
	}

	class CategoriasDicas extends AsyncTask<String, Void, String>{
		

		@Override
		protected void onPreExecute() {
			pd = new ProgressDialog(DicasECarreiras.this);
			pd.setMessage("Aguarde...");
			pd.show();
			super.onPreExecute();
		}
		
		@Override
		protected String doInBackground(String... urls) {
			try{
				// The response must be an object whose "response" array holds objects with "key"
				// and "value" strings, each becoming one CategoriasDicasBean.
				jsonResponse = new JSONObject(JSONManager.execute(client.URL_API + "/index_apis.php?State=listarCategoriasDicas"));
				
				result = new JSONArray();
				result = jsonResponse.getJSONArray("response");
				
				if (result != null){
					for (int i = 0; i < result.length(); i++) {
						
						// Each array element is turned into its string and parsed again as an
						// object.
						JSONObject obj = new JSONObject(result.getString(i));
						listaCategoria.add(new CategoriasDicasBean(obj.getString("key"), obj.getString("value")));
												
						}// for	
					}// if
				
			}catch(Exception e){
				// Categories added before a failure stay in listaCategoria, and onPostExecute
				// still shows them.
				e.printStackTrace();
			}
			return null;
		}
		
		protected void onPostExecute(String feed){
			// pd is set to null after dismissing, so onDestroy does not dismiss it a second time.
			lvListaDicas.setAdapter(new ADPCategoria(getApplicationContext(), listaCategoria));
			pd.dismiss();
			pd = null;
		}
	
	} // CategoriasDicas
	
	public void carregaTodasDicas(int categoriaId){
		// A new list is made on each call, so a list already handed to Dica_Open is left
		// unchanged.
		listaDicasAll = new ArrayList<DicasBean>();
		for(int ii= 0;ii < listaDicas.get(categoriaId).size();ii++){
			listaDicasAll.add(listaDicas.get(categoriaId).get(ii));
		}
	}
}
