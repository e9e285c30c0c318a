package br.com.jalvonex.catho.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import br.com.jalvonex.catho.R;
import br.com.jalvonex.catho.adapter.ADPMessage;
import br.com.jalvonex.catho.base.ActivityBase;
import br.com.jalvonex.catho.base.ITransaction;
import br.com.jalvonex.catho.base.JSONManager;
import br.com.jalvonex.catho.base.Utility;
import br.com.jalvonex.catho.client.client;
import br.com.jalvonex.catho.control.CTLMenu;
import br.com.jalvonex.catho.control.CTLMessage;
import br.com.jalvonex.catho.model.MDLJob;
import br.com.jalvonex.catho.model.MDLMensagem;
import br.com.jalvonex.catho.widget.LoadMoreListView;

import com.google.analytics.tracking.android.EasyTracker;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MessageInboxBack extends ActivityBase implements ITransaction {
	private CTLMessage ctlMessage;
	private LoadMoreListView lstMessage;
	private LinearLayout llConteudo;
	private LinearLayout llSemConteudo;
	
	private Button tabAll;
	private Button tabCompanyContacts;
	private Button tabCathoMessages;
	
	private WebView webMessage;
	private ADPMessage adpMessage;
	private boolean messageLoaded;
	private String messageResoponse;
	private MDLMensagem msg;
	
	private ProgressDialog pd ;
	private boolean sucess;
	
	private boolean isloadMore = true;
	private int positionLong;
	private int tryCount = 0;
	private int page= 1;
	
	List<MDLMensagem> mensagens = new ArrayList<MDLMensagem>();
	private int type_Filtro = 0;
	private int action;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		action = 0;
		
		setContentView(R.layout.activity_message_inbox_back);		
		initialize();		
		loadView();		
		loadMenu(CTLMenu.ITEM_MESSAGE_INBOX, false);		
		events();		
		updateView();		
		
		lstMessage.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
			public void onLoadMore() {	
				if(isloadMore){
					page++;				
					new ListarMore().execute();
				}else{
					lstMessage.onLoadMoreComplete();
				}
			}
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	private void initialize(){		
		txvTitle = (TextView) findViewById(R.id.txvTitle);
		lstMessage = (LoadMoreListView) findViewById(R.id.lstMessage);
        lstMessage.setCacheColorHint(Color.TRANSPARENT);
        llConteudo = (LinearLayout) findViewById(R.id.llConteudo);
        llSemConteudo = (LinearLayout) findViewById(R.id.llSemConteudo);
        
        tabAll = (Button) findViewById(R.id.tabAll);
        tabCompanyContacts = (Button) findViewById(R.id.tabCompanyContacts);
        tabCathoMessages = (Button) findViewById(R.id.tabCathoMessages);
        
        webMessage = (WebView) findViewById(R.id.webMessage);
        webMessage.setVisibility(View.GONE);
        
        llConteudo.setVisibility(View.GONE);
	}
	
	@Override
	public void onStart() {
		super.onStart();
		EasyTracker.getInstance().activityStart(this);
		EasyTracker.getInstance().activityStart(this); 
	}
	
	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance().activityStop(this);
	}
	
	private void loadView(){
		txvTitle.setText("caixa de mensagens");
	}
	
	private void events() {
		lstMessage.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override 
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,int arg2, long arg3) {						
				positionLong = arg2;
				
				msg = mensagens.get(arg2);
				final String[] listaEntrevista = {"Aceitar","Recusar","Apagar"};
				final String[] listaMensagem = {"Ver mensagem","Apagar"};	
				final String tipo = mensagens.get(arg2).getMensagem_tipo().toString();
				
				tipo.toString();
				
				AlertDialog.Builder builder;
				
				if(mensagens.get(arg2).isAceitou_entrevista()){
					builder = new AlertDialog.Builder(MessageInboxBack.this);
					
					builder.setTitle("Opções de Mensagem");
					builder.setItems(listaMensagem, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							switch (which) {
		                    	case 0:
		                    		MDLMensagem mensagem = mensagens.get(arg2);
		                    		
		                    		Intent it = new Intent(MessageInboxBack.this,Message.class);
		                    		Bundle extras = new Bundle();
		        					extras.putInt("messageId",Integer.valueOf(mensagem.getMessage_id()));
		        					it.putExtras(extras);
		        					
		        					startActivityForResult(it, 0);
		                    		
		        					break;
		                    	
		                    	case 1:		                    			
		                    		msg = mensagens.get(arg2);	
		                    		excluirMensagem();
		                    	break;
							}
						}
					});
				}else{
					builder = new AlertDialog.Builder(MessageInboxBack.this);
					
					builder.setTitle("Opções de Entrevista");
					builder.setItems(listaEntrevista, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							switch (which) {
		                    	case 0:		                    			
		                    		msg = mensagens.get(arg2);				
									aceitarMensagem();
		                    	break;		                    	
		                    	
		                    	case 1:		                    			
		                    		msg = mensagens.get(arg2);
		                    		
		                    		try {
		                    			recusarMensagem(Integer.parseInt(mensagens.get(arg2).getId_vag()));	
		                    		}catch(Exception e){
		                    			recusarMensagem(Integer.parseInt(mensagens.get(arg2).getMessage_id()));
		                    		}
		                    		
		                    	break;		                    	
								
		                    	case 2:								
		                    		msg = mensagens.get(arg2);	
									excluirMensagem();
								break;
							}
						}
					});
				}
				
				AlertDialog alertDialog = builder.create();
				alertDialog.show();
			       
				return true;
			}
		});
		
		lstMessage.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        	@Override
			public void onItemClick(AdapterView<?> adapterView, View view,int position, long id) {
        		MDLMensagem mensagem = (MDLMensagem) adapterView.getAdapter().getItem(
						position);
				
				Intent it = new Intent(MessageInboxBack.this,Message.class);
				Bundle extras = new Bundle();
				extras.putInt("messageId",Integer.valueOf(mensagem.getMessage_id()));
				it.putExtras(extras);
				
				startActivityForResult(it, 0);	
			}
        });		
				
		tabAll.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				setTabStyle(tabAll, true);
				setTabStyle(tabCompanyContacts, false);
				setTabStyle(tabCathoMessages, false);
				type_Filtro = 0;
				filtrar();
			}
		});
		
		tabCompanyContacts.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				setTabStyle(tabAll, false);
				setTabStyle(tabCompanyContacts, true);
				setTabStyle(tabCathoMessages, false);	
				type_Filtro = 1;
				filtrar();
			}
		});
		
		tabCathoMessages.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				setTabStyle(tabAll, false);
				setTabStyle(tabCompanyContacts, false);
				setTabStyle(tabCathoMessages, true);
				type_Filtro = 2;
				filtrar();
			}
		});		
	}
	
	private void setTabStyle(Button tab, boolean isActive) {
		if (isActive) {
			tab.setBackgroundResource(R.drawable.img_tab_active);
			tab.setTextColor(getResources().getColor(R.color.tab_active_color));			
		} else {
			tab.setBackgroundResource(R.drawable.img_tab);
			tab.setTextColor(getResources().getColor(R.color.tab_color));
		}
	}
	
	@Override
	public void execute() {
		ctlMessage = new CTLMessage();
		this.messageLoaded = ctlMessage.loadMessages(page,type_Filtro);
		
	}
	
	@Override
	public void refreshTextProgress(final int textID) {
		
	}
	
	@Override
	public void updateView() {
		if (messageLoaded) {
			llConteudo.setVisibility(View.GONE);
			llSemConteudo.setVisibility(View.GONE);
			
			if (ctlMessage.getMessages().size() == 0) {
				llSemConteudo.setVisibility(View.VISIBLE);
				
			} else {

				llConteudo.setVisibility(View.VISIBLE);
				showMessages();						
			}
		} else {
			if (tryCount == 0) {
				tryCount++;

				if (Utility.isNetworkAvailable(this, true)) {
					startTransaction(this, R.string.wait);
				}
			} else {
				showMessage("Falha ao obter dados",
						"Não foi possível obter os dados, tente novamente mais tarde.", false);
			}
		}		
	}	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
			case 0:
				if (resultCode == RESULT_FIRST_USER) {
					tryCount = 0;
					page = 1;
					isloadMore = true;
					messageLoaded = false;
					updateView();
				}			break;
		}		
	}	

	private void showMessages() {
		mensagens.clear();
		
		for(MDLMensagem mensagem: ctlMessage.getMessages()) {
			mensagens.add(mensagem);
		}
		
		adpMessage = new ADPMessage(mensagens, this);
		lstMessage.setAdapter(adpMessage);
	}
	
	
	private void filtrar() {
		page = 1;
		isloadMore = true;
		new ListarFiltro().execute("filtra");
	}
	
	private void excluirMensagem(){
		
		final AlertDialog.Builder dialog1 = new AlertDialog.Builder(this);  
		dialog1.setTitle("Excluir mensagem");  
		dialog1.setMessage("Deseja realmente excluir?");  
		dialog1.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				new excluirMensagem().execute("excluir");
				
			}
		});  
		dialog1.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});  
		dialog1.show();
	}

	
	private void aceitarMensagem(){
		if(msg.getMensagem_tipo().equals("2")){
			
			boolean isUsr = AuthenticatedUser.isUsuario();			
			
			if(isUsr && AuthenticatedUser.PossuiCV()){
				new AceitarConvite().execute("aceita");
			}else if(isUsr && !AuthenticatedUser.PossuiCV()){
				webMessage.setVisibility(View.VISIBLE);
				webMessage.loadUrl(client.URL_API+"/index_apis.php?State=htmlFalhaEnvioCurriculo&usr_id="+AuthenticatedUser.getUsuarioID()+"&isUsr=1&status=A&possuiCv=0&origem=convite");					
			}else{
				webMessage.setVisibility(View.VISIBLE);
				webMessage.loadUrl(client.URL_API+"/index_apis.php?State=htmlFalhaEnvioCurriculo&usr_id="+AuthenticatedUser.getUsuarioID()+"&isUsr=0&status=A&possuiCv=0&origem=busca");
			}			
		}else{
			new AceitarEntrevista().execute("aceita");		
		}
	}
	
	private void recusarMensagem(int messageId){
		Intent it;
		if(msg.getMensagem_tipo().equals("2")){
			it = new Intent(MessageInboxBack.this,RecusarProcessoSeletivo.class);
			Bundle extras = new Bundle();
			
			extras.putInt("messageId",messageId);
			extras.putString("vagaId",msg.getId_vag());
			
			it.putExtras(extras);
			finish();
			startActivity(it);	
		}else{
			it = new Intent(MessageInboxBack.this,RecusarEntrevista.class);
			Bundle extras = new Bundle();
			extras.putInt("messageId",Integer.parseInt(msg.getId_Entrevista().toString().trim()));
			it.putExtras(extras);
			startActivity(it);
		}		
	}
	
	class AceitarConvite extends AsyncTask<String, Void, String>{
		boolean resposta;
		
		@Override
		protected void onPreExecute() {
			pd = new ProgressDialog(MessageInboxBack.this);
            pd.setMessage("Aguarde...");
            pd.show();
            super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... urls) {
			try {
								
				String link = client.URL_API + "/index_apis.php?State=aceitarConvite&message_id="+msg.getMessage_id();
				JSONObject response = new JSONObject(JSONManager.execute(link));
				
				response.toString();
				
				if(response != null){
					sucess = response.getBoolean("success");
					
					if(sucess){
						response = response.getJSONObject("data");
					    response.toString();
					}else{
						response = response.getJSONObject("data");
					    messageResoponse = response.getString("message");
					}				    
				}
	     	} catch (Exception e) {
	     		sucess = false;
	     		messageResoponse = "Não foi possível concluir a operação, tente novamente mais tarde.";
			} 
	     	
			 return null;
             
		}		

		@Override
		protected void onPostExecute(String feed) {
			pd.dismiss();
			
			if(sucess){
				Intent it = new Intent(MessageInboxBack.this,EnviarCurriculo.class);

				MDLJob job = new MDLJob();
				job.setTitulo(msg.getTitulo_Vag());
				job.setVag_id(Integer.parseInt(msg.getId_vag()));
				
				EnviarCurriculo.job = job;
				
				startActivity(it);
			}else{				
				Toast.makeText(getApplicationContext(), messageResoponse, Toast.LENGTH_SHORT).show();
			}
		}        
	}	

	class excluirMensagem extends AsyncTask<String, Void, String>{		
		boolean resposta;
		
		@Override
		protected void onPreExecute() {
			pd = new ProgressDialog(MessageInboxBack.this);
            pd.setMessage("Aguarde...");
            pd.show();
            super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... urls) {
			try {	
				client client = new client();
				String url = String.format(client.URL_MESSAGE_DELETE, msg.getMessage_id());
				JSONObject response = new JSONObject(JSONManager.execute(url));

				if(response != null){
					sucess = response.getInt("response") == 1;    
				}
	     	} catch (Exception e) {
	     		sucess = false;
			} 
	     	
			return null;
		}		

		@Override
		protected void onPostExecute(String feed) {
			pd.dismiss();
			
			if(sucess){
				Toast.makeText(getApplicationContext(), "Mensagem excluida", Toast.LENGTH_SHORT).show();
				mensagens.remove(positionLong);
				adpMessage.notifyDataSetChanged();
			}else{				
				Toast.makeText(getApplicationContext(), "Erro ao excluir mensagem", Toast.LENGTH_SHORT).show();
			}
		}         
	}
	
	class AceitarEntrevista extends AsyncTask<String, Void, String>{
	boolean resposta;
	
		@Override
		protected String doInBackground(String... params) {
			try { 
				String id_Entevista =  msg.getId_entrevista_data();
				id_Entevista.toString();			
				
				String link = client.URL_API + "/index_apis.php?State=aceitarEntrevista&id="+ URLEncoder.encode(id_Entevista,"UTF-8");
				
				JSONObject response = new JSONObject(JSONManager.execute(link));

				response.toString();
			     	
			     	if(response != null){
			     		resposta = response.getBoolean("response");
		     	}
	     	} catch (Exception e) {
	     		
			} 
	     	
			 return null;
		}
		
		@Override
		protected void onPostExecute(String feed) {			
			if(resposta){
				Toast.makeText(getApplicationContext(), "Entrevista agendada.", Toast.LENGTH_SHORT).show();
			}			 
		}        
	}
	
	class ListarMore extends AsyncTask<String, Void, String>{
		// read in the background, shown on the UI thread: the adapter's list changes only there
		private List<MDLMensagem> novas = new ArrayList<MDLMensagem>();
		
		@Override
		protected void onPreExecute() {
            super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... urls) {
			String url = "";
			String json = "";
			
			try {	
				if(type_Filtro == 0){
					url = String.format(client.URL_MESSAGES,AuthenticatedUser.getUsuarioID()+"&pagina="+page);
				}else{
					url = String.format(client.URL_MESSAGES,AuthenticatedUser.getUsuarioID()+"&pagina="+page+"&mensagens_de="+type_Filtro);
				}

					json = JSONManager.execute(url);
	
					try {
					    JSONArray response1 = new JSONArray(json);
						
						if(response1 != null){
							// fewer than a full page means there is nothing more to load
							if(response1.length()<10){
								isloadMore = false;
							}
							
				            for(int i = 0; i < response1.length(); i++){
				            	MDLMensagem mensagem = new MDLMensagem(response1.getJSONObject(i));
				            	novas.add(mensagem);
		            		}
			     	}						
				} catch (Exception e) {
					//tenta pegar o objeto se caso cair em uma exception
						JSONObject response = new JSONObject(json);
						
						if(response.has("response")){
							response.getInt("response");
						}
					}	
					
									
	     	} catch (Exception e) {
			} 	     	
			 return null;
		}		

		@Override
		protected void onPostExecute(String feed) {
			mensagens.addAll(novas);
			adpMessage.notifyDataSetChanged();
			lstMessage.onLoadMoreComplete();
		}
	}
	
	class ListarFiltro extends AsyncTask<String, Void, String>{
		private List<MDLMensagem> novas = new ArrayList<MDLMensagem>();
		
		@Override
		protected void onPreExecute() {
			pd = new ProgressDialog(MessageInboxBack.this);
            pd.setMessage("Aguarde...");
            pd.show();
            super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... urls) {
			String url = "";
			String json = "";
			
			try {	
				if(type_Filtro == 0){
					url = String.format(client.URL_MESSAGES,AuthenticatedUser.getUsuarioID()+"&pagina="+page);
				}else{
					url = String.format(client.URL_MESSAGES,AuthenticatedUser.getUsuarioID()+"&pagina="+page+"&mensagens_de="+type_Filtro);
				}
					json = JSONManager.execute(url);
	
					try {
					    JSONArray response1 = new JSONArray(json);
						
						if(response1 != null){
				            for(int i = 0; i < response1.length(); i++){
				            	MDLMensagem mensagem = new MDLMensagem(response1.getJSONObject(i));				            	
				            	novas.add(mensagem);
		            		}
			     	}						
				} catch (Exception e) {
					//tenta pegar o objeto se caso cair em uma exception
						JSONObject response = new JSONObject(json);
						if(response.has("response")){
							response.getInt("response");
						}
					}					
				
	     	} catch (Exception e) {
			} 	     	
			 return null;
		}		

		@Override
		protected void onPostExecute(String feed) {
			mensagens.clear();
			mensagens.addAll(novas);
			if (adpMessage != null) adpMessage.notifyDataSetChanged();
			pd.dismiss();
		}
	}	
}
