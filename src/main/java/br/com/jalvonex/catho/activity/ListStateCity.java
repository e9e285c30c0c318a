/*
 * Lets the user pick cities belonging to the states in SearchJob.listStatesSelect, saving the
 * choice to SearchJob.listCitysSelect. ListarEstados loads each selected state's cities in the
 * background, then sorts them and shows them through StandardArrayAdapter wrapped in
 * SectionListAdapter. Checked city names live in listCidadeSet, which outlives each adapter, so
 * choices survive the search filter that rebuilds the adapters on every keystroke. OK copies the
 * cities whose names are in the set into the shared list, while Limpar clears it and restarts the
 * screen.
 */
package br.com.jalvonex.catho.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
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

public class ListStateCity extends Activity implements View.OnClickListener {
	private SectionListAdapter sectionAdapter;
	private StandardArrayAdapter arrayAdapter;
	private SectionListView listView;
	private ImageView btnBack;
	private TextView txvTitle;
	private Button btOk,btLimpar;
	private ProgressDialog pd;
	private EditText etPesquisa;
	/**
	 * Selection is keyed by city name; getView and the OK handler both look names up here.
	 */
	private Set<String> listCidadeSet = new HashSet<String>();
	private int count=0;
	private CTLLocalization ctlLocalization;
	private List<MDLLocalizationCity> listCitys = new ArrayList<MDLLocalizationCity>();
	private ArrayList<Object[]> sideIndexList = new ArrayList<Object[]>();
	
