/*
 * Tests the account recovery screens. A user recovers by e-mail or by CPF, reaches a success
 * screen, and from there can change the registered e-mail. Each screen opens the next with
 * `startActivityForResult`, using the layout id as request code. `nextForResult` waits for that
 * start and checks it, and the next screen is built from the captured intent. The e-mail change is
 * undone in a `finally`, so the backend account is left as it was for other tests.
 */
package br.com.jalvonex.catho.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import br.com.jalvonex.catho.AppTestCase;
import br.com.jalvonex.catho.R;
import br.com.jalvonex.catho.base.ActivityBase;
import br.com.jalvonex.catho.control.CTLLogin;

/** Recovering access by e-mail or CPF and changing the registered e-mail. */
public class SessionRecoverTest extends AppTestCase {

	/**
	 * The array lets the lambda store the match it finds, and the method returns it after the
	 * wait.
	 */
	static IntentForResult nextForResult(Activity a, Class<?> screen, int requestCode) throws Exception {
		final IntentForResult[] r = new IntentForResult[1];
		// Robolectric also lists plain starts here (request code -1): those are passed over.
		waitUntil(() -> (r[0] = shadowOf(a).getNextStartedActivityForResult()) != null && r[0].requestCode != -1);
		assertEquals(screen.getName(), r[0].intent.getComponent().getClassName());
		// Each screen passes its target's layout id as request code, for example
		// `R.layout.activity_recover_success`.
		assertEquals(requestCode, r[0].requestCode);
		return r[0];
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/**
	 * Types the value, sends it, and builds the success screen from the intent that the recovery
	 * screen started for a result.
	 */
	private RecoverSuccess send(Activity tela, int campo, String valor) throws Exception {
		type(tela, campo, valor);
		tela.findViewById(R.id.btnSend).performClick();
		IntentForResult r = nextForResult(tela, RecoverSuccess.class, R.layout.activity_recover_success);
		return Robolectric.buildActivity(RecoverSuccess.class, r.intent).setup().get();
	}

	@Test
	public void recoversAccessByEmailAndByCpf() throws Exception {
		Login login = Robolectric.buildActivity(Login.class).setup().get();
		login.findViewById(R.id.btnForgotPassword).performClick();
		RecoverAccess porEmail = Robolectric.buildActivity(RecoverAccess.class, next(login)).setup().get();
		RecoverSuccess sucesso = send(porEmail, R.id.edtEmail, "ana.souza@exemplo.com.br");
		assertEquals("Enviamos o seu login e as instruções para criar uma nova senha para o e-mail cadastrado.",
				((TextView) sucesso.findViewById(R.id.txvMessage)).getText().toString());

		// The recovery screen's other button leads to recovery by CPF, which is opened for a
		// result as well.
		porEmail.findViewById(R.id.btnRecoverEmail).performClick();
		IntentForResult r = nextForResult(porEmail, RecoverEmail.class, R.layout.activity_recover_email);
		RecoverEmail porCpf = Robolectric.buildActivity(RecoverEmail.class, r.intent).setup().get();
		sucesso = send(porCpf, R.id.edtCPF, "083.016.613-05");
		sucesso.findViewById(R.id.btnMyLogin).performClick();
		assertEquals(Login.class.getName(), next(sucesso).getComponent().getClassName());
		// Going back to login also finishes the success screen, so back does not return to it.
		assertTrue(sucesso.isFinishing());
	}

	@Test
	public void recoveryShowsTheRefusals() throws Exception {
		RecoverAccess porEmail = Robolectric.buildActivity(RecoverAccess.class).setup().get();
		porEmail.findViewById(R.id.btnSend).performClick();
		assertEquals("Você precisa digitar um e-mail.", ShadowToast.getTextOfLatestToast());
		type(porEmail, R.id.edtEmail, "ninguem@exemplo.com.br");
		porEmail.findViewById(R.id.btnSend).performClick();
		// Unknown e-mails and CPFs are refused by the server with a dialog. Empty fields are
		// refused locally with a toast.
		assertEquals("E-mail não cadastrado.", dialogText());

		RecoverEmail porCpf = Robolectric.buildActivity(RecoverEmail.class).setup().get();
		porCpf.findViewById(R.id.btnSend).performClick();
		assertEquals("Você precisa digitar um CPF.", ShadowToast.getTextOfLatestToast());
		type(porCpf, R.id.edtCPF, "529.982.247-25");
		porCpf.findViewById(R.id.btnSend).performClick();
		assertEquals("CPF não cadastrado.", dialogText());

		offline();
		porCpf.findViewById(R.id.btnSend).performClick();
		assertEquals("Você está sem conexão com a internet.", ShadowToast.getTextOfLatestToast());
		// Offline, the screen shows a toast and starts nothing.
		assertNull(shadowOf(porCpf).getNextStartedActivityForResult());
	}

	@Test
	public void changesTheRegisteredEmail() throws Exception {
		// The success screen takes the address to change from the "EMAIL" extra.
		RecoverSuccess sucesso = Robolectric.buildActivity(RecoverSuccess.class,
				new Intent(context, RecoverSuccess.class).putExtra("EMAIL", "carla.mendes@exemplo.com.br")).setup().get();
		sucesso.findViewById(R.id.btnChange).performClick();
		IntentForResult r = nextForResult(sucesso, ChangeEmail.class, R.layout.activity_change_email);
		ActivityController<ChangeEmail> tela = Robolectric.buildActivity(ChangeEmail.class, r.intent).setup();
		ChangeEmail troca = tela.get();
		troca.findViewById(R.id.btnSend).performClick();
		// Sending with all fields empty is refused before any request.
		assertEquals("Preencha todos os campos.", ShadowToast.getTextOfLatestToast());

		// `ChangeEmail.listStates` is static and filled asynchronously. The picker needs it loaded
		// before it can open.
		waitUntil(() -> !ChangeEmail.listStates.isEmpty());
		troca.findViewById(R.id.btEstadoRegistro).performClick();
		Activity estados = Robolectric.buildActivity(ListaCheck.class, next(troca)).setup().get();
		marcar(estados.getWindow().getDecorView(), "São Paulo");
		// Marking a state finishes the picker immediately, with no confirm button.
		assertTrue(estados.isFinishing());
		// The lifecycle cycle makes the screen re-read the picked state onto its button.
		tela.pause().stop().restart().resume();
		assertEquals("São Paulo", ((Button) troca.findViewById(R.id.btEstadoRegistro)).getText().toString());

		type(troca, R.id.edtCPF, "186.091.390-34");
		type(troca, R.id.edtEmailOld, "carla.mendes@exemplo.com.br");
		type(troca, R.id.edtEmailNew, "carla.m@exemplo.com.br");
		type(troca, R.id.edtDD, "11");
		type(troca, R.id.edtTelefone, "911112222");
		troca.findViewById(R.id.btnSend).performClick();
		// The same CPF and e-mails with the wrong phone are refused. Only a phone that matches the
		// account lets the change through.
		assertEquals("Os dados informados não conferem com o cadastro.", dialogText());

		type(troca, R.id.edtTelefone, "965432109");
		troca.findViewById(R.id.btnSend).performClick();
		waitUntil(troca::isFinishing);
		assertEquals("E-mail alterado com sucesso.", ShadowToast.getTextOfLatestToast());
		// `RESULT_FIRST_USER` is the result that tells the success screen the change worked.
		assertEquals(Activity.RESULT_FIRST_USER, shadowOf(troca).getResultCode());
		// Robolectric does not pass results between separately built activities, so the result is
		// delivered by hand. The success screen then finishes.
		shadowOf(sucesso).receiveResult(r.intent, Activity.RESULT_FIRST_USER, null);
		assertTrue(sucesso.isFinishing());
		try {
			// Logging in with the new address shows the change took effect on the server.
			logIn("carla.m@exemplo.com.br", "carla321");
			assertEquals(125, ActivityBase.AuthenticatedUser.getUsuarioID());
		} finally {
			// Puts the old address back on the server even if an assertion above failed, since
			// other tests log in with it.
			new CTLLogin().changeEmail("18609139034", "11", "965432109", "25", "carla.m@exemplo.com.br", "carla.mendes@exemplo.com.br");
		}
	}
}
