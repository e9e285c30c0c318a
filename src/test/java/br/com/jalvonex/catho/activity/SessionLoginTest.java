/*
 * Exercises the session lifecycle. It covers password login that opens the home screen and is
 * restored on the next launch from the splash, and login refusals such as empty fields, wrong
 * password, an account of the wrong kind and offline. It also covers splash with a stored user the
 * server rejects, social login through the Facebook button, and using the app without an account.
 * Logout from the menu must erase the user from memory and from stored preferences. The signed-in
 * user lives in the static `ActivityBase.AuthenticatedUser`, and the saved session in the "user"
 * and "AuthenticatedUser" preference files. Tests read both stores to see what each step kept or
 * removed.
 */
package br.com.jalvonex.catho.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import br.com.jalvonex.catho.AppTestCase;
import br.com.jalvonex.catho.R;
import br.com.jalvonex.catho.base.ActivityBase;
import br.com.jalvonex.catho.model.MDLLogin;

import com.jalvonex.tools.util.AFSharePreferenceUtility;

/** Launch with a saved session, log in (password and social), use without login, log out. */
public class SessionLoginTest extends AppTestCase {

	/**
	 * Fills both fields and taps login without waiting. Callers read the toast, dialog or next
	 * activity themselves.
	 */
	private Login login(String usuario, String senha) {
		Login login = Robolectric.buildActivity(Login.class).setup().get();
		((EditText) login.findViewById(R.id.edtLogin)).setText(usuario);
		((EditText) login.findViewById(R.id.edtPassword)).setText(senha);
		login.findViewById(R.id.btLogin).performClick();
		return login;
	}

	private Splash launch() {
		Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
		// Advances the main looper three seconds, so the splash's delayed work runs before the
		// test checks where it went.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		return splash;
	}

	@Test
	public void loginOpensMainAndTheNextLaunchRestoresTheSession() throws Exception {
		Intent it = next(login("ana.souza", "ana123"));
		assertEquals(Main.class.getName(), it.getComponent().getClassName());
		// The login response fills the static user that the other screens read.
		assertEquals(123, ActivityBase.AuthenticatedUser.getUsuarioID());

		// Only the in-memory user is cleared, so the following launch must rebuild it from the
		// stored session.
		ActivityBase.AuthenticatedUser = null;
		it = next(launch());
		assertEquals(Main.class.getName(), it.getComponent().getClassName());
		assertEquals(123, ActivityBase.AuthenticatedUser.getUsuarioID());
		Main main = Robolectric.buildActivity(Main.class, it).setup().get();
		assertEquals("minha página inicial", ((TextView) main.findViewById(R.id.txvTitle)).getText().toString());
	}

	@Test
	public void loginShowsTheRefusals() throws Exception {
		login("ana.souza", "");
		// Empty fields are refused locally with a toast, before any request.
		assertEquals("Preencha todos os campos.", ShadowToast.getTextOfLatestToast());

		login("ana.souza", "errada");
		assertTrue(dialogText().startsWith("Login ou senha incorreto"));

		login("rh.alvorada", "alvorada1");
		// A valid account of the kind the app does not serve is refused with a dialog.
		assertTrue(dialogText().startsWith("Este aplicativo é destinado apenas a"));
		// A refused login leaves no session stored, so the next launch won't skip login.
		assertNull(AFSharePreferenceUtility.readObjectFromFile(context, "user"));

		offline();
		Login semRede = login("ana.souza", "ana123");
		assertEquals("Você está sem conexão com a internet.", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(semRede).getNextStartedActivity());
	}

	@Test
	public void launchWithARefusedOrOfflineSessionStaysOnSplash() throws Exception {
		// A stored user whose id the server does not know makes the splash show "Usuário não
		// encontrado." and stay where it is.
		MDLLogin antigo = new MDLLogin();
		antigo.setUsuarioID(999);
		AFSharePreferenceUtility.writeObjectToFile(context, antigo, "user");
		Splash splash = launch();
		assertEquals("Usuário não encontrado.", dialogText());
		assertNull(shadowOf(splash).getNextStartedActivity());

		offline();
		splash = Robolectric.buildActivity(Splash.class).setup().get();
		// Offline, the splash shows the warning dialog during setup, without the three-second
		// idle.
		assertEquals("Você está sem conexão com a internet, tente novamente mais tarde.", dialogText());
	}

