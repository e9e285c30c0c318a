/*
 * Relays the social-login SDK's callbacks to the Login activity. The SDK brackets its work with
 * onPreExecute, which opens a progress dialog the user cannot cancel, and onPostExecute, which
 * closes it. onComplete reads the user access token from the OAuthTokensManager singleton and
 * passes it to vincular. vincular stores that token, sets the vincular flag and, when a network is
 * available, starts the activity's transaction. onError prints the stack trace and shows a retry
 * message.
 */
package br.com.jalvonex.catho.login.social;

import android.app.AlertDialog;
import android.app.ProgressDialog;

import br.com.jalvonex.catho.R;
import br.com.jalvonex.catho.activity.Login;
import br.com.jalvonex.catho.base.Utility;

import com.torberia.socialidapi.models.marketing.login.User;
import com.torberia.socialidapi.models.marketing.oauth.UserAccessToken;
import com.torberia.socialidsdk.exceptions.SocialIdException;
import com.torberia.socialidsdk.sociallogin.LoginEventListener;
import com.torberia.socialidsdk.util.OAuthTokensManager;
import com.torberia.socialidsdk.util.Provider;

public class LoginEventListenerImpl implements LoginEventListener {
	private Login login;
	private boolean vincular = false;
	/**
	 * Stays null until vincular runs, so getToken returns null before a successful login.
	 */
	private String token;
	private AlertDialog mProgressDialog;

	public LoginEventListenerImpl(Login login) {
		this.login = login;
	}

	public void setVincular(boolean vincular) {
		this.vincular = vincular;
	}

	public String getToken() {
		return token;
	}

	public boolean isVincular() {
		return vincular;
	}
	
	public void vincular(String myToken) {
		// The flag and the token are stored before the network check, so they are kept even when
		// no network is available and no transaction starts.
		vincular = true;
		token = myToken;
		if (Utility.isNetworkAvailable(login, true)) {
			login.startTransaction(login,R.string.wait);
		}
	}

	@Override
	public void onBack() {

	}

	@Override
	public void onCancel() {

	}

	@Override
	public void onComplete(Provider provider, User user) {
		UserAccessToken tk = OAuthTokensManager.getInstance().getUserAccessToken();
		vincular(tk.getAccessToken());
	}

	@Override
	public void onError(SocialIdException exception) {
	   exception.printStackTrace();
	   login.showMessage(login.getString(R.string.attention),
			   "Não foi possível concluir a operação, tente novamente mais tarde.", false);
	}

	@Override
	public void onPreExecute() {
		mProgressDialog = new ProgressDialog(login);
		mProgressDialog.setCancelable(false);
		mProgressDialog.setTitle("Aguarde");
		mProgressDialog.setMessage("Carregando...");
		mProgressDialog.show();
	}

	@Override
	public void onPostExecute() {
		// Requires onPreExecute to have run first, because mProgressDialog is only assigned there.
		mProgressDialog.dismiss();
	}

}
