/*
 * Robolectric tests of the Register sign-up screen and its pickers. open() builds Register through
 * setup() and holds until the professional radio label carries its "Profissional (" prefix, which
 * appears only once the profile data has loaded; the unreachable-server test gets the plain
 * resource string instead. choose() follows Register's intent into a picker, selects an entry and
 * replays the return lifecycle so Register shows the choice. The tests touch static state:
 * client.URL_API is swapped and restored in a finally block, and Register.listCitys is assigned
 * before its picker is built.
 */
package br.com.jalvonex.catho.activity;

import static br.com.jalvonex.catho.activity.SessionRecoverTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import br.com.jalvonex.catho.AppTestCase;
import br.com.jalvonex.catho.R;
import br.com.jalvonex.catho.base.ActivityBase;
import br.com.jalvonex.catho.client.client;
import br.com.jalvonex.catho.control.ApiSessionTest;
import br.com.jalvonex.catho.model.MDLLocalizationCity;

/** Native sign-up: Register with its area, state and city pickers and the job-title check. */
public class SessionRegisterTest extends AppTestCase {

	private ActivityController<Register> open() throws Exception {
		ActivityController<Register> tela = Robolectric.buildActivity(Register.class, new Intent(context, Register.class)).setup();
		TextView profissional = (TextView) tela.get().findViewById(R.id.radioProf);
		waitUntil(() -> profissional.getText().toString().startsWith("Profissional ("));
		return tela;
	}

	/** Taps a button that opens a picker, picks text there and comes back to Register. */
	private void choose(ActivityController<Register> tela, int botao, Class<? extends Activity> lista, String text) throws Exception {
		tela.get().findViewById(botao).performClick();
		// The picker must be the activity Register actually started, and building it from that
		// same Intent passes along whatever extras Register put in it.
		Intent it = next(tela.get());
		assertEquals(lista.getName(), it.getComponent().getClassName());
		Activity escolha = Robolectric.buildActivity(lista, it).setup().get();
		marcar(escolha.getWindow().getDecorView(), text);
		// Only the area picker needs its OK button; the state and city pickers must already be
		// finishing right after the selection, or the next assertion fails.
		if (lista == ListaAreas.class)
			escolha.findViewById(R.id.btOkStateCity).performClick();
		assertTrue(escolha.isFinishing());
		// Pausing, stopping, restarting and resuming Register stands in for coming back from the
		// picker, so its lifecycle callbacks run before the button text is read.
		tela.pause().stop().restart().resume();
		assertEquals(text, ((TextView) tela.get().findViewById(botao)).getText().toString());
	}

	/**
	 * The not-found row is collapsed by a layout width of zero rather than by visibility, so any
	 * other width counts as shown, including the negative MATCH_PARENT and WRAP_CONTENT constants.
	 */
	private boolean cargoNotFoundShown(Register r) {
		return r.findViewById(R.id.layJobInterestNotFound).getLayoutParams().width != 0;
	}

	@Test
	public void signsUpWithTheNativeForm() throws Exception {
		ActivityController<Register> tela = open();
		Register r = tela.get();
		r.findViewById(R.id.radioProf).performClick();

		EditText cargo = (EditText) r.findViewById(R.id.edtJobInterest);
		cargo.setText("Astronauta");
		// The Done action triggers the title check: a title the lookup rejects opens the not-found
		// row, and a known one closes it again.
		cargo.onEditorAction(EditorInfo.IME_ACTION_DONE);
		waitUntil(() -> cargoNotFoundShown(r));
		cargo.setText("analista de sistemas");
		cargo.onEditorAction(EditorInfo.IME_ACTION_DONE);
		waitUntil(() -> !cargoNotFoundShown(r));

		choose(tela, R.id.btSelectArea, ListaAreas.class, "Informática");
		choose(tela, R.id.btEstadoRegistro, ListaCheck.class, "São Paulo");
		choose(tela, R.id.btCidadeRegistro, ListStateCityRegister.class, "Campinas");

		type(r, R.id.edtName, "Daniel Rocha");
		type(r, R.id.edtCPF, "642.195.087-67");
		type(r, R.id.edtEmail, "daniel.rocha@exemplo.com.br");
		type(r, R.id.edtPhoneCel, "19912345678");
		type(r, R.id.edtLogin, "daniel.rocha");
		type(r, R.id.edtPassword, "daniel99");
		// requestedUrls collects the URLs requested while the block runs, and the block returns
		// null only because it must return a value. Every collected URL is then checked for the
		// password.
		List<String> urls = ApiSessionTest.requestedUrls(() -> {
			r.findViewById(R.id.btnRegister).performClick();
			waitUntil(() -> ShadowToast.showedToast("Cadastro efetuado com sucesso."));
			return null;
		});
		assertTrue(r.isFinishing());
		for (String url : urls)
			assertFalse(url, url.contains("daniel99"));

		// Logging in with the new login and password shows that the account exists on the server
		// and not only in the form.
		logIn("daniel.rocha", "daniel99");
		assertTrue(ActivityBase.AuthenticatedUser.getUsuarioID() > 0);
	}

	@Test
	public void signUpShowsTheServersRefusal() throws Exception {
		Register r = open().get();
		// With every field empty the click is refused. The expected toast text starts with a space
		// and must match exactly, and the button staying visible shows that the form stays usable.
		r.findViewById(R.id.btnRegister).performClick();
		waitUntil(() -> ShadowToast.showedToast(" Preencha todos os campos obrigatórios."));
		assertTrue(!r.isFinishing());
		assertEquals(View.VISIBLE, r.findViewById(R.id.btnRegister).getVisibility());
	}

	@Test
	public void theFormOpensWhenItsListsDoNotLoad() throws Exception {
		String api = client.URL_API;
		client.URL_API = "http://127.0.0.1:1"; // the server does not answer
		try {
			// The activity is built without an Intent. The wait dialog shown while the lists load
			// must still close after the connection fails, and the professional label falls back
			// to its plain resource text.
			Register r = Robolectric.buildActivity(Register.class).setup().get();
			Dialog espera = ShadowDialog.getLatestDialog();
			waitUntil(() -> !espera.isShowing());
			assertEquals(r.getString(R.string.cadastro_profissional), texto(r, R.id.radioProf));
		} finally {
			client.URL_API = api;
		}
	}

	@Test
	public void anEmptyCityListClosesTheWaitDialog() throws Exception {
		// listCitys is static and the city picker reads it when it is created, so it must be
		// assigned before the build; an empty list must still dismiss the wait dialog.
		Register.listCitys = new ArrayList<MDLLocalizationCity>();
		Robolectric.buildActivity(ListStateCityRegister.class).setup();
		Dialog espera = ShadowDialog.getLatestDialog();
		waitUntil(() -> !espera.isShowing());
	}
}
