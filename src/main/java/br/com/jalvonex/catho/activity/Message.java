/*
 * Shows one message, loaded by the id passed in the launching intent, and lets the user answer it.
 * updateView drives the screen: with no detail yet it starts one transaction with this activity as
 * the ITransaction, whose execute loads the detail or deletes the message depending on the shared
 * action field. Once a detail exists, its mensagem_tipo decides which accept and reject buttons
 * show, and onClick routes to one of two background tasks or to a reject screen. The tasks make
 * network calls off the UI thread and pass results back through activity fields that their
 * onPostExecute reads.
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
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import br.com.jalvonex.catho.R;
import br.com.jalvonex.catho.base.ActivityBase;
import br.com.jalvonex.catho.base.ITransaction;
import br.com.jalvonex.catho.base.JSONManager;
import br.com.jalvonex.catho.base.Utility;
import br.com.jalvonex.catho.client.client;
import br.com.jalvonex.catho.control.CTLMessage;
import br.com.jalvonex.catho.model.DataEntrevistaBean;
import br.com.jalvonex.catho.model.MDLJob;
import br.com.jalvonex.catho.model.MDLMessageDetail;
import br.com.jalvonex.catho.singleton.TuneTrackerApplication;

import com.google.analytics.tracking.android.EasyTracker;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class Message extends ActivityBase implements ITransaction, View.OnClickListener {

	private CTLMessage ctlMessage;
	private WebView webMessage;
	private ImageButton btnExcluir;
	private ProgressDialog pd;
	private RadioGroup radioData;
	
	private MDLMessageDetail messageDetail = null;
	/**
	 * tryCount caps the automatic load at one attempt. action picks the branch in execute and
	 * updateView: 0 loads and shows the message, 1 deletes it. Once the delete dialog sets action
	 * to 1, it is never reset to 0.
	 */
	private int tryCount = 0, messageId = 0, action = 0;
	private TextView lblEmpresa;
	private TextView txtHorarioEntrevista;
	private Button btAceitar;
	private Button btRecusar;
	private TextView lblData;
	private RadioButton[] rb;
	/**
	 * Set by canSend when the server answers with a response other than 1; AceitarConvite then
	 * loads this address into the web view.
	 */
	private String url_erro;
	/**
	 * Written in AceitarConvite's background step and read in its onPostExecute; they keep their
	 * values from one run to the next.
	 */
	private String messageResoponse;
	private boolean sucess;

	/**
	 * The two %s slots take the user id and 1 or 0 for the isUsr flag, both filled in by
	 * AceitarConvite.
	 */
	protected final String URL_VERIFY_CV_CONVITE = client.URL_API + "/index_apis.php?State=canSend&usr_id=%s&isUsr=%s&origem=convite";

	/**
	 * Holds canSend's result from the last AceitarConvite run and stays set between runs.
	 */
	public boolean val = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message);

		// getExtras() must be non-null here; a missing messageId reads as 0, which makes execute
		// skip loading.
		this.messageId = getIntent().getExtras().getInt("messageId");

		initialize();
		loadView();
		loadMenu(0, true);
		events();

		// messageDetail is still null at this point, so this call starts the first load.
		updateView();
	}

	@Override
	protected void onStart() {
		EasyTracker.getInstance().activityStart(this);
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		TuneTrackerApplication.getInstance().measureSession(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance().activityStop(this); 
	}

	private void initialize() {
		ctlMessage = new CTLMessage();

		webMessage = (WebView) findViewById(R.id.webMessage);
		webMessage.setVisibility(View.GONE);
		radioData = (RadioGroup) findViewById(R.id.radioGroupDatasEntrevista);
		lblEmpresa = (TextView) findViewById(R.id.lblEmpresa);
		lblEmpresa.setText("");
		txtHorarioEntrevista = (TextView) findViewById(R.id.txtHorariosEntrevista);
		lblData = (TextView) findViewById(R.id.lblData);
		lblData.setText("");
		btAceitar = (Button) findViewById(R.id.btAceitar);
		btAceitar.setOnClickListener(this);
		btRecusar = (Button) findViewById(R.id.btRecusar);
		btRecusar.setOnClickListener(this);
		btnExcluir = (ImageButton) findViewById(R.id.btnExcluir);
		
		// The answer controls stay hidden until a loaded detail decides whether they apply.
		btAceitar.setVisibility(View.INVISIBLE);
		btRecusar.setVisibility(View.INVISIBLE);
		txtHorarioEntrevista.setVisibility(View.INVISIBLE);

	}

	private void loadView() {

	}

	private void events() {

	}

	@Override
	public void execute() {
		switch (action) {
		case 0:
			// A non-positive id loads nothing and goes straight to updateView, which then finds no
			// detail.
			if (messageId > 0) {
				messageDetail = ctlMessage.loadMessage(messageId);
				messageDetail.toString();
			}			
			else {
				updateView();
			}
			break;
		case 1:
			//deletar mensagem na mensagem
			if(ctlMessage.deleteMessage(messageId)){
				// The caller gets RESULT_FIRST_USER as the result code once the message is deleted
				// and this screen closes.
				setResult(RESULT_FIRST_USER);
				finish();
			}
			else{
				showMessage("Erro ao excluir", "Ocorreu erro ao tentar excluir a mensagem, tente novamente mais tarde.", false);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void updateView() {
		switch (action) {
		case 0:
			if (messageDetail != null) {
				
				// Type "4" hides both answer buttons, and types "1" and "2" set them up below. Any
				// other type leaves their visibility as it was.
				if(!messageDetail.getMensagem_tipo().equals("4")){
					if(messageDetail.getMensagem_tipo().equals("1")){						
						btAceitar.setVisibility(View.VISIBLE);
						btRecusar.setVisibility(View.VISIBLE);
						txtHorarioEntrevista.setVisibility(View.VISIBLE);

						// If the interview was already answered, the buttons shown just above are
						// hidden again and no date choices are built; a confirmed one opens its details.
						if (messageDetail.isAceitou_entrevista()) {
							btAceitar.setVisibility(View.INVISIBLE);
							btRecusar.setVisibility(View.INVISIBLE);
							txtHorarioEntrevista.setVisibility(View.INVISIBLE);
							if (messageDetail.getConfirmado() == 1) {
								EntrevistaAceita.messageDetail = messageDetail;
								startActivity(new Intent(this, EntrevistaAceita.class));
							}
						} else {
							// Date choices are built only for an interview that has not been
							// answered yet.
							createRadioDatar(messageDetail.getListaDatas());
						}
					}
					else if (messageDetail.getMensagem_tipo().equals("2")) {
						// If the user already accepted, both buttons are hidden; otherwise the
						// accept button is relabelled and both are shown.
						if(messageDetail.getAceitou()){
							btAceitar.setVisibility(View.INVISIBLE);
							btRecusar.setVisibility(View.INVISIBLE);
						}
						else{
							btAceitar.setText("quero me candidatar");
							btAceitar.setVisibility(View.VISIBLE);
							btRecusar.setVisibility(View.VISIBLE);
						}
					}					
				}
				else{
					btAceitar.setVisibility(View.INVISIBLE);
					btRecusar.setVisibility(View.INVISIBLE);
				}


				webMessage.loadUrl(messageDetail.getUrl());
				webMessage.setVisibility(View.VISIBLE);
				if (messageDetail.getRemetente() != null) {
					
					// With usuario "u1" and empresa "Co" the label reads "u1 (Co)"; a blank or
					// whitespace-only empresa shows only the usuario.
					if (messageDetail.getRemetente().getEmpresa().trim().length() > 0) {
						lblEmpresa.setText(String.format("%s (%s)",
							    messageDetail.getRemetente().getUsuario(),
								messageDetail.getRemetente().getEmpresa()));
					} else {
						lblEmpresa.setText(messageDetail.getRemetente()
								.getUsuario());
					}
				}

				lblData.setText(messageDetail.getData_formatada());
				
				// Método para tratar evento do botão de 'excluir'.
				btnExcluir.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						AlertDialog.Builder dialog = new AlertDialog.Builder(Message.this);
						dialog.setTitle("Excluir mensagem");
						dialog.setMessage("Deseja realmente excluir?");
						dialog.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Switching action to 1 makes the next execute delete the message
								// instead of loading it.
								action = 1;
								if(Utility.isNetworkAvailable(Message.this, true)){
									startTransaction(Message.this, R.string.wait);
								}
							}
						});
						dialog.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which){
								//cancelar
							}
						});
						dialog.show();
					}
				});

			} else {
				// The first miss retries once; this check needs the network and asks Utility to
				// report when it is unavailable.
				if (tryCount == 0) {
					tryCount++;
					if (Utility.isNetworkAvailable(this, true)) {
						startTransaction(this, R.string.wait);
					}
				} else {
					// A second pass without a detail gives up and shows an error instead of
					// starting another transaction.
					showMessage("Falha ao obter dados",
							"Não foi possível obter os dados, tente novamente mais tarde.",
							false);
				}
			}
			break;
		default:
			break;
		}

	}

	@Override
	public void refreshTextProgress(int textID) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.btAceitar:
			// Type "2" accepts an invitation through AceitarConvite; every other type goes through
			// AceitarEntrevista, which reads the date chosen in the radio group.
			if(messageDetail.getMensagem_tipo().equals("2"))
				new AceitarConvite().execute("aceita");
			else
				new AceitarEntrevista().execute("aceita");
			break;
		case R.id.btRecusar:
			if(messageDetail.getMensagem_tipo().equals("2")){
				Intent it = new Intent(this, RecusarProcessoSeletivo.class);
				Bundle extras = new Bundle();
				extras.putInt("messageId", messageId);
				extras.putString("vagaId", messageDetail.getId_vag());
				it.putExtras(extras);
				// For type "2" this screen closes before the rejection screen opens; in the other
				// branch it stays open underneath.
				finish();
				startActivity(it);
			}
			else{
				Intent it = new Intent(this, RecusarEntrevista.class);
				Bundle extras = new Bundle();
				// The interview id is passed under the messageId key. It must be numeric after
				// trimming, or parseInt throws.
				extras.putInt("messageId", Integer.parseInt(messageDetail.getId_Entrevista().toString().trim()));
				it.putExtras(extras);
				startActivity(it);
			}
			break;
		}
	}


	/**
	 * canSend returns true only when the JSON field response equals 1; otherwise it stores
	 * urlErro. A JSON or IO failure returns false and leaves url_erro unchanged.
	 */
	private boolean canSend(String url) {

		boolean retorno = false;
		try {
			JSONObject jo = new JSONObject(JSONManager.execute(url));
			
			if (jo.getInt("response") == 1) {
				retorno = true;
			} else {
				url_erro = jo.getString("urlErro");
				retorno = false;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return retorno;
	}
	
	/**
	 * Adds one white radio button per date, labelled with its horario. AceitarEntrevista depends
	 * on rb being in the same order as the list to map a checked index back to its date id.
	 */
	void createRadioDatar(ArrayList<DataEntrevistaBean> lista) {
		rb = new RadioButton[lista.size()];
		for (int i = 0; i < lista.size(); i++) {
			rb[i]  = new RadioButton(this);
			rb[i].setText(lista.get(i).getHorario());
			rb[i].setTextColor (Color.WHITE);
			radioData.addView(rb[i]);
		}
		// Pre-select the first available date, if any
		if (rb.length > 0) {
			rb[0].setChecked(true);
		}
	}

	/**
	 * Runs the send check and then the invitation accept in the background, with a progress dialog
	 * shown from onPreExecute until onPostExecute dismisses it.
	 */
	class AceitarConvite extends AsyncTask<String, Void, String> {

		boolean resposta;

		@Override
		protected void onPreExecute() {

			pd = new ProgressDialog(Message.this);
			pd.setMessage("Aguarde...");
			pd.show();
			super.onPreExecute();

		}

		@Override
		protected String doInBackground(String... urls) {

			try {
				String url = String.format(URL_VERIFY_CV_CONVITE,
						AuthenticatedUser.getUsuarioID(),
						AuthenticatedUser.isUsuario() == true ? 1 : 0);

				// If the check fails, the accept request is never sent and onPostExecute shows the
				// error page.
				val = canSend(url);
				if (val) {

					String link = client.URL_API
							+ "/index_apis.php?State=aceitarConvite&message_id=" + messageId;
					
					JSONObject result = new JSONObject(JSONManager.execute(link));
					result.toString();

					if (result != null) {

						// On failure the server's explanation is read from data.message and later
						// shown as a toast.
						sucess =  result.getBoolean("success");
						if(sucess){
							JSONObject ID = result.getJSONObject("data");
							ID.toString();	
						}
						else{
							JSONObject data = result.getJSONObject("data");
							messageResoponse = data.getString("message");		
						}
					}
				}

			} catch (Exception e) {
			}
			// Any exception thrown above is swallowed and leaves sucess and messageResoponse as
			// earlier runs set them. The String result is always null.
			return null;
		}

		@Override
		protected void onPostExecute(String feed) {
			pd.dismiss();

			if (val) {
				if(sucess){	
					
					finish();
					Intent it = new Intent(Message.this,EnviarCurriculo.class);
					MDLJob job = new MDLJob();
					job.setTitulo(messageDetail.getTitulo_Vag());
					// id_vag must parse as an int. The job and the invited flag reach
					// EnviarCurriculo through its static fields, which are set before the activity
					// starts.
					job.setVag_id(Integer.parseInt(messageDetail.getId_vag()));
					EnviarCurriculo.valConvidado = true;
					EnviarCurriculo.job = job;
					startActivity(it);
				}
				else{
					Toast.makeText(getApplicationContext(), messageResoponse, Toast.LENGTH_SHORT).show();
				}
			} else {
				// Without permission to send, both buttons are hidden and the web view shows the
				// page that canSend stored.
				btAceitar.setVisibility(View.INVISIBLE);
				btRecusar.setVisibility(View.INVISIBLE);
				webMessage.loadUrl(url_erro);
			}
		}
	}
	
	/**
	 * Accepts the chosen interview date in the background. No progress dialog is shown while it
	 * runs.
	 */
	class AceitarEntrevista extends AsyncTask<String, Void, String> {

		boolean resposta;

		@Override
		protected String doInBackground(String... urls) {

			String id_Entevista = null;
			
			try {
				
				// With no radio button checked, the id stays null and the request below is never
				// sent, because the exception ends in the empty catch.
				for(int i=0;i < rb.length;i++){
					if(rb[i].isChecked()){
					   id_Entevista = messageDetail.getListaDatas().get(i).getId();}
				}

				id_Entevista.toString();
				
				// The date id is URL-encoded as UTF-8 before it is added to the query string.
				String link = client.URL_API
						+ "/index_apis.php?State=aceitarEntrevista&id=" + URLEncoder.encode(id_Entevista,"UTF-8");
				
				JSONObject result = new JSONObject(JSONManager.execute(link));
				result.toString();

				if (result != null) {
					if(result != null){
						resposta = result.getBoolean("response");
					}
				}
			} 			
			catch (Exception e) {}
			return null;
		}

		@Override
		protected void onPostExecute(String feed) {
			// The screen closes whether or not the server accepted; the toast appears only when
			// response is true.
			finish();
			
			if(resposta){
				Toast.makeText(getApplicationContext(), "Entrevista agendada.", Toast.LENGTH_SHORT).show();
				finish();
			}
		}
	}
	
}
