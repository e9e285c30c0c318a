/*
 * Shows the user's message inbox as a pull-to-refresh list and lets the user filter it, page
 * through it, open a message, delete it, and accept or refuse invitations and interviews. The
 * first load goes through the ITransaction callbacks: execute loads with CTLMessage and updateView
 * shows the result. Later loads, filters and actions run as AsyncTasks that call the remote API
 * through JSONManager off the UI thread and update the view in onPostExecute. The tasks and
 * dialogs share activity fields: mensagens backs the adapter, msg and positionLong name the row
 * picked by a long click, and page, type_Filtro and isloadMore drive paging.
 */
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
import android.widget.ListView;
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

import com.jalvonex.tools.superclass.listViewPull.PullToRefreshBase;
import com.jalvonex.tools.superclass.listViewPull.PullToRefreshListView;
import com.google.analytics.tracking.android.EasyTracker;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements ITransaction so it can pass itself to startTransaction; execute does the loading and
 * updateView shows the result or retries once.
 */
public class MessageInbox extends ActivityBase implements ITransaction {

	private LinearLayout llConteudo;
	private LinearLayout llSemConteudo;
	private PullToRefreshListView lstMessage;
	private CTLMessage ctlMessage;
	private ADPMessage adpMessage;
	private boolean messageLoaded;
	private Button tabAll;
	private Button tabCompanyContacts;
	private Button tabCathoMessages;
	private WebView webMessage;
	/**
	 * ListarMore clears this when a page comes back with fewer than 10 messages, and ListarFiltro
	 * sets it again, so pull-ups stop fetching and stop advancing page once the end is reached.
	 */
	private boolean isloadMore = true;
	private int tryCount = 0;
	/**
	 * Page number sent as pagina, starting at 1; it is reset to 1 on pull-down, on a filter change
	 * and when Message returns RESULT_FIRST_USER.
	 */
	private int page = 1;
	/**
	 * The list behind adpMessage: showMessages fills it, ListarFiltro replaces its contents,
	 * ListarMore appends to it and the delete task removes from it, always in UI-thread callbacks.
	 */
	List<MDLMensagem> mensagens = new ArrayList<MDLMensagem>();
	/**
	 * Index into mensagens of the long-clicked row, kept so the delete task removes the same entry
	 * once its request finishes.
	 */
	private int positionLong;
	/**
	 * Filter sent as mensagens_de: 0 for the all tab, in which case the parameter is left off, and
	 * 1 or 2 for the other two tabs.
	 */
	private int type_Filtro=0;
	private int action=0;
	private ProgressDialog pd;

	/**
	 * Message chosen in the long-click dialog; the accept, refuse and delete paths and their tasks
	 * all read it.
	 */
	private MDLMensagem msg;
	/**
	 * Result of the last accept-invitation or delete request, written in doInBackground and read
	 * in onPostExecute.
	 */
	private boolean sucess;
	/**
	 * Error text shown as a toast when accepting an invitation fails.
	 */
	private String messageResoponse;
	
