/*
 * Shows a paged, pull-to-refresh list of job postings fetched as JSON from the API, with a side
 * drawer of facet filters and sort options. ListarBuscas does a full load: it builds the query URL
 * from the launch extras (mode, saved-search id, criteria), resets paging, replaces the contents
 * of the shared jobs list and, while no filter is active, rebuilds facets from the response.
 * ListarBuscasMore fetches the next page and appends it to the same list. Facet checkboxes in the
 * drawer write their state back into facets, and inputFacetsSearch turns the checked items into
 * query parameters for the next load. A long press opens options to toggle a favourite, send a CV
 * or share the job; a tap opens ShowBuscas with jobsAdapter.
 */
package br.com.jalvonex.catho.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import br.com.jalvonex.catho.R;
import br.com.jalvonex.catho.adapter.ADPBuscas;
import br.com.jalvonex.catho.adapter.JobPageAdapter;
import br.com.jalvonex.catho.base.ActivityBase;
import br.com.jalvonex.catho.base.JSONManager;
import br.com.jalvonex.catho.base.Utility;
import br.com.jalvonex.catho.client.client;
import br.com.jalvonex.catho.model.CriteriosBuscasBean;
import br.com.jalvonex.catho.model.FacetItem;
import br.com.jalvonex.catho.model.Facets;
import br.com.jalvonex.catho.model.MDLJob;
import br.com.jalvonex.catho.model.MDLLogin;
import br.com.jalvonex.catho.singleton.TuneTrackerApplication;

import com.jalvonex.tools.superclass.listViewPull.PullToRefreshBase;
import com.jalvonex.tools.superclass.listViewPull.PullToRefreshListView;
import com.jalvonex.tools.util.AFSharePreferenceUtility;
import com.navdrawer.SimpleSideDrawer;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity that receives its own button clicks through onClick; its inner AsyncTask classes read
 * and write its fields (page, result, numVagas, facets, jobs) from both their background and
 * UI-thread methods.
 */
public class ListaBuscas extends ActivityBase implements OnClickListener {
	protected void onDestroy() {
		// isSalvarBuscas is static, so it outlives this instance; clearing it here means a later
		// instance shows the save-search panel only if the flag is set again before its onCreate
		// runs.
		isSalvarBuscas = false;
		super.onDestroy();
	}

