/*
 * Runs the job-application screen: Verificar asks the server whether the user may apply. If not,
 * it loads the returned error page into the web view and tracks the pages opened there. If so,
 * enviar loads the user's résumés, cover letters and the job's questionnaire, and builds one
 * answer view per question. The user picks a résumé or letter through ListaCheck, and onRestart
 * shows the choice on the button. enviarCurriculo then posts the chosen ids and answers. The three
 * tasks share the lists, the progress dialog pd and the static job.
 */
package br.com.jalvonex.catho.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import br.com.jalvonex.catho.R;
import br.com.jalvonex.catho.base.ActivityBase;
import br.com.jalvonex.catho.base.JSONManager;
import br.com.jalvonex.catho.client.client;
import br.com.jalvonex.catho.model.CartaCurriculoBean;
import br.com.jalvonex.catho.model.MDLJob;
import br.com.jalvonex.catho.model.QuestionariosBean;
import br.com.jalvonex.catho.singleton.TesteABSugestaoVagas;

import com.facebook.appevents.AppEventsLogger;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.Tracker;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for the back, résumé, cover-letter and send buttons, all wired in
 * onCreate.
 */
public class EnviarCurriculo extends ActivityBase implements View.OnClickListener {
	
	private Button btEnviarCV, btCurriculo, btCarta;
	private TextView txtNomeVaga,txtQuestionario,txtTituloPergunta;
	/**
	 * Names of the chosen résumé and cover letter. onRestart shows them on the buttons, and
	 * enviarCurriculo matches them by name to find the ids to send.
	 */
	public static String select, selectCarta;
	private ProgressDialog pd;
	private ArrayList<CartaCurriculoBean> listaCarta = new ArrayList<CartaCurriculoBean>();
	private ArrayList<CartaCurriculoBean> listaCurriculo = new ArrayList<CartaCurriculoBean>();
	/**
	 * Filled by enviar and never cleared, so each question is appended once per load of this
	 * activity.
	 */
	private ArrayList<QuestionariosBean> listaQuestionarios = new ArrayList<QuestionariosBean>();
	/**
	 * Parallel to listaQuestionarios: entry i is the EditText or the "Sim" RadioButton built for
	 * question i, in the same order.
	 */
	private ArrayList<View> listaView = new ArrayList<View>();
	/**
	 * Becomes true only when the send response has "response" equal to 1; onPostExecute branches
	 * on it.
	 */
	private boolean enviado;
	/**
	 * resposta holds the server's errorMsg for the failure toast; url_erro is the page canSend
	 * gets back when sending is refused.
	 */
	private String resposta, url_erro;
	private WebView webEnviar;
	private LinearLayout linearAssine,linearPerguntas;
	private AppEventsLogger logger;
	
	/**
	 * Each template takes the user id and 1 or 0 for isUsuario. The invite, search and logged-out
	 * variants differ only in origem and in whether the user is passed.
	 */
	protected final String URL_VERIFY_CV_CONVITE = client.URL_API + "/index_apis.php?State=canSend&usr_id=%s&isUsr=%s&origem=convite";
	
	protected final String URL_VERIFY_CV = client.URL_API + "/index_apis.php?State=canSend&usr_id=%s&isUsr=%s&origem=busca";
	
	protected final String URL_VERIFY_CV_OFF = client.URL_API + "/index_apis.php?State=canSend&origem=busca";
	
	/**
	 * Result of canSend, written on the background thread and read in Verificar.onPostExecute.
	 */
	public boolean val = false;
	/**
	 * 1 while the résumé list is open, 2 for the cover-letter list; onRestart uses it to pick
	 * which button to relabel.
	 */
	private int type;
	/**
	 * When true, Verificar checks with origem=convite instead of busca. onDestroy resets it.
	 */
	public static boolean valConvidado = false;
	public static MDLJob job;
	
