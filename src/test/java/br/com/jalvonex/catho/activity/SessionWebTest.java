/*
 * Robolectric tests of the three portal WebView screens and of Login's ways into them. The helpers
 * fetch the WebView's client through its shadow and call shouldOverrideUrlLoading directly, and
 * loads() calls onLoadResource as well, so a test can play the portal's navigation and then
 * inspect what the screen started, saved or finished. A saved user is checked both in the static
 * ActivityBase.AuthenticatedUser and in the "user" object persisted through
 * AFSharePreferenceUtility. Static state is set by hand: AuthenticatedUser is nulled to act logged
 * out, and CTLLogin.user_id_veincular is set when the linking screen is built without an Intent.
 */
package br.com.jalvonex.catho.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import br.com.jalvonex.catho.AppTestCase;
import br.com.jalvonex.catho.R;
import br.com.jalvonex.catho.base.ActivityBase;
import br.com.jalvonex.catho.control.CTLLogin;
import br.com.jalvonex.catho.model.MDLLogin;

import com.jalvonex.tools.util.AFSharePreferenceUtility;

/** The portal pages: sign-up, social account linking and résumé management, driven by the URLs the portal sends. */
public class SessionWebTest extends AppTestCase {
	/**
	 * Base of the expected sign-up and résumé URLs; the linking-page assertions spell out full
	 * URLs on a different host.
	 */
	private static final String PORTAL = "https://safe.jobportal.example/appMobile/";

	private static WebView web(Activity a) {
		return (WebView) a.findViewById(R.id.webLogin);
	}

	/** The portal navigates the page to url. */
	private static void portal(Activity a, String url) {
		WebView w = web(a);
		// The boolean answer is ignored; only the screen's reaction to the URL is checked.
		shadowOf(w).getWebViewClient().shouldOverrideUrlLoading(w, url);
	}

	/** A page the portal sends loads: the WebView reports the navigation, then the page's own load. */
	private static void loads(Activity a, String url) {
		WebView w = web(a);
		shadowOf(w).getWebViewClient().shouldOverrideUrlLoading(w, url);
		// Both callbacks receive the same URL, so a screen that reacts in each of them would act
		// twice.
		shadowOf(w).getWebViewClient().onLoadResource(w, url);
	}

	private static void assertOpens(Class<?> screen, Intent it) {
		assertEquals(screen.getName(), it.getComponent().getClassName());
	}

	private void assertSavedUser(int id) {
		// The in-memory user and the copy read back from storage must carry the same id, which
		// shows the login is both active and persisted.
		assertEquals(id, ActivityBase.AuthenticatedUser.getUsuarioID());
		assertEquals(id, ((MDLLogin) AFSharePreferenceUtility.readObjectFromFile(context, "user")).getUsuarioID());
	}

	@Test
	public void googleLoginOfAnUnlinkedAccountLinksItOnThePortal() throws Exception {
		Login login = Robolectric.buildActivity(Login.class).setup().get();
		login.findViewById(R.id.imgGPlus).performClick();
		Intent it = next(login);
		// Before the linking screen takes over, every dialog Login showed must already be closed.
		assertOpens(WebViewVeincular.class, it);
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			assertFalse(d.isShowing());
		}

		WebViewVeincular vincular = Robolectric.buildActivity(WebViewVeincular.class, it).setup().get();
		// The linking page opens with the user id in its query, the same id that is later saved
		// from the redirect.
		assertEquals("https://safe.jobs-portal.example/appMobile/vincular/?usrId=124", shadowOf(web(vincular)).getLastLoadedUrl());
		// A redirect carrying sessionToken, usr_id and isUsr=1 logs that user in and opens Main.
		portal(vincular, "https://safe.jobs-portal.example/appMobile/appBuscaVagas/?sessionToken=ab12&usr_id=124&isUsr=1");
		assertOpens(Main.class, next(vincular));
		assertSavedUser(124);

		// back on Login, a wrong password gets its message, not the linking page again
		((EditText) login.findViewById(R.id.edtLogin)).setText("bruno.lima");
		((EditText) login.findViewById(R.id.edtPassword)).setText("errada");
		// Login still holds the state left by the Google sign-in. A wrong password must give the
		// error dialog and start no screen.
		login.findViewById(R.id.btLogin).performClick();
		assertTrue(dialogText().startsWith("Login ou senha incorreto"));
		assertNull(shadowOf(login).getNextStartedActivity());

