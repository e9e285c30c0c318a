/*
 * Lets the user pick states from a list loaded through CTLLocalization, keeping the choice in the
 * shared SearchJob.listStatesSelect. ListarEstados fetches the list off the UI thread, then
 * loadEstados inflates one checkbox per state and pre-checks those already selected. Pressing OK
 * rebuilds the selection from the checkboxes and prunes SearchJob.listCitysSelect. Checkboxes in
 * listaCheck and entries in listStates share indexes, and the OK handler depends on that.
 */
package br.com.jalvonex.catho.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.jalvonex.catho.R;
import br.com.jalvonex.catho.control.CTLLocalization;
import br.com.jalvonex.catho.model.MDLLocalizationState;

import java.util.ArrayList;
import java.util.List;

public class ListState extends Activity implements View.OnClickListener{
	private List<MDLLocalizationState> listStates = new ArrayList<MDLLocalizationState>();
	private List<MDLLocalizationState> listStatesApoio = new ArrayList<MDLLocalizationState>();

	private LinearLayout lvStateCity;
	private CTLLocalization ctlLocalization;
	private ImageView btnBack;
	private TextView txvTitle;
	private Button btOk;
	private ProgressDialog pd;
	private EditText etPesquisa;
	private ArrayList<CheckBox> listaCheck = new ArrayList<CheckBox>();
	private int count=0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list_state);
		lvStateCity = (LinearLayout) findViewById(R.id.linearAdapterEstado);
		btnBack = (ImageButton) findViewById(R.id.btnBack);
		txvTitle = (TextView) findViewById(R.id.txvTitle);
		btOk = (Button) findViewById(R.id.btOkStateCity);
		ctlLocalization = new CTLLocalization();
		btnBack.setVisibility(View.VISIBLE);
		btnBack.setOnClickListener(this);
		btOk.setOnClickListener(this);
		etPesquisa = (EditText) findViewById(R.id.etPesquisa);
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		new ListarEstados().execute("listar");
	}
	@Override
	public void onClick(View paramView) { 
		switch(paramView.getId()){
		case R.id.btnBack:
			finish();
			break;
		case R.id.btOkStateCity:
			// listaCheck.get(i) was created for listStates.get(i) in loadEstados, so the index
			// maps each checkbox back to its state.
			SearchJob.listStatesSelect.clear();
			for(int i =0; i<listaCheck.size();i++){
				if(listaCheck.get(i).isChecked())
					SearchJob.listStatesSelect.add(listStates.get(i));
			}
			// drop selected cities whose state is no longer selected
			for(int i=0; i<SearchJob.listCitysSelect.size(); i++){
				int count =0;
				for(int ii =0; ii< SearchJob.listStatesSelect.size();ii++){
					if(SearchJob.listCitysSelect.get(i).getState().getStateID() == SearchJob.listStatesSelect.get(ii).getStateID())
						count++;
				}
				if(count == 0){
					SearchJob.listCitysSelect.remove(i);
					// After remove(i) the next city shifts into index i, so i is stepped back to
					// test it. For example, with cities [A, B] both orphaned, A is removed at i=0,
					// i becomes -1 and then 0, and B is removed too.
					i--;
				}
			}
			finish();
			break;
	}
	} 
	private void loadEstados(){
		lvStateCity.removeAllViews();
		count = 0;
		for(int i=0;i<listStates.size();i++){
			View child = getLayoutInflater().inflate(R.layout.testeadapter_state_cidade, null); 
			CheckBox checkState =  (CheckBox)child.findViewById(R.id.checkstate);
			for(int ii=0; ii<SearchJob.listStatesSelect.size();ii++){
				if(listStates.get(i).getStateID() == SearchJob.listStatesSelect.get(ii).getStateID()){
					// Pre-checking happens before the listener below is attached, so it fires
					// nothing. The button label is therefore set once in onPostExecute instead.
					checkState.setChecked(true);
					break;
				}
			}
			checkState.setText(listStates.get(i).getStateName());
			checkState.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					// Recounts every checkbox rather than tracking the single change. 0 or 1
					// checked shows "aplicar", and 3 checked shows "aplicar 3 selecionados".
					count=0;
					for(int i=0; i<listaCheck.size();i++){
						if( listaCheck.get(i).isChecked()){
							count++;
						}
					}
					if(count <=1)
						btOk.setText("aplicar");
					else
						btOk.setText("aplicar "+count+" selecionados");}});
			listaCheck.add(checkState);
			lvStateCity.addView(child);
		}
		// Closes the progress dialog opened in onPreExecute once all rows are added.
		pd.dismiss();
	}
	class ListarEstados extends AsyncTask<String, Void,String>   {
		@Override 
		protected void onPreExecute() {
			pd = new ProgressDialog(ListState.this);
			pd.setMessage("Aguarde...");
			pd.show();
			super.onPreExecute();
		}
		@Override
		protected String doInBackground(String... params) {    
			try {
				// If loading throws, listStates keeps its prior contents (empty at first) and the
				// screen shows no rows.
				listStates = ctlLocalization.getStateList();
			} catch (Exception e) {
				e.printStackTrace(); }
			return null;  }
		protected void onPostExecute(String feed) {
			((ViewGroup) etPesquisa.getParent()).removeView(etPesquisa); 
			listStatesApoio.addAll(SearchJob.listStatesSelect); 
			txvTitle.setText("seleção de estado");
			// Seeds the label from the saved selection; for example, two saved states give
			// "aplicar 2 selecionados".
			count = SearchJob.listStatesSelect.size();
			if(count <=1)
				btOk.setText("aplicar");
			else
				btOk.setText("aplicar "+count+" selecionados");
			loadEstados();
		}
	}
}
