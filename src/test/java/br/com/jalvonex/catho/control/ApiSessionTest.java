/*
 * Exercises the app's session flows against the test API: password login, launch with a stored
 * user id, push registration, social-token linking, sign-up, login recovery and e-mail change.
 * Most steps drive CTLLogin and check either the MDLLogin it fills or the error text it keeps in
 * getErrorMsg. Other steps call a State URL directly through obj() and read the JSON "response"
 * field, where 1 means accepted and 0 means refused. requestedUrls records every URI handed to the
 * default ResponseCache while an action runs, so a test can check that a password or token never
 * reaches a query string. Server data persists between calls within a test, which is why an
 * identical second sign-up is refused.
 */
package br.com.jalvonex.catho.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.net.CacheRequest;
import java.net.CacheResponse;
import java.net.ResponseCache;
import java.net.URI;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.Test;

import br.com.jalvonex.catho.AppTestCase;
import br.com.jalvonex.catho.R;
import br.com.jalvonex.catho.base.ActivityBase;
import br.com.jalvonex.catho.model.MDLLogin;

import com.torberia.socialidapi.models.marketing.oauth.PasswordAccessTokenAttributes;
import com.torberia.socialidsdk.util.SocialIdApiClientFacade;
import com.torberia.socialidsdk.util.SocialIdApiClientFactory;
import com.torberia.socialidserver.SocialIdServer;

/** Session States (login, launch, loginSocial, recovery, e-mail change, sign-up, push) through CTLLogin and the screens' URLs. */
public class ApiSessionTest extends AppTestCase {
	/**
	 * Expected refusal text. It is compared after stripping "\n" for the wrong-password case,
	 * because that message may carry a line break, and compared as is for the unknown-login case.
	 */
	private static final String WRONG = "Login ou senha incorreto , digite novamente o login e senha.";

	@Test
	public void loginThenLaunchAndPushRegistration() throws Exception {
		CTLLogin ctl = new CTLLogin();
		// A successful validateLogin leaves the parsed user in getLogin. The same credentials must
		// also pass through loginWithId.
		assertTrue(ctl.validateLogin("ana.souza", "ana123"));
		MDLLogin ana = ctl.getLogin();
		assertEquals(123, ana.getUsuarioID());
		assertEquals("A", ana.getStatus());
		assertTrue(ana.isUsuario() && ana.PossuiCV() && !ana.isEmpresa());
		assertNotNull(ana.getSessionToken());
		assertTrue(new CTLLogin().loginWithId("ana.souza", "ana123"));

		// Splash: State=launch with the stored id gives the same user and a fresh session.
		CTLLogin splash = new CTLLogin();
		// The launch path takes the stored id 123 and sets the static
		// ActivityBase.AuthenticatedUser, which other screens read. That user keeps the same id
		// but gets a new session token.
		assertTrue(splash.validateLoginWithId(123, 1, context));
		assertEquals(123, ActivityBase.AuthenticatedUser.getUsuarioID());
		assertNotEquals(ana.getSessionToken(), ActivityBase.AuthenticatedUser.getSessionToken());
		// An id the server does not know makes the launch login return false.
		assertFalse(new CTLLogin().validateLoginWithId(999, 1, context));

		// Main registers the push id for the logged user.
		String push = api() + "/?State=acceptPushNotifications&app_id=apid-1&usr_id=%d&isUsr=1&token=apid-1&plataforma=android";
		// String.format fills %d with the user id. A known id is registered with response 1, and
		// the unknown id 999 is refused with 0.
		assertEquals(1, obj(String.format(push, 123)).getInt("response"));
		assertEquals(0, obj(String.format(push, 999)).getInt("response"));
	}

	/** The URLs the app requests while the action runs; a POST's form is not part of them. */
	public static List<String> requestedUrls(Callable<?> action) throws Exception {
		// A concurrent list is used because ResponseCache.get runs on whichever thread opens the
		// connection, and that may not be the test thread.
		final List<String> urls = new CopyOnWriteArrayList<String>();
		ResponseCache.setDefault(new ResponseCache() {
			@Override
			public CacheResponse get(URI uri, String method, Map<String, List<String>> headers) {
				urls.add(uri.toString());
				// Returning null is a cache miss, so each request still goes to the server. Only
				// its URI is noted.
				return null;
			}

			@Override
			public CacheRequest put(URI uri, URLConnection connection) {
				// Returning null here means no response is ever stored.
				return null;
			}
		});
		try {
			action.call();
		} finally {
			// Resetting the process-wide default in finally stops later requests from being
			// recorded, even when the action throws.
			ResponseCache.setDefault(null);
		}
		return urls;
	}

	@Test
	public void loginWithIdKeepsThePasswordOutOfTheUrl() throws Exception {
		CTLLogin ctl = new CTLLogin();
		// The lambda returns loginWithId's Boolean, which makes it a Callable.
		List<String> urls = requestedUrls(() -> ctl.loginWithId("ana.souza", "ana123"));
		assertEquals(123, ctl.getLogin().getUsuarioID());
		// Exactly one request is expected. The URL doubles as the assertion message, so a failure
		// prints it.
		assertEquals(1, urls.size());
		assertFalse(urls.get(0), urls.get(0).contains("loginsenha"));
	}

