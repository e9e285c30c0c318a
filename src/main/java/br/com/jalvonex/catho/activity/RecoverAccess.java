/*
 * Collects an e-mail address, checks that the network is up and the field is filled, then runs the
 * account recovery through the ITransaction callbacks started by startTransaction. execute() asks
 * CTLLogin to recover the login and stores the outcome in loginValidated and ctlLogin, and
 * updateView() then opens RecoverSuccess with the e-mail or shows the controller's error message.
 * A second button opens RecoverEmail for recovery by CPF. Both child screens are started for a
 * result with their layout ids as request codes, so onActivityResult can tell them apart.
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

import com.google.analytics.tracking.android.EasyTracker;

/**
 * Asks for the account e-mail and runs the recovery request through ITransaction. When a child
 * screen returns RESULT_FIRST_USER, this screen returns it too and closes.
 */
public class RecoverAccess extends ActivityBase implements ITransaction{
	private EditText edtEmail;
	private Button btnSend;
	private Button btnRecoverEmail;
	private CTLLogin ctlLogin;
	/**
	 * Written by execute() and read by updateView(), it stays false until a recovery call returns
	 * true.
	 */
	private boolean loginValidated;
	
	/** Chamado quando a activity é criada pela primeira vez */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recover_access);
                
        initialize();
        
        loadView();
        
        events();

    }
    
    @Override
    public void onStart() {
      super.onStart();
      // Paired with activityStop in onStop, so analytics tracking follows the screen's visible
      // lifetime.
      EasyTracker.getInstance().activityStart(this);
    }
    
    @Override
    public void onStop() {
      super.onStop();
      EasyTracker.getInstance().activityStop(this);
    }
    
	private void initialize() {
		btnSend = (Button) findViewById(R.id.btnSend);
		btnRecoverEmail = (Button) findViewById(R.id.btnRecoverEmail);
		// btnBack and txvTitle are not declared in this class, so they come from ActivityBase, and
		// they must be assigned here before loadView() and events() use them.
		btnBack = (ImageButton) findViewById(R.id.btnBack);
		edtEmail = (EditText) findViewById(R.id.edtEmail);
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
				// The && short-circuits, so when the network check fails validate() never runs: no
				// empty-field toast appears and no request starts.
				if(Utility.isNetworkAvailable(RecoverAccess.this, true) && validate())
					startTransaction(RecoverAccess.this, R.string.wait);
			}
		});
		
		btnRecoverEmail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent(RecoverAccess.this, RecoverEmail.class);
				startActivityForResult(it, R.layout.activity_recover_email);
			}
		});
	}
	
	private boolean validate() {
		boolean formOK = true;
		
		edtEmail.setError(null);
		
		// Only an empty string fails, so a value of a single space passes and is sent as is.
		if(edtEmail.getText().toString().equals("")){
			Toast.makeText(getApplicationContext(), "Você precisa digitar um e-mail.", Toast.LENGTH_SHORT).show(); 
			formOK = false;
		}
		return formOK;
	}

	@Override
	public void execute() throws Exception {
		ctlLogin = new CTLLogin();
		// A new controller is made on every run, so updateView() reads the error message of the
		// latest attempt.
		loginValidated = ctlLogin.recoverLoginByEmail(edtEmail.getText().toString());			
	}
	
	@Override
	public void updateView() {
		if(loginValidated) {
			Intent it = new Intent(RecoverAccess.this, RecoverSuccess.class);
			it.putExtra("EMAIL", edtEmail.getText().toString());
			startActivityForResult(it, R.layout.activity_recover_success);
		}else{
			showMessage(getString(R.string.attention), ctlLogin.getErrorMsg(), false);
		}
	}

	@Override
	public void refreshTextProgress(int id) {
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// RESULT_FIRST_USER from either child is passed up, so the whole recovery chain
		// closes at once. Other result codes leave this screen open.
		switch(requestCode) {
			case R.layout.activity_recover_email:
				if (resultCode == RESULT_FIRST_USER) {
					setResult(RESULT_FIRST_USER);
					finish();
				}
				break;
			
			case R.layout.activity_recover_success:
				if (resultCode == RESULT_FIRST_USER) {
					setResult(RESULT_FIRST_USER);
					finish();
				}
				break;
		}
	}
}
