/*
 * Registration screen that collects a candidate's personal data, location, job interest, profile
 * and professional areas, then sends them to the remote API. onCreate binds the views, starts a
 * one-shot network location lookup and launches carregarInteresse to load states, profile counts
 * and hierarchy levels. The state, city and area buttons open separate screens, recording a `type`
 * code first. onRestart uses that code to copy the static selection fields back onto the buttons.
 * The job-interest check runs through the ITransaction execute/updateView pair via
 * startTransaction, while cadastrar builds the pre-registration URL and posts the password in the
 * request body.
 */
package br.com.jalvonex.catho.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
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
import br.com.jalvonex.catho.control.CTLJob;
import br.com.jalvonex.catho.control.CTLLocalization;
import br.com.jalvonex.catho.model.CartaCurriculoBean;
import br.com.jalvonex.catho.model.MDLLocalizationCity;
import br.com.jalvonex.catho.model.MDLLocalizationState;
import br.com.jalvonex.catho.model.PerfilHierarquiaBean;

import com.google.analytics.tracking.android.EasyTracker;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class Register extends ActivityBase implements ITransaction, View.OnClickListener
{
	/**
	 * Codes stored in transaction_execute to pick a branch in execute and updateView; registration
	 * itself is sent by cadastrar, so the TRANSACTION_REGISTER branch of execute does no work.
	 */
	private final int TRANSACTION_REGISTER = 2,
					  TRANSACTION_SEARCH_JOB = 3;

	/**
	 * idPerfil takes the values 1, 9 or 3 set by the profile radios and starts at 1, matching the
	 * professional option; cod_response holds the server "response" code, where 1 means success;
	 * type records which picker was opened last (3 state, 4 city, 200 areas) so onRestart knows
	 * what to refresh.
	 */
	private int				idPerfil = 1, cod_response = 0,
							type;
	private EditText	edtJobInterest, edtLogin,
						edtName, edtEmail, edtPassword, edtPhoneCel, edtCPF;
	private TextView	txtQtdeAreas;
	private CheckBox	chkPasswordShow;
	private Button		btnRegister, btSelectArea, btEstado, btCidade;
	private LinearLayout layJobInterestNotFound, layHierarchicalLevel, linearNivelHie;
	private RadioGroup radioGroup;
	private RadioButton radioProf, radioOp, radioEsta, rdCurrentlyEmployedYes, rdCurrentlyEmployedNo;
	private ProgressDialog pd;	
	private MDLLocalizationState mdlEstado;
	/**
	 * chkHie is filled in the same order as listaHierarquia, so index i of a checkbox is the index
	 * of its level; cadastrar depends on this pairing.
	 */
	private ArrayList<CheckBox> chkHie = new ArrayList<CheckBox>();
	private ArrayList<PerfilHierarquiaBean> listaPerfil = new ArrayList<PerfilHierarquiaBean>();
	private ArrayList<PerfilHierarquiaBean> listaHierarquia = new ArrayList<PerfilHierarquiaBean>();
	private LinearLayout.LayoutParams params;
	public String msgRestorno, cidade;
	private LocationManager locationManager;
	private LocationListener locationListener;
	private CTLLocalization	ctlLocalization;
	/**
	 * Static lists shared by every instance: cadastrar fetches cities only when listCitys is
	 * empty, so a list loaded by carregarCidades is reused for the lookup.
	 */
	public static List<MDLLocalizationState> listStates = new ArrayList<MDLLocalizationState>();
	public static List<MDLLocalizationCity> listCitys = new ArrayList<MDLLocalizationCity>();
	
	/**
	 * Selected areas per profile (operational, internship, professional); onRestart and cadastrar
	 * choose which list to read from id_Area.
	 */
	public static ArrayList<CartaCurriculoBean> idOp = new ArrayList<CartaCurriculoBean>();
	public static ArrayList<CartaCurriculoBean> idEstagio = new ArrayList<CartaCurriculoBean>();
	public static ArrayList<CartaCurriculoBean> idProf = new ArrayList<CartaCurriculoBean>();
	
	private int id_Area;

	private int transaction_execute;
	private boolean jobExists;
	
	/**
	 * This placeholder text is compared literally in onClick and onRestart, so the label and those
	 * comparisons must stay identical.
	 */
	public static String selectEstado = "Selecione o estado";
	public static String selectCidade;
	public static String estado;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);

		// initialize must run first because loadView, loadData and events use the views it looks
		// up; the string passed to carregarInteresse is not read by the task.
		initialize();
		loadView();
		loadData();
		events();
		new carregarInteresse().execute("teste");
	}

	@Override
	public void onStop() {
		super.onStop();
		
		// Pairs with activityStart in onStart so analytics sees the whole visible period of the
		// screen.
		EasyTracker.getInstance().activityStop(this);
	}
	
	@Override
	protected void onStart() {
	  super.onStart();
	  
	  EasyTracker.getInstance().activityStart(this);
	}
	
	/**
	 * Cria e inicializa as variaveis
	 */
	private void initialize()
	{	
		ctlLocalization = new CTLLocalization();
		btSelectArea = (Button) findViewById(R.id.btSelectArea);
		
		btEstado = (Button) findViewById(R.id.btEstadoRegistro);
		btCidade = (Button) findViewById(R.id.btCidadeRegistro);
		
		btnBack = (ImageButton) findViewById(R.id.btnBack);
		radioGroup = (RadioGroup) findViewById(R.id.radioGRecusa);
		btnRegister = (Button) findViewById(R.id.btnRegister);
		chkPasswordShow = (CheckBox) findViewById(R.id.chkPasswordShow);
		edtCPF = (EditText) findViewById(R.id.edtCPF);
		edtEmail = (EditText) findViewById(R.id.edtEmail);
		edtJobInterest = (EditText) findViewById(R.id.edtJobInterest);
		edtLogin = (EditText) findViewById(R.id.edtLogin);
		edtName = (EditText) findViewById(R.id.edtName);
		edtPassword = (EditText) findViewById(R.id.edtPassword);
		edtPhoneCel = (EditText) findViewById(R.id.edtPhoneCel);
		txtQtdeAreas = (TextView) findViewById(R.id.txtQtdeAreas);
		layHierarchicalLevel = (LinearLayout) findViewById(R.id.layHierarchicalLevel);
		layJobInterestNotFound = (LinearLayout) findViewById(R.id.layJobInterestNotFound);
		linearNivelHie = (LinearLayout) findViewById(R.id.linearNiveisHierarquico); 
		
		rdCurrentlyEmployedNo = (RadioButton) findViewById(R.id.rdCurrentlyEmployedNo);
		rdCurrentlyEmployedYes = (RadioButton) findViewById(R.id.rdCurrentlyEmployedYes);
		txvTitle = (TextView) findViewById(R.id.txvTitle);
		radioProf = (RadioButton) findViewById(R.id.radioProf);
		radioOp = (RadioButton) findViewById(R.id.radioOperacional);
		radioEsta = (RadioButton) findViewById(R.id.radioEstagiario);
		
		btEstado.setOnClickListener(this);
		btCidade.setOnClickListener(this);
		btSelectArea.setOnClickListener(this);
		
		// A 0x0 layout hides the "job not found" panel until a search in updateView reports that
		// the job does not exist.
		params = new LinearLayout.LayoutParams(0,0);
		layJobInterestNotFound.setLayoutParams(params);
	}

	/**
	 * Altera dados da Visão
	 */
	private void loadView()
	{
		// Alterando o titulo da Activity
		btnBack.setVisibility(View.VISIBLE);
		txvTitle.setText("formulário de cadastro");
	}

	/**
	 * Carrega dados da Visão
	 */
	private void loadData()
	{
		// Pegando localização do aparelho
		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		// Receives the first network fix, turns it into a city name (index 0) and a state name
		// (index 1), and falls back to "São Paulo" when the state is empty; it then unregisters
		// itself, so the buttons are filled at most once per screen.
		locationListener = new LocationListener()
		{
			@Override
			public void onLocationChanged(Location location)
			{
				String[] local = Utility.makeUseOfNewLocation(location, getApplicationContext());
				if(local != null)
				{
					Register.this.cidade = local[0];
					
					estado = local[1];
					if(estado == null || estado.length() < 1)
					{
						estado = "São Paulo";
					}
					
					selectEstado = estado;
					selectCidade = cidade;
					
					btEstado.setText(estado);
					btCidade.setText(cidade);
				}
				locationManager.removeUpdates(locationListener);
			}
			
			public void onStatusChanged(String provider, int status, Bundle extras) {}
			public void onProviderEnabled(String provider) {}
			
			public void onProviderDisabled(String provider) 
			{
			}
		};

		// Minimum time and distance of 0 request the earliest fix; the listener removes itself
		// after the first one.
		locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0,	locationListener);
		
		// transaction_execute is still 0 here, so neither case in execute or updateView matches.
		startTransaction(this, R.string.wait);
	}

	/**
	 * Adiciona eventos as visões
	 */
	private void events()
	{
		btnBack.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				finish();
			}
		});

		btnRegister.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Each tap starts a new cadastrar task, which shows its own progress dialog.
				new cadastrar().execute("cadastrar");
			}
		});

		chkPasswordShow.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				if(isChecked)
				{
					// TYPE_CLASS_TEXT alone shows the characters; adding
					// TYPE_TEXT_VARIATION_PASSWORD masks them again.
					edtPassword.setInputType(InputType.TYPE_CLASS_TEXT);
				}
				else
				{
					edtPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
				}
			}
		});
		
		// Verifica quando o usuario digitar o cargo/interesse
		edtJobInterest.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(!hasFocus)
				{
					// The check runs when the field loses focus, which is when the user has
					// finished typing.
					searchJob();
				}	
			}
		});
		
		// Verifica quando o usuario clicar no "Done" do teclado do dispositivo e executa a mesma ação do onFocusChangeListener
		edtJobInterest.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if(actionId == EditorInfo.IME_ACTION_DONE)
				{
					searchJob();
				}
				// Returning false leaves the default Done handling to the system after the search
				// starts.
				return false;
			}
		});
		
		
		// Refaz a busca do cargo de acordo com o que o usuario marca
		// Nao tem emprego
		rdCurrentlyEmployedNo.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// The listener also fires on uncheck; the isChecked guard starts only one search
				// per toggle.
				if(isChecked)
				{
					searchJob();
				}
				
			}
		});
		
		// Tem emprego
		rdCurrentlyEmployedYes.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked)
				{
					searchJob();
				}
			}
		});
		
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// The area text is reset because any area chosen earlier belongs to the previous
				// profile.
				btSelectArea.setText("Selecione");
				switch (checkedId) {
				case R.id.radioProf:
					idPerfil = 1;
					// Only the professional profile shows the hierarchy-level panel at full size;
					// the other two collapse it to 0x0.
					params = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT,android.view.ViewGroup.LayoutParams.FILL_PARENT);
					txtQtdeAreas.setText("Escolha até 3 áreas profissionais:");
					layHierarchicalLevel.setLayoutParams(params);
					break;
					
				case R.id.radioOperacional:
					idPerfil = 9;
					txtQtdeAreas.setText("Escolha uma área profissional:");
					params = new LinearLayout.LayoutParams(0,0);
					layHierarchicalLevel.setLayoutParams(params);
					
					break;
				case R.id.radioEstagiario:
					idPerfil = 3;
					txtQtdeAreas.setText("Escolha até 3 áreas profissionais:");
					params = new LinearLayout.LayoutParams(0,0);
					layHierarchicalLevel.setLayoutParams(params);
					
					break;

				default:
					break;
				}
				
			}
		});
	}

	@Override
	public void execute() throws Exception
	{
		// Only the job search does work here: existJob's answer for the trimmed job text goes into
		// jobExists for updateView to read.
		switch(transaction_execute)
		{
			case TRANSACTION_REGISTER:
				break;
			case TRANSACTION_SEARCH_JOB:
				
				CTLJob ctlJob = new CTLJob();

				jobExists = ctlJob.existJob(edtJobInterest.getText().toString().trim());
				break;
		}
	}

	@Override
	public void updateView()
	{
		switch(transaction_execute)
		{
			case TRANSACTION_REGISTER:
				showMessage(getString(R.string.register_success_title), getString(R.string.register_success), true);
				break;
			case TRANSACTION_SEARCH_JOB:
				// A missing job expands the "not found" panel to fill its parent; an existing one
				// collapses it back to 0x0.
				if(!jobExists)
				{
					params = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT, android.view.ViewGroup.LayoutParams.FILL_PARENT);
					layJobInterestNotFound.setLayoutParams(params);
				}
				else
				{
					params = new LinearLayout.LayoutParams(0, 0);
					layJobInterestNotFound.setLayoutParams(params);
				}
				break;
		}
	}

	@Override
	public void refreshTextProgress(int textID)
	{
	}

	/**
	 * Inicia a transação para procurar o cargo/interesse
	 */
	private void searchJob()
	{
		// The code must be set before startTransaction because execute and updateView switch on
		// it.
		transaction_execute = TRANSACTION_SEARCH_JOB;
		startTransaction(Register.this, R.string.wait);
	}
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btEstadoRegistro:
			
			
			// State names are copied into ListaCheck.lista before the screen opens, and type 3
			// tells onRestart to refresh the state button on return.
			ArrayList<String> listaEstado = new ArrayList<String>();

			for(int i = 0;  i < listStates.size(); i++)
			{
				listaEstado.add(listStates.get(i).getStateName());
			}
			
			ListaCheck.lista = listaEstado;
			Intent it = new Intent(this, ListaCheck.class);
			type = 3;
			
			it.putExtra("type", type);
			it.putExtra("select", selectEstado);
			
			startActivity(it);
			
			break;
			
		case R.id.btCidadeRegistro:
			// The city picker opens only after a state is known: estado must be non-null, longer
			// than two characters, and the button must not show the placeholder.
			if(estado == null || estado.length() <= 2 || (btEstado.getText().toString().equals("Selecione o estado")))
			{
				Toast.makeText(getApplicationContext(), "Selecione o estado primeiro.", Toast.LENGTH_SHORT).show();
			}
			else
			{
				new carregarCidades().execute("carregarCidades");	
			}
			
			break;
			
		case R.id.btSelectArea:
			Intent it1 = new Intent(this, ListaAreas.class);
			
			// type 200 makes onRestart show the chosen areas; id_Area mirrors the ID_PERFIL extra
			// (1 professional, 9 operational, otherwise 3) so onRestart and cadastrar read the
			// matching static list.
			type = 200;
			
			
			
			if(radioProf.isChecked())
			{
				id_Area = 1;
				it1.putExtra("ID_PERFIL", 1);
				
			}
			else
			{
				if(radioOp.isChecked())
				{
					id_Area = 9;
					it1.putExtra("ID_PERFIL", 9);
				}
				else
				{
					id_Area = 3;
					it1.putExtra("ID_PERFIL", 3);
				}
			}
			
			it1.putExtra("select", selectEstado);
			startActivity(it1);
			break;

		default:
			break;
		}
		
	}
	
	@Override
	protected void onRestart() {
		// Returning from the state picker: a new state clears the city to its placeholder and
		// updates estado, then mdlEstado is set to the state whose name matches; choosing the
		// placeholder only resets the city.
		if(type == 3)
		{
			btEstado.setText(selectEstado);
			if(!selectEstado.equals("Selecione o estado"))
			{
				if(!selectEstado.equals(estado))
				{
					selectCidade = "Selecione a cidade";
					btCidade.setText(selectCidade);
					estado = selectEstado;
				}
				
				for(int i = 0; i < listStates.size(); i++)
				{
					if(selectEstado.equals(listStates.get(i).getStateName()))
					{
						mdlEstado = listStates.get(i);
						break;
					}
				}
			}
			else
			{
				selectCidade = "Selecione a cidade";
				btCidade.setText(selectCidade);
			}
			
			
		}
		else
		{
			// Any type other than 3 and 200, including 4 set by carregarCidades, puts selectCidade
			// on the city button.
			if(type != 200)
			{
				btCidade.setText(selectCidade);
				
				for(int i = 0; i < listCitys.size(); i++)
				{
					if(selectCidade.equals(listCitys.get(i).getCityName()))
					{
						listCitys.get(i);
						break;
					}
				}
			}
			else
			{
				
				// Professional and internship areas are joined with commas, e.g. names "TI" and
				// "Vendas" give "TI,Vendas"; an empty list sets empty text.
				if(id_Area == 1)
				{
					String estagioSelect = "";
					for(int i = 0; i < idProf.size(); i++)
					{
						if(i == 0)
						{
							estagioSelect = estagioSelect + idProf.get(i).getName();
						}
						else
						{
							estagioSelect = estagioSelect + "," + idProf.get(i).getName();
						}
					}
					btSelectArea.setText(estagioSelect);
				}
				else
				{
					if(id_Area == 9)
					{
						// Operational allows one area, so only the first entry is shown; with
						// none, the button keeps its current text.
						if(idOp.size() > 0)
							btSelectArea.setText(idOp.get(0).getName());
					}
					else
					{
						String estagioSelect = "";
						for(int i = 0; i < idEstagio.size(); i++)
						{
							if(i == 0)
							{
								estagioSelect = estagioSelect + idEstagio.get(i).getName();
							}
							else
							{
								estagioSelect = estagioSelect + "," + idEstagio.get(i).getName();
							}
						}
						btSelectArea.setText(estagioSelect);
					}
				}
			}
		}
		
		
		// super.onRestart runs after the buttons have been updated.
		super.onRestart();
	}
	
	/**
	 * Sends the pre-registration: onPreExecute shows the shared progress dialog, doInBackground
	 * resolves state and city ids, builds the URL and posts it, and onPostExecute shows a toast
	 * chosen by cod_response.
	 */
	class cadastrar extends AsyncTask<String, Void, String>
	{
		/**
		 * Criar uma tela de Loading
		 */
		@Override
		protected void onPreExecute()
		{
			// pd is shared by all three tasks; each new task replaces the reference, and its
			// onPostExecute dismisses whichever dialog pd holds at that moment.
			pd = new ProgressDialog(Register.this);
			pd.setMessage("Aguarde...");
			pd.show();
			super.onPreExecute();

		}

		@Override
		protected String doInBackground(String... params)
		{
			String telefone =  "", ddd = "", empregado ;
			int id_Cidade = 0;
			
			try
			{				
				// The state is found by comparing names with the state button text; if several
				// match, the last one wins.
				for (int i = 0; i < listStates.size(); i++)
				{
					if(listStates.get(i).getStateName().equals(btEstado.getText()))
					{
						mdlEstado = listStates.get(i);
					}
				}
				
				// Cities are fetched for mdlEstado only when no list is loaded yet.
				if(listCitys == null || listCitys.size() == 0)
				{
					listCitys = ctlLocalization.getCity(mdlEstado);
				}
				
				// id_Cidade stays 0 when the button text matches no city, for example while it
				// still shows a placeholder.
				for (int i = 0; i < listCitys.size(); i++)
				{
					String listaNome = listCitys.get(i).getCityName();
					String btNome = btCidade.getText().toString();
					if(listaNome.equals(btNome))
					{
						id_Cidade = listCitys.get(i).getCityID();
					}
				}
				
				//Fazendo a lista das áreas 
				
				ArrayList<String> listaAreas = new ArrayList<String>();
				ArrayList<String> listaHie = new ArrayList<String>();
				// Area ids come from the list for the current profile; hierarchy ids are added
				// only for the professional profile. Because chkHie and listaHierarquia share
				// indices, checking the second box adds "&nivelh_id[]=" followed by the id of the
				// second level.
				if(id_Area == 1)
				{
					for(int i = 0; i < idProf.size(); i++)
					{
						String idArea = "&areap_id[]="+idProf.get(i).getId_value();
						listaAreas.add(idArea);
					}
					for(int i = 0; i < chkHie.size(); i++)
					{
						if(chkHie.get(i).isChecked())
						{
							String idHie = "&nivelh_id[]="+listaHierarquia.get(i).getId();
							listaHie.add(idHie);
						}
					}
				}
				else
				{
					if(id_Area == 9)
					{
						for(int i = 0; i < idOp.size(); i++)
						{
							String idArea = "&areap_id[]="+idOp.get(i).getId_value();
							listaAreas.add(idArea);
						}
					}
					else
					{
						for(int i = 0; i < idEstagio.size(); i++)
						{
							String idArea = "&areap_id[]="+idEstagio.get(i).getId_value();
							listaAreas.add(idArea);
						}
					}
				}
				
				String cpf;
				String login;
				String nome;
				String email;
				String senha;
	

					cpf= edtCPF.getText().toString();
					login= edtLogin.getText().toString();
					nome= edtName.getText().toString();
					email= edtEmail.getText().toString();
					senha= edtPassword.getText().toString();
					try
					{
						// The first two characters are the area code and the rest is the number,
						// e.g. "11987654321" gives ddd "11" and telefone "987654321"; with fewer
						// than two characters substring throws, the exception is caught and both
						// values stay "".
						ddd = edtPhoneCel.getText().toString().substring(0, 2);
					}catch (Exception e) 
					{
					}
					try
					{
					telefone = edtPhoneCel.getText().toString().substring(2);
					}catch (Exception e) 
					{
					}
				
					
				
				
				String cargo = edtJobInterest.getText().toString();
				// "1" is sent only when "Yes" is checked; with no choice the value is "0".
				if(rdCurrentlyEmployedYes.isChecked())
				{
					empregado = "1";
				}
				else
				{
					empregado = "0";
				}	
				
				// With no state matched, a placeholder model with state id 0 is sent.
				if(mdlEstado == null)
				{
					mdlEstado = new MDLLocalizationState();
					mdlEstado.setStateID(0);
				}
				
				// Free-text values are URL-encoded; ids are numbers and are appended as they are,
				// and the repeated "[]" keys added below form arrays.
				String urlPerfil = client.URL_API + "/index_apis.php/?State=preCadastro"
						+"&cidade_id="+id_Cidade
						+"&cargo="+URLEncoder.encode(cargo, "UTF-8")
						+"&telefone="+URLEncoder.encode(telefone, "UTF-8")
						+"&cpf="+URLEncoder.encode(cpf, "UTF-8")
						+"&login="+URLEncoder.encode(login, "UTF-8")
						+"&nome="+URLEncoder.encode(nome, "UTF-8")
						+"&empregado="+URLEncoder.encode(empregado, "UTF-8")
						+"&estado_id="+mdlEstado.getStateID()
						+"&email="+URLEncoder.encode(email, "UTF-8")
						+"&perfil_id="+idPerfil
						+"&ddd="+URLEncoder.encode(ddd, "UTF-8")
						+"&origem=android";
				
				for(int i = 0; i < listaAreas.size(); i++)
				{
					urlPerfil += listaAreas.get(i);
				}
				
				for(int i = 0; i < listaHie.size(); i++)
				{
					urlPerfil += listaHie.get(i);
				}
				String result = "";
				
				//Ignora os espaços da url e substitui por %20
				
				urlPerfil = urlPerfil.replace(" ","%20");
				// A senha vai no corpo do POST, fora da url
				List<NameValuePair> senhas = new ArrayList<NameValuePair>();
				// The same value is sent as both senha and confirma_senha in the POST body.
				senhas.add(new BasicNameValuePair("confirma_senha", senha));
				senhas.add(new BasicNameValuePair("senha", senha));
				result = JSONManager.executePost(urlPerfil, senhas);
				
				if(result != null)
				{
					JSONObject jsonResponse = new JSONObject(result);
					
					// A response of 1 finishes the screen; any other value keeps errorMsg for the
					// toast in onPostExecute.
					cod_response = jsonResponse.getInt("response");
					
					if(cod_response == 1)
						Register.this.finish();
					else
						msgRestorno = jsonResponse.getString("errorMsg");
				}
				
			}catch (Exception e) 
			{
				e.printStackTrace();
			}
			return null;

		}


		/**
		 * Fechar dialog
		 */
		@Override
		protected void onPostExecute(String result)
		{
			// The success toast appears only when the server returned 1; otherwise the stored
			// error message is shown after a leading space.
			if(cod_response == 1)
			{
				EasyTracker.getInstance().setContext(Register.this);

				Toast.makeText(getApplicationContext(), "Cadastro efetuado com sucesso.", Toast.LENGTH_SHORT).show();
			}else
				Toast.makeText(getApplicationContext(), " "+msgRestorno, Toast.LENGTH_SHORT).show();
			
			pd.dismiss();
		}
	}
	
	/**
	 * Loads the profile options and hierarchy levels: it fetches the state list, the three
	 * profiles with their counts and the levels for profile 1, and then builds the profile labels
	 * and level checkboxes on the UI thread.
	 */
	class carregarInteresse extends AsyncTask<String, Void, String>
	{

		/**
		 * Mostar Dialog Enquanto carrega dados Do WebService
		 */
		@Override
		protected void onPreExecute()
		{
			pd = new ProgressDialog(Register.this);
			pd.setMessage("Aguarde...");
			pd.show();
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params)
		{
			try
			{
				JSONObject jPerfil, jProfi, jOpera, jEstagio;
				PerfilHierarquiaBean perfil;
				
				String urlPerfil = client.URL_API + "/index_apis.php?State=popularPerfilNumeros";
				String result = "";
				
				// listStates is replaced here; the state picker and every state lookup by name
				// read this list.
				listStates = ctlLocalization.getStateList();
				
				
				result = JSONManager.execute(urlPerfil);

				if(result != null)
				{
					jPerfil = new JSONObject(result);

					// The profiles are read under the keys "0", "1" and "3", in the same order as
					// the professional, operational and internship radios.
					jProfi = jPerfil.getJSONObject("0");
					jOpera = jPerfil.getJSONObject("1");
					jEstagio = jPerfil.getJSONObject("3");

					// Each label is the name followed by the count in parentheses, e.g. a name "X"
					// with qtd 120 becomes "X (120)".
					perfil = new PerfilHierarquiaBean(jProfi.getString("id"),jProfi.getString("nome")+" ("+jProfi.getString("qtd")+")");
					listaPerfil.add(perfil);
					perfil = new PerfilHierarquiaBean(jOpera.getString("id"),jOpera.getString("nome")+" ("+jOpera.getString("qtd")+")");
					listaPerfil.add(perfil);
					perfil = new PerfilHierarquiaBean(jEstagio.getString("id"),jEstagio.getString("nome")+" ("+jEstagio.getString("qtd")+")");
					listaPerfil.add(perfil);
				
				}
				urlPerfil = client.URL_API
				 		+"/index_apis.php?State=popularNivel&perfil_id=1";
				result = JSONManager.execute(urlPerfil);
				
				if(result != null)
				{
					jPerfil = new JSONObject(result);
					// Each element of "response" gives a level id under "key" and its label under
					// "value".
					JSONArray JNivelLista = jPerfil.getJSONArray("response");
					for(int i=0;i<JNivelLista.length();i++)
					{
						listaHierarquia.add(new PerfilHierarquiaBean(JNivelLista.getJSONObject(i).getString("key"), JNivelLista.getJSONObject(i).getString("value")));
					}
				}
				
			}catch (Exception e) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result)
		{
			// The radios are relabeled only when all three profiles loaded, so a failed or partial
			// request leaves the layout texts in place.
			if(listaPerfil.size() == 3)
			{
				radioProf.setText(listaPerfil.get(0).getNome());
				radioOp.setText(listaPerfil.get(1).getNome());
				radioEsta.setText(listaPerfil.get(2).getNome());
			}
			
			// The first level starts checked, so a professional registration has at least one
			// level unless the user clears it.
			chkHie.clear();
			for(int i=0;i < listaHierarquia.size();i++)
			{
				View view1 = getLayoutInflater().inflate(R.layout.adapter_lista_check, null);
				LinearLayout linear = (LinearLayout) view1.findViewById(R.id.linearCheck);
				linear.setBackgroundColor(Color.TRANSPARENT);
				CheckBox chk = (CheckBox) view1.findViewById(R.id.checkAdapter);
				String text = listaHierarquia.get(i).getNome();
				if(i == 0)
					chk.setChecked(true);
				chk.setText(text);
				
				// Limita a escolha a no maximo 2 niveis hierarquicos
				chk.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						// Checked boxes are counted after each change; a third check is undone at
						// once, e.g. with two checked, checking a third gives a count of 3, so it
						// is unchecked and a toast appears. The unchecking triggers this listener
						// again with a count of 2, which does nothing.
						int count = 0;
						for(int i=0;i<chkHie.size();i++)
						{
							if(chkHie.get(i).isChecked())
								count++;
						}
						if(count > 2)
						{
							buttonView.setChecked(false);
							count--;
							Toast.makeText(getApplicationContext(), "Você pode escolher até 2 hierárquias.", Toast.LENGTH_SHORT).show();
						}
					}
				});
				
				
				chkHie.add(chk);
				linearNivelHie.addView(view1);
			}
			
			pd.dismiss();

		}
	}
	
	/**
	 * Fetches the cities of the state shown on the state button, then opens the city screen with
	 * the current state and city.
	 */
	class carregarCidades extends AsyncTask<String, Void, String>
	{
		@Override
		protected void onPreExecute()
		{
			pd = new ProgressDialog(Register.this);
			pd.setMessage("Aguarde...");
			pd.show();
			super.onPreExecute();

		}

		@Override
		protected String doInBackground(String... params)
		{
			try
			{
				for (int i = 0; i < listStates.size(); i++)
				{
					if(listStates.get(i).getStateName().equals(btEstado.getText()))
					{
						mdlEstado = listStates.get(i);
					}
				}
				
				// The static listCitys is replaced, so the city-id lookup in cadastrar uses this
				// state's cities.
				listCitys = ctlLocalization.getCity(mdlEstado);
			} catch (Exception e) 
			{
			}
			
			return null;

		}

		/**
		 * Fechar dialog
		 */
		@Override
		protected void onPostExecute(String result)
		{
			ArrayList<String> listaCidades = new ArrayList<String>();

			for(int i = 0;  i < listCitys.size(); i++)
			{
				listaCidades.add(listCitys.get(i).getCityName());
			}
			
			Intent it1 = new Intent(Register.this, ListStateCityRegister.class);
			
			// type 4 makes onRestart copy selectCidade onto the city button when the user returns.
			type = 4;
			it1.putExtra("type", type);
			it1.putExtra("selectEstado", estado);
			it1.putExtra("selectCidade", selectCidade);
			startActivity(it1);
			
			pd.dismiss();

		}
	}
}
