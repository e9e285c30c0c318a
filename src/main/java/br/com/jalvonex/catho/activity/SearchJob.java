/*
 * Job search form: it gathers keywords, a salary range from a seek bar, a "to be agreed" checkbox
 * and chosen states and cities, then opens ListaBuscas with a CriteriosBuscasBean. State and city
 * choices live in the static lists listStatesSelect and listCitysSelect, which the picker screens
 * ListState and ListStateCity also use. onRestart redraws those choices when the user returns, and
 * onDestroy clears them. On creation, ListarFaixaSalarial loads salary ranges and states in the
 * background and then requests a network location. The first fix preselects the matching state,
 * and ListarCidades loads that state's cities and preselects the located city.
 */
package br.com.jalvonex.catho.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import br.com.jalvonex.catho.R;
import br.com.jalvonex.catho.base.ActivityBase;
import br.com.jalvonex.catho.base.JSONManager;
import br.com.jalvonex.catho.base.LocalPersistence;
import br.com.jalvonex.catho.base.Utility;
import br.com.jalvonex.catho.client.client;
import br.com.jalvonex.catho.control.CTLLocalization;
import br.com.jalvonex.catho.control.CTLMenu;
import br.com.jalvonex.catho.model.CartaCurriculoBean;
import br.com.jalvonex.catho.model.CriteriosBuscasBean;
import br.com.jalvonex.catho.model.MDLLocalizationCity;
import br.com.jalvonex.catho.model.MDLLocalizationState;
import br.com.jalvonex.catho.model.MascaraCidadeBean;

