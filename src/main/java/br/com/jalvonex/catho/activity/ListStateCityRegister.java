/*
 * Shows a searchable list of cities, grouped into sections by state, from which the user picks one
 * city for the registration screen. The cities are not fetched here: ListarEstados takes the
 * shared Register.listCitys list by reference, then on the UI thread sorts it with
 * CidadeComparator, wraps it in StandardArrayAdapter inside a SectionListAdapter and records where
 * each state section starts. Each edit of the search box rebuilds both adapters over the matching
 * cities. Choosing or clearing a city writes Register.selectCidade and finishes the activity, so
 * the result goes back through that static field rather than through an intent.
 */
package br.com.jalvonex.catho.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.jalvonex.catho.R;
import br.com.jalvonex.catho.adapter.SectionListAdapter;
import br.com.jalvonex.catho.adapter.SectionListView;
import br.com.jalvonex.catho.base.Utility;
import br.com.jalvonex.catho.control.CTLLocalization;
import br.com.jalvonex.catho.model.CidadeComparator;
import br.com.jalvonex.catho.model.MDLLocalizationCity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class ListStateCityRegister extends Activity implements OnClickListener {

	private ImageView btnBack;
	private TextView txvTitle;
	private CTLLocalization ctlLocalization;
	private ProgressDialog pd;
	private SectionListView listView;
	private StandardArrayAdapter arrayAdapter;
	private SectionListAdapter sectionAdapter;
	private Button btOk, btLimpar;
	/**
	 * City name from the "selectCidade" extra; the row whose text equals it is drawn checked.
	 */
	private String cidadeselect;

	/**
	 * Distinct city names, seeded from Register.listCitys when loading ends and grown each time a
	 * box is checked; the OK handler keeps only cities named here.
	 */
	private Set<String> listCidadeSet = new HashSet<String>();
	private int count = 0;

	private EditText etPesquisa;
	private String selectEstado;
	private List<MDLLocalizationCity> listCitys = new ArrayList<MDLLocalizationCity>();
	/**
	 * One entry per state: the upper-cased state name and the list position of its header row.
	 */
	private ArrayList<Object[]> sideIndexList = new ArrayList<Object[]>();

	private TextWatcher filterTextWatcher = new TextWatcher() {
		@Override
		public void afterTextChanged(Editable s) {
			String text = s.toString().toLowerCase(Locale.getDefault());
			filter(text);
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list_statecity);
		btnBack = (ImageButton) findViewById(R.id.btnBack);
		txvTitle = (TextView) findViewById(R.id.txvTitle);
		btOk = (Button) findViewById(R.id.btOkStateCity);
		btLimpar = (Button) findViewById(R.id.btLimpar);

		btOk.setVisibility(View.GONE);
		ctlLocalization = new CTLLocalization();

		btnBack.setVisibility(View.VISIBLE);
		btnBack.setOnClickListener(this);
		btLimpar.setOnClickListener(this);
		btOk.setOnClickListener(this);

		// pesquisa
		etPesquisa = (EditText) findViewById(R.id.etPesquisa);
		// Keeps the keyboard closed on entry even though the search field is on screen.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		etPesquisa.addTextChangedListener(filterTextWatcher);
		listView = (SectionListView) findViewById(R.id.section_list_view);

		// With no extras both selections stay null, and since equals(null) is false no row starts
		// checked.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			selectEstado = bundle.getString("select");
			cidadeselect = bundle.getString("selectCidade");
		}

		// The "listar" argument is never read by doInBackground.
		new ListarEstados().execute("listar");
	}

	// Records the position of each state section header in the sorted list
	private void PoplulateSideview() {
		String latter = "";
		int index = 0;
		sideIndexList.clear();

		for (int i = 0; i < listCitys.size(); i++) {
			Object[] temp = new Object[2];
			String latter_temp = listCitys.get(i).getState().getStateName()
					.toUpperCase();
			if (!latter_temp.equals(latter)) {
				latter = latter_temp;
				temp[0] = latter;
				// Each earlier header adds one row, so the position is shifted by the headers
				// already seen; for states A, A, B the entries are A at 0 and B at 2 + 1 = 3.
				temp[1] = i + index;
				index = index + 1;
				sideIndexList.add(temp);

				TextView latter_txt = new TextView(this);
				latter_txt.setText(latter);
				latter_txt.setSingleLine(true);
				latter_txt.setHorizontallyScrolling(false);
				latter_txt.setTypeface(null, Typeface.BOLD);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
				params.gravity = Gravity.CENTER_HORIZONTAL;
				latter_txt.setLayoutParams(params);
				latter_txt.setPadding(10, 0, 10, 0);
			}
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.btnBack:
			finish();
			break;

		// Reached only through btOk, which onCreate hides with GONE.
		case R.id.btOkStateCity:

			Register.listCitys.clear();
			for (int i = 0; i < listCitys.size(); i++)
				if (listCidadeSet.contains(listCitys.get(i).getCityName()))
					Register.listCitys.add(listCitys.get(i));

			finish();
			break;

		case R.id.btLimpar:
			// Writes the placeholder label back instead of a city name, so the caller sees no city
			// chosen.
			Register.selectCidade = "Selecione a cidade";
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * Receives text already lower-cased with the default locale, strips its accents through
	 * Utility.stripAccents and keeps cities whose accent-free comparison name contains it, in the
	 * current list order.
	 */
	private void filter(String filter) {
		ArrayList<MDLLocalizationCity> listaCidadeApoio = new ArrayList<MDLLocalizationCity>();
		String filterCompare = Utility.stripAccents(filter);

		for (int i = 0; i < listCitys.size(); i++) {
			if (listCitys.get(i).getCityNameCampare()
					.toLowerCase(Locale.getDefault()).contains(filterCompare)) {
				listaCidadeApoio.add(listCitys.get(i));
			}
		}
		// Each keystroke builds fresh adapters over the matching subset; listCitys itself is never
		// narrowed, so deleting characters brings cities back.
		arrayAdapter = new StandardArrayAdapter(listaCidadeApoio);
		sectionAdapter = new SectionListAdapter(getLayoutInflater(),
				arrayAdapter, getApplicationContext());
		listView.setAdapter(sectionAdapter);

	}

	private class StandardArrayAdapter extends BaseAdapter implements Filterable {

		private final List<MDLLocalizationCity> items;

		public StandardArrayAdapter(List<MDLLocalizationCity> listCitys) {
			this.items = listCitys;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			View view = convertView;

			// Inflates a row only when there is no recycled view to reuse.
			if (view == null) {
				LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = vi.inflate(R.layout.testeadapter_state_cidade, null);
			}

			CheckBox checkCity = (CheckBox) view.findViewById(R.id.checkstate);
			if (checkCity == null)
				return view;

			checkCity.setText(items.get(position).getCityName());

			String text = checkCity.getText().toString();
			// The state is set in both branches because a recycled row would otherwise keep the
			// check mark of the city it showed before.
			if (text.equals(cidadeselect)) {
				checkCity.setChecked(true);
			} else {
				checkCity.setChecked(false);
			}
			checkCity.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					CheckBox buttonView = ((CheckBox) v.findViewById(R.id.checkstate));
					// A CheckBox toggles before its click listener runs, so isChecked already
					// gives the new state; either branch ends the activity at once.
					if (buttonView.isChecked()) {
						listCidadeSet.add(buttonView.getText().toString());
						Register.selectCidade = buttonView.getText().toString();
						finish();
					} else {
						Register.selectCidade = "Selecione a cidade";
						finish();
					}
				}
			});

			checkCity.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
				}
			});

			ArrayList<String> lista = new ArrayList<String>();
			lista.clear();
			lista.addAll(listCidadeSet);
			lista.clear();
			return view;

		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the row's state name rather than the city object, so the wrapping
			// SectionListAdapter gets the state for each row.
			return items.get(position).getState().getStateName();
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public Filter getFilter() {
			return null;
		}

	}

	class ListarEstados extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
			pd = new ProgressDialog(ListStateCityRegister.this);
			pd.setMessage("Aguarde...");
			pd.show();

			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... urls) {
			try {

				// Copies only the reference, so the later sort reorders Register.listCitys itself.
				listCitys = Register.listCitys;

			} catch (Exception e) {
				e.printStackTrace();

			}

			return null;
		}

		@Override
		protected void onPostExecute(String feed) {
			for (int i = 0; i < Register.listCitys.size(); i++) {
				listCidadeSet.add(Register.listCitys.get(i).getCityName());
			}

			// Counts distinct names, so duplicates count once; three distinct names give the label
			// "aplicar 3 selecionados", while zero or one give plain "aplicar".
			count = listCidadeSet.size();
			if (count <= 1)
				btOk.setText("aplicar");
			else
				btOk.setText("aplicar " + count + " selecionados");

			txvTitle.setText("seleção de cidade");
			pd.dismiss();
			// With an empty list no adapter is set and no sections are recorded, leaving the list
			// blank.
			if (listCitys.size() > 0) {
				Collections.sort(listCitys, new CidadeComparator());
				arrayAdapter = new StandardArrayAdapter(listCitys);

				sectionAdapter = new SectionListAdapter(getLayoutInflater(),
						arrayAdapter, getApplicationContext());
				listView.setAdapter(sectionAdapter);
				// Must follow the sort: a new section starts each time the state name differs from
				// the previous row's, so cities of one state have to be adjacent.
				PoplulateSideview();
			}

			txvTitle.toString();

		}

	}
}
