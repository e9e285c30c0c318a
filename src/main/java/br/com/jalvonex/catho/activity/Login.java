/*
 * Runs the login screen, which offers two routes: typed username and password, or a Facebook or
 * Google+ login through the SocialId SDK. The Login button checks the network and the fields, then
 * calls startTransaction, which leads to execute and then updateView. The shared
 * loginEventListener's vincular flag decides whether execute links a social token or checks the
 * typed credentials. updateView then reads the controller and the loginValidated flag that execute
 * left behind. It opens Main on success, WebViewVeincular for an account that still needs linking,
 * or an error dialog otherwise.
 */
package br.com.jalvonex.catho.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import br.com.jalvonex.catho.R;
import br.com.jalvonex.catho.base.ActivityBase;
import br.com.jalvonex.catho.base.ITransaction;
import br.com.jalvonex.catho.base.Utility;
import br.com.jalvonex.catho.control.CTLLogin;
import br.com.jalvonex.catho.control.CTLMenu;
import br.com.jalvonex.catho.login.social.LoginEventListenerImpl;

import com.jalvonex.tools.util.AFActivityUtility;
import com.jalvonex.tools.util.AFSharePreferenceUtility;
import com.torberia.socialidsdk.SocialId;
import com.torberia.socialidsdk.sociallogin.providers.FacebookConfiguration;
import com.torberia.socialidsdk.sociallogin.providers.GplusConfiguration;
import com.torberia.socialidsdk.util.Provider;
import com.google.analytics.tracking.android.EasyTracker;

import java.util.Arrays;

/**
 * Usuário informa já Cadastrados Username e Password para logar
 * 
 */
public class Login extends ActivityBase implements ITransaction,OnClickListener {

