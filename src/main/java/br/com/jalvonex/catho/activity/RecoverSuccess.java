/*
 * Shows the confirmation after a successful recovery, opened for a result by RecoverAccess or
 * RecoverEmail with request code R.layout.activity_recover_success. It shows a formatted success
 * message and lets the user go back, go to Login, or open ChangeEmail for a result.
 */
package br.com.jalvonex.catho.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import br.com.jalvonex.catho.R;
import br.com.jalvonex.catho.base.ActivityBase;

/**
 * Confirmation screen of the recovery flow. RESULT_FIRST_USER from ChangeEmail is passed back to the screen
 * that opened it.
 */
public class RecoverSuccess extends ActivityBase{
	private TextView txvMessage;
	private Button btnChange;
	private Button btnLogin;
	
	/** Chamado quando a activity é criada pela primeira vez */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recover_success);
        
        initialize();
        
        loadView();
        
        events();

    }
	    
	private void initialize() {
		btnBack = (ImageButton) findViewById(R.id.btnBack);
		btnLogin = (Button) findViewById(R.id.btnMyLogin);
		btnChange = (Button) findViewById(R.id.btnChange);
		txvMessage = (TextView) findViewById(R.id.txvMessage);
		txvTitle = (TextView) findViewById(R.id.txvTitle);
		
		// finish() is called before startActivity, yet Login is still started. This screen leaves
		// the stack without setting a result, so its opener does not close through
		// RESULT_FIRST_USER.
		btnLogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				Intent it = new Intent(RecoverSuccess.this, Login.class);
				startActivity(it);
			}
		});
	}
	
	private void loadView() {
		// Both openers in the shown code put the "EMAIL" extra, so getExtras() has a bundle to
		// return.
		Bundle bundle = getIntent().getExtras();
		String email = bundle.getString("EMAIL");
		
		// The success string is formatted with "." as its argument, so its text does not depend on
		// the e-mail read above.
		String message = String.format(getString(R.string.recover_email_success_message), ".");
		
		btnBack.setVisibility(ImageButton.VISIBLE);
		txvMessage.setText(message);
		txvTitle.setText(R.string.recover_access_title);
	}

	private void events() {
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		btnChange.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent(RecoverSuccess.this, ChangeEmail.class);
				// The layout id doubles as the request code that onActivityResult matches below.
				startActivityForResult(it, R.layout.activity_change_email);
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		switch(requestCode) {
			// RESULT_FIRST_USER from ChangeEmail is passed up so the screens below also close.
			case R.layout.activity_change_email:
				if (resultCode == RESULT_FIRST_USER) {
					setResult(RESULT_FIRST_USER);
					finish();
				}
				break;
		}
	}
	
}
