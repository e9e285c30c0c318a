/*
 * Recovers the account by CPF. The Send button checks the network and that the CPF field is
 * filled, then runs execute() and updateView() through the ITransaction callbacks. execute() asks
 * a new CTLLogin to recover the login by CPF and keeps the result in loginValidated. updateView()
 * either opens RecoverSuccess with the typed CPF under the extra key "EMAIL" or shows the
 * controller's error message. The only result it listens for comes from RecoverSuccess.
 */
package br.com.jalvonex.catho.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import br.com.jalvonex.catho.R;
import br.com.jalvonex.catho.base.ActivityBase;
import br.com.jalvonex.catho.base.ITransaction;
import br.com.jalvonex.catho.base.Utility;
import br.com.jalvonex.catho.control.CTLLogin;

/**
 * Recovery by CPF, opened from RecoverAccess with request code R.layout.activity_recover_email.
 * RESULT_FIRST_USER sent back here makes RecoverAccess close as well.
 */
public class RecoverEmail extends ActivityBase implements ITransaction{
	private EditText edtCPF;
	private Button btnSend;
	private CTLLogin ctlLogin;
	/**
	 * Set by execute() and read in updateView(), it stays false until a recovery call returns
	 * true.
	 */
	private boolean loginValidated;
	
	/** Chamado quando a activity é criada pela primeira vez */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recover_email);
        
        initialize();
        
        loadView();
        
        events();

    }

	private void initialize() {
		btnSend = (Button) findViewById(R.id.btnSend);
		btnBack = (ImageButton) findViewById(R.id.btnBack);
		edtCPF = (EditText) findViewById(R.id.edtCPF);
		txvTitle = (TextView) findViewById(R.id.txvTitle);
	}
	
	private void loadView() {
		btnBack.setVisibility(ImageButton.VISIBLE);
		txvTitle.setText(R.string.recover_access_title);
	}

	private void events() {
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		btnSend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// When the network check fails, short-circuit evaluation skips validate(), so no
				// toast about the empty field appears.
				if(Utility.isNetworkAvailable(RecoverEmail.this, true) && validate())
					startTransaction(RecoverEmail.this, R.string.wait);
			}
		});
	}
	
	private boolean validate() {
		boolean formOK = true;
		
		edtCPF.setError(null);
		
		// Only a completely empty field is rejected, and the CPF is not checked for length or
		// digits here.
		if(edtCPF.getText().toString().equals("")){
			Toast.makeText(getApplicationContext(), "Você precisa digitar um CPF.", Toast.LENGTH_SHORT).show(); 
			formOK = false;
		}
		return formOK;
	}

	@Override
	public void execute() throws Exception {
		ctlLogin = new CTLLogin();
		loginValidated = ctlLogin.recoverLoginByCPF(edtCPF.getText().toString());			
	}
	
	@Override
	public void updateView() {
		if(loginValidated) {
			Intent it = new Intent(RecoverEmail.this, RecoverSuccess.class);
			// RecoverSuccess reads this value with getString("EMAIL"), so the key must match what
			// that screen expects.
			it.putExtra("EMAIL", edtCPF.getText().toString());
			startActivityForResult(it, R.layout.activity_recover_success);
		}else{
			// ctlLogin is the instance execute() just created, so its error message belongs to
			// this attempt.
			showMessage(getString(R.string.attention), ctlLogin.getErrorMsg(), false);
		}
	}

	@Override
	public void refreshTextProgress(int id) {
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// RESULT_FIRST_USER from the success screen is passed up, so RecoverAccess also finishes.
		switch(requestCode) {
			case R.layout.activity_recover_success:
				if (resultCode == RESULT_FIRST_USER) {
					setResult(RESULT_FIRST_USER);
					finish();
				}
				break;
		}		
	}
	
}