	private LinearLayout linearSemResultado;
	private LinearLayout linearBuscasSalvas;
	private LinearLayout lnOrder;
	private Button btFaixa, btCidade;
	private ImageButton btBack;
	private TextView txtNumeroVagas;
	private TextView txtNumeroAnuncios;
	private TextView textFacetView;
	private ArrayList<Facets> facets = new ArrayList<Facets>();
	private ImageView btFacets;
	private LinearLayout first;
	private LinearLayout second;
	private LinearLayout lnCheckItens;
	private ArrayList<FacetItem> lista;
	private CheckBox chkRel, chkSalario, chkData, chkTitulo;
	/**
	 * Raw JSON text of the most recent response, written by whichever load task ran last and
	 * parsed in that same task.
	 */
	private String result;
	private String type_aviso;
	/**
	 * Result counts kept as strings; onPostExecute rewrites them with a thousands dot, which the
	 * item-click handler strips again before parsing.
	 */
	private String numVagas, numAnuncios;
	private TextView txtSemResultado;
	private ProgressDialog pd;
	private String msgFavorito;
	public static Boolean isSalvarBuscas = false;
	/**
	 * Search mode from the launch extras, compared against the client constants in both load
	 * tasks; it stays 0 when the activity is started without extras.
	 */
	private int type;
	private CriteriosBuscasBean criterios;
	/**
	 * Saved-search or alert id sent to the API; a value of 0 is replaced by the static
	 * id_Busca_Push.
	 */
	private int id_Busca;
	/**
	 * Index into jobs of the job that favoritar toggles; the long-press dialog sets it just before
	 * starting that task.
	 */
	private int jobIndex;
	private Button btOrdenacao;
	private Button btArea ;
	private Button btNivel;
	private Button btData ;
	private Button btTitulo ;
	private Button btTipoDef ;
	private Button btClear ;
	private Button btEstado ;
	private Button btRegiao;
	private ADPBuscas adp;
	/**
	 * The one list that ADPBuscas and JobPageAdapter both read; full loads clear and refill it in
	 * place so those adapters keep seeing the same list object.
	 */
	private List<MDLJob> jobs = new ArrayList<MDLJob>();
	private PullToRefreshListView linearBuscas;
	/**
	 * One-based page number sent as the page parameter of every query.
	 */
	private int page = 1;
	/**
	 * Set false when a next-page response holds fewer than 10 jobs; while false, pull-up only ends
	 * the refresh and the pager listener fetches nothing.
	 */
	private Boolean isloadMore = true;
	private ImageView imageBack, imageBackOrder;
	/**
	 * True once the user changes any facet checkbox. While true, queries carry inputFacetsSearch
	 * and full loads keep the existing facets instead of rebuilding them; btClear sets it back to
	 * false.
	 */
	private boolean filtros = false;
	private SimpleSideDrawer mNav;
	private JobPageAdapter jobsAdapter;
	/**
	 * Complete query URL used in BUSCAS_PUSH mode; full loads send it as given, next-page loads
	 * swap its page parameter for the current page.
	 */
	public static String linkBusca;
	public static int id_Busca_Push;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lista_buscas);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		linearBuscas = (PullToRefreshListView) findViewById(R.id.lvListaBuscas);
		// BOTH enables pull-down, handled below as a full reload, and pull-up, handled as a
		// next-page fetch.
		linearBuscas.setMode(PullToRefreshBase.Mode.BOTH);
		linearBuscas.getRefreshableView().setBackgroundColor(getResources().getColor(android.R.color.transparent));
		registerForContextMenu(linearBuscas.getRefreshableView());
		linearBuscas.getRefreshableView().setCacheColorHint(Color.TRANSPARENT);
		linearBuscas.getLoadingLayoutProxy().setColorLabel(Color.BLACK);
		txtNumeroVagas = (TextView) findViewById(R.id.txtVagasDeEmprego);
		linearSemResultado = (LinearLayout) findViewById(R.id.linearSemResultadoBusca);
		txtNumeroAnuncios = (TextView) findViewById(R.id.txtAnuncios);
		btFacets = (ImageView) findViewById(R.id.imgOpenFacets);
		linearBuscasSalvas = (LinearLayout) findViewById(R.id.linearBuscaSalva);
		mNav = new SimpleSideDrawer(this);
		linearBuscasSalvas.setOnClickListener(this);
		mNav.setRightBehindContentView(R.layout.activity_facet_first);
		// The save-search panel starts hidden by layout and is shown only when the static flag was
		// set before launch.
		if (ListaBuscas.isSalvarBuscas)
			this.linearBuscasSalvas.setVisibility(LinearLayout.VISIBLE);
		try {
			Button btnLogin = (Button) findViewById(R.id.btnLogin);
			// The login button is visible only to anonymous users, since AuthenticatedUser is null
			// only then.
			if (ActivityBase.AuthenticatedUser == null) {
				btnLogin.setVisibility(View.VISIBLE);
			} else {
				btnLogin.setVisibility(View.INVISIBLE);
			}
			btnLogin.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent it = new Intent(ListaBuscas.this, Login.class);
					startActivity(it);
				}
			});
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		this.linearSemResultado.setVisibility(LinearLayout.INVISIBLE);
		btBack = (ImageButton) findViewById(R.id.btnBack);
		btBack.setVisibility(ImageButton.VISIBLE);
		btBack.setOnClickListener(this);
		btFacets.setOnClickListener(this);
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			id_Busca = extras.getInt("Busca");
			// getInt returns 0 for a missing key, so a launch without a "Busca" extra falls back
			// to id_Busca_Push.
			if (id_Busca == 0)
				id_Busca = id_Busca_Push;
			type = extras.getInt("type");
			type_aviso = extras.getString("type_aviso");
			criterios = (CriteriosBuscasBean) extras.getSerializable("CRITERIOS");
		}
		// Drawer buttons and sort checkboxes are looked up and wired only in BUSCAS mode; other
		// modes hide the drawer button. The load tasks touch chkRel and the other sort boxes only
		// in their BUSCAS branch.
		if (type == client.BUSCAS) {
			btArea = (Button) findViewById(R.id.btArea);
			btArea.setOnClickListener(this);
			btNivel = (Button) findViewById(R.id.btNivel);
			btNivel.setOnClickListener(this);
			btEstado = (Button) findViewById(R.id.btEstado);
			btEstado.setOnClickListener(this);
			btRegiao = (Button) findViewById(R.id.btRegiao);
			btRegiao.setOnClickListener(this);
			btCidade = (Button) findViewById(R.id.btCidade);
			btCidade.setOnClickListener(this);
			btFaixa = (Button) findViewById(R.id.btFaixa);
			btFaixa.setOnClickListener(this);
			btData = (Button) findViewById(R.id.btData);
			btData.setOnClickListener(this);
			btTitulo = (Button) findViewById(R.id.btTitulo);
			btTitulo.setOnClickListener(this);
			btTipoDef = (Button) findViewById(R.id.btTipoDef);
			btTipoDef.setOnClickListener(this);
			btClear = (Button) findViewById(R.id.btClear);
			btClear.setOnClickListener(this);
			btOrdenacao = (Button) findViewById(R.id.btOrdenacao);
			btOrdenacao.setOnClickListener(this);
			first = (LinearLayout) findViewById(R.id.lnFirst);
			second = (LinearLayout) findViewById(R.id.lnSecond);
			imageBack = (ImageView) findViewById(R.id.imageBack);
			imageBackOrder = (ImageView) findViewById(R.id.imageBack2);
			lnCheckItens = (LinearLayout) findViewById(R.id.lnCheckItens);
			textFacetView = (TextView) findViewById(R.id.textFacetViewChild);
			lnOrder = (LinearLayout) findViewById(R.id.lnOrder);
			chkRel = (CheckBox) findViewById(R.id.chkRel);
			chkSalario = (CheckBox) findViewById(R.id.chkSalario);
			chkData = (CheckBox) findViewById(R.id.chkData);
			chkTitulo = (CheckBox) findViewById(R.id.chkTitulo);
			chkRel.setId(R.id.default_chkrel_id);
			chkSalario.setId(R.id.default_chksalario_id);
			chkData.setId(R.id.default_chkdata_id);
			chkTitulo.setId(R.id.default_chktitulo_id);
			// The four sort boxes act as a radio group: checking one unchecks the other three and
			// starts a full load, and the URL builder then appends the setOrder pair of whichever
			// one is checked.
			chkRel.setOnCheckedChangeListener(new OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (chkRel.isChecked()) {
						chkSalario.setChecked(false);
						chkData.setChecked(false);
						chkTitulo.setChecked(false);
						btOrdenacao.setText("Relevância");
                        new ListarBuscas().execute("lista");
					}
					// If the user unchecks the only checked box, relevance is checked again;
					// setChecked(true) re-enters this listener, which then starts a
					// relevance-ordered load and closes the drawer.
					if ((!chkSalario.isChecked() && !chkRel.isChecked() && !chkData.isChecked() && !chkTitulo.isChecked())) {
						chkRel.setChecked(true);
					}
					second.setVisibility(LinearLayout.GONE);
					first.setVisibility(LinearLayout.VISIBLE);
					lnOrder.setVisibility(LinearLayout.GONE);
					mNav.closeRightSide();
				}
			});
			// This listener does not close the order panel itself; the panel closes only when
			// chkRel.setChecked(false) actually changes chkRel and so runs chkRel's listener, that
			// is when relevance was the previous order.
			chkSalario.setOnCheckedChangeListener(new OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (chkSalario.isChecked()) {
						chkRel.setChecked(false);
						chkData.setChecked(false);
						chkTitulo.setChecked(false);
						btOrdenacao.setText("Salário mais alto");
						new ListarBuscas().execute("lista");
					}
					if ((!chkSalario.isChecked() && !chkRel.isChecked() && !chkData.isChecked() && !chkTitulo.isChecked()))
						chkRel.setChecked(true);
				}
			});

			chkData.setOnCheckedChangeListener(new OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (chkData.isChecked()) {
						chkRel.setChecked(false);
						chkSalario.setChecked(false);
						chkTitulo.setChecked(false);
						btOrdenacao.setText("Data do anúncio");
						new ListarBuscas().execute("lista");
					}
					if ((!chkSalario.isChecked() && !chkRel.isChecked() && !chkData.isChecked() && !chkTitulo.isChecked()))
						chkRel.setChecked(true);
					second.setVisibility(LinearLayout.GONE);
					first.setVisibility(LinearLayout.VISIBLE);
					lnOrder.setVisibility(LinearLayout.GONE);
					mNav.closeRightSide();
				}

			});

			chkTitulo.setOnCheckedChangeListener(new OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (chkTitulo.isChecked()) {
						chkRel.setChecked(false);
						chkSalario.setChecked(false);
						chkData.setChecked(false);
						btOrdenacao.setText("Título do anúncio");
						new ListarBuscas().execute("lista");
					}
					if ((!chkSalario.isChecked() && !chkRel.isChecked() && !chkData.isChecked() && !chkTitulo.isChecked()))
						chkRel.setChecked(true);

					second.setVisibility(LinearLayout.GONE);
					first.setVisibility(LinearLayout.VISIBLE);
					lnOrder.setVisibility(LinearLayout.GONE);
					mNav.closeRightSide();
				}
			});
			imageBackOrder.setOnClickListener(this);
			imageBack.setOnClickListener(this);
		} else {
			btFacets.setVisibility(ImageButton.GONE);
		}
		// First full load with the extras read above; it runs on every creation of the activity.
		new ListarBuscas().execute("lista");
		linearBuscas.setOnRefreshListenerUpAndDown(new PullToRefreshBase.OnRefreshListenerUpAndDown<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-down restarts from the first page; ListarBuscas.onPreExecute resets page
				// and isloadMore as well.
				page = 1;
				new ListarBuscas().execute("lista");
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-up asks for the next page only while the last page was full; otherwise the
				// refresh indicator is ended at once so it does not keep spinning.
				if (isloadMore) {
					page = page + 1;
					new ListarBuscasMore().execute();
				} else {
					linearBuscas.onRefreshComplete();
				}

			}
		});

        // Pager adapter over the same jobs list used by ShowBuscas. Its listener prefetches the
        // next page once the shown index reaches half the list size: with 20 jobs loaded, index 10
        // gives 10 >= 10, so page goes up by one and ListarBuscasMore runs.
        jobsAdapter = new JobPageAdapter(jobs);
        jobsAdapter.setOnNavigateNextListener(new JobPageAdapter.OnNavigateNextListener() {
            @Override
            public void execute(int adapterIndex, int vagsListSize) {
                if (ListaBuscas.this.isloadMore){
                    if (adapterIndex >= vagsListSize/2) {

                        ListaBuscas.this.page++;
                        (new ListarBuscasMore()).execute();
                    }


                }
            }
        });
		linearBuscas.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(android.widget.AdapterView<?> parent, View view, final int position, long rowId) {

                // ShowBuscas reads this adapter from its static field instead of from the intent.
                ShowBuscas.jobsAdapter = jobsAdapter;
                // numVagas carries the thousands dot added by formatStringNumber, so "1.234"
                // becomes 1234 before parsing and is passed to the pager as its count.
                jobsAdapter.setCount(Integer.parseInt(numVagas.replace(".","")));
				Intent it = new Intent(ListaBuscas.this, ShowBuscas.class);
				// List-view positions here run one ahead of indices in jobs, which is why this
				// handler and the long-press handler both subtract one.
				it.putExtra("Index", position - 1);
				startActivity(it);
			}
		});
		linearBuscas.getRefreshableView().setOnItemLongClickListener( new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(android.widget.AdapterView<?> parent, View view, final int position, long rowId) {
				String[] lista = new String[3];
				int favorito = jobs.get(position - 1).getIsFavorita();
				// Anonymous users: a job counts as favourite when the on-device "favorits" list
				// holds an entry with the same vag_id. Logged-in users: getIsFavorita() == 1 from
				// the server data decides it.
				if (ActivityBase.AuthenticatedUser == null) {
					boolean favorita = false;
					List<MDLJob> jobT = (List<MDLJob>) AFSharePreferenceUtility.readObjectFromFile(ListaBuscas.this.getApplicationContext(), "favorits");
					if (jobT != null) {
						int count = 0;
						for (int i = 0; i < jobT.size(); i++) {
							if (jobT.get(i).getVag_id() == jobs.get(position - 1).getVag_id())
								count++;
						}
						if (count != 0)
							favorita = true;
					}
					if (favorita) {
						lista[0] = "Desmarcar favorito ";
						lista[1] = "Enviar currículo";
						lista[2] = "Compartilhar vaga";
					} else {
						lista[0] = "Marcar favorito ";
						lista[1] = "Enviar currículo";
						lista[2] = "Compartilhar vaga";
					}
				} else {
					if (favorito == 1) {
						lista[0] = "Desmarcar favorito ";
						lista[1] = "Enviar currículo";
						lista[2] = "Compartilhar vaga";
					} else {
						lista[0] = "Marcar favorito ";
						lista[1] = "Enviar currículo";
						lista[2] = "Compartilhar vaga";
					}
				}
				MDLJob J = jobs.get( position - 1 );
                J.toString();
				// A job with envios above zero was already applied to; the label changes here and
				// choosing that option only shows a toast.
				if( J.getEnvios() > 0 )
					lista[1] = "Currículo enviado ";
				AlertDialog.Builder builder = new AlertDialog.Builder(ListaBuscas.this);
				builder.setTitle("Opções de vaga").setItems(lista, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
							case 0:
								// favoritar reads jobIndex from the activity, so it must be set
								// before execute.
								jobIndex = position - 1;
								new favoritar().execute("toggle");
								break;
							case 1:

                                if( jobs.get( position - 1 ).getEnvios() == 0 ){
                                    if (jobs != null) {
                                        if (jobs.size() > 0) {
                                            EnviarCurriculo.job = jobs.get(position - 1);
                                            startActivity(new Intent(ListaBuscas.this, EnviarCurriculo.class));
                                        }
                                    }
                                }else{
                                    Toast.makeText( getApplicationContext(), "Você ja se candidatou a essa vaga .", Toast.LENGTH_SHORT).show();
                                }
								break;
							case 2:
								// Plain-text share built from the job title, its first localidade
								// when present, and the site address, offered through the system
								// chooser.
								Intent intent = new Intent(android.content.Intent.ACTION_SEND);
								intent.setType("text/plain");
								String urlSite = "www.catho.com";
								// The share text uses only the first localidade; a job without one
								// is shared without it.
								String share = jobs.get(position - 1).getTitulo() + (jobs.get(position - 1).getLocalidades().isEmpty() ? "" : " vaga para " + jobs.get(position - 1).getLocalidades().get(0)) + " " + urlSite;
								intent.putExtra(android.content.Intent.EXTRA_TEXT, share);
								startActivity(Intent.createChooser(intent, "Catho compartilhar"));
								break;
						}
					}
				});
				builder.create().show();
				return true;
			}

		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reports a session to the application singleton each time the activity comes to the
		// foreground.
		TuneTrackerApplication.getInstance().measureSession( this );
	}

	@Override
	protected void onRestart() {
		// On return to the activity a reload happens only when the list is empty, so pages already
		// loaded are kept.
		if (jobs == null || jobs.size() == 0)
			new ListarBuscas().execute("lista");
		super.onRestart();
	}

	/**
	 * Full load task; the string passed to execute is not read. Paging and the activity's shared
	 * fields are reset before the request and the list is replaced after it.
	 */
	class ListarBuscas extends AsyncTask<String, Void, String> {
		// Filled in the background and put into jobs on the UI thread: the list's adapter reads jobs.
		private List<MDLJob> novas;

		@Override
		protected void onPreExecute() {
			// A new progress dialog per load, dismissed in onPostExecute whether or not the
			// request succeeded.
			pd = new ProgressDialog(ListaBuscas.this);
			pd.setMessage("Aguarde...");
			pd.show();
			hideSoftKeyboard();
			// A full load (refresh, filter, order) starts again from the first page.
			page = 1;
			isloadMore = true;
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... urls) {
			try {
				// Each mode builds its own URL and stores the response in result; a type matching
				// none of the four branches sends no request and leaves result from the previous
				// task.
				if (type == client.BUSCAS_SALVAS) {
					try {
						// Saved-searches mode rereads the logged user from the stored file into
						// the static AuthenticatedUser; a read failure is treated as an anonymous
						// user.
						AuthenticatedUser = (MDLLogin) AFSharePreferenceUtility.readObjectFromFile(getApplicationContext(), "AuthenticatedUser");
					} catch (Exception ex) {
						AuthenticatedUser = null;
					}
					if (AuthenticatedUser == null) {
						// An anonymous user in saved-searches mode gets a keyword search from the
						// criteria. The search text is URL-encoded as UTF-8 and a salary id of "0"
						// leaves faixa_sal_id out.
						String url = client.URL_API + "/index_apis.php/?State=buscarPorPalavraChave&q=" + URLEncoder.encode(criterios.getBuscar(), "UTF-8") + "&faixa_sal_id_combinar=" + criterios.getSalAcombinar() + "&page=" + page;
						if (!criterios.getId_Salario().equals("0"))
							url = url + "&faixa_sal_id=" + criterios.getId_Salario();
						result = JSONManager.execute(url);
					} else {
						int usrFlag = AuthenticatedUser.isUsuario() ? 1 : 0;
						if (id_Busca == 0)
							id_Busca = id_Busca_Push;
						// A logged-in user gets the saved-search endpoint with the user id, a 1/0
						// user-type flag, the alert type and the page.
						String url = client.URL_API + "/index_apis.php?State=buscarPorBuscaSalva&buscaSalvaId=" + id_Busca + "&status=A&usr_id=" + AuthenticatedUser.getUsuarioID() + "&isUsr=" + usrFlag + "&tipo=" + type_aviso + "&page=" + page;
						result = JSONManager.execute(url);
					}
				} else if (type == client.AVISO_VAGAS) {
					// Alert mode needs a logged-in user: it reads AuthenticatedUser without
					// checking it for null.
					int usrFlag = AuthenticatedUser.isUsuario() ? 1 : 0;
					String url = client.URL_API + "/index_apis.php?State=buscarPorAviso&aviso_id=" + id_Busca + "&status=A&usr_id=" + AuthenticatedUser.getUsuarioID() + "&isUsr=" + usrFlag + "&tipo=" + type_aviso + "&page=" + page;
					result = JSONManager.execute(url);
				} else if (type == client.BUSCAS) {
					String url;
					if (ActivityBase.AuthenticatedUser != null) {
						int usrFlag = ActivityBase.AuthenticatedUser.isUsuario() ? 1 : 0;
						// A logged-in keyword search adds the user id, the user-type flag and the
						// account status to the anonymous form of the same query.
						url = client.URL_API + "/index_apis.php/?State=buscarPorPalavraChave&q=" + URLEncoder.encode(criterios.getBuscar(), "UTF-8") + "&faixa_sal_id_combinar=" + criterios.getSalAcombinar() + "&page=" + page + "&usr_id=" + ActivityBase.AuthenticatedUser.getUsuarioID() + "&isUsr=" + usrFlag + "&status=" + ActivityBase.AuthenticatedUser.getStatus();
						if (!criterios.getId_Salario().equals("0"))
							url = url + "&faixa_sal_id=" + criterios.getId_Salario();
					} else {
						url = client.URL_API + "/index_apis.php/?State=buscarPorPalavraChave&q=" + URLEncoder.encode(criterios.getBuscar(), "UTF-8") + "&faixa_sal_id_combinar=" + criterios.getSalAcombinar() + "&page=" + page;
						if (!criterios.getId_Salario().equals("0"))
							url = url + "&faixa_sal_id=" + criterios.getId_Salario();
					}
					// Facet parameters are appended only after the user has touched a facet
					// checkbox.
					if (filtros) {
						url = url + inputFacetsSearch();
					}
					if (!url.contains("faixa_sal_id")) {
						url = url + "&faixa_sal_id=" + criterios.getId_Salario();
					}
					// Criteria city ids and state ids are concatenated as they are, so each
					// element must already carry its own "&name=value" form; the cities are
					// skipped when the facets already put a cidade_id in the URL.
					if (!url.contains("cidade_id")) {
						for (int i = 0; i < criterios.getId_cidades().length; i++) {
							url = url + criterios.getId_cidades()[i];
						}
					}
					for (int i = 0; i < criterios.getId_estados().length; i++) {
						url = url + criterios.getId_estados()[i];
					}
					// The checkbox listeners keep exactly one sort box checked, so a single
					// setOrder pair is appended.
					if (chkRel.isChecked()) {
						url = url + "&setOrder=Score&setOrderPos=asc";
					}
					if (chkSalario.isChecked()) {
						url = url + "&setOrder=faixasalId&setOrderPos=desc";
					}
					if (chkData.isChecked()) {
						url = url + "&setOrder=inputDate&setOrderPos=desc";
					}
					if (chkTitulo.isChecked()) {
						url = url + "&setOrder=titleSort&setOrderPos=asc";
					}
                    // Only spaces are escaped at this point; the search text was encoded above,
                    // while facet names and ids are sent as they are.
                    url = url.replace(" ", "%20");
					result = JSONManager.execute(url);
				} else if (type == client.BUSCAS_PUSH) {
                    // Push mode sends the stored link, with its own page parameter, unchanged
                    // apart from the spaces.
                    String url = linkBusca.replace(" ", "%20");
					result = JSONManager.execute(url);
				}
				// When result is null, novas stays null and onPostExecute keeps the jobs already
				// shown.
				if (result != null) {
					JSONObject jsonResul = new JSONObject(result);
					JSONObject jsonResulOr = new JSONObject(result);
					novas = new ArrayList<MDLJob>();
					// numVagas takes qtdeAnuncios and numAnuncios takes qtdeVagas; onPostExecute
					// shows numAnuncios before "vagas" and numVagas before "anúncios", following
					// that assignment.
					numVagas = jsonResul.getString("qtdeAnuncios");
					numAnuncios = jsonResul.getString("qtdeVagas");
					// A count of "0" skips both the vagas array and the facets, leaving novas
					// empty, so jobs is cleared and the no-results panel appears.
					if (!numVagas.trim().toLowerCase().equals("0")) {
						JSONArray response = jsonResul.getJSONArray("vagas");
						for (int i = 0; i < response.length(); i++) {
							// A job that fails to parse is logged and skipped; the rest of the
							// page is still used.
							try {
								MDLJob mdlMo = new MDLJob(response.getJSONObject(i), type);
                                mdlMo.toString();
								novas.add(mdlMo);
							} catch (Exception ex) {
								Log.i("CATHO", ex.getMessage());
							}
						}
                        // Facets are rebuilt from the response only while no filter is active, so
                        // the user's checked items survive filtered reloads.
                        if( !filtros )
                            createFacets(jsonResulOr);

					}
				}
			} catch (Exception ex) {
				// Any failure lands here; novas may then be null (failure before parsing) or hold
				// the jobs parsed so far.
				ex.printStackTrace();
			}
			return null;
		}

		/**
		 * Builds the query fragment from every checked facet item, with a format chosen by facet.
		 * For a parameter "p" and a checked item with id 7: "tipo de deficiência" gives
		 * "&p[]=7&perfil_id=99", "inputDate" gives "&p=7", "titleFacet" gives "&p=" plus the item
		 * name, "titulo da vaga" gives "&p[]=" plus the name, and any other facet gives "&p[]=7".
		 * Unchecked items add nothing, so no checks yield "".
		 */
		public String inputFacetsSearch() {
			String facetsSearch = "";
			for (int i = 0; i < facets.size(); i++) {
				for (int j = 0; j < facets.get(i).getFacet().size(); j++) {
					if (facets.get(i).getName().toLowerCase().equals("titulo da vaga")) {
						if (facets.get(i).getFacet().get(j).isCheck())
							facetsSearch += "&" + facets.get(i).getParameterName() + "[]=" + facets.get(i).getFacet().get(j).getNome();
					} else if (facets.get(i).getName().toLowerCase().equals("tipo de deficiência")) {
						if (facets.get(i).getFacet().get(j).isCheck())
							facetsSearch += "&" + facets.get(i).getParameterName() + "[]=" + facets.get(i).getFacet().get(j).getId() + "&perfil_id=99";
					} else if (facets.get(i).getParameterName().equalsIgnoreCase("inputDate")) {
						if (facets.get(i).getFacet().get(j).isCheck())
							facetsSearch += "&" + facets.get(i).getParameterName() + "=" + facets.get(i).getFacet().get(j).getId();
					} else if (facets.get(i).getParameterName().equalsIgnoreCase("titleFacet")) {
						if (facets.get(i).getFacet().get(j).isCheck())
							facetsSearch += "&" + facets.get(i).getParameterName() + "=" + facets.get(i).getFacet().get(j).getNome();
					} else if (facets.get(i).getFacet().get(j).isCheck())
						facetsSearch += "&" + facets.get(i).getParameterName() + "[]=" + facets.get(i).getFacet().get(j).getId();
				}
			}
			return facetsSearch;
		}

		@Override
		protected void onPostExecute(String feed) {
			// novas is null only when the request failed before parsing; jobs is then left as it
			// was.
			if (novas != null) {
				jobs.clear();
				jobs.addAll(novas);
			}
			pd.dismiss();
			linearBuscas.onRefreshComplete();
			if (type == client.BUSCAS) {
			}
			// A new adapter is set on every full load with results, and the no-results panel is
			// hidden again. An empty result shows that panel instead.
			if (jobs.size() > 0) {
				linearSemResultado.setVisibility(LinearLayout.INVISIBLE);
				adp = new ADPBuscas(jobs, ListaBuscas.this, false, 0, true);
				// Both counts are parsed as numbers only to decide whether formatStringNumber adds
				// a thousands dot.
				double numberAnuncios = Double.parseDouble(numAnuncios);
				double numberVagas = Double.parseDouble(numVagas);
				numAnuncios = formatStringNumber(numberAnuncios, numAnuncios);
				numVagas = formatStringNumber(numberVagas, numVagas);
                numAnuncios.toString();
				txtNumeroVagas.setText(numAnuncios + " vagas de emprego ");
				txtNumeroAnuncios.setText("em " + numVagas + " anúncios ");
				linearBuscas.setAdapter(adp);
			} else {
				linearSemResultado.setVisibility(LinearLayout.VISIBLE);
				txtSemResultado = (TextView) findViewById(R.id.txtSemResultadoBusca);
				if (criterios != null)
					txtSemResultado.setText("Sua busca não encontrou anúncios de vaga para  ''" + criterios.getBuscar() + "''");
				else
					txtSemResultado.setText("Sua busca não encontrou anúncios de vaga");
			}
		}

		/**
		 * Replaces facets with the "facets" array: for each entry its name, parameterName,
		 * pickType and its "facet" items. Items of a facet whose name contains "titulo da vaga"
		 * get only name, count and group name; other items also get an id (0 when absent) and an
		 * accent-stripped name used by the search box. An item that fails is skipped, and a facet
		 * whose item array fails partway keeps the items added before.
		 */
		private void createFacets(JSONObject jsonResul) {
			try {
				JSONArray ja = jsonResul.getJSONArray("facets");

				JSONObject obj = new JSONObject();
				JSONObject objFilho = new JSONObject();
				facets = new ArrayList<Facets>();
				Facets fc = new Facets();
				FacetItem fi = new FacetItem();
				ArrayList<FacetItem> listFacetItem = new  ArrayList<FacetItem>();
				JSONArray facetArray = new JSONArray();
				for (int i = 0; i < ja.length(); i++) {
					fc = new Facets();
					listFacetItem = new  ArrayList<FacetItem>();
					obj = new JSONObject();
					obj = ja.getJSONObject(i);
					fc.setName(obj.getString("name"));
					fc.setParameterName(obj.getString("parameterName"));
					fc.setPickType(obj.getInt("pickType"));
					facetArray = new JSONArray();
					try {
						facetArray = obj.getJSONArray("facet");
						for (int j = 0; j < facetArray.length(); j++) {
								// Reset so that an item whose constructor throws is not added
								// again from the previous loop pass.
								fi = null;
                                objFilho = new JSONObject();
                                objFilho = facetArray.getJSONObject(j);
								if (fc.getName().toLowerCase().contains("titulo da vaga")) {
									fi = new FacetItem();
									fi.setNome(objFilho.getString("nome"));
									fi.setQtd(objFilho.getInt("qtd"));
									fi.setCheck(false);
									fi.setNomeGrupo(obj.getString("name"));
								} else {
                                    int id = 0;
                                    try {
                                        id = objFilho.getInt("id");
                                    } catch (Exception e1){}
                                    try {
                                        fi = new FacetItem(
                                                id,
                                                objFilho.getString("nome"),
                                                objFilho.getInt("qtd"),
                                                false,
                                                obj.getString("name"),
                                                Utility.stripAccents(objFilho.getString("nome"))
                                        );

                                        fi.toString();
                                    } catch (Exception e2){
                                        e2.printStackTrace();
                                    }
								}
								if (fi != null)
									listFacetItem.add(fi);

						}
					} catch (Exception e3) {
						e3.printStackTrace();
					}
					fc.setFacet(listFacetItem);
					facets.add(fc);
				}
                facets.toString();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Next-page task: it uses the page value already increased by the caller, appends the results
	 * to jobs, and sets isloadMore from the page size.
	 */
	class ListarBuscasMore extends AsyncTask<String, Void, String> {
		/**
		 * Starts empty and is final, so a failed request appends nothing in onPostExecute.
		 */
		private final List<MDLJob> novas = new ArrayList<MDLJob>();

		@Override
		protected void onPreExecute() {
			hideSoftKeyboard();
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... urls) {
			try {
				if (type == client.BUSCAS_SALVAS) {
					// In this anonymous saved-search branch faixa_sal_id is always sent, even when
					// the criteria value is "0".
					if (ActivityBase.AuthenticatedUser == null) {
						String url = client.URL_API + "/index_apis.php/?State=buscarPorPalavraChave&q=" + URLEncoder.encode(criterios.getBuscar(), "UTF-8") + "&faixa_sal_id=" + criterios.getId_Salario() + "&faixa_sal_id_combinar=" + criterios.getSalAcombinar() + "&page=" + page;
						result = JSONManager.execute(url);
					} else {
						int usrFlag = ActivityBase.AuthenticatedUser.isUsuario() ? 1 : 0;
						if (id_Busca == 0)
							id_Busca = id_Busca_Push;
						String url = client.URL_API + "/index_apis.php?State=buscarPorBuscaSalva&buscaSalvaId=" + id_Busca + "&status=A&usr_id=" + ActivityBase.AuthenticatedUser.getUsuarioID() + "&isUsr=" + usrFlag + "&tipo=" + type_aviso + "&page=" + page;
						result = JSONManager.execute(url);
					}
				} else if (type == client.AVISO_VAGAS) {
					int usrFlag = ActivityBase.AuthenticatedUser.isUsuario() ? 1 : 0;
					String url = client.URL_API + "/index_apis.php?State=buscarPorAviso&aviso_id=" + id_Busca + "&status=A&usr_id=" + ActivityBase.AuthenticatedUser.getUsuarioID() + "&isUsr=" + usrFlag + "&tipo=" + type_aviso + "&page=" + page;
					result = JSONManager.execute(url);
				} else if (type == client.BUSCAS) {
					String url;
					if (ActivityBase.AuthenticatedUser != null) {
						int usrFlag = ActivityBase.AuthenticatedUser.isUsuario() ? 1 : 0;
						url = client.URL_API + "/index_apis.php/?State=buscarPorPalavraChave&q=" + URLEncoder.encode(criterios.getBuscar(), "UTF-8") + "&faixa_sal_id_combinar=" + criterios.getSalAcombinar() + "&page=" + page + "&usr_id=" + ActivityBase.AuthenticatedUser.getUsuarioID() + "&isUsr=" + usrFlag + "&status=" + ActivityBase.AuthenticatedUser.getStatus();
						if (!criterios.getId_Salario().equals("0"))
							url = url + "&faixa_sal_id=" + criterios.getId_Salario();
					} else {
						url = client.URL_API + "/index_apis.php/?State=buscarPorPalavraChave&q=" + URLEncoder.encode(criterios.getBuscar(), "UTF-8") + "&faixa_sal_id_combinar=" + criterios.getSalAcombinar() + "&page=" + page;
						if (!criterios.getId_Salario().equals("0"))
							url = url + "&faixa_sal_id=" + criterios.getId_Salario();
					}
					for (int i = 0; i < criterios.getId_cidades().length; i++) {
						url = url + criterios.getId_cidades()[i];
					}
					for (int i = 0; i < criterios.getId_estados().length; i++) {
						url = url + criterios.getId_estados()[i];
					}
					if (filtros) {
						url = url + inputFacetsSearch();
					}
					if (!url.contains("faixa_sal_id")) {
						url = url + "&faixa_sal_id=" + criterios.getId_Salario();
					}
					if (!url.contains("cidade_id")) {
						for (int i = 0; i < criterios.getId_cidades().length; i++) {
							url = url + criterios.getId_cidades()[i];
						}
					}
					for (int i = 0; i < criterios.getId_estados().length; i++) {
						url = url + criterios.getId_estados()[i];
					}
					if (chkRel.isChecked()) {
						url = url + "&setOrder=Score&setOrderPos=asc";
					}
					if (chkSalario.isChecked()) {
						url = url + "&setOrder=faixasalId&setOrderPos=desc";
					}
					if (chkData.isChecked()) {
						url = url + "&setOrder=inputDate&setOrderPos=desc";
					}
					if (chkTitulo.isChecked()) {
						url = url + "&setOrder=titleSort&setOrderPos=asc";
					}
                    url = url.replace(" ","%20");
					result = JSONManager.execute(url);
				} else if (type == client.BUSCAS_PUSH) {
                    // Any "&page=N" in the stored link is removed and the current page appended: a
                    // link ending in "&page=1" with page 3 is sent ending in "&page=3".
                    String url = linkBusca.replaceAll("&page=\\d*", "").replace(" ","%20") + "&page=" + page;
					result = JSONManager.execute(url);
				}
				// A null or malformed result throws here and is swallowed by the empty catch, so
				// nothing is appended and isloadMore keeps its value.
				JSONObject jsonResul = new JSONObject(result);
				JSONArray response = jsonResul.getJSONArray("vagas");
				// A page of fewer than 10 jobs is taken as the last one: 7 jobs set isloadMore to
				// false, 10 keep it true.
				if (response.length() < 10)
					isloadMore = false;
				else
					isloadMore = true;
				for (int i = 0; i < response.length(); i++) {
					try {
						novas.add(new MDLJob(response.getJSONObject(i), type));
					} catch (Exception ex) {
						Log.i("CATHO", ex.getMessage());
					}
				}

			} catch (Exception ex) {
			}
			return null;
		}

		public String inputFacetsSearch() {
			String facetsSearch = "";
			for (int i = 0; i < facets.size(); i++) {
				for (int j = 0; j < facets.get(i).getFacet().size(); j++) {
					if (facets.get(i).getName().toLowerCase().equals("titulo da vaga")) {
						if (facets.get(i).getFacet().get(j).isCheck())
							facetsSearch += "&" + facets.get(i).getParameterName() + "[]=" + facets.get(i).getFacet().get(j).getNome();
					} else if (facets.get(i).getName().toLowerCase().equals("tipo de deficiência")) {
						if (facets.get(i).getFacet().get(j).isCheck())
							facetsSearch += "&" + facets.get(i).getParameterName() + "[]=" + facets.get(i).getFacet().get(j).getId() + "&perfil_id=99";
					} else if (facets.get(i).getParameterName().equalsIgnoreCase("inputDate")) {
						if (facets.get(i).getFacet().get(j).isCheck())
							facetsSearch += "&" + facets.get(i).getParameterName() + "=" + facets.get(i).getFacet().get(j).getId();
					} else if (facets.get(i).getParameterName().equalsIgnoreCase("titleFacet")) {
						if (facets.get(i).getFacet().get(j).isCheck())
							facetsSearch += "&" + facets.get(i).getParameterName() + "=" + facets.get(i).getFacet().get(j).getNome();
					} else if (facets.get(i).getFacet().get(j).isCheck())
						facetsSearch += "&" + facets.get(i).getParameterName() + "[]=" + facets.get(i).getFacet().get(j).getId();
				}
			}
			return facetsSearch;
		}

		@Override
		protected void onPostExecute(String feed) {
			// adp is created only by a full load that returned jobs. This call redraws it with the
			// appended jobs; after a load without results there is none yet.
			jobs.addAll(novas);
			if (adp != null)
				adp.notifyDataSetChanged();
			// Ends the pull-up indicator whether or not jobs were added.
			linearBuscas.onRefreshComplete();
		}
	}

	/**
	 * Routes every click wired to this activity. Each category button looks up the facet whose
	 * lowercased name matches its label and opens that facet's checklist; with no matching facet,
	 * such as before any facets have loaded, the click does nothing.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// Shows the sort panel in place of both the category list and the checklist.
			case R.id.btOrdenacao:
				second.setVisibility(LinearLayout.GONE);
				first.setVisibility(LinearLayout.GONE);
				lnOrder.setVisibility(LinearLayout.VISIBLE);
				break;
			case R.id.btArea:
				for (Facets fc : facets) {
					String c1 = fc.getName().toLowerCase();
					String c2 = "área profissional".toLowerCase();
					if (c1.toLowerCase().equals(c2)) {
						setSecondView(fc.getFacet(), fc.getName());
					}
				}
				break;
			case R.id.btNivel:
				for (Facets fc : facets) {
					String c1 = fc.getName().toLowerCase();
					String c2 = "nível hierárquico".toLowerCase();
					if (c1.toLowerCase().equals(c2)) {
						setSecondView(fc.getFacet(), fc.getName());
					}
				}
				break;
			case R.id.btEstado:
				for (Facets fc : facets) {
					if (fc.getName().toLowerCase().equals("estado")) {
						setSecondView(fc.getFacet(), fc.getName());
					}
				}
				break;
			case R.id.btRegiao:
				for (Facets fc : facets) {
					String c1 = fc.getName().toLowerCase();
					String c2 = "região".toLowerCase();
					if (c1.toLowerCase().equals(c2)) {
						setSecondView(fc.getFacet(), fc.getName());
					}
				}
				break;
			case R.id.btCidade:
				for (Facets fc : facets) {
					if (fc.getName().toLowerCase().equals("cidade")) {
						setSecondView(fc.getFacet(), fc.getName());
					}
				}
				break;
			case R.id.btFaixa:
				for (Facets fc : facets) {
					if (fc.getName().toLowerCase().equals("faixa salarial")) {
						setSecondView(fc.getFacet(), fc.getName());
					}
				}
				break;
			case R.id.btData:
				for (Facets fc : facets) {
					String c1 = fc.getName().toLowerCase();
					String c2 = "Data de anúncio".toLowerCase();
					if (c1.toLowerCase().equals(c2)) {
						setSecondView(fc.getFacet(), fc.getName());
					}
				}
				break;
			case R.id.btTitulo:
				for (Facets fc : facets) {
					if (fc.getName().toLowerCase().equals("título da vaga"))
						setSecondView(fc.getFacet(), fc.getName());
				}
				break;
			case R.id.btTipoDef:
				for (Facets fc : facets) {
					String c1 = fc.getName().toLowerCase();
					String c2 = "tipo de deficiência".toLowerCase();
					if (c1.toLowerCase().equals(c2)) {
						setSecondView(fc.getFacet(), fc.getName());
					}
				}
				break;
			case R.id.btClear:
				btClear();
				break;
			// Closes the checklist and the drawer and applies the current checks through a full
			// load.
			case R.id.imageBack:
				second.setVisibility(LinearLayout.GONE);
				lnOrder.setVisibility(LinearLayout.GONE);
				first.setVisibility(LinearLayout.VISIBLE);
				new ListarBuscas().execute("lista");
				mNav.closeRightSide();
				break;
			// Returns from a checklist or the sort panel to the category list without loading.
			case R.id.imageBack2:
				second.setVisibility(LinearLayout.GONE);
				first.setVisibility(LinearLayout.VISIBLE);
				lnOrder.setVisibility(LinearLayout.GONE);
				break;
			case R.id.btnBack:
				this.finish();
				break;
			case R.id.imgOpenFacets:
				mNav.toggleRightDrawer();
				break;
			// Opens the save-search screen with the same criteria this list was started with.
			case R.id.linearBuscaSalva:
				Intent it = new Intent(this, SalvarBusca.class);
				it.putExtra("CRITERIOS", criterios);
				startActivity(it);
				break;
			case R.id.LinearFavoritar:
				System.out.println("");
				break;

		}
	}

	/**
	 * Unchecks every facet item and clears filtros, so the following full load sends no facet
	 * parameters and rebuilds facets from its response.
	 */
	private void btClear() {
		for (int i = 0; i < facets.size(); i++) {
			for (int j = 0; j < facets.get(i).getFacet().size(); j++) {
				facets.get(i).getFacet().get(j).setCheck(false);
			}
		}
		filtros = false;
		mNav.closeRightSide();
		new ListarBuscas().execute("lista");
	}

	/**
	 * Opens the checklist for one facet. The title set here is what checkItemBt later reads to
	 * know which facet a box belongs to, and the item list is kept in lista for filter(). Each
	 * checkbox takes the FacetItem id so checkItemBt can match it back to its item.
	 */
	private void setSecondView(ArrayList<FacetItem> lista, String name) {
		lnOrder.setVisibility(LinearLayout.GONE);
		first.setVisibility(LinearLayout.GONE);
		second.setVisibility(LinearLayout.VISIBLE);
		lnCheckItens.removeAllViews();
		textFacetView.setText(name);
		View child = getLayoutInflater().inflate(R.layout.adapter_lista_check, null);
		CheckBox box = (CheckBox) child.findViewById(R.id.checkAdapter);
		EditText etPesquisa = (EditText) findViewById(R.id.etPesquisa);
		etPesquisa.setVisibility(EditText.VISIBLE);
		etPesquisa.addTextChangedListener(filterTextWatcher);
		this.lista = lista;
		if (lista.size() > 0) {
			for (FacetItem fi : lista) {
				child = getLayoutInflater().inflate(R.layout.adapter_lista_check, null);
				CheckBox chk = (CheckBox) child.findViewById(R.id.checkAdapter);
				chk.setText(fi.getNome());
				chk.setId(fi.getId());
				chk.setChecked(fi.isCheck());
				chk.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						checkItemBt(buttonView, isChecked);
						filtros = true;
					}
				});
				lnCheckItens.addView(child);
			}
		}
	}

	/**
	 * Copies one checkbox change into facets: it takes the facet whose name equals the checklist
	 * title among the names listed below, then sets the check on the item with the same id, or the
	 * same label for job titles. Only salary ranges reload at once; other facets wait for the back
	 * button of the checklist.
	 */
	private void checkItemBt(CompoundButton buttonView, boolean isChecked) {
		for (int i = 0; i < facets.size(); i++) {
			String c = textFacetView.getText().toString().toLowerCase();
			String c1 = facets.get(i).getName().toString().toLowerCase();
			if (c.equalsIgnoreCase("área profissional") && (c1.equalsIgnoreCase("área profissional"))) {
				for (int j = 0; j < facets.get(i).getFacet().size(); j++) {
						if (buttonView.getId() == facets.get(i).getFacet().get(j).getId())
							facets.get(i).getFacet().get(j).setCheck(isChecked);
				}
			}
			if (c.equalsIgnoreCase("nível hierárquico") && (c1.equalsIgnoreCase("nível hierárquico"))) {
				for (int j = 0; j < facets.get(i).getFacet().size(); j++) {
					if (buttonView.getId() == facets.get(i).getFacet().get(j).getId())
						facets.get(i).getFacet().get(j).setCheck(isChecked);
				}
			}
			if (c.equalsIgnoreCase("estado") && (c1.equalsIgnoreCase("estado"))) {
				for (int j = 0; j < facets.get(i).getFacet().size(); j++) {
					if (buttonView.getId() == facets.get(i).getFacet().get(j).getId())
						facets.get(i).getFacet().get(j).setCheck(isChecked);
				}
			}
			if (c.equalsIgnoreCase("região") && (c1.equalsIgnoreCase("região"))) {
				for (int j = 0; j < facets.get(i).getFacet().size(); j++) {
					if (buttonView.getId() == facets.get(i).getFacet().get(j).getId())
						facets.get(i).getFacet().get(j).setCheck(isChecked);
				}
			}
			if (c.equalsIgnoreCase("cidade") && (c1.equalsIgnoreCase("cidade"))) {
				for (int j = 0; j < facets.get(i).getFacet().size(); j++) {
					if (buttonView.getId() == facets.get(i).getFacet().get(j).getId())
						facets.get(i).getFacet().get(j).setCheck(isChecked);
				}
			}
			// Salary range is single-choice: all items are unchecked, the touched one takes the
			// new state, then a full load runs and the drawer closes. Ticking one range thus
			// leaves exactly that one checked; unticking it leaves none.
			if (c.equalsIgnoreCase("faixa salarial") && (c1.equalsIgnoreCase("faixa salarial"))) {
				for (int j = 0; j < facets.get(i).getFacet().size(); j++)
					facets.get(i).getFacet().get(j).setCheck(false);
				for (int j = 0; j < facets.get(i).getFacet().size(); j++) {
					if (buttonView.getId() == facets.get(i).getFacet().get(j).getId())
						facets.get(i).getFacet().get(j).setCheck((isChecked));
				}
				new ListarBuscas().execute("lista");
				second.setVisibility(LinearLayout.GONE);
				first.setVisibility(LinearLayout.VISIBLE);
				lnOrder.setVisibility(LinearLayout.GONE);
				mNav.closeRightSide();
			}
			if (c.equalsIgnoreCase("data de anúncio") && (c1.equalsIgnoreCase("data de anúncio"))) {
				for (int j = 0; j < facets.get(i).getFacet().size(); j++) {
					if (buttonView.getId() == facets.get(i).getFacet().get(j).getId())
						facets.get(i).getFacet().get(j).setCheck(isChecked);
				}
			}
			// Job-title items are built without an id in createFacets, so they are matched by
			// their label text.
			if (c.equalsIgnoreCase("título da vaga") && (c1.equalsIgnoreCase("título da vaga"))) {
				for (int j = 0; j < facets.get(i).getFacet().size(); j++) {
					if (buttonView.getText().equals(facets.get(i).getFacet().get(j).getNome()))
						facets.get(i).getFacet().get(j).setCheck(isChecked);
				}
			}
			if (c.equalsIgnoreCase("tipo de deficiência") && (c1.equalsIgnoreCase("tipo de deficiência"))) {
				for (int j = 0; j < facets.get(i).getFacet().size(); j++) {
					if (buttonView.getId() == facets.get(i).getFacet().get(j).getId())
						facets.get(i).getFacet().get(j).setCheck(isChecked);
				}
			}
		}
	}

	/**
	 * Hides the keyboard only when a view has focus, because the window token is taken from that
	 * view.
	 */
	public void hideSoftKeyboard() {
		if (getCurrentFocus() != null) {
			InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
		}
	}

	/**
	 * Lowercases the typed text with the default locale and redraws the checklist on every edit.
	 */
	private TextWatcher filterTextWatcher = new TextWatcher() {
		public void afterTextChanged(Editable s) {
			String text = s.toString().toLowerCase(Locale.getDefault());
			filter(text);
		}
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
	};

	/**
	 * Redraws the checklist with the items of lista whose accent-stripped, lowercased name
	 * contains the accent-stripped query; an empty query keeps every item, since any string
	 * contains "". Check marks come from each FacetItem, so they survive filtering.
	 */
	private void filter(String filter) {
		lnCheckItens.removeAllViews();
		View child = getLayoutInflater().inflate(R.layout.adapter_lista_check, null);
		CheckBox box = (CheckBox) child.findViewById(R.id.checkAdapter);
		if (lista.size() > 0) {
			for (FacetItem fi : lista) {
                String filterCompare = Utility.stripAccents(filter);
				if (fi.getNomeCompare().toLowerCase(Locale.getDefault()).contains(filterCompare)) {
					child = getLayoutInflater().inflate(R.layout.adapter_lista_check, null);
					CheckBox chk = (CheckBox) child.findViewById(R.id.checkAdapter);
					chk.setText(fi.getNome());
					chk.setId(fi.getId());
					chk.setChecked(fi.isCheck());
					chk.setOnCheckedChangeListener(new OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
							checkItemBt(buttonView, isChecked);
							filtros = true;
						}
					});
					lnCheckItens.addView(child);
				}
			}

		}
	}

	/**
	 * Adds one thousands dot, placed by string length, only when the value exceeds 999: "1234"
	 * gives "1.234", "56789" gives "56.789", "123456" gives "123.456"; "999" is returned
	 * unchanged.
	 */
	private String formatStringNumber(double number, String numberString) {
		if (number > 999) {
			if (numberString.length() == 4) {
				numberString = numberString.substring(0, 1) + "." + numberString.substring(1);
			} else if (numberString.length() == 5) {
				numberString = numberString.substring(0, 2) + "." + numberString.substring(2);
			} else {
				numberString = numberString.substring(0, 3) + "." + numberString.substring(3);
			}
		}
		return numberString;
	}

	/**
	 * Toggles the favourite state of jobs.get(jobIndex) and leaves the outcome message in
	 * msgFavorito for onPostExecute.
	 */
	class favoritar extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... urls) {
			try {
				// Anonymous users keep favourites on the device under "favorits": an entry with
				// the same vag_id is removed, otherwise the job is added, and the list is written
				// back in both cases.
				if (AuthenticatedUser == null) {
					List<MDLJob> jobT = (List<MDLJob>) AFSharePreferenceUtility.readObjectFromFile(ListaBuscas.this, "favorits");
					if (jobT == null) {
						jobT = new ArrayList<MDLJob>();
						jobT.add(jobs.get(jobIndex));
						msgFavorito = "Favoritado";
					} else {
						int count = 0;
						for (int i = 0; i < jobT.size(); i++)
							if (jobT.get(i).getVag_id() == jobs.get(jobIndex).getVag_id()) {
								count++;
								jobT.remove(i);
								msgFavorito = "Vaga Desfavoritada";
							}
						if (count == 0) {
							jobT.add(jobs.get(jobIndex));
							msgFavorito = "Favoritado";
						}
					}
					AFSharePreferenceUtility.writeObjectToFile(ListaBuscas.this, jobT, "favorits");
				} else {
					int usuario = ActivityBase.AuthenticatedUser.isUsuario() ? 1 : 0;
					// Logged-in users toggle through the API; the message shown comes from the
					// response's "response.msg".
					String url = client.URL_API + "/index_apis.php?State=toogleVagaFavorita&usr_id=" + ActivityBase.AuthenticatedUser.getUsuarioID() + "&isUsr=" + usuario + "&vag_id=" + jobs.get(jobIndex).getVag_id();
					JSONObject result = new JSONObject(JSONManager.execute(url));
					if (result != null) {
						JSONObject jOBj = result.getJSONObject("response");
						msgFavorito = jOBj.getString("msg");
					}
				}
			} catch (Exception ex) {
				// Any failure, local or remote, leaves no message, which onPostExecute reports as
				// an error.
				msgFavorito = null;
			}
			return null;
		}

		protected void onPostExecute(String feed) {
			// Without an answer the flag stays as it was.
			if (msgFavorito == null) {
				Toast.makeText(ListaBuscas.this, "Não foi possível favoritar a vaga.", Toast.LENGTH_SHORT).show();
				return;
			}
			Toast.makeText(ListaBuscas.this, msgFavorito, Toast.LENGTH_SHORT).show();
			// The local flag follows the message text: only exactly "Vaga Desfavoritada" sets it
			// to 0, so any other message, including one from the API, marks the job as favourite.
			if (msgFavorito.equals("Vaga Desfavoritada"))
				jobs.get(jobIndex).setIsFavorita(0);
			else
				jobs.get(jobIndex).setIsFavorita(1);
			// Redraws the list so the row shows the new favourite state.
			adp.notifyDataSetChanged();
		}
	}
}
