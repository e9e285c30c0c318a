/*
 * Wraps the account calls to the server: linking by token, logging in with credentials or with an
 * id, recovering a login by e-mail or CPF, and changing the e-mail. Each method sends one request
 * through JSONManager, parses the JSON reply and returns true only when the reply reports success.
 * On a failure reply, errorMsg holds the server text. Any exception is handed to ExceptionManager
 * and the method returns false. The login methods also keep the raw reply in jsonLogin and an
 * MDLLogin built from it, so callers read getLogin() and getErrorMsg() after the call returns.
 */
package br.com.jalvonex.catho.control;

import android.content.Context;

import br.com.jalvonex.catho.base.ActivityBase;
import br.com.jalvonex.catho.base.ExceptionManager;
import br.com.jalvonex.catho.base.JSONManager;
import br.com.jalvonex.catho.client.client;
import br.com.jalvonex.catho.model.MDLLogin;
import br.com.jalvonex.catho.singleton.TuneTrackerApplication;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class CTLLogin extends client {

	/**
	 * Static, so it is shared by every instance. vincular sets it from "usr_id" when the reply's
	 * action is "vincular". validateLogin clears it at the start, and vincular clears it for any
	 * other action.
	 */
	public static String user_id_veincular;
	/**
	 * Null after a success reply, server or replacement text after a failure reply. It is left
	 * untouched when an exception fires before it is assigned, so it can still hold an earlier
	 * call's message.
	 */
	private String errorMsg;
	private String jsonLogin;
	/**
	 * Only ever replaced with a freshly built model, so getLogin() is non-null even before any
	 * call.
	 */
	private MDLLogin login = new MDLLogin();

	public MDLLogin getLogin() {
		return login;
	}

	public String getErrorMsg() {
		return errorMsg;
	}

	public String getJsonLogin() {
		return jsonLogin;
	}

	public void setJsonLogin(String jsonLogin) {
		this.jsonLogin = jsonLogin;
	}

	/**
	 * Posts the token as the "token" parameter to URL_VINCULAR. A missing "action" or "usr_id" is
	 * caught locally and clears the link id instead of failing the whole call.
	 */
	public boolean vincular(String uuid) {
		boolean ret = false;

		try {

			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("token", uuid));

			String retu = JSONManager.executePost(URL_VINCULAR, params);
			JSONObject result = new JSONObject(retu);

			if (result != null) {

				String action = "";

				jsonLogin = result.toString();
				login = new MDLLogin(jsonLogin);
				try {
					action = result.getString("action");
					user_id_veincular = result.getString("usr_id");
				} catch (Exception e) {
					action = "";
					e.printStackTrace();
				}

				if (!action.equals("vincular"))
					user_id_veincular = null;

				// A missing "response" key, or a failure reply without "errorMsg", throws to the
				// outer catch, so the method returns false and errorMsg keeps its old value.
				errorMsg = result.getString("response").equals("1") ? null
						: result.getString("errorMsg");

				// Two exact server messages are swapped for user-facing text. Any other message
				// passes through unchanged.
				if (errorMsg != null
						&& errorMsg.equals("Usuário tipo 'empresa'"))
					errorMsg = "Aplicativo disponível apenas para candidatos.";
				else if (errorMsg != null
						&& errorMsg.equals("Nenhum usuário encontrado."))
					errorMsg = "Login ou senha incorreto , digite novamente o "
							+ "login" + " e " + "senha.";

				ret = result.getString("response").equals("1");
			}

		} catch (Exception e) {
			ExceptionManager.setException(e);
		}
		return ret;
	}

	/**
	 * Uses the two-string executePost overload with login and senha. Success comes from
	 * MDLLogin.isResponse() rather than the raw field, and the credentials are stored on the model
	 * after parsing.
	 */
	public boolean validateLogin(String login, String senha) {
		user_id_veincular = null;
		try {
			JSONObject result = new JSONObject(JSONManager.executePost(login,
					senha));

			if (result != null) {

				jsonLogin = result.toString();
				this.login = new MDLLogin(jsonLogin);
				this.login.setLogin(login);
				this.login.setSenha(senha);

				errorMsg = this.login.isResponse() ? null : result
						.getString("errorMsg");

				// Same remapping as vincular, but with longer wording for the 'empresa' case.
				if (errorMsg != null
						&& errorMsg.equals("Usuário tipo 'empresa'"))
					errorMsg = "Este aplicativo é destinado apenas a\n"
							+ "candidatos da Catho. Para acessar a\n"
							+ "área da Empresa,visite o site pelo seu computador.";

				else if (errorMsg != null
						&& errorMsg.equals("Nenhum usuário encontrado."))
					errorMsg = "Login ou senha incorreto , digite novamente o "
							+ "login" + " e " + "senha.";

				// Runs on failure replies too, so the tracker user id is set from whatever id the
				// model parsed.
				TuneTrackerApplication.getInstance().setUserId(
						String.valueOf(this.login.getUsuarioID()));
				return this.login.isResponse();

			}
		} catch (Exception e) {
			ExceptionManager.setException(e);
		}
		return false;
	}

	/**
	 * Formats id and is_usuario, in that order, into URL_LOGIN_ID and sends a GET through execute.
	 */
	public boolean validateLoginWithId(int id, int is_usuario, Context context) {
		boolean ret = false;

		try {

			String URL = String.format(URL_LOGIN_ID, id, is_usuario);

			JSONObject result = new JSONObject(JSONManager.execute(URL));

			if (result != null) {

				jsonLogin = result.toString();
				login = new MDLLogin(jsonLogin);

				errorMsg = login.isResponse() ? null : result
						.getString("errorMsg");

				// Only this method sets the global AuthenticatedUser, and it does so even when the
				// reply reports failure.
				ActivityBase.AuthenticatedUser = login;
				TuneTrackerApplication.getInstance().setUserId(
						String.valueOf(login.getUsuarioID()));
				ret = login.isResponse();
			}

		} catch (Exception e) {

			ExceptionManager.setException(e);

		}
		return ret;
	}

	/**
	 * Sends the same request as validateLogin, but it neither clears user_id_veincular nor remaps
	 * error messages.
	 */
	public boolean loginWithId(String login, String senha) {
		boolean ret = false;

		try {
			JSONObject result = new JSONObject(JSONManager.executePost(login, senha));

			if (result != null) {

				jsonLogin = result.toString();
				this.login = new MDLLogin(jsonLogin);
				this.login.setLogin(login);
				this.login.setSenha(senha);

				errorMsg = this.login.isResponse() ? null : result
						.getString("errorMsg");
				TuneTrackerApplication.getInstance().setUserId(
						String.valueOf(this.login.getUsuarioID()));
				ret = this.login.isResponse();

			}

		} catch (Exception e) {
			ExceptionManager.setException(e);
		}
		return ret;
	}

	/**
	 * Only updates errorMsg. The login model and jsonLogin are left untouched.
	 */
	public boolean recoverLoginByEmail(String email) {
		try {
			String URL = String.format(URL_RECOVER_LOGIN_BY_EMAIL, email);

			String retu = JSONManager.execute(URL);

			JSONObject result = new JSONObject(retu);

			if (result != null) {
				boolean ret = result.getString("response").equals("1");
				errorMsg = ret ? null : result.getString("errorMsg");
				return ret;
			}

		} catch (Exception e) {
			ExceptionManager.setException(e);
		}
		return false;
	}

	/**
	 * Same flow as recoverLoginByEmail, with the CPF formatted into URL_RECOVER_LOGIN_BY_CPF.
	 */
	public boolean recoverLoginByCPF(String cpf) {
		try {

			String URL = String.format(URL_RECOVER_LOGIN_BY_CPF, cpf);
			JSONObject result = new JSONObject(JSONManager.execute(URL));

			if (result != null) {

				boolean ret = result.getString("response").equals("1");

				errorMsg = ret ? null : result.getString("errorMsg");

				return ret;

			}

		} catch (Exception e) {
			ExceptionManager.setException(e);
		}
		return false;
	}

	public boolean changeEmail(String cpf, String telefone_ddd, String telefone_numero,
			String estado_id, String emailOld, String emailNew) {
		try {
			// Each parameter is prefixed with "&", so they extend the query URL_CHANGE_EMAIL
			// already carries, e.g. cpf "123" adds "&cpf=123&telefone_ddd=...". Values are
			// inserted as given.
			String URL = URL_CHANGE_EMAIL + "&cpf=" + cpf
					+ "&telefone_ddd=" + telefone_ddd + "&telefone_numero="
					+ telefone_numero + "&estado_id=" + estado_id + "&emailAtual=" + emailOld
					+ "&emailNovo=" + emailNew;
			String retu = JSONManager.execute(URL);
			
			JSONObject result = new JSONObject(retu);

			if (result != null) {
				
				boolean ret = result.getString("response").equals("1");
				errorMsg = ret ? null : result.getString("errorMsg");
				return ret;
			}
			
		} catch (Exception e) {
			ExceptionManager.setException(e);
		}
		return false;
	}
}