	// Url
	protected final String URL_VERIFY_CV_CONVITE = client.URL_API + "/index_apis.php?State=canSend&usr_id=%s&isUsr=%s&origem=convite";
	/**
	 * Result of canSend for the last invitation; false makes AceitarConvite show url_erro in
	 * webMessage instead of opening the CV screen.
	 */
	public boolean val=false;
	/**
	 * Set by canSend from the urlErro field when the server refuses.
	 */
	private String url_erro;
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_inbox);
	
		initialize();
		loadView();
		loadMenu(CTLMenu.ITEM_MESSAGE_INBOX, false);
		events();

			// messageLoaded is still false and tryCount is 0 here, so updateView starts the first
			// load through startTransaction when the network is available.
			updateView();
		
		lstMessage.setOnRefreshListenerUpAndDown(new PullToRefreshBase.OnRefreshListenerUpAndDown<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// A pull-down always returns to the all filter and the first page, whichever tab
				// is styled as active.
				type_Filtro=0;
				page = 1;
				new ListarFiltro().execute("");
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				if (AuthenticatedUser != null) {
					if (isloadMore) {
						// page advances only while more pages remain; once isloadMore is false,
						// ListarMore still runs but fetches nothing and just ends the refresh.
						page += 1;
					}
					new ListarMore().execute();
				}
			}

		});

	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	private void initialize() {

		// Init titulo
		txvTitle = (TextView) findViewById(R.id.txvTitle);
		lstMessage = (PullToRefreshListView) findViewById(R.id.lstMessage);

		lstMessage.setMode(PullToRefreshBase.Mode.BOTH);
		lstMessage.getRefreshableView().setBackgroundColor(this.getResources().getColor(android.R.color.transparent));
		registerForContextMenu(lstMessage.getRefreshableView());
		lstMessage.getRefreshableView().setCacheColorHint(Color.TRANSPARENT);
		lstMessage.getLoadingLayoutProxy().setColorLabel(Color.BLACK);

		llConteudo = (LinearLayout) findViewById(R.id.llConteudo);
		llSemConteudo = (LinearLayout) findViewById(R.id.llSemConteudo);

		// Init Tab
		tabAll = (Button) findViewById(R.id.tabAll);
		tabCompanyContacts = (Button) findViewById(R.id.tabCompanyContacts);
		tabCathoMessages = (Button) findViewById(R.id.tabCathoMessages);

		webMessage = (WebView) findViewById(R.id.webMessage);
		// The web view stays hidden until a refused invitation loads url_erro into it; llConteudo
		// stays hidden until messages arrive.
		webMessage.setVisibility(View.GONE);
		llConteudo.setVisibility(View.GONE);

	}

	@Override
	public void onStart() {
		super.onStart();
		// [ANALYTICS]
		EasyTracker.getInstance().activityStart(this);

		// [ANALYTICS]
		EasyTracker.getInstance().activityStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance().activityStop(this);
	}

	private void loadView() {
		txvTitle.setText("caixa de mensagens");
	}


	//Eventos
	private void events() {
		lstMessage.getRefreshableView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				
				// List positions are one ahead of mensagens indices, so position 1 maps to
				// mensagens.get(0); the item click below uses the same offset.
				positionLong=position-1;
				msg = mensagens.get(positionLong);
				final String listaEntrevista[] = { "Aceitar", "Recusar", "Apagar" };
				final String listaMensagem[] = { "Ver mensagem", "Apagar" };
				

				MDLMensagem myMensage = mensagens.get(positionLong);
				myMensage.toString();
				String tipo = mensagens.get(positionLong).getMensagem_tipo().toString();
				tipo.toString();
				Boolean entervista = mensagens.get(positionLong).isAceitou_entrevista();
				Boolean aceito = mensagens.get(positionLong).isAceitou();
				aceito.toString();
				entervista.toString();
				AlertDialog.Builder builder;
				// Type 4 messages and ones already accepted, as an interview or otherwise, get
				// view and delete; all others get accept, refuse and delete.
				if(mensagens.get(positionLong).getMensagem_tipo().equals("4") || mensagens.get(positionLong).isAceitou_entrevista()  ||  mensagens.get(positionLong).isAceitou() ){
					 
					 // Options Menssage
					 builder = new AlertDialog.Builder(MessageInbox.this);
						builder.setTitle("Opções de Mensagem")
								.setItems(listaMensagem, new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										switch (which) {

										case 0: // Visualizar
											MDLMensagem mensagem = mensagens.get(positionLong);

											Intent it = new Intent(MessageInbox.this, Message.class);
											Bundle extras = new Bundle();
											// message_id is a string in the model and is parsed to
											// an int here; a non-numeric id throws
											// NumberFormatException.
											extras.putInt("messageId", Integer.valueOf(mensagem.getMessage_id()));
											it.putExtras(extras);
											// Request code 0 is checked in onActivityResult, where
											// RESULT_FIRST_USER from Message reloads the first
											// page.
											startActivityForResult(it, 0);

											break;
										case 1: // Apagar
											
											msg = mensagens.get(positionLong);
											excluirMensagem();
											break;
										}
									}
								});
				 
				 }else{
					   // Options Entrevistas
					   builder = new AlertDialog.Builder(MessageInbox.this);
						builder.setTitle("Opções de Entrevista")
								.setItems(listaEntrevista, new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										switch (which) {
										case 0:
											msg = mensagens.get(positionLong);
											// Aceita
											aceitarMensagem();
											break;
										case 1:
											msg = mensagens.get(positionLong);
											// Recusar
											recusarMensagem( Integer.parseInt(mensagens.get(positionLong).getMessage_id()));
											break;

										case 2:
											msg = mensagens.get(positionLong);
											excluirMensagem();
											break;
										}
									}
								});
					 
				 }
				
				AlertDialog dialog = builder.create();
				dialog.show();
				return true;
			}
		});

		lstMessage.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				MDLMensagem mensagem = mensagens.get(position-1);

				Intent it = new Intent(MessageInbox.this, Message.class);
				Bundle extras = new Bundle();
				extras.putInt("messageId", Integer.valueOf(mensagem.getMessage_id()));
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
				type_Filtro=0;
				filtrar();
			}
		});
		
		
		tabCompanyContacts.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setTabStyle(tabAll, false);
				setTabStyle(tabCompanyContacts, true);
				setTabStyle(tabCathoMessages, false);
				type_Filtro=1;
				filtrar();
			}
		});
		
		tabCathoMessages.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setTabStyle(tabAll, false);
				setTabStyle(tabCompanyContacts, false);
				setTabStyle(tabCathoMessages, true);
				type_Filtro=2;
				filtrar();
			}
		});

		
	}

	/**
	 * Switches a tab between the active and normal background and text color; each tab click calls
	 * this for all three buttons, so only one looks active.
	 */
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
		// Loads with the current page and filter; messageLoaded then decides in updateView whether
		// the result is shown or a retry is tried.
		messageLoaded = ctlMessage.loadMessages(page, type_Filtro);
	}

	@Override
	public void updateView() {
		if (messageLoaded) {
			llConteudo.setVisibility(View.GONE);
			llSemConteudo.setVisibility(View.GONE);
			// An empty result shows the no-content layout instead of the list.
			if (ctlMessage.getMessages().size() == 0) {
				llSemConteudo.setVisibility(View.VISIBLE);
			} else {
				llConteudo.setVisibility(View.VISIBLE);
				showMessages();
			}
		} else {
			// Only one automatic retry: the first failed call starts a new transaction, and any
			// later failure shows the error dialog.
			if (tryCount == 0) {
				tryCount++;
				if (Utility.isNetworkAvailable(this, true)) {
					startTransaction(this, R.string.wait);
				}
			} else {
				showMessage("Falha ao obter dados", "Não foi possível obter os dados, tente novamente mais tarde.", false);
			}
		}
	}

	@Override
	public void refreshTextProgress(int textID) {

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 0: {
			// RESULT_FIRST_USER from Message resets paging and the retry counter, so updateView
			// reloads from page 1 through a new transaction.
			if (resultCode == RESULT_FIRST_USER) {
				tryCount = 0;
				page = 1;
				isloadMore = true;
				messageLoaded = false;
				updateView();
			}
			break;
		}
		}
	}

	private void showMessages() {
		// Copies the items instead of assigning the list, so mensagens stays the same object that
		// the tasks change and that the new adapter is built on.
		mensagens.clear();
		for (MDLMensagem mensagem : ctlMessage.getMessages()) {
			mensagens.add(mensagem);
		}
		mensagens.toString();
		adpMessage = new ADPMessage(mensagens, this);
		lstMessage.setAdapter(adpMessage);
	}
	
	private void filtrar(){
		// The tab click sets type_Filtro before this runs; the list is then cleared and refilled
		// from page 1.
		page = 1;
		new  ListarFiltro().execute("filtra");
	}
	// Excluir MEnssage
		private void excluirMensagem() {
		
		AlertDialog.Builder dialog1 = new AlertDialog.Builder(this);
		dialog1.setTitle("Excluir mensagem");
		dialog1.setMessage("Deseja realmente excluir?");
		dialog1.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Deletion runs only after the user confirms; the no button just closes the
				// dialog.
				new excluirMensagem().execute("excluir");
			}
		});

		dialog1.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		dialog1.show();
	}

		private void aceitarMensagem() {
			// Type 2 messages go through AceitarConvite and every other type through
			// AceitarEntrevista.
			if (msg.getMensagem_tipo().equals("2")){
				if(AuthenticatedUser.isUsuario()){
				}
					
					new AceitarConvite().execute("aceita");		
					
				} else {
					new AceitarEntrevista().execute("aceita");
			}
		}
	
	
	
	private void recusarMensagem(int messageId ) {
		
		// Type 2 refusals open RecusarProcessoSeletivo with messageId and vagaId; others open
		// RecusarEntrevista, whose messageId extra is the trimmed value of getId_Entrevista, not
		// the message id.
		if (msg.getMensagem_tipo().equals("2")) {
			Intent it = new Intent(this, RecusarProcessoSeletivo.class);
			Bundle extras = new Bundle();
			extras.putInt("messageId", messageId);
			extras.putString("vagaId", msg.getId_vag());
			it.putExtras(extras);
			startActivity(it);
		} else {
			Intent it = new Intent(this, RecusarEntrevista.class);
			Bundle extras = new Bundle();
			extras.putInt("messageId", Integer.parseInt(msg.getId_Entrevista().toString().trim()));
			it.putExtras(extras);
			startActivity(it);
		}
	}
	
	
	//Verificar se pode
	private boolean canSend(String url) {
		boolean retorno=false;
		JSONObject jo;
		try {
			// Returns true only when the reply's response field is 1; any other value stores
			// urlErro, and a JSON or I/O error returns false without touching url_erro.
			jo = new JSONObject(JSONManager.execute(url));
			if(jo.getInt("response")==1){
				retorno=true;
			}else{
				url_erro=jo.getString("urlErro");
				retorno=false;
			}

		} catch (JSONException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}	
		return retorno;
	}

	
	
	@Override
	public void onBackPressed() {
		// Back first hides the web view opened for a refused invitation; only when it is not
		// visible does back leave the activity.
		if (webMessage.getVisibility() != View.VISIBLE) {
			super.onBackPressed();
		} else {
			webMessage.setVisibility(View.INVISIBLE);
		}
	}
	
	
	class AceitarConvite extends AsyncTask<String, Void, String> {
        boolean resposta;
        
				@Override
				protected void onPreExecute() {
					pd = new ProgressDialog(MessageInbox.this);
					pd.setMessage("Aguarde...");
					pd.show();
					super.onPreExecute();
				}

				@Override
				protected String doInBackground(String... urls) {
					try {
						String url;

						// The second placeholder is 1 when isUsuario is true and 0 otherwise; with
						// user 42 and isUsuario true, the URL ends
						// usr_id=42&isUsr=1&origem=convite.
						url = String.format(URL_VERIFY_CV_CONVITE,
								AuthenticatedUser.getUsuarioID(),
								(AuthenticatedUser.isUsuario() == true ? 1
										: 0));
						val = canSend(url); // Verifica

						// The accept request is sent only after canSend allows it; otherwise
						// sucess keeps its old value and onPostExecute shows url_erro instead.
						if (val) {
							// aceita Convite 
							
							 String link=client.URL_API+"/index_apis.php?State=aceitarConvite&message_id="+msg.getMessage_id() ;
							 JSONObject result = new JSONObject(JSONManager.execute(link));
							 result.toString();
							
							 if(result!=null){
								 // On failure, data.message from the reply becomes the toast text;
								 // any exception sets sucess to false and a generic message
								 // instead.
								 sucess = result.getBoolean("success");
								 
	                            if (sucess) {
	                            	JSONObject ID=result.getJSONObject("data");
	                            	ID.toString();
	            				}else{
	            					JSONObject ID=result.getJSONObject("data");
	            					messageResoponse = ID.getString("message"); 
	            				}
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
					
					if(val){
						if(sucess){
							   
							    Intent it = new Intent(MessageInbox.this,EnviarCurriculo.class);
							    MDLJob job = new MDLJob();
							    job.setTitulo(msg.getTitulo_Vag());
							    job.setVag_id(Integer.parseInt(msg.getId_vag()));
							    // The vacancy title and id reach EnviarCurriculo through its
							    // static job field, set here just before startActivity, not
							    // through intent extras.
							    EnviarCurriculo.job = job;
							    startActivity(it);
						}else{
							Toast.makeText(getApplicationContext(), messageResoponse, Toast.LENGTH_SHORT).show();
						}
					}else{
						webMessage.setVisibility( View.VISIBLE);
						 webMessage.loadUrl( url_erro);
					}

				}

			}
	
	
	class excluirMensagem extends AsyncTask<String, Void, String> {
        boolean resposta;
        
				@Override
				protected void onPreExecute() {
					pd = new ProgressDialog(MessageInbox.this);
					pd.setMessage("Aguarde...");
					pd.show();
					super.onPreExecute();
				}

				@Override
				protected String doInBackground(String... urls) {
					try {
						String url = String.format(new client().URL_MESSAGE_DELETE,
								msg.getMessage_id());
						
						
						JSONObject result = new JSONObject(JSONManager.execute(url));
						
						 if(result!=null){
							 // Deletion counts as done only when response is 1; a missing field or
							 // a network error leaves sucess false.
							 sucess = (result.getInt("response")==1 ?true : false);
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
						// Removes the entry at the index saved at long-click time, then refreshes
						// the adapter that shares mensagens.
						mensagens.remove(positionLong);
						adpMessage.notifyDataSetChanged();
					}else{
						Toast.makeText(getApplicationContext(), "Erro ao excluir mensagem", Toast.LENGTH_SHORT).show();
					}

				}

			}
	
	
	class AceitarEntrevista extends AsyncTask<String, Void, String> {
		boolean resposta;

		@Override
		protected String doInBackground(String... urls) {
			try {
				String id_Entevista = msg.getId_entrevista_data();
				id_Entevista.toString();
				// Accepts by the interview date id, URL-encoded as UTF-8; the confirmation toast
				// appears only when response is boolean true, and failures show nothing.
				String link = client.URL_API + "/index_apis.php?State=aceitarEntrevista&id=" + URLEncoder.encode(id_Entevista, "UTF-8");
				JSONObject result = new JSONObject(JSONManager.execute(link));
				result.toString();
				if (result != null) {
					if (result != null) {
	
						resposta = result.getBoolean("response");
					}
				}

			} catch (Exception e) {

			}

			return null;
		}

		@Override
		protected void onPostExecute(String feed) {
			if (resposta) {
				Toast.makeText(getApplicationContext(), "Entrevista agendada.", Toast.LENGTH_SHORT).show();
			}
		}

	}

	class ListarMore extends AsyncTask<String, Void, String> {
		// read in the background, shown on the UI thread: the adapter's list changes only there
		private List<MDLMensagem> novas = new ArrayList<MDLMensagem>();
	
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... urls) {
			try {
				
				if (isloadMore ) {
					String url;
				if(type_Filtro==0){
						// The page and optional filter are appended to the user id as one format
						// argument: user 42, page 3 and filter 2 give 42&pagina=3&mensagens_de=2,
						// while filter 0 gives just 42&pagina=3.
						url = String.format(client.URL_MESSAGES, AuthenticatedUser.getUsuarioID() +"&pagina="+page);
						}else{
							url = String.format(client.URL_MESSAGES, AuthenticatedUser.getUsuarioID() +"&pagina="+page+ "&mensagens_de="+type_Filtro);
						}
				String json = JSONManager.execute(url);
					try {
						
						JSONArray result = new JSONArray(json);
						if (result != null) {
							// A page shorter than 10 is taken as the last one: a 7-item page
							// clears isloadMore, so later pull-ups send nothing.
							if (result.length() < 10) {
								isloadMore = false;
							}

							for (int i = 0; i < result.length(); i++) {
								MDLMensagem mensagem = new MDLMensagem(result.getJSONObject(i));
								novas.add(mensagem);
							}
						}
					} catch (Exception e) {
						// A reply that is not an array is parsed as an object; its response value
						// is read but not used, so novas stays empty.
						JSONObject result = new JSONObject(json);
						if (result.has("response"))
							result.getInt("response");
					}
				}

			} catch (Exception e) {

			}

			return null;
		}

		@Override
		protected void onPostExecute(String feed) {
			// Appends the new page after the rows already shown, then ends the pull-up animation
			// whether or not anything arrived.
			mensagens.addAll(novas);
			adpMessage.notifyDataSetChanged();
			lstMessage.onRefreshComplete();
		}

	}


	class ListarFiltro extends AsyncTask<String, Void, String> {
		private List<MDLMensagem> novas = new ArrayList<MDLMensagem>();

		@Override
		protected void onPreExecute() {
				pd = new ProgressDialog(MessageInbox.this);
				pd.setMessage("Aguarde...");
				pd.show();
				// isloadMore is reset because a fresh list from page 1 may again have more pages.
				isloadMore = true;
				super.onPreExecute();
		}
		@Override
		protected String doInBackground(String... urls) {
			try {
				String url;
				if(type_Filtro==0){
							url = String.format(client.URL_MESSAGES, AuthenticatedUser.getUsuarioID() +"&pagina="+page);
							}else{
								url = String.format(client.URL_MESSAGES, AuthenticatedUser.getUsuarioID() +"&pagina="+page+ "&mensagens_de="+type_Filtro);
							}

					String json = JSONManager.execute(url);
					try {
						JSONArray result = new JSONArray(json);

						if (result != null) {
							for (int i = 0; i < result.length(); i++) {
								MDLMensagem mensagem = new MDLMensagem(result.getJSONObject(i));
								novas.add(mensagem);
							}
						}
					} catch (Exception e) {
						JSONObject result = new JSONObject(json);
						if (result.has("response"))
							result.getInt("response");
					}


			} catch (Exception e) {

			}

			return null;
		}

		@Override
		protected void onPostExecute(String feed) {
			// Replaces the whole list, so an empty or failed reply leaves an empty list; the
			// adapter can still be null if the first load never showed messages.
			mensagens.clear();
			mensagens.addAll(novas);
			if (adpMessage != null) adpMessage.notifyDataSetChanged();
			
			// Dismisses the progress dialog and ends the pull animation whether the reload came
			// from a pull-down or from a tab.
			pd.dismiss();
			lstMessage.onRefreshComplete();
		}

	}
	
	
	
}