	@Test
	public void loginRefusals() {
		CTLLogin ctl = new CTLLogin();
		// The same controller is reused for all three refusals, so each call overwrites the
		// previous error message.
		assertFalse(ctl.validateLogin("ana.souza", "errada"));
		assertEquals(WRONG, ctl.getErrorMsg().replace("\n", ""));
		assertFalse(ctl.validateLogin("ninguem", "ana123"));
		assertEquals(WRONG, ctl.getErrorMsg());
		// A company account with valid credentials is still refused, and gets a message that the
		// app is for candidates only.
		assertFalse(ctl.validateLogin("rh.alvorada", "alvorada1"));
		assertTrue(ctl.getErrorMsg().startsWith("Este aplicativo é destinado apenas a\ncandidatos"));
	}

	@Test
	public void socialLoginLogsInLinkedUsersAndSendsOthersToLinking() throws Exception {
		// The SocialId client must be configured with the app id and secret from resources before
		// token() can fetch anything.
		SocialIdApiClientFactory.getInstance().config(context, context.getString(R.string.socialid_app_id),
				context.getString(R.string.socialid_app_secret));
		CTLLogin ctl = new CTLLogin();
		String ana = token("ana.souza@exemplo.com.br");
		List<String> urls = requestedUrls(() -> {
			// A token belonging to an already linked account logs in as user 123. The static
			// user_id_veincular stays null because no linking is needed.
			assertTrue(ctl.vincular(ana));
			return null;
		});
		// The access token must not appear in the URL of the first request.
		assertFalse(urls.get(0), urls.get(0).contains(ana));
		assertEquals(123, ctl.getLogin().getUsuarioID());
		assertNull(CTLLogin.user_id_veincular);

		// An account that is not yet linked returns false, and its user id "124" is kept in the
		// static field for the linking step.
		assertFalse(ctl.vincular(token("bruno.lima@exemplo.com.br")));
		assertEquals("124", CTLLogin.user_id_veincular);

		// An unknown token clears the static id left by the previous call and sets the
		// social-login error message.
		assertFalse(ctl.vincular("token-desconhecido"));
		assertNull(CTLLogin.user_id_veincular);
		assertEquals("Não foi possível validar o acesso pela rede social.", ctl.getErrorMsg());
	}

	/**
	 * Registers the e-mail in the in-process SocialIdServer with a fixed password. It then
	 * exchanges e-mail and password for an access token through the password grant.
	 */
	private static String token(String email) throws Exception {
		SocialIdServer.addUser(email, "segredo", email);
		return SocialIdApiClientFacade.tokensApiPassword(new PasswordAccessTokenAttributes().setEmailAddress(email)
				.setPassword("segredo")).getAccessToken();
	}

	@Test
	public void signUpThenRecoverAndChangeEmail() throws Exception {
		// Register's URL: areas and levels as PHP arrays, values URL-encoded.
		String cadastro = api() + "/?State=preCadastro&cidade_id=9390&cargo=" + URLEncoder.encode("Programador", "UTF-8")
				+ "&telefone=912345678&cpf=" + URLEncoder.encode("111.444.777-35", "UTF-8") + "&login=davi.rocha&nome="
				+ URLEncoder.encode("Davi Rocha", "UTF-8") + "&empregado=0&estado_id=25&email=" + URLEncoder.encode("davi@exemplo.com.br", "UTF-8")
				+ "&perfil_id=1&confirma_senha=davi1234&senha=davi1234&ddd=19&origem=android&areap_id[]=3&areap_id[]=4&nivelh_id[]=3";
		// The first sign-up with these fields is accepted. The identical second request is refused
		// because the login is now taken.
		assertEquals(1, obj(cadastro).getInt("response"));
		JSONObject repetido = obj(cadastro);
		assertEquals(0, repetido.getInt("response"));
		assertEquals("Este login já está em uso.", repetido.getString("errorMsg"));
		// The login is changed so the duplicate check cannot answer first. The confirmation
		// password is changed so the mismatch message is the one returned.
		assertEquals("As senhas não conferem.", obj(cadastro.replace("login=davi.rocha", "login=outro").replace("confirma_senha=davi1234", "confirma_senha=x"))
				.getString("errorMsg"));

		CTLLogin ctl = new CTLLogin();
		assertTrue(ctl.validateLogin("davi.rocha", "davi1234"));
		// A freshly registered account comes back with status "I" and no CV, unlike the active
		// user 123.
		assertEquals("I", ctl.getLogin().getStatus());
		assertFalse(ctl.getLogin().PossuiCV());

		assertTrue(ctl.recoverLoginByEmail("davi@exemplo.com.br"));
		assertTrue(ctl.recoverLoginByCPF("111.444.777-35"));
		// Changing only the last digit of the CPF is enough to get the "invalid CPF" message.
		assertFalse(ctl.recoverLoginByCPF("111.444.777-36"));
		assertEquals("CPF inválido.", ctl.getErrorMsg());

		// ChangeEmail: the data must match the record (the state here does not).
		assertFalse(ctl.changeEmail("11144477735", "19", "912345678", "19", "davi@exemplo.com.br", "davi.r@exemplo.com.br"));
		assertEquals("Os dados informados não conferem com o cadastro.", ctl.getErrorMsg());
		// With state 25, which matches estado_id=25 from the sign-up, the same data is accepted
		// and the e-mail changes.
		assertTrue(ctl.changeEmail("11144477735", "19", "912345678", "25", "davi@exemplo.com.br", "davi.r@exemplo.com.br"));
		// After the change the old address is no longer registered. The new address works both for
		// recovery and as a login.
		assertFalse(ctl.recoverLoginByEmail("davi@exemplo.com.br"));
		assertEquals("E-mail não cadastrado.", ctl.getErrorMsg());
		assertTrue(ctl.recoverLoginByEmail("davi.r@exemplo.com.br"));
		assertTrue(ctl.validateLogin("davi.r@exemplo.com.br", "davi1234"));
	}
}