	private TextWatcher filterTextWatcher = new TextWatcher() {
		public void afterTextChanged(Editable s) { 
			// Lower-cased with the device locale to match the lower-cased names that filter
			// compares against.
			String text = s.toString().toLowerCase(Locale.getDefault());
			filter(text); 
		} 
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,int after) {}
		@Override
		public void onTextChanged(CharSequence s, int start, int before,int count) {}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list_statecity);
		
		btnBack = (ImageButton) findViewById(R.id.btnBack);
		txvTitle = (TextView) findViewById(R.id.txvTitle);
		btOk = (Button) findViewById(R.id.btOkStateCity);
		btLimpar = (Button) findViewById(R.id.btLimpar);
		ctlLocalization = new CTLLocalization();
		btnBack.setVisibility(View.VISIBLE);
		btnBack.setOnClickListener(this);
		btOk.setOnClickListener(this);
		btLimpar.setOnClickListener(this);
		etPesquisa = (EditText) findViewById(R.id.etPesquisa);
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		etPesquisa.addTextChangedListener(filterTextWatcher);
		listView = (SectionListView) findViewById(R.id.section_list_view);
		new ListarEstados().execute("listar");
	}
	/**
	 * Records where each state group begins, as [state name, position] pairs in sideIndexList.
	 */
	private void PoplulateSideview() {
		String latter = "";
		int index = 0;
		sideIndexList.clear();
		for (int i = 0; i < listCitys.size(); i++) {
			Object[] temp = new Object[2];
			String latter_temp = listCitys.get(i).getState().getStateName().toUpperCase();
			// A new group starts only when the name differs from the previous entry, so the list
			// must already be sorted with each state's cities consecutive.
			if (!latter_temp.equals(latter)) {
				latter =  latter_temp;
				temp[0] = latter;
				// Adds one for each earlier group, giving the row position when a header row
				// precedes each group. With cities 0 and 1 in one state and city 2 in the next,
				// the groups get 0 and 3.
				temp[1] = i + index;
				index++;
				sideIndexList.add(temp);

				TextView latter_txt = new TextView(this);
				latter_txt.setText(latter);
				latter_txt.setSingleLine(true);
				latter_txt.setHorizontallyScrolling(false);
				latter_txt.setTypeface(null, Typeface.BOLD);
				android.widget.LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(android.widget.LinearLayout.LayoutParams.WRAP_CONTENT, android.widget.LinearLayout.LayoutParams.WRAP_CONTENT , 1);
				params.gravity = Gravity.CENTER_HORIZONTAL;
				latter_txt.setLayoutParams(params);
				latter_txt.setPadding(10, 0 , 10, 0);
			}
		} 
	}

	@Override
	public void onClick(View paramView) { 
		switch(paramView.getId()){
		case R.id.btnBack:
			finish();
			break;
		case R.id.btOkStateCity:
			// Rebuilt from the full listCitys rather than the filtered view, so selections hidden
			// by the current search are kept.
			SearchJob.listCitysSelect.clear();
			for(int i =0; i<listCitys.size();i++){
				if(listCidadeSet.contains(listCitys.get(i).getCityName())){
					SearchJob.listCitysSelect.add(listCitys.get(i));
				}
			}
			finish();
			break;
		case R.id.btLimpar:
			SearchJob.listCitysSelect.clear();
			finish();
			// Restarting gives a fresh activity whose listCidadeSet starts empty and whose cities
			// are reloaded.
			startActivity(new Intent(ListStateCity.this, ListStateCity.class));
			break;
		}
	}
	private void filter(String filter) {
		ArrayList<MDLLocalizationCity> listaCidadeApoio = new ArrayList<MDLLocalizationCity>();
		// Accents are stripped from the query and both sides are lower-cased before matching
		// against getCityNameCampare.
		String filterCompare =  Utility.stripAccents(filter);
		for(int i=0; i<listCitys.size();i++){
			if(listCitys.get(i).getCityNameCampare().toLowerCase(Locale.getDefault()).contains(filterCompare))
				listaCidadeApoio.add(listCitys.get(i));
		}
		// A fresh adapter pair is set on each call. An empty query is contained in every name, so
		// it shows all cities.
		arrayAdapter = new StandardArrayAdapter(listaCidadeApoio);
		sectionAdapter = new SectionListAdapter(getLayoutInflater(), arrayAdapter, getApplicationContext());
		listView.setAdapter(sectionAdapter);
	}
	private class StandardArrayAdapter extends BaseAdapter implements Filterable{
		private final List<MDLLocalizationCity> items;
		public StandardArrayAdapter(List<MDLLocalizationCity> listCitys) {
			items = listCitys;
		}
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A row is inflated only when there is no recycled view to reuse.
			if (convertView == null) {
				final LayoutInflater layoutInflater =(LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
				convertView = layoutInflater.inflate(R.layout.testeadapter_state_cidade, null);
			}
			final CheckBox checkCity = (CheckBox) convertView.findViewById(R.id.checkstate);
			  
			if (checkCity != null) {
				checkCity.setText(items.get(position).getCityName());
				// A recycled row may still show the previous city's check, so it is cleared here
				// and re-checked below only if this city's name is in listCidadeSet.
				checkCity.setChecked(false);
				// The set is updated on click, not on check change, so the setChecked calls in
				// this method never alter the selection.
				checkCity.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						CheckBox buttonView = (CheckBox) v.findViewById(R.id.checkstate);
						if (buttonView.isChecked())
							listCidadeSet.add(buttonView.getText().toString()); 
						else
							listCidadeSet.remove(buttonView.getText().toString());
						
						count = listCidadeSet.size();
						if(count <=1)
							btOk.setText("aplicar");
						else
							btOk.setText("aplicar "+count+" selecionados");
						
					}});
				// Replaces any listener left on a recycled row with one that does nothing.
				checkCity.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					public void onCheckedChanged( CompoundButton buttonView, boolean isChecked) {
					}
				});
			}
			ArrayList<String> lista = new ArrayList<String>();
			lista.clear();
			lista.addAll(listCidadeSet);
			// Copies the set into a list and scans it for this row's city name.
			for(int i=0; i< lista.size();i++){
				if(lista.get(i).equals(checkCity.getText().toString()))
					checkCity.setChecked(true); 
				}
			lista.clear();
			return convertView;
		}
		@Override
		public int getCount() {return items.size() ;}
		@Override
		public Object getItem(int position) {return items.get(position).getState().getStateName();}
		@Override
		public long getItemId(int position) {return 0;}
		@Override
		public Filter getFilter() {return null;}
	}
	class ListarEstados extends AsyncTask<String, Void,String>   {
		@Override 
		protected void onPreExecute() {
			pd = new ProgressDialog(ListStateCity.this);
			pd.setMessage("Aguarde...");
			pd.show();
			super.onPreExecute();
		}
		@Override
		protected String doInBackground(String... params) {    
				try {
					// Cities of every selected state are appended into one list; an exception
					// stops loading of the remaining states.
					for(int i=0; i< SearchJob.listStatesSelect.size(); i++){
					listCitys.addAll(ctlLocalization.getCity(SearchJob.listStatesSelect.get(i)));
					}
				} catch (Exception e) {
					e.printStackTrace(); }
			return null;
		}
		protected void onPostExecute(String feed) {
			
			// Seeds the set from the saved selection so earlier choices show as checked.
			for(int i=0;i<SearchJob.listCitysSelect.size();i++){
				listCidadeSet.add(SearchJob.listCitysSelect.get(i).getCityName());
			}
			count = listCidadeSet.size();
			if(count <=1)
				btOk.setText("aplicar");
			else
				btOk.setText("aplicar "+count+" selecionados");
			
			txvTitle.setText("seleção de cidade");
			pd.dismiss();
			// With no cities, for example when no state is selected, no adapter is set and the
			// list stays empty.
			if(listCitys.size() > 0 ){
				// Sorting must come before PoplulateSideview, which groups consecutive entries by
				// state name.
				Collections.sort(listCitys, new CidadeComparator());
				arrayAdapter = new StandardArrayAdapter(listCitys);
				sectionAdapter = new SectionListAdapter(getLayoutInflater(), arrayAdapter, getApplicationContext());
				listView.setAdapter(sectionAdapter);
				PoplulateSideview();
			}txvTitle.toString();
		}
	}
}