	@SuppressLint("SetJavaScriptEnabled") 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Reset on every creation, so a new instance starts as not sent.
		enviado = false;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_enviar_curriculo);
		
		AppEventsLogger.activateApp(getApplicationContext(), facebookEventId);
		logger = AppEventsLogger.newLogger(getApplicationContext(),facebookEventId);
	
		// job is static and survives between screens. When it is absent, a bare job is built from
		// the search screen's vacancy id, which must parse as an integer.
		if (job == null) {
			job = new MDLJob();
			job.setVag_id(Integer.parseInt(ShowBuscas.ID_Vaga));
		}
		
		linearAssine = (LinearLayout) findViewById(R.id.linearAssine);
		
		webEnviar = (WebView) findViewById(R.id.webViewEnviar);
		webEnviar.getSettings().setPluginState(WebSettings.PluginState.ON);
		webEnviar.getSettings().setAllowFileAccess(true);
		webEnviar.getSettings().setAppCacheEnabled(true);
		webEnviar.getSettings().setUseWideViewPort(false);
		webEnviar.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		webEnviar.getSettings().setJavaScriptEnabled(true);
		webEnviar.getSettings().setSavePassword(false);
		webEnviar.setWebChromeClient(new WebChromeClient());
		
		btnBack = (ImageButton) findViewById(R.id.btnBack);
		txtQuestionario = (TextView) findViewById(R.id.txtQuestionarioPre);
		txtTituloPergunta = (TextView) findViewById(R.id.txtTituloPergunta);
		btnBack.setVisibility(View.VISIBLE);

		btCarta = (Button) findViewById(R.id.btCarta);
		btCurriculo = (Button) findViewById(R.id.btCurriculo);
		btEnviarCV = (Button) findViewById(R.id.btEnviarCv);

		txtNomeVaga = (TextView) findViewById(R.id.txtNomeVaga);
		

		btnBack.setOnClickListener(this);
		btCarta.setOnClickListener(this);
		btCurriculo.setOnClickListener(this);
		btEnviarCV.setOnClickListener(this);
		
		// Starts the chain: Verificar, then enviar on success, then enviarCurriculo when the user
		// taps send.
		new Verificar().execute("verificar");
	}
	

	@Override
	protected void onDestroy() {
		// Cleared so the next opening checks as an ordinary search application unless the flag is
		// set again.
		valConvidado =false;
		super.onDestroy();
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
	@Override
	  public void onClick(View v) {
	    switch (v.getId()) {
	      case R.id.btCurriculo:
	    	  openListaViewCheck(1, listaCurriculo);
	        break;
	      case R.id.btCarta:
	    	  openListaViewCheck(2, listaCarta);
	    	  break;
	      case R.id.btEnviarCv:
	    	  new enviarCurriculo().execute("enviarcv");
	        break;
	      case R.id.btnBack:	
	        finish();
	        break;
	            
	    }
	  }

	@Override
	protected void onRestart() {
		// Runs when returning from ListaCheck. If type is still 0 because no list was opened, the
		// else branch relabels the cover-letter button.
		if(type == 1){
			btCurriculo.setText(select);
		}else{
			btCarta.setText(selectCarta);
		}
		super.onRestart();
	}
	
	/**
	 * Passes only the display names to ListaCheck through its static list; the current choice goes
	 * along as the "select" extra.
	 */
	private void openListaViewCheck(int type,ArrayList<CartaCurriculoBean> lista){
		this.type = type;
		ArrayList<String> listaString = new ArrayList<String>();
		for (int i = 0; i < lista.size(); i++) {
			listaString.add(lista.get(i).getName());
		}
		ListaCheck.lista = listaString;
		Intent it = new Intent(EnviarCurriculo.this, ListaCheck.class);
		it.putExtra("type", type);
		it.putExtra("cv", true);
		if(type == 1){
			it.putExtra("select", select);
		}else{
			it.putExtra("select", selectCarta);
		}
		startActivity(it);
	}

	/**
	 * Sends the application: it resolves the chosen names to ids, reads the answers from listaView
	 * and posts everything in one form request.
	 */
	class enviarCurriculo extends AsyncTask<String, Void, String> {
		@Override
		protected void onPreExecute() {
			pd = new ProgressDialog(EnviarCurriculo.this);
			pd.setMessage("Aguarde...");
			pd.show();
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... url) {
			String resultado = null;
			String id_Carta = null;
			String id_cur = null;
			try {
				// Matching is by display name. With duplicate names the last match wins, and with
				// no match the id stays null.
				for (int i = 0; i < listaCarta.size(); i++) {
					if(listaCarta.get(i).getName().equals(selectCarta)){
						id_Carta = listaCarta.get(i).getId_value();
					}
				}
				for (int i = 0; i < listaCurriculo.size(); i++) {
					if(listaCurriculo.get(i).getName().equals(select)){
						id_cur = listaCurriculo.get(i).getId_value();
					}
				}
				// Indexes listaQuestionarios by listaView's position, so both lists must stay in
				// the same order. Type "1" questions take the typed text; others send "Sim" when
				// the yes radio is checked and "Não" otherwise.
				for (int i = 0; i < listaView.size(); i++) {
					if(listaQuestionarios.get(i).getTipo_pergunta().trim().equals("1")){
						listaQuestionarios.get(i).setResposta(((EditText)listaView.get(i)).getText().toString());
					}else{
						if(((RadioButton)listaView.get(i)).isChecked()){
							listaQuestionarios.get(i).setResposta("Sim");
						}else{
							listaQuestionarios.get(i).setResposta("Não");
						}
					}
				}

				// Stays empty when the starting intent carries no "origem" extra.
				String origem = "";
				if(getIntent().hasExtra("origem")) {
					origem = getIntent().getStringExtra("origem");
				}
				
				String url2 = client.URL_API
						+ "/index_apis.php/";

				List<NameValuePair> parametros = new ArrayList<NameValuePair>();
				parametros.add(new BasicNameValuePair("State","enviarCurriculo"));
				parametros.add(new BasicNameValuePair("usr_id", String.valueOf(AuthenticatedUser.getUsuarioID())));
				parametros.add(new BasicNameValuePair("vag_id",String.valueOf(job.getVag_id())));
				parametros.add(new BasicNameValuePair("cur_id",id_cur));
				parametros.add(new BasicNameValuePair("carta_apresentacao",id_Carta));
				parametros.add(new BasicNameValuePair("origem",origem));
				parametros.add(new BasicNameValuePair("versaoTesteSugestao", TesteABSugestaoVagas.getInstance().getVersaoTeste()));
				parametros.add(new BasicNameValuePair("temTesteSugestao", TesteABSugestaoVagas.getInstance().getStringAtivo()));
				// Each answer becomes a form field keyed by its question id; an answer to question
				// 42 goes out as respostas[42].
				for (QuestionariosBean questao : listaQuestionarios) {
					String paramName = String.format("respostas[%s]", questao.getVagquest_id());
					parametros.add(new BasicNameValuePair(paramName,questao.getResposta()));
				}

				JSONObject respostaLista = new JSONObject(JSONManager.executePost(url2, parametros));

				// On failure without an errorMsg, resposta keeps its previous value, which may be
				// null.
				if (respostaLista.has("response") && respostaLista.getInt("response") == 1) {
					enviado = true;
				} else if (respostaLista.has("errorMsg")) {
					resposta = respostaLista.getString("errorMsg");
				}

			} catch (Exception e) {

			}
			// Always null; results reach onPostExecute through the enviado and resposta fields
			// instead.
			return resultado;
		}

		@Override
		protected void onPostExecute(String json) {
			if (enviado){
				// The activity finishes before the success screen starts, so back navigation from
				// that screen skips this form.
				finish();
				startActivity(new Intent(EnviarCurriculo.this, CurriculoEnviadoSucesso.class));
				Bundle parameters = new Bundle();
				Date dataEnvio = new Date();
				
				// Logs the send day as day-month-year text under "Data envio" with the SendResume
				// event.
				String dtEnvio = (String) DateFormat.format("dd-MM-yyyy",dataEnvio);
				parameters.putString("Data envio", dtEnvio);
				logger.logEvent("SendResume", parameters);
			}
			else {
				Toast.makeText(getApplicationContext(), resposta, Toast.LENGTH_SHORT).show();
			}
			pd.dismiss();
		}
	}

	/**
	 * Loads what the form needs: résumés, cover letters and questions. Its onPostExecute builds
	 * the question views into linearPerguntas.
	 */
	class enviar extends AsyncTask<String, Void, String> {
		@Override
		protected void onPreExecute() {
			pd = new ProgressDialog(EnviarCurriculo.this);
			pd.setMessage("Aguarde...");
			pd.show();
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			String resultado = null;
			try {
				// Only the résumé and cover-letter lists are cleared; questions are appended.
				listaCarta.clear();
				listaCurriculo.clear();
				String urlPerg = client.URL_API
						+ "/index_apis.php?State=visualizarQuestionario&vag_id="+ job.getVag_id();
				
				String url = client.URL_API
						+ "/index_apis.php?State=listarCurriculos&usr_id="
						+ AuthenticatedUser.getUsuarioID();
				url = url.replace(" ", "%20");
				String url2 = client.URL_API
						+ "/index_apis.php?State=listarCartasDeApresentacao&usr_id="
						+ AuthenticatedUser.getUsuarioID();

				// The three GET requests run one after another. Any exception skips the remaining
				// parsing but leaves the items already added.
				JSONObject respostaLista = new JSONObject(
						JSONManager.execute(url));
				JSONObject respostaListaCarta = new JSONObject(JSONManager.execute(url2));
				JSONObject respostaListaPergunta = new JSONObject(JSONManager.execute(urlPerg));
				
				int verificar = 0;
				if (respostaListaCarta != null) {
					// Cover letters are read only when the letter response is greater than 0;
					// résumés and questions are read without that check.
					verificar = Integer.parseInt(respostaListaCarta.getString("response"));
				}
				if (respostaListaCarta != null && respostaLista != null) {
					if(verificar > 0){
						JSONArray listaCartaJson = new JSONArray(
								respostaListaCarta.getString("cartas"));
	
						for (int i = 0; i < listaCartaJson.length(); i++) {
							JSONObject json_data = listaCartaJson
									.getJSONObject(i);
							listaCarta.add(new CartaCurriculoBean(json_data.getString("titulo"),json_data.getString("carta_id")));
						}
					}
					if(respostaLista != null){
						JSONArray listaCurriculoJson = new JSONArray(respostaLista.getString("curriculos"));
						
						for (int i = 0; i < listaCurriculoJson.length(); i++) {
							JSONObject json_data = listaCurriculoJson.getJSONObject(i);
							listaCurriculo.add(new CartaCurriculoBean(json_data.getString("perfil"),json_data.getString("cur_id")));
						}
					}
					
					if (respostaListaPergunta != null) {
						JSONArray listaPerguntaJson = new JSONArray(respostaListaPergunta.getString("questionarios"));
	
						for (int i = 0; i < listaPerguntaJson.length(); i++) {
							JSONObject json_dados = listaPerguntaJson.getJSONObject(i);
							// Each question keeps its id, text and type, and the type decides both
							// the answer widget and how the answer is read back.
							listaQuestionarios.add(new QuestionariosBean(json_dados.getString("vagquest_id"),json_dados.getString("pergunta"), json_dados.getString("tipo_pergunta")));
						}
						
					}
				}
			} catch (Exception e) {

			}
			return resultado;
		}

		@Override
		protected void onPostExecute(String json) {
			// Cover letter starts unselected, while the first résumé, if any, is preselected and
			// stored in select so it is sent without opening the list.
			btCarta.setText("Selecione uma carta");
			if(listaCurriculo.size() > 0){
				select = listaCurriculo.get(0).getName();
				btCurriculo.setText(listaCurriculo.get(0).getName());
			}
			if(listaQuestionarios.size() > 0){
				for (int i = 0; i < listaQuestionarios.size(); i++) {
					
					View child = null; 
					
					// Type "1" inflates a free-text answer row; any other type inflates a yes/no
					// row, and only its "Sim" radio is kept in listaView.
					if(listaQuestionarios.get(i).getTipo_pergunta().trim().equals("1")){
						child = getLayoutInflater().inflate(R.layout.adapter_pergunta_escrita, null);

						EditText et = (EditText) child.findViewById(R.id.etRespostaPergunta);
						listaView.add(et);
					}else{
						child = getLayoutInflater().inflate(R.layout.adapter_pergunta_opcao, null);
						RadioButton radio = (RadioButton) child.findViewById(R.id.radioRespostaSim);
						listaView.add(radio);
					}
					TextView txtPergunta = (TextView) child.findViewById(R.id.txtTituloPergunta);
					// Questions are numbered from 1, e.g. "1. " followed by the first question's
					// text.
					txtPergunta.setText((i + 1) +". "+ listaQuestionarios.get(i).getPergunta());
					linearPerguntas.addView(child);
				}
			}else{
				// Hides the questionnaire header when the job has no questions.
				txtQuestionario.setVisibility(View.INVISIBLE);
			}
			pd.dismiss();
		}
	}

	class Verificar extends AsyncTask<String, Void, String> {
		
		/**
		 * Returns true only for "response" equal to 1. Any other value stores urlErro; JSON or I/O
		 * failures return false and leave url_erro as it was.
		 */
		private boolean canSend(String url) {
			boolean retorno = false;
			JSONObject jo;
			try {
				jo = new JSONObject(JSONManager.execute(url));
				int response = jo.getInt("response");

				if (response == 1) {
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

		@Override
		protected void onPreExecute() {
			pd = new ProgressDialog(EnviarCurriculo.this);
			pd.setMessage("Aguarde...");
			pd.show();
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... url) {
			String urlRequest = "";
			String resultado = null;
			
			try {
				
				// Chooses among three checks: invite origin, search origin, or the logged-out
				// check when there is no authenticated user.
				if(AuthenticatedUser != null) {
					if(valConvidado) {
						urlRequest = String.format(URL_VERIFY_CV_CONVITE, AuthenticatedUser.getUsuarioID(), (AuthenticatedUser.isUsuario() ? 1 : 0) );
					}else {
						urlRequest = String.format(URL_VERIFY_CV, AuthenticatedUser.getUsuarioID(), (AuthenticatedUser.isUsuario() ? 1 : 0) );
					}
				}
				else {
					urlRequest = URL_VERIFY_CV_OFF;
				}
				
				val = canSend(urlRequest);
			} catch (Exception e) {

			}
			return resultado;
		}

		@Override
		protected void onPostExecute(String json) {
			// When sending is refused, shows the subscribe layout and the error page. Every
			// navigation and resource load in the web view is then passed through loadValidadeUrl.
			if(!val){
				pd.dismiss();
				webEnviar.loadUrl(url_erro);
				linearAssine.setVisibility(View.VISIBLE);
			
				webEnviar.setWebViewClient(new WebViewClient()
		        {
		            @Override
		            public boolean shouldOverrideUrlLoading(WebView view, String url)
		            {
		            	return super.shouldOverrideUrlLoading(view, loadValidadeUrl(url));
		            }
					@Override
					public void onLoadResource(WebView view, String url) {
						super.onLoadResource(view, loadValidadeUrl(url));
					}
		        });
			}else{
				pd.dismiss();
				// Looked up here, before enviar starts, because enviar's onPostExecute adds the
				// question rows to it.
				linearPerguntas = (LinearLayout)findViewById(R.id.PerguntasVaga);
				new enviar().execute("carregarCriterios");
				if(job != null){
					txtNomeVaga.setText(job.getTitulo());
				}
			}
		}
		
		/**
		 * Sends one analytics page view per matching URL and returns the URL to load, which may be
		 * rewritten. The specific paths are tested before their generic parents, so a URL under
		 * /curriculo/idioma/ logs "Curriculo - Idioma" and not "Curriculo".
		 */
		private String loadValidadeUrl(String url) {
			EasyTracker.getInstance().setContext(getApplicationContext());
            Tracker myTracker = EasyTracker.getTracker();
            if(url.contains("https://secure.portal.example/appMobile/cadastro-candidato/complemento-cpf/")){
            	myTracker.sendView("Complemento de dados");
            }else if(url.contains("https://secure.portal.example/appMobile/pagamento/")){
            	myTracker.sendView("Pagamento");
            }else if(url.contains("https://secure.portal.example/appMobile/cadastro-candidato/sucesso/")){
            	myTracker.sendView("Sucesso de Compra");
            }else if(url.contains("https://secure.portal.example/appMobile/curriculo/experienciaProfissional/")){
            	myTracker.sendView("Curriculo - Experiencia");
            }else if(url.contains("https://secure.portal.example/appMobile/curriculo/formacao/")){
            	myTracker.sendView("Curriculo & Formacao");
            }else if(url.contains("https://secure.portal.example/appMobile/curriculo/especializacao/")){
            	myTracker.sendView("Curriculo & Especializacao");
            }else if(url.contains("https://secure.portal.example/appMobile/curriculo/idioma/")){
            	myTracker.sendView("Curriculo - Idioma");
            }else if(url.contains("https://secure.portal.example/appMobile/curriculo/")){
            	myTracker.sendView("Curriculo");
            }else if(url.contains("https://secure.portal.example/appMobile/cadastro-candidato/")){
            	myTracker.sendView("Cadastro P1");
            }
            // This exact address, in any letter case, acts as a login signal: it closes this
            // screen and opens Login on top of the existing task.
            if(url.toLowerCase().equals("http://loginbtn/")) {
	        	finish();
				Intent intent = new Intent(EnviarCurriculo.this,Login.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
	        }
            // A share-session link for payment is rebuilt with the current user id and session
            // token and a pagamento redirect. The rebuilt URL is what the web view client passes
            // on.
            if(url.contains("secure.portal.example/appMobile/compartilharSessao/?usuarioId=") && url.contains("=pagamento")) {
            	url = "https://secure.portal.example/appMobile/compartilharSessao/?usuarioId="+AuthenticatedUser.getUsuarioID()
            			+"&sessionToken="+AuthenticatedUser.getSessionToken()
            			+"&redirect=pagamento";
            	// Removes the question title from its parent. A later pass finds no LinearLayout
            	// parent, and the caught exception keeps that from breaking the load.
            	try {
            		((LinearLayout)txtTituloPergunta.getParent()).removeView(txtTituloPergunta);
            	}catch (Exception e) {
					e.printStackTrace();
				}
            }
			return url;
		}
	}
}