	private Button btnLogin, btnRegister, btnForgotPassword, btCadastrarDepois ;
	private EditText edtLogin, edtPassword;
	private CTLLogin ctlLogin;
	/**
	 * Set by execute and read afterwards by updateView, so it only holds a meaningful value once a
	 * transaction has run.
	 */
	private boolean loginValidated;
	private ImageView imgFaceBook, imgGooglePlus;
	/**
	 * Created with the activity so the same instance is registered with SocialId and later queried
	 * by execute for its vincular flag and token.
	 */
	private LoginEventListenerImpl loginEventListener = new LoginEventListenerImpl(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		setContentView(R.layout.activity_login);

		/* Module Login Face e G+ Initialize */
		FacebookConfiguration facebookConfiguration = new FacebookConfiguration()

				.setPermissions(

						Arrays.asList(

								"public_profile",

								"user_birthday",

								"email",

								"user_location"));

		GplusConfiguration gplusConfiguration = new GplusConfiguration();

		// Registers both providers, with Facebook asking for profile, birthday, email and location
		// permissions, before the SDK is configured and the image click listeners exist, so
		// initLogin is never reachable unconfigured.
		SocialId.configLoginProviders(facebookConfiguration, gplusConfiguration);

		SocialId.config(this, 

				getString(R.string.socialid_app_id),

				getString(R.string.socialid_app_secret));

		SocialId.configLogin(this, loginEventListener);
		/* Module Login Face e G+ Initialize */		
		initialize();

		events();

		// Keeps the keyboard closed when the screen opens, even though the first field could take
		// focus.
		getWindow().setSoftInputMode(
			      WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}

	@Override
	public void onStart() {
		super.onStart();
		// Paired with activityStop in onStop so analytics sees the screen's visible lifetime.
		EasyTracker.getInstance().activityStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance().activityStop(this);
	}

	private void initialize() {
		txvTitle = (TextView) findViewById(R.id.txvTitle);
		edtLogin = (EditText) findViewById(R.id.edtLogin);
		edtPassword = (EditText) findViewById(R.id.edtPassword);
		btnLogin = (Button) findViewById(R.id.btLogin);
		btnForgotPassword = (Button) findViewById(R.id.btnForgotPassword);
		btnRegister = (Button) findViewById(R.id.btnRegister);
		btCadastrarDepois = (Button) findViewById(R.id.btCadastrarDepois);
		
		/* Module Login Face e G+ Project */
		imgFaceBook = (ImageView) findViewById(R.id.imgFaceBook);
		imgGooglePlus = (ImageView) findViewById(R.id.imgGPlus);

		imgFaceBook.setOnClickListener(this);
		imgGooglePlus.setOnClickListener(this);
		
		txvTitle.setText("login");
		loadMenu(CTLMenu.ITEM_HOME, false);
		/* Module Login Face e G+ Project */
	}

	private void events() {
		btnLogin.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// Clears the flag so a typed login is never routed into the token-linking branch
				// of execute by an earlier social attempt.
				loginEventListener.setVincular(false);

				if (Utility.isNetworkAvailable(Login.this, true)) {
					if (validate()) {
						// Runs execute and then updateView, showing the wait string meanwhile;
						// nothing starts if the network check or validate fails.
						startTransaction(Login.this, R.string.wait)    ;
					}
				}
			}
		});

		btnForgotPassword.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(Login.this, RecoverAccess.class));
			}
		});

		btnRegister.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The registration page is a web view, so without a connection only an explanatory
				// dialog is shown.
				if (AFActivityUtility.isOnline(getApplicationContext())) {
					startActivity(new Intent(Login.this, WebViewLogin.class));
				} else {
					showMessage(
							"Catho",
							"Você está sem conexão com a internet, tente novamente mais tarde.",
							false);
				}
			}
		});
		
		btCadastrarDepois.setOnClickListener(new OnClickListener() {

			@SuppressLint("InlinedApi")
			@Override
			public void onClick(View v) {
				Intent IT = new Intent(Login.this, SearchJob.class);
				// Clearing the task removes this login screen from the back stack, so Back from
				// the job search does not return here.
				IT.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			  	startActivity(IT);
				
			}
		});
	}

	private boolean validate() {
		boolean result = true;
		edtLogin.setError(null);
		edtPassword.setError(null);
		
		// Only exactly empty text fails: a field holding just spaces passes and is sent to the
		// controller as is.
		if(edtLogin.getText().toString().equals("") || edtPassword.getText().toString().equals("")){
			Toast.makeText(getApplicationContext(), "Preencha todos os campos.", Toast.LENGTH_LONG).show();
			result = false;
		}
		return result;
	}

	// ################# INTERFACE TRANSACTION ######################
	@Override
	public void execute() throws Exception {
		
		// A fresh CTLLogin is built on every run, so updateView always sees the outcome of the
		// latest attempt.
		if(loginEventListener.isVincular()){
			ctlLogin = new CTLLogin();
			loginValidated = ctlLogin.vincular(loginEventListener.getToken());
		}
		else{
			ctlLogin = new CTLLogin();
			loginValidated = ctlLogin.validateLogin(
					edtLogin.getText().toString(), edtPassword.getText()
							.toString());
		}
	}

	@SuppressLint("InlinedApi")
	@Override
	public void updateView() {
		// On success the user is kept in ActivityBase and written to storage under the key "user",
		// so the session survives beyond this screen.
		if (loginValidated){
			// Salva Obj. Login
			ActivityBase.AuthenticatedUser = ctlLogin.getLogin();
			AFSharePreferenceUtility.writeObjectToFile(getApplicationContext(),
					ActivityBase.AuthenticatedUser, "user");
			Intent IT = new Intent(this, Main.class);
			// Same task clearing as the skip button, so Main becomes the root and Back cannot
			// reopen the login.
			IT.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(IT);
			finish();
		}
		else if(ctlLogin.user_id_veincular != null){
			
			
			
			// Reached when validation failed but the controller set an id to link; Login stays
			// open underneath.
			startActivity(new Intent(this, WebViewVeincular.class));
			
		}
		else {
			// Fallback text, kept when getErrorMsg returns nothing and calling toString on it
			// throws.
			String resposta = "Ocorreu um erro";
			try{
				resposta = ctlLogin.getErrorMsg().toString();
			}
			 catch (Exception e) {
				 e.printStackTrace();
			}
			showMessage(getString(R.string.attention),
					resposta, false);
		}

	}

	/**
	 * @param textID
	 *            ID da String que sera exibida ao usuario durante o progresso
	 *            da tarefa em execucao
	 */
	@Override
	public void refreshTextProgress(int textID) {
		
	}

	// ################# FIM INTERFACE TRANSACTION ######################

	@Override
	public void onClick(View v) {
		// Handles only the two social images; the buttons have their own anonymous listeners set
		// in events.
		switch (v.getId()) {
		
		case R.id.imgFaceBook:
			SocialId.initLogin(Provider.FACEBOOK);
			break;
		case R.id.imgGPlus:
			SocialId.initLogin(Provider.GPLUS);
			break;
		default:
			break;
		}
	}	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	
		super.onActivityResult(requestCode, resultCode, data);
		
		// Passes the provider screens' results on to the SDK, which then reports the outcome
		// through loginEventListener.
		SocialId.onActivityResult(requestCode, resultCode, data);
	}
	
	
}