	@Test
	public void facebookLoginOpensMainForALinkedAccount() throws Exception {
		Login login = Robolectric.buildActivity(Login.class).setup().get();
		login.findViewById(R.id.imgFaceBook).performClick();
		Intent it = next(login);
		assertEquals(Main.class.getName(), it.getComponent().getClassName());
		assertEquals(123, ActivityBase.AuthenticatedUser.getUsuarioID());
		// Every progress dialog shown during social login must be closed once the home screen is
		// started.
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			assertFalse(d.isShowing());
		}

		offline();
		login = Robolectric.buildActivity(Login.class).setup().get();
		login.findViewById(R.id.imgFaceBook).performClick();
		// The offline check runs asynchronously here, so the test waits for the toast.
		waitUntil(() -> ShadowToast.showedToast("Você está sem conexão com a internet."));
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void aFailedSocialLoginIsReported() throws Exception {
		String porta = System.getProperty("socialid.port");
		// Port 1 has no server listening, so the social login request fails.
		System.setProperty("socialid.port", "1"); // the SocialId server does not answer
		try {
			Login login = Robolectric.buildActivity(Login.class).setup().get();
			login.findViewById(R.id.imgFaceBook).performClick();
			assertEquals("Não foi possível concluir a operação, tente novamente mais tarde.", dialogText());
			assertNull(shadowOf(login).getNextStartedActivity());
		} finally {
			System.setProperty("socialid.port", porta);
		}
	}

	@Test
	public void usingTheAppWithoutLoginOpensTheSearch() throws Exception {
		Login login = Robolectric.buildActivity(Login.class).setup().get();
		login.findViewById(R.id.btCadastrarDepois).performClick();
		Intent it = next(login);
		assertEquals(SearchJob.class.getName(), it.getComponent().getClassName());
		// `FLAG_ACTIVITY_CLEAR_TASK` clears the task, leaving the search form as its only screen.
		assertTrue((it.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
		SearchJob busca = Robolectric.buildActivity(SearchJob.class, it).setup().get();
		// Without an account, the search form shows its login button, and no user is set.
		assertTrue(busca.findViewById(R.id.btnLogin).isShown());
		assertNull(ActivityBase.AuthenticatedUser);
	}

	private static void tapLastMenuItem(Activity a, String esperado) {
		a.findViewById(R.id.btnMenu).performClick();
		ListView menu = (ListView) a.findViewById(R.id.lstMenu);
		// The logout or exit entry is expected to be the last menu row.
		int ultimo = menu.getAdapter().getCount() - 1;
		// The row is built straight from the adapter, so there is no dependence on the menu being
		// laid out. Its title is checked before the click.
		android.view.View linha = menu.getAdapter().getView(ultimo, null, menu);
		assertEquals(esperado, ((TextView) linha.findViewById(R.id.txtMenuTitulo)).getText().toString());
		// Position and id are both `ultimo`, and the app's item handler receives those values.
		menu.performItemClick(linha, ultimo, ultimo);
	}

	@Test
	public void logoutFromTheMenuForgetsTheUserAndExitLeaves() throws Exception {
		logIn("carla.mendes", "carla321");
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		// Main stores the user asynchronously. Logging out earlier would race with that write and
		// could leave a file behind.
		waitUntil(() -> AFSharePreferenceUtility.readObjectFromFile(context, "AuthenticatedUser") != null);
		tapLastMenuItem(main, "Sair da conta");
		Intent it = shadowOf(main).getNextStartedActivity();
		assertEquals(SearchJob.class.getName(), it.getComponent().getClassName());
		assertNull(ActivityBase.AuthenticatedUser);
		assertNull(AFSharePreferenceUtility.readObjectFromFile(context, "user"));
		assertNull(AFSharePreferenceUtility.readObjectFromFile(context, "AuthenticatedUser"));

		it = next(launch());
		// After logout a launch must not reach the home screen, and no user is restored.
		assertFalse(Main.class.getName().equals(it.getComponent().getClassName()));
		assertNull(ActivityBase.AuthenticatedUser);

		SearchJob busca = Robolectric.buildActivity(SearchJob.class).setup().get();
		tapLastMenuItem(busca, "Sair");
		// Without a session the last entry is "Sair", which moves the task to the back.
		assertTrue(shadowOf(busca).isTaskMovedToBack());
	}
}