		// Built from the same Intent again, the linking screen closes itself on the portal's login
		// path.
		vincular = Robolectric.buildActivity(WebViewVeincular.class, it).setup().get();
		portal(vincular, "https://safe.jobs-portal.example/appMobile/appLogin/");
		assertTrue(vincular.isFinishing());
	}

	@Test
	public void signUpPageLogsTheNewUserIn() throws Exception {
		Login login = Robolectric.buildActivity(Login.class).setup().get();
		login.findViewById(R.id.btnRegister).performClick();
		Intent it = next(login);
		assertOpens(WebViewLogin.class, it);

		WebViewLogin cadastro = Robolectric.buildActivity(WebViewLogin.class, it).setup().get();
		assertEquals(PORTAL + "cadastro-candidato/", shadowOf(web(cadastro)).getLastLoadedUrl());
		// Pressing back on the sign-up page does not leave the activity; it loads the portal's
		// redirect page instead.
		cadastro.onBackPressed();
		assertEquals(PORTAL + "redirect", shadowOf(web(cadastro)).getLastLoadedUrl());
		portal(cadastro, PORTAL + "appBuscaVagas/?sessionToken=cd34&usr_id=125&isUsr=1");
		assertOpens(Main.class, next(cadastro));
		assertSavedUser(125);

		// With no user and no session in the URL, the login path opens Login and closes the
		// sign-up screen, and the jobs path opens SearchJob.
		ActivityBase.AuthenticatedUser = null;
		cadastro = Robolectric.buildActivity(WebViewLogin.class).setup().get();
		portal(cadastro, PORTAL + "appLogin/");
		assertOpens(Login.class, next(cadastro));
		assertTrue(cadastro.isFinishing());

		cadastro = Robolectric.buildActivity(WebViewLogin.class).setup().get();
		portal(cadastro, PORTAL + "appBuscaVagas/");
		assertOpens(SearchJob.class, next(cadastro));
	}

	@Test
	public void signUpPageShowsTheRefusalsOfTheSession() throws Exception {
		WebViewLogin cadastro = Robolectric.buildActivity(WebViewLogin.class).setup().get();
		// An unknown usr_id gives the not-found dialog and opens no new screen.
		portal(cadastro, PORTAL + "appBuscaVagas/?sessionToken=ef56&usr_id=999&isUsr=1");
		assertEquals("Usuário não encontrado.", dialogText());
		assertNull(shadowOf(cadastro).getNextStartedActivity());

		// Offline, the same redirect with a known id only shows a toast, and Login's sign-up
		// button shows a dialog instead of opening the web page.
		offline();
		portal(cadastro, PORTAL + "appBuscaVagas/?sessionToken=ef56&usr_id=125&isUsr=1");
		assertEquals("Você está sem conexão com a internet.", ShadowToast.getTextOfLatestToast());

		Login login = Robolectric.buildActivity(Login.class).setup().get();
		login.findViewById(R.id.btnRegister).performClick();
		assertEquals("Você está sem conexão com a internet, tente novamente mais tarde.", dialogText());
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void resumePageSharesTheSessionAndReturnsHome() throws Exception {
		logIn("ana.souza", "ana123");
		WebViewGerenciarLogin curriculo = Robolectric.buildActivity(WebViewGerenciarLogin.class).setup().get();
		// The résumé page opens through the session-sharing path with the user's id and current
		// token, redirecting to the résumé.
		assertEquals(PORTAL + "compartilharSessao/?usuarioId=123&sessionToken=" + ActivityBase.AuthenticatedUser.getSessionToken()
				+ "&redirect=curriculo", shadowOf(web(curriculo)).getLastLoadedUrl());
		curriculo.onBackPressed();
		assertEquals(PORTAL + "redirect", shadowOf(web(curriculo)).getLastLoadedUrl());
		portal(curriculo, PORTAL + "appBuscaVagas/");
		assertOpens(Main.class, next(curriculo));

		ActivityBase.AuthenticatedUser = null;
		curriculo = Robolectric.buildActivity(WebViewGerenciarLogin.class).setup().get();
		// When logged out, the résumé screen sends the user straight to the sign-up screen.
		assertOpens(WebViewLogin.class, next(curriculo));
	}

	@Test
	public void theHomeOpensOnceWhenThePortalSendsTheUserBack() throws Exception {
		logIn("ana.souza", "ana123");
		WebViewGerenciarLogin curriculo = Robolectric.buildActivity(WebViewGerenciarLogin.class).setup().get();
		// loads() fires both callbacks for one URL, and Main must start exactly once, so the
		// second read of the next started activity is null.
		loads(curriculo, PORTAL + "appBuscaVagas/");
		assertOpens(Main.class, shadowOf(curriculo).getNextStartedActivity());
		assertNull(shadowOf(curriculo).getNextStartedActivity());

		// Built without an Intent, the linking screen takes the user id from this static field.
		CTLLogin.user_id_veincular = "124";
		WebViewVeincular vincular = Robolectric.buildActivity(WebViewVeincular.class).setup().get();
		loads(vincular, "https://safe.jobs-portal.example/appMobile/appBuscaVagas/?sessionToken=ab12&usr_id=124&isUsr=1");
		assertOpens(Main.class, next(vincular));
		// Background work is drained and the main looper idled, so any delayed second start of
		// Main is recorded before the final check.
		finishBackgroundWork();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertNull(shadowOf(vincular).getNextStartedActivity());
	}
}
