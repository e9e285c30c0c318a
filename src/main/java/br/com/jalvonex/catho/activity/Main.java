/*
 * Builds the signed-in home screen, which lists unread messages, suggested jobs, job alerts and
 * saved searches. onStart runs initialize, which finds and hides every block, and then updateView,
 * which either fills the blocks from the static CTLHome or, when nothing has loaded yet, starts
 * one transaction whose execute() calls loadHome. onResume adds a shortcut to the last search read
 * from local persistence. A tap on a job's star runs the favoritar task, which toggles the job on
 * the server and redraws the list; the shared fields index and msgFavorito carry its state.
 */
package br.com.jalvonex.catho.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import br.com.jalvonex.catho.R;
import br.com.jalvonex.catho.adapter.JobPageAdapter;
import br.com.jalvonex.catho.base.ActivityBase;
import br.com.jalvonex.catho.base.ITransaction;
import br.com.jalvonex.catho.base.JSONManager;
import br.com.jalvonex.catho.base.LocalPersistence;
import br.com.jalvonex.catho.base.Utility;
import br.com.jalvonex.catho.client.client;
import br.com.jalvonex.catho.control.CTLHome;
import br.com.jalvonex.catho.control.CTLMenu;
import br.com.jalvonex.catho.model.CriteriosBuscasBean;
import br.com.jalvonex.catho.model.MDLAviso;
import br.com.jalvonex.catho.model.MDLBuscaSalva;
import br.com.jalvonex.catho.model.MDLJob;
import br.com.jalvonex.catho.model.MDLMensagem;

import com.jalvonex.tools.util.AFSharePreferenceUtility;
import com.facebook.appevents.AppEventsLogger;
import com.google.analytics.tracking.android.EasyTracker;

import java.util.List;

import org.json.JSONObject;

