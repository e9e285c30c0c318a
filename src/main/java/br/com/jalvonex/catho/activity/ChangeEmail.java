/*
 * Lets a user request an e-mail change for access recovery by entering a CPF, the old and new
 * e-mail, a DDD area code, a phone number and a state. `onCreate` starts `getState` to load the
 * state list in the background into the static `listStates`. The state button then offers those
 * names through `ListaCheck`, and `onStart` copies the static `nome_Estado` onto the button each
 * time the screen comes back. Send checks the field lengths, the network and `validate`, then
 * calls `startTransaction`. Through the `ITransaction` interface, `execute` stores the outcome of
 * `CTLLogin.changeEmail` in `validated`, and `updateView` reads it.
 */
package br.com.jalvonex.catho.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import br.com.jalvonex.catho.R;
import br.com.jalvonex.catho.base.ActivityBase;
import br.com.jalvonex.catho.base.ITransaction;
import br.com.jalvonex.catho.base.Utility;
import br.com.jalvonex.catho.control.CTLLocalization;
import br.com.jalvonex.catho.control.CTLLogin;
import br.com.jalvonex.catho.model.MDLLocalizationState;

import java.util.ArrayList;
import java.util.List;

public class ChangeEmail extends ActivityBase implements ITransaction{
	
	private EditText edtCPF, edtEmailOld, edtEmailNew, edtDD, edtTelefone;
	private Button btEstado, btnSend;
	private int type;
	/**
	 * Static and compared against the literal placeholder in `validate` and in the send check, so
	 * this default text marks "no state chosen".
	 */
	public static  String nome_Estado = "Selecione o estado";
	/**
	 * Shared static list filled by `getState`; it is empty until that task completes, so tapping
	 * the state button earlier shows no options.
	 */
	public static List<MDLLocalizationState> listStates = new ArrayList<MDLLocalizationState>();
	private CTLLocalization ctlLocalization;
	private CTLLogin ctlLogin;
	/**
	 * State id sent to the server; stays empty if no state name matches in `execute`.
	 */
	private String estado_id = "";
	private boolean validated;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_email);		
		
		ctlLocalization = new CTLLocalization();
		
		// Runs concurrently with the view setup below; nothing here waits for it.
		new getState().execute("");
		
		initialize();
		loadView();
		events();
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}
	
	private void initialize(){
		
		btEstado = (Button)findViewById(R.id.btEstadoRegistro);
		btnBack = (ImageButton)findViewById(R.id.btnBack);
		btnSend = (Button)findViewById(R.id.btnSend);
		edtCPF = (EditText)findViewById(R.id.edtCPF);
		edtEmailOld = (EditText)findViewById(R.id.edtEmailOld);
		edtEmailNew = (EditText)findViewById(R.id.edtEmailNew);
		edtDD = (EditText)findViewById(R.id.edtDD);
		edtTelefone = (EditText)findViewById(R.id.edtTelefone);
		txvTitle = (TextView)findViewById(R.id.txvTitle);
	}
	
	@Override
	protected void onStart() {
		
		// Refreshes the button on every return to the foreground, so a state chosen in
		// `ListaCheck` appears on it.
		btEstado.setText(nome_Estado);
		super.onStart();
	}
	
	
	private void loadView() {
		
		btnBack.setVisibility(View.VISIBLE);		
		txvTitle.setText(R.string.recover_access_title);
		
	}
	
	private void events(){
		
		btEstado.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				
				// Builds the list of names in the same order as `listStates` and hands it to
				// `ListaCheck` through its static field.
				ArrayList<String> listaEstado = new ArrayList<String>();
				
				for (int i = 0; i < listStates.size(); i++) {
					
					listaEstado.add(listStates.get(i).getStateName());
					
				}
				
				ListaCheck.lista = listaEstado;
				
				Intent it = new Intent(ChangeEmail.this, ListaCheck.class);
				// The value 99 tells `ListaCheck` which kind of list it is showing; the current
				// selection is passed so that it can be marked.
				type = 99;
				it.putExtra("type", type);
				it.putExtra("select", nome_Estado);
				startActivity(it);
				
			}
		});
		
		btnBack.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		btnSend.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(edtEmailOld.getText().toString().length() > 5 &&
						  !btEstado.getText().toString().equals("Selecione o estado") &&
						  edtEmailNew.getText().toString().length() > 5 && edtDD.getText().toString().length() > 1 && edtTelefone.getText().toString().length() > 5){
					// The `true` argument is passed to `Utility.isNetworkAvailable`; the
					// transaction starts only when the network check and `validate` both pass.
					if (Utility.isNetworkAvailable(ChangeEmail.this, true) ){
						if(validate())
							startTransaction(ChangeEmail.this, R.string.wait);
					}
				}else{
					Toast.makeText(getApplicationContext(), "Preencha todos os campos.", Toast.LENGTH_SHORT).show();
				}
			}
		});

	}
	

	/*
	 * Valida os campos editaveis. 
	 */
	private boolean validate(){
		
		boolean result = true;
		
		/*
		 * Limpa os erros dos campos. 
		 */
		edtCPF.setError(null);
		edtEmailOld.setError(null);
		edtEmailNew.setError(null);
		
		
		
		// Returns false only when a state is chosen and the CPF, the old e-mail or the new e-mail
		// is empty.
		if(!nome_Estado.equals("Selecione o estado"))
		{
			if(edtCPF.getText().toString().equals("") ||
					edtEmailOld.getText().toString().equals("") || 
					edtEmailNew.getText().toString().equals("")){
				Toast.makeText(getApplicationContext(), "Preencha todos os campos.", Toast.LENGTH_SHORT).show();
				result = false;
			}
		}
		else{
			Toast.makeText(getApplicationContext(), "Selecione seu estado.", Toast.LENGTH_SHORT).show();
		}
		
		
		return result;
	}

	@Override
	public void execute() throws Exception {
		
		ctlLogin = new CTLLogin();
		
		// Matches the button text against each state name; when several names match, the last one
		// wins.
		for (int i = 0; i < listStates.size(); i++) {
			
			if(listStates.get(i).getStateName().equals(btEstado.getText())){
				
				
				estado_id = String.valueOf(listStates.get(i).getStateID());
				
			}

			
		}
		
		
		// Argument order is CPF, DDD, phone, state id, old e-mail, new e-mail; `validated` holds
		// the boolean that `changeEmail` returns.
		validated = ctlLogin.changeEmail(edtCPF.getText().toString() , edtDD.getText().toString(), edtTelefone.getText().toString(), estado_id, edtEmailOld.getText().toString(), edtEmailNew.getText().toString());
		
		
	}


	@Override
	public void updateView() {
		
		if(validated){
			// `RESULT_FIRST_USER` tells the caller that the change succeeded; `onActivityResult`
			// passes on the same code.
			setResult(RESULT_FIRST_USER);
			finish();
			Toast.makeText(getApplicationContext(), getString(R.string.change_email_success), Toast.LENGTH_SHORT).show();
			
		}else{
			// On failure the message comes from `ctlLogin`, which `execute` created.
			showMessage(getString(R.string.attention), ctlLogin.getErrorMsg(), false);
		}
	}



	@Override
	public void refreshTextProgress(int textID) {
		
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		// Only results from the screen started with the `activity_recover_success` request code
		// are handled; a success there also closes this screen with the same result.
		case R.layout.activity_recover_success:

			if (resultCode == RESULT_FIRST_USER){
				setResult(RESULT_FIRST_USER);
				ChangeEmail.this.finish();
				Toast.makeText(getApplicationContext(), "O E-mail foi alterado com sucesso.", Toast.LENGTH_SHORT).show();	
			}

			break;
		}

	}
	
	class getState extends AsyncTask<String, Void, String>{
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		@Override
		protected String doInBackground(String... params) {
			
			// Replaces the static list reference and does not touch the UI, so `onPostExecute` has
			// nothing to do.
			listStates = ctlLocalization.getStateList();
			listStates.toString();

			return null;
		}
		
		@Override
		protected void onPostExecute(String feed) {
			
		}
		
	}
	
}