import com.jalvonex.tools.util.AFActivityUtility;
import com.jalvonex.tools.util.AFSharePreferenceUtility;
import com.facebook.appevents.AppEventsLogger;
import com.google.analytics.tracking.android.EasyTracker;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchJob extends ActivityBase implements View.OnClickListener {

	/**
	 * Shared with the picker screens: they fill it, the location listener replaces it, and
	 * onDestroy empties it.
	 */
	public static List<MDLLocalizationState> listStatesSelect = new ArrayList<MDLLocalizationState>();
	public static List<MDLLocalizationCity> listCitysSelect = new ArrayList<MDLLocalizationCity>();
	/**
	 * Set only to true in this class, when the screen is opened through a "searchjobs" URI; being
	 * static, it keeps that value for later instances in the same process.
	 */
	public static boolean isMenu = false;
	// Botoes Para Estado e Cidade
	private Button btBuscar, btEstado;
	private ImageButton imgBack;
	private EditText etBusca;
	private SeekBar salario;
	private TextView tooltip, txtValorSal;
	private CheckBox checkSalCombinar;
	private LinearLayout linearCidades;
	private AppEventsLogger logger;

	// Intent
	private Intent it;
	// Localizacao
	private CTLLocalization ctlLocalization;
	// String para pegar cidade
	private String cidade;
	// String para pegar o Estado
	private String estado;
	// Salario para enviar para servidor
	private String valorSeekSal;
	// LocationListener
	private LocationListener locationListener;
	// Location Menager
	private LocationManager locationManager;
	// List States
	private List<MDLLocalizationState> listStates = new ArrayList<MDLLocalizationState>();
	// List citys
	private List<MDLLocalizationCity> listCitys = new ArrayList<MDLLocalizationCity>();
	// ArrayList com mascara cidades
	private ArrayList<MascaraCidadeBean> listaMascaraCidades;
	// Lista para adapter manualmente
	private ArrayList<CartaCurriculoBean> listaSalario = new ArrayList<CartaCurriculoBean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_search_job);

		Intent it = getIntent();
		if (it.getData() != null && it.getData().getScheme().equals("searchjobs")) {
			isMenu = true;
		}

		// Stores the current user under "user", including a null user when no one is logged in.
		AFSharePreferenceUtility.writeObjectToFile(getApplicationContext(), AuthenticatedUser, "user");
		
		  
		AppEventsLogger.activateApp(getApplicationContext(), 
				   				ActivityBase.facebookEventId); 
		// logger records the "Logged" and "SearchJob" events in montarBusca.
		logger = AppEventsLogger.newLogger(getApplicationContext(), 
				   				ActivityBase.facebookEventId);

		try {
			Button btnLogin = (Button) this.findViewById(R.id.btnLogin);
			if (AuthenticatedUser == null) {
				btnLogin.setVisibility(View.VISIBLE);
			} else {
				btnLogin.setVisibility(View.INVISIBLE);
			}
			btnLogin.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (AFActivityUtility.isOnline(getApplicationContext())) {
						startActivity(new Intent(SearchJob.this, Login.class));
					} else {
						showMessage("Catho", "Você está sem conexão com a internet, tente novamente mais tarde.",
								false);
					}
				}

			});
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Passando contexto a variavel.
		locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);

		// Handles only the first fix, because the listener unregisters itself at the end of
		// onLocationChanged.
		locationListener = new LocationListener() {

			@Override
			public void onLocationChanged(Location location) {

				// A located state replaces whatever state was chosen before.
				listStatesSelect.clear();

				String[] local = Utility.makeUseOfNewLocation(location, getApplicationContext());
				if (local != null) {

					cidade = local[0];
					estado = local[1];

					// States that are missing or shorter than two characters fall back to "São
					// Paulo".
					if (estado == null || estado.length() < 2)
						estado = "São Paulo";

					// Names are compared trimmed and lower-cased, and only the first match is
					// taken, e.g. " são paulo" matches "São Paulo".
					for (int i = 0; i < listStates.size(); i++) {
						if (listStates.get(i).getStateName().trim().toLowerCase().equals(estado.trim().toLowerCase())) {

							listStatesSelect.add(listStates.get(i));
							break;
						}
					}

					if (listStatesSelect != null && listStatesSelect.size() > 0)
						btEstado.setText(listStatesSelect.get(0).getStateName());

					// ListarCidades looks up the cities of listStatesSelect.get(0), the state just
					// matched.
					new ListarCidades().execute("cidades");
				}

				locationManager.removeUpdates(locationListener);
			}

			@Override
			public void onStatusChanged(String provider, int status, Bundle extras) {}

			@Override
			public void onProviderEnabled(String provider) {}

			@Override
			public void onProviderDisabled(String provider) {}
		};

		initialize();
		loadView();
		events();

		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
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
	protected void onDestroy() {
		SearchJob.listStatesSelect.clear();
		SearchJob.listCitysSelect.clear();
		// A fix that has not arrived yet must not reach this closed screen.
		locationManager.removeUpdates(locationListener);
		
		super.onDestroy();
	}

	@Override
	protected void onRestart() {

		String nameEstado = "";
		// Runs when the user returns from a picker screen, rebuilding the state button text as one
		// name per line.
		if (listStatesSelect.size() > 0) {
			for (int i = 0; i < listStatesSelect.size(); i++) {

				nameEstado += listStatesSelect.get(i).getStateName() + "\n";
			}

			// Rotina para garantir que não trato cidades que não foram
			// escolhidos os estados.
			for (int i = 0; i < listCitysSelect.size(); i++) {
				// count is how many selected states own this city; at zero the city is dropped,
				// and i is stepped back so the next city is not skipped.
				int count = 0;
				for (int ii = 0; ii < listStatesSelect.size(); ii++) {

					if (listCitysSelect.get(i).getState().getStateID() == listStatesSelect.get(ii).getStateID()) {
						count++;
					}
				}

				if (count == 0) {
					listCitysSelect.remove(i);
					i--;
				}
			}

			btEstado.setText(nameEstado);

			// With at least one state, the cities area is shown at full width; with none, it is
			// shrunk to 0 by 0, which hides it.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			linearCidades.setLayoutParams(params);
			listarEstadoseCidades();

		} else {

			btEstado.setText("Em todos os estados");
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, 0);
			linearCidades.setLayoutParams(params);
		}

		super.onRestart();
	}

	private void initialize() {
		ctlLocalization = new CTLLocalization();
		etBusca = (EditText) findViewById(R.id.edtSearchJob);
		checkSalCombinar = (CheckBox) findViewById(R.id.checkAdapter);
		txvTitle = (TextView) findViewById(R.id.txvTitle);
		salario = (SeekBar) findViewById(R.id.salario);
		tooltip = (TextView) findViewById(R.id.tooltip);
		linearCidades = (LinearLayout) findViewById(R.id.linearCidadeSearch);
		btBuscar = (Button) findViewById(R.id.btnSend);
		btEstado = (Button) findViewById(R.id.btCidadeRegistro);
		imgBack = (ImageButton) findViewById(R.id.btnBack);
		txtValorSal = (TextView) findViewById(R.id.txtValorSalarial);
		// Starts empty; ListarFaixaSalarial fills it in the background before any location fix can
		// arrive.
		listStates = new ArrayList<MDLLocalizationState>();

		txtValorSal.setText("Indiferente");

		btBuscar.setOnClickListener(this);
		btEstado.setOnClickListener(this);
		linearCidades.setOnClickListener(this);

	}

	private void loadView() {

		txvTitle.setText("buscar vagas");
		tooltip.setVisibility(View.GONE);

		if (isMenu) {
			loadMenu(CTLMenu.ITEM_JOBS_NEW_SEARCH, false);
		} else {
			if (AuthenticatedUser == null) {
				loadMenu(0, false);
			} else {
				imgBack.setVisibility(View.VISIBLE);
			}
		}

		// Starts the salary and state loading, whose onPostExecute then turns on location updates.
		new ListarFaixaSalarial().execute("faixa");
	}

	private void events() {

		imgBack.setOnClickListener(this);

		// Ação do salario pretendido
		salario.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				tooltip.setVisibility(View.GONE);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				tooltip.setVisibility(View.GONE);
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

				// Example: progress 2500 gives "A partir de R$ 2.000,00", and any value from 11001
				// to 19999 gives the 15.000 label; montarBusca matches this label against the
				// server's salary names.
				if (progress == 0)
					valorSeekSal = "Indiferente";
				else if (progress <= 1000)
					valorSeekSal = "Até R$ 1.000,00";
				else if (progress <= 2000)
					valorSeekSal = "A partir de R$ 1.000,00";
				else if (progress <= 3000)
					valorSeekSal = "A partir de R$ 2.000,00";
				else if (progress <= 4000)
					valorSeekSal = "A partir de R$ 3.000,00";
				else if (progress <= 5000)
					valorSeekSal = "A partir de R$ 4.000,00";
				else if (progress <= 6000)
					valorSeekSal = "A partir de R$ 5.000,00";
				else if (progress <= 7000)
					valorSeekSal = "A partir de R$ 6.000,00";
				else if (progress <= 8000)
					valorSeekSal = "A partir de R$ 7.000,00";
				else if (progress <= 9000)
					valorSeekSal = "A partir de R$ 8.000,00";
				else if (progress <= 10000)
					valorSeekSal = "A partir de R$ 9.000,00";
				else if (progress <= 11000)
					valorSeekSal = "A partir de R$ 10.000,00";
				else if (progress < 20000) 
					valorSeekSal = "A partir de R$ 15.000,00"; 
				else
					valorSeekSal = "Acima de R$ 20.000,00"; 

				// The leading space is removed by trim() in montarBusca before comparing.
				txtValorSal.setText(" " + valorSeekSal);

			}
		});

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.btnSend:
			montarBusca();
			break;
		case R.id.btnBack:
			finish();
			break;
		case R.id.btCidadeRegistro:
			// Location updates stop before the state picker opens, and the loaded lists are
			// emptied, so a late fix cannot override the user's choice.
			locationManager.removeUpdates(locationListener);
			it = new Intent(SearchJob.this, ListState.class);
			it.putExtra("Estado", 1);
			listStates.clear();
			listCitys.clear();
			startActivity(it);

			break;
		case R.id.linearCidadeSearch:

			// Cities can be picked only after at least one state is selected.
			if (listStatesSelect.size() > 0) {
				it = new Intent(SearchJob.this, ListStateCity.class);
				it.putExtra("Estado", 10);
				startActivity(it);
			} else {
				Toast.makeText(getApplicationContext(), "Escolha o estado.", Toast.LENGTH_SHORT).show();
			}

			break;
		}
	}

	private void montarBusca() {

		it = new Intent(SearchJob.this, ListaBuscas.class);
		// Stays "0" when no server salary name equals the shown label, e.g. "Indiferente" unless
		// the server lists that exact name.
		String id_Salario = "0";
		String sal_Acombinar;
		if (checkSalCombinar.isChecked()) {
			sal_Acombinar = "1";
		} else {
			sal_Acombinar = "0";
		}
		// Montar variaveis onde vamos colocar os ids.
		String[] id_Estados = new String[listStatesSelect.size()];
		// Each entry holds a ready query fragment, e.g. state id 25 becomes "&estado_id[]=25", and
		// cities follow the same pattern with "&cidade_id[]=".
		String[] id_Cidades = new String[listCitysSelect.size()];

		// Adicionar os ids nas variaveis.
		for (int i = 0; i < listStatesSelect.size(); i++) {
			id_Estados[i] = "&estado_id[]=" + listStatesSelect.get(i).getStateID();
		}

		// Adicionar os ids nas variaveis.
		for (int i = 0; i < listCitysSelect.size(); i++) {
			id_Cidades[i] = "&cidade_id[]=" + listCitysSelect.get(i).getCityID();
		}

		// Percorrer lista para pegar ID do salario.
		for (int i = 0; i < listaSalario.size(); i++) {
			// Matching uses the trimmed label text, so the chosen range is found only if its name
			// is exactly the same as the label.
			if (listaSalario.get(i).getName().toString().trim().equals(txtValorSal.getText().toString().trim())) {
				id_Salario = listaSalario.get(i).getId_value();
				break;
			}
		}
		
		logger.logEvent("Logged");
		
		Bundle parameters= new Bundle();
		parameters.putString("SearchJob", 
				etBusca.getText().toString());
		logger.logEvent("SearchJob", parameters);
		
		// Criar objeto de criterios.
		CriteriosBuscasBean criterios = new CriteriosBuscasBean(etBusca.getText().toString(), Integer.parseInt(sal_Acombinar),
				id_Salario,  id_Estados, id_Cidades);
		// The same criteria are passed to ListaBuscas, stored under "ult_Busca" as the last
		// search, and can later be saved through SalvarBusca.
		it.putExtra("CRITERIOS", criterios);
		it.putExtra("type", client.BUSCAS);
		LocalPersistence.witeObjectToFile(getApplicationContext(), criterios, "ult_Busca");
		// Set before the screen opens, so ListaBuscas can offer to save this search.
		ListaBuscas.isSalvarBuscas = true;
		
		startActivity(it);
	}

	// Rotina para mosrtar na tela as cidades e os estados selecionados.
	private void listarEstadoseCidades() {
		// The list is rebuilt from scratch each time, so no old rows remain.
		linearCidades.removeAllViews();
		listaMascaraCidades = new ArrayList<MascaraCidadeBean>();

		// Percorrer estados
		for (int i = 0; i < listStatesSelect.size(); i++) {
			// Cities are grouped under their state by state id, so each selected state gets one
			// row even when it has no cities.
			int iD_Estado = listStatesSelect.get(i).getStateID();
			List<MDLLocalizationCity> listCitysApoio = new ArrayList<MDLLocalizationCity>();
			listCitysApoio.clear();
			// Percorrer cidades.
			for (int ii = 0; ii < listCitysSelect.size(); ii++) {
				int iD_EstadoCidade = listCitysSelect.get(ii).getState().getStateID();
				if (iD_EstadoCidade == iD_Estado) {
					listCitysApoio.add(listCitysSelect.get(ii));
				}
			}
			// Adicionar cidades ao bean.
			listaMascaraCidades.add(new MascaraCidadeBean(listCitysApoio, listStatesSelect.get(i).getStateName()));
		}

		for (int i = 0; i < listaMascaraCidades.size(); i++) {
			View child = getLayoutInflater().inflate(R.layout.adapter_cidades_estados, null);
			TextView txtEstado = (TextView) child.findViewById(R.id.txtEstadosAdapter);
			TextView txtCidade = (TextView) child.findViewById(R.id.txtCidadesAdapter);

			String cidadeApoio = "";

			txtEstado.setText(listaMascaraCidades.get(i).getEstado());
			// Example: two cities display as "Campinas,Santos"; a state without cities shows a
			// yellow "Nenhuma cidade selecionada".
			if (listaMascaraCidades.get(i).getListaCidades().size() > 0) {
				for (int ii = 0; ii < listaMascaraCidades.get(i).getListaCidades().size(); ii++) {
					if (ii == 0) {
						cidadeApoio += listaMascaraCidades.get(i).getListaCidades().get(ii).getCityName();
					} else {
						cidadeApoio += "," + listaMascaraCidades.get(i).getListaCidades().get(ii).getCityName();
					}
				}
				txtCidade.setText(cidadeApoio);
			} else {
				txtCidade.setTextColor(Color.YELLOW);
				txtCidade.setText("Nenhuma cidade selecionada");
			}
			// Adiconando view ao layout.
			linearCidades.addView(child);
		}

	}

	class ListarCidades extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		
		
		}

		@Override
		protected String doInBackground(String... arg0) {
			try {
				// If this throws, the exception is swallowed and listCitys keeps its earlier
				// contents.
				listCitys = ctlLocalization.getCity(listStatesSelect.get(0));
			} catch (Exception e) {
			}

			return null;
		}

		@Override
		protected void onPostExecute(String feed) {

			listCitys.toString();
			String cidadeApoio;
			for (int i = 0; i < listCitys.size(); i++) {

				cidadeApoio = listCitys.get(i).getCityName().trim().toLowerCase();
				
				// The located city name is compared trimmed and lower-cased, and only the first
				// matching city is added.
				if (cidade != null) {
					String city = cidade.trim().toLowerCase();
					if (cidadeApoio.equals(city)) {
						listCitysSelect.add(listCitys.get(i));
						break;
					}
				}
			}

			// Redraws the rows so the located state and city show up.
			listarEstadoseCidades();
			
		}
	}

	class ListarFaixaSalarial extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		
		}

		@Override
		protected String doInBackground(String... arg0) {
			try {

				// States are loaded first, so the location listener can match a state against this
				// list.
				listStates = ctlLocalization.getStateList();

				String url = client.URL_API + "/index_apis.php?State=popularFaixaSalarial";

				// Sending everything to server
				JSONObject dataResult = new JSONObject(JSONManager.execute(url));

				// Each object's "value" and "key" become a CartaCurriculoBean, whose name
				// montarBusca matches against the label and whose id it sends.
				JSONArray result = dataResult.getJSONArray("response");

				if (result != null) {
					for (int i = 0; i < result.length(); i++) {

						listaSalario.add(new CartaCurriculoBean(result.getJSONObject(i).getString("value"), result
								.getJSONObject(i).getString("key")));

					}

				}

			} catch (Exception e) {
			}
			// If an exception occurs, it is swallowed, so the salary list may be left partly
			// filled.
			return null;
		}

		@Override
		protected void onPostExecute(String feed) {
			
			// Location requests start only after this load ends, even if it failed, and only while
			// the screen is open. Zero time and distance let the first network fix trigger the listener.
			if (!isFinishing())
				locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0L, 0.0F, locationListener);
		}
	}
}