@SuppressWarnings("deprecation")
@SuppressLint({ "NewApi", "DefaultLocale" })
public class Main extends ActivityBase implements ITransaction,
		View.OnClickListener {

	// Static, so other screens can reach the same home data; each run of execute() replaces it
	// with a fresh CTLHome.
	public static CTLHome ctlHome;
	// Written by execute() and read by updateView to choose between drawing the blocks and
	// starting a load.
	private boolean homeLoaded;
	private LinearLayout mensagens, bloco_avisos, bloco_vagas, bloco_buscas,
			btnJobSearchLast, vagas, linearMensagens;
	private ScrollView svConteudo;
	private List<MDLBuscaSalva> buscas;
	private TextView lblJobSearchLastLine2;
	private CriteriosBuscasBean criterio;
	private Button btNewJobSearch, btnVerMensagens;
	private List<MDLAviso> avisos;
	// Limits automatic loading to one attempt; later unloaded calls of updateView show an error
	// instead.
	private int tryCount = 0;
	private LayoutInflater layoutInflater;
	private ImageView imgFavorito;
    // Position of the job whose star was tapped last; the favoritar task reads it both in the
    // background and in onPostExecute.
    private int index;
	// Server reply text for a favorite toggle; null means the toggle failed.
	private String msgFavorito;
	private AppEventsLogger logger;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		// facebookEventId is not declared here, so it comes from ActivityBase.
		AppEventsLogger.activateApp(getApplicationContext(),  facebookEventId);
		logger = AppEventsLogger.newLogger(getApplicationContext(), facebookEventId);		 
		
		EnablePush enablePush = new EnablePush();
		// Fire-and-forget: the task's result is never read, and onCreate continues at once.
		enablePush.execute("push");
		
		// Saves the current user under the key "AuthenticatedUser"; this happens before the null
		// check below.
		AFSharePreferenceUtility.writeObjectToFile(getApplicationContext(),ActivityBase.AuthenticatedUser,"AuthenticatedUser");

		if (ActivityBase.AuthenticatedUser != null) {
			Bundle parameters = new Bundle();
			parameters.putString("Status",ActivityBase.AuthenticatedUser.getStatus());
			logger.logEvent("Logged",parameters);
			
			if (ActivityBase.AuthenticatedUser.PossuiCV())
				logger.logEvent("HasResume"); 
			
			if (ActivityBase.AuthenticatedUser.isUsuario())
				logger.logEvent("Subscriber");
			
			
		}
		
	}

	@Override
	protected void onResume() {

		// Runs after onStart, so initialize has already bound btnJobSearchLast and
		// lblJobSearchLastLine2. The shortcut stays hidden (as initialize left it) when no last
		// search was saved.
		criterio = (CriteriosBuscasBean) LocalPersistence.readObjectFromFile(getApplicationContext(), "ult_Busca");

		if (criterio != null) {
			btnJobSearchLast.setVisibility(View.VISIBLE);
			lblJobSearchLastLine2.setText(criterio.getBuscar());
			btnJobSearchLast.setOnClickListener(this);
		}
		
		super.onResume();
	}

	@Override 
	protected void onRestart() {
		// onStart calls updateView too, so a restart redraws the screen twice, first here and then
		// in onStart.
		updateView();
		super.onRestart();
	}
	
	// Every block starts GONE; updateView shows only the blocks that have data.
	private void initialize() {
		txvTitle = (TextView) findViewById(R.id.txvTitle);
		mensagens = (LinearLayout) findViewById(R.id.mensagens);
		btnJobSearchLast = (LinearLayout) findViewById(R.id.btnJobSearchLast);

		lblJobSearchLastLine2 = (TextView) findViewById(R.id.lblJobSearchLastLine2);
		btNewJobSearch = (Button)findViewById(R.id.btCidadeRegistro);
		bloco_vagas = (LinearLayout)findViewById(R.id.bloco_vagas);
		vagas = (LinearLayout)findViewById(R.id.vagas);
		bloco_avisos = (LinearLayout)findViewById(R.id.bloco_avisos);
		bloco_buscas = (LinearLayout)findViewById(R.id.bloco_buscas);
		
		this.btnVerMensagens = (Button)findViewById(R.id.btnVerMensagens);
		this.linearMensagens = (LinearLayout)findViewById(R.id.lienarMensagens);
		
		btNewJobSearch.setOnClickListener(this);
		this.btnVerMensagens.setOnClickListener(this);
		
		txvTitle.setText("minha página inicial");
		svConteudo = (ScrollView) findViewById(R.id.svConteudo);
		
		svConteudo.setVisibility(View.GONE);
		
		mensagens.setVisibility(View.GONE); 
		linearMensagens.setVisibility(View.GONE);
		btnJobSearchLast.setVisibility(View.GONE);
		bloco_vagas.setVisibility(View.GONE);
		bloco_avisos.setVisibility(View.GONE);
		bloco_buscas.setVisibility(View.GONE);
		
		 
	}

	// ITransaction callback started through startTransaction in updateView. It builds a new
	// CTLHome and stores whether loadHome succeeded, for the next updateView to read.
	@Override
	public void execute() {
		ctlHome = new CTLHome();
		homeLoaded = ctlHome.loadHome();
	}

	@Override
	public void updateView() {
		
		// Kept in a field because favoritar's onPostExecute reuses it to rebuild the job list.
		layoutInflater = ((LayoutInflater)getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE));
		
		if (homeLoaded) {
			svConteudo.setVisibility(View.VISIBLE);
			List<MDLMensagem> listMensagens = ctlHome.getHome().getMensagensNaoLidas();
			// Clears earlier rows so that repeated updateView calls don't duplicate the message
			// list.
			mensagens.removeAllViews();
			if (listMensagens.size() > 0) {
				mensagens.setVisibility(View.VISIBLE);
				linearMensagens.setVisibility(View.VISIBLE);
				for (int i = 0; i < listMensagens.size(); i++) {
					final MDLMensagem mensagem = listMensagens.get(i);
					View view = layoutInflater.inflate(R.layout.include_mensagem_item_single, null);
					view.setBackgroundResource(R.drawable.bg_alternate_single);
					view.setClickable(true);
					view.setOnClickListener(new View.OnClickListener() {  
						@Override
						public void onClick(View v) {
							Intent it = new Intent(Main.this, Message.class);
							// The message id is turned into an Integer extra for the Message
							// screen.
							it.putExtra("messageId", Integer.valueOf(mensagem.getMessage_id()));
							startActivity(it);
						}
					});
					TextView tempView = (TextView) view.findViewById(R.id.titulo);
					tempView.setText(mensagem.getTitulo());
					tempView = (TextView) view.findViewById(R.id.empresa);
					if(mensagem.getRemetente() != null)
						tempView.setText(mensagem.getRemetente().getEmpresa());
					tempView = (TextView) view.findViewById(R.id.data);
					tempView.setText(mensagem.getData_formatada());
					ImageView imgView = (ImageView) view.findViewById(R.id.icone);

					// icon by message type
					switch(Integer.valueOf(mensagem.getMensagem_tipo()))
					{
						// Types 1 to 4 each pick an icon; any other type keeps the layout's
						// default image.
						case 1:
							imgView.setImageResource(R.drawable.ico_calendario);
							break;
						case 4:
							imgView.setImageResource(R.drawable.ico_teste_online);
							break;

						case 3:
							imgView.setImageResource(R.drawable.ico_mensagem_empresa);
							break;

						case 2:
							imgView.setImageResource(R.drawable.ico_mensagem);
							break;
					}

					mensagens.addView(view);
				}
			}

			// The three blocks are drawn only when the home data has loaded.
			showJobsInProfile(layoutInflater);
			showJobAlerts(layoutInflater);
			showSavedSearch(layoutInflater);
						
		}
		else {
			// First unloaded call: tryCount goes from 0 to 1, and a load starts only if the
			// network is available. The counter rises even without a network, so the next unloaded
			// call shows the failure dialog.
			if (tryCount == 0) {
				tryCount++;
				if (Utility.isNetworkAvailable(this,true)) {
					startTransaction(this, R.string.wait);
				}
			} else {
				showMessage("Falha ao obter dados",
						"Não foi possível obter os dados, tente novamente mais tarde.",
						false);
			}
		}
		// Runs in both branches, so the menu is set up whether or not the data has loaded.
		loadMenu(CTLMenu.ITEM_HOME, false);
	}

	// No-op implementation of the ITransaction callback.
	@Override
	public void refreshTextProgress(int textID) {
		
		
	}
	
	private void showJobsInProfile(LayoutInflater layoutInflater) {
		// An empty job list leaves bloco_vagas hidden.
		if (ctlHome.getJobs().size() > 0) {
			bloco_vagas.setVisibility(View.VISIBLE);
			vagas.removeAllViews();
			View view;
			MDLJob job;
			for (int i = 0; i < ctlHome.getJobs().size(); i++) {
				job = ctlHome.getJobs().get(i);
				// A separator goes before every row except the first, so n jobs get n-1
				// separators.
				if(i>0){
				view = layoutInflater.inflate(R.layout.include_separador_horizontal,null);
                vagas.addView(view);
				}
				view = layoutInflater.inflate(R.layout.include_vaga_item, null);

				ImageView imgCvEnviado = (ImageView) view.findViewById(R.id.imgCvEnviado);

				TextView tempView = (TextView) view.findViewById(R.id.titulo);
				tempView.setText(job.getTitulo());
				tempView = (TextView) view.findViewById(R.id.salario);
				tempView.setText(job.getSalario());
				tempView = (TextView) view.findViewById(R.id.empresa);
				tempView.setText(job.getEmpresaContratante());
				tempView = (TextView) view.findViewById(R.id.quantidade);
				tempView
						.setText(job.getQtde() == 1 ? "1 vaga:" : String.format("%d vagas:", job.getQtde()));
				tempView = (TextView) view.findViewById(R.id.localidade);
				// Only the first location is shown; an empty list clears the field.
				if (job.getLocalidades().size() > 0)
					
					tempView.setText(job.getLocalidades().get(0));
				else
					tempView.setText("");

				// Jobs with no sends hide the sent-CV icon but keep its space (INVISIBLE).
				if (job.getEnvios() == 0) {
					imgCvEnviado.setVisibility(View.INVISIBLE);
				}

				imgFavorito = (ImageView) view.findViewById(R.id.favorito);
				
				
				imgFavorito.setOnClickListener(new imageViewClickListene(i));
				
				// The star's id is its list position; imageViewClickListene reads it back as the
				// job index.
				imgFavorito.setId(i);
				// 1 shows the filled star; any other value shows the empty one.
				if(job.getIsFavorita()==1)
				{
					imgFavorito.setImageResource(R.drawable.icon_favorite_s);
				} 
			    else
				{
					imgFavorito.setImageResource(R.drawable.icon_favorite);
				}
				
			
				
				tempView = (TextView) view.findViewById(R.id.data);
				tempView.setText(job.getDataDiaMes());
				// The row id equals its position, which the click handler sends to ShowBuscas as
				// "Index".
				view.setId(i);
				view.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {

						Intent it = new Intent(Main.this, ShowBuscas.class);
						// ShowBuscas gets its adapter through static fields, so it must be set
						// before startActivity.
						ShowBuscas.jobsAdapter = new JobPageAdapter(ctlHome.getJobs(), ctlHome.getJobs().size());
						ShowBuscas.isHome = true;
						it.putExtra("Index", arg0.getId());
						it.putExtra("origem","home_sugestao_vagas_mobile");
						startActivity(it);
					}

				});
				vagas.addView(view);
			}
		}
	}
	private void showSavedSearch(LayoutInflater layoutInflater)
	{
		// Clears the block before it is refilled, so repeated updates don't stack entries.
		bloco_buscas.removeAllViews();
		// 	bloco buscas salvas
		if (ctlHome.getHome().getBuscasSalvas().size() > 0) 
		{
			bloco_buscas.setVisibility(View.VISIBLE);
			for(int i = 2; i < bloco_buscas.getChildCount();i++)
				bloco_buscas.removeViewAt(i);

			buscas = ctlHome.getHome().getBuscasSalvas();
			MDLBuscaSalva busca;
			// One LayoutParams instance is shared by all saved-search rows.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.setMargins(3, 10, 3, 0);
			for (int i = 0; i < buscas.size(); i++) 
			{
				busca = buscas.get(i);
				View view = layoutInflater.inflate(R.layout.include_saved_search, null);
				view.setLayoutParams(lp);
				TextView lblSavedSearchTitle = (TextView) view.findViewById(R.id.lblSavedSearchTitle);
				lblSavedSearchTitle.setText(busca.getTitulo());
				// The id is the index into buscas, the field the click handler reads at tap time.
				view.setId(i);
				view.setOnClickListener(new View.OnClickListener() {

				@Override
					public void onClick(View arg0) {

						Intent it = new Intent(Main.this, ListaBuscas.class);
						it.putExtra("Busca", buscas.get(arg0.getId()).getBuscaSalvaId());
						it.putExtra("type", client.BUSCAS_SALVAS);
						startActivity(it);
					}

				});
				bloco_buscas.addView(view);
			}
		}
	}
	// Draws one row per job alert, keeping the block's first two child views as they are.
	private void showJobAlerts(LayoutInflater layoutInflater)
	{
		// 	bloco avisos
		if (ctlHome.getHome().getAvisos().size() > 0) {
			bloco_avisos.setVisibility(View.VISIBLE);
			// keep the first two children, drop previously added alerts
			for(int i = bloco_avisos.getChildCount() - 1; i >= 2; i--)
				bloco_avisos.removeViewAt(i);

			avisos = ctlHome.getHome().getAvisos();
			MDLAviso aviso;
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.setMargins(3, 10, 3, 0);
			for (int i = 0; i < avisos.size(); i++) {
				aviso = avisos.get(i);
				View view = layoutInflater.inflate(
						R.layout.include_job_alert, null);
				view.setLayoutParams(lp);
				TextView lblJobAlertTitle = (TextView) view
						.findViewById(R.id.lblJobAlertTitle);
				lblJobAlertTitle.setText(aviso.getNome());
				// Example: 1 new job gives "1 nova vaga" and 5 gives "5 novas vagas"; at 0 the
				// label stays as the layout defines it.
				if (aviso.getQtdVagasNovas() > 0) {
					TextView lblJobAlertQuantity = (TextView) view
							.findViewById(R.id.lblJobAlertQuantity);
					lblJobAlertQuantity.setText(aviso.getQtdVagasNovas()+ (aviso.getQtdVagasNovas() == 1 ? " nova vaga" : " novas vagas"));
					lblJobAlertQuantity.setVisibility(View.VISIBLE);
				}
				view.setId(i);
				view.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {

						Intent it = new Intent(Main.this, ListaBuscas.class);
						// The alert id is kept as a string and parsed here; the row's id picks
						// which alert.
						int id_Aviso = Integer.parseInt(avisos.get(arg0.getId()).getAviso_id());
						it.putExtra("Busca", id_Aviso);
						it.putExtra("type", client.AVISO_VAGAS);
						it.putExtra("type_aviso", avisos.get(arg0.getId()).getTipo());
						
						startActivity(it);
					}

				});

				bloco_avisos.addView(view);
			}
		}
	
	
	}

	@Override
	public void onClick(View v) {

		// Shared handler for the new-search button, the messages button and the last-search
		// shortcut.
		switch (v.getId()) {
		case R.id.btnVerMensagens:
			Intent it = new Intent(this,MessageInbox.class);
			startActivity(it);
		break;	
		case R.id.btCidadeRegistro:
			Intent it1 = new Intent(this,SearchJob.class);
			startActivity(it1);
		break;
		case R.id.btnJobSearchLast:
			// Flag the search flow reads; set before ListaBuscas opens with the saved criteria.
			SearchJob.isMenu = false;
			Intent it3 = new Intent(this,ListaBuscas.class);
			it3.putExtra("CRITERIOS", criterio);
			it3.putExtra("type", client.BUSCAS);
			startActivity(it3);
		break;
		}
	}

	@Override
	public void onStart() 
	{
	    super.onStart();
	    initialize();
	    updateView();
	    // Paired with activityStop in onStop, so analytics covers the visible lifetime.
	    EasyTracker.getInstance().activityStart(this);  
	}
	@Override
	public void onStop() {
	    super.onStop();
	    EasyTracker.getInstance().activityStop(this);  
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		
	}
	
	
	// Registers the push id with the API for the current user.
	class EnablePush extends AsyncTask<String, Void, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... urls) {
			try {
				
				// Nothing is sent unless MyApplication.apid is set.
				String apid = MyApplication.apid;
				if(apid != null) {
					
					boolean isUsr = ActivityBase.AuthenticatedUser.isUsuario() ? true : false;
					// The same apid is sent as both app_id and token, and isUsr is sent as 1 or 0.
					String url = client.URL_API + "/index_apis.php/?State=acceptPushNotifications&app_id=" + String.valueOf(apid) +
					"&usr_id=" + ActivityBase.AuthenticatedUser.getUsuarioID() + "&isUsr="+ (isUsr?"1":"0") + "&token=" +
					apid+"&plataforma=android";
					
					String resul = JSONManager.execute(url);
					if (resul != null) {
						resul.toString();
						
					}
				}
			}catch(Exception E) {
				
			}
			
			// Any exception is ignored, and the task always returns null.
			return null;
		}

		@Override
		protected void onPostExecute(String feed) {
			
		}
	}
	
	// Toggles the favorite state of the job at index, then updates the UI from the server's
	// message.
	class favoritar extends AsyncTask<String, Void, String> 
	{
	
		@Override
		protected String doInBackground(String... urls) 
        {
            
			// Reset first, so a reply left over from an earlier toggle can't be shown again.
			msgFavorito = null;
			try
			{		
				
						// Signed-in users toggle on the server and refresh the counts through
						// ctlHome.getCounts.
						if(ActivityBase.AuthenticatedUser != null)
						{
							
						  boolean isUsr = ActivityBase.AuthenticatedUser.isUsuario() ? true : false;
						  String url = client.URL_API + "/index_apis.php?State=toogleVagaFavorita&usr_id=" +
								  ActivityBase.AuthenticatedUser.getUsuarioID() + "&isUsr=" + (isUsr?"1":"0") + "&vag_id=" + ctlHome.getJobs().get(index).getVag_id();				
						  JSONObject result = new JSONObject(JSONManager.execute(url));
						  
						  if(result !=null)
						  {
						     JSONObject jOBj = result.getJSONObject("response");
						     // msgFavorito is set only when the server answers. onPostExecute
						     // reads it to decide the new state, or reports the failure while null.
						     msgFavorito = jOBj.getString("msg");
						  }
		                  ctlHome.getCounts();
		               }
		               
		               
		               else
		               {
		            	   // Otherwise the menu's favorite count is set from the size of the
		            	   // locally stored "favorits" list.
		            	   List<MDLJob> jobT = (List<MDLJob>) AFSharePreferenceUtility.readObjectFromFile(Main.this , "favorits");
		                   
		            	   CTLMenu.ITEM_JOBS_FAVORITE_Count = jobT.size();
		               }
		     						
			}catch (Exception e) {
					
				}
			
			  return null;
		}
       
		@Override
		protected void onPostExecute(String feed) 
        {
   			 
			  // Exceptions in the background leave msgFavorito null, and this branch reports the
			  // failure.
			  if(msgFavorito == null)
			  {
				  Toast.makeText(getApplicationContext(), "Não foi possível favoritar a vaga.", Toast.LENGTH_SHORT).show();
				  return;
			  }
			  Toast.makeText(getApplicationContext(), msgFavorito, Toast.LENGTH_SHORT).show();
              
       		  // The new state is inferred from the reply text: "Vaga Desfavoritada" means
       		  // unfavorited, and any other message means favorited.
       		  if(msgFavorito.equals("Vaga Desfavoritada"))
   	          {
       			  imgFavorito.setBackgroundResource(R.drawable.btnstar);
	        	  ctlHome.getJobs().get(index).setIsFavorita(0);
	          }
	          else
	          {
	        	  imgFavorito.setBackgroundResource(R.drawable.btnstarsel);
	        	  ctlHome.getJobs().get(index).setIsFavorita(1);
	          }
       		  
       		  loadMenu(CTLMenu.ITEM_JOBS_FAVORITE, false);
       		  // The rebuilt list draws each star again from the job's isFavorita value, just set
       		  // above.
       		  showJobsInProfile(layoutInflater);
       		
		}
}
    // Star click handler that passes the tapped job's position to favoritar.
    private class imageViewClickListene implements View.OnClickListener {

    	int position;
    	public imageViewClickListene(int pos) {
			position = pos;
		}
    	
        @Override
        public void onClick(View v) {
            
        	// The star's id was set to its list position when the row was drawn, so this selects
        	// the job to toggle.
        	index = v.getId();
        	favoritar fav = new favoritar();
        	fav.execute("toogle");
            
            
        }

        
    }
	

}
