/*
 * Tests interview messages as seen by logged-in users. Each test opens a message through
 * abrirMensagem or through the interview list, acts on it, and reads the result from toasts, the
 * finishing state and the list rows. A second screen built on the same intent plays a copy left
 * open, so the server's answer to a repeated reply is checked too. linha finds a row of the
 * interview list by its "job - company" text.
 */
package br.com.jalvonex.catho.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import br.com.jalvonex.catho.R;

import com.jalvonex.tools.superclass.listViewPull.PullToRefreshListView;

/** Interviews: accepting one on a chosen date, refusing one with a reason, the list and the details. */
public class ContentInterviewTest extends ContentBaseTest {

	@Test
	public void aceitaAEntrevistaNoHorarioEscolhido() throws Exception {
		logIn("ana.souza", "ana123");
		final Message mensagem = abrirMensagem(101);
		// the same message left open elsewhere, answered later
		final Message antiga = Robolectric.buildActivity(Message.class, mensagem.getIntent()).setup().get();
		final RadioGroup horarios = (RadioGroup) mensagem.findViewById(R.id.radioGroupDatasEntrevista);
		// Two dates are offered, and both screens must show them before anything is tapped.
		waitUntil(() -> horarios.getChildCount() == 2);
		waitUntil(() -> ((RadioGroup) antiga.findViewById(R.id.radioGroupDatasEntrevista)).getChildCount() == 2);
		assertEquals("Marina Lopes (Alvorada Sistemas Ltda)", texto(mensagem, R.id.lblEmpresa));
		assertEquals(View.VISIBLE, mensagem.findViewById(R.id.txtHorariosEntrevista).getVisibility());
		// The second date is the one at 10:30.
		RadioButton segundo = (RadioButton) horarios.getChildAt(1);
		assertTrue(segundo.getText().toString().endsWith("10:30"));

		segundo.performClick();
		// The group keeps one choice, so tapping the second date clears the first.
		assertFalse(((RadioButton) horarios.getChildAt(0)).isChecked());
		mensagem.findViewById(R.id.btAceitar).performClick();
		// The acceptance runs in the background, and the screen then finishes.
		waitUntil(mensagem::isFinishing);
		assertEquals("Entrevista agendada.", ShadowToast.getTextOfLatestToast());

		// the server refuses an interview already answered: the screen closes without the toast
		antiga.findViewById(R.id.btAceitar).performClick();
		waitUntil(antiga::isFinishing);
		// Still one toast, because the refused repeat showed none.
		assertEquals(1, ShadowToast.shownToastCount());

		// the list shows it confirmed on the date chosen
		ListaEntrevistas lista = menu(Robolectric.buildActivity(MessageInbox.class).setup().get(),
				R.string.menu_item_messages_schedule, ListaEntrevistas.class);
		// The list is built from a fresh inbox, after both answers; its data field holds the
		// status, and titulo ends with the chosen time.
		View linha = linha(lista, "Analista de Sistemas Java - Alvorada Sistemas Ltda");
		assertEquals("confirmada", ((TextView) linha.findViewById(R.id.data)).getText().toString());
		assertTrue(((TextView) linha.findViewById(R.id.titulo)).getText().toString().endsWith("10:30"));
	}

	@Test
	public void listaAsEntrevistasEAbreOsDetalhesDeUmaConfirmada() throws Exception {
		logIn("ana.souza", "ana123");
		ListaEntrevistas lista = menu(Robolectric.buildActivity(MessageInbox.class).setup().get(),
				R.string.menu_item_messages_schedule, ListaEntrevistas.class);
		View linha = linha(lista, "Analista de Marketing Digital - Agência Criativa Pixel");
		assertEquals("confirmada", ((TextView) linha.findViewById(R.id.data)).getText().toString());
		assertTrue(((TextView) linha.findViewById(R.id.titulo)).getText().toString().endsWith("16:00"));

		ListView lv = (ListView) lista.findViewById(R.id.lvEntrevistas);
		// The tag holds the adapter position that linha found, because the row view was built
		// apart from the ListView.
		lv.performItemClick(linha, (Integer) linha.getTag(), 0);
		final Message mensagem = seguir(lista, Message.class);
		// Filled once the message has loaded.
		waitUntil(() -> texto(mensagem, R.id.lblData).length() > 0);
		// A confirmed interview shows no accept button.
		assertEquals(View.INVISIBLE, mensagem.findViewById(R.id.btAceitar).getVisibility());

		// There is no tap here: the details screen is the one the message screen started by
		// itself.
		EntrevistaAceita detalhes = seguir(mensagem, EntrevistaAceita.class);
		assertEquals("Pedro Alves", texto(detalhes, R.id.txtContato));
		assertEquals("Rua dos Pinheiros, 500 - São Paulo - SP", texto(detalhes, R.id.txtEndereco));
		// Both screens show the same confirmed date.
		assertEquals(texto(mensagem, R.id.lblData), texto(detalhes, R.id.txtDataConf));
	}

	@Test
	public void recusaAEntrevistaComUmMotivo() throws Exception {
		logIn("bruno.lima", "bruno2024");
		final Message mensagem = abrirMensagem(106);
		waitUntil(() -> mensagem.findViewById(R.id.btRecusar).getVisibility() == View.VISIBLE);
		mensagem.findViewById(R.id.btRecusar).performClick();
		// Two refusal screens for the same interview, both opened before either sends.
		final RecusarEntrevista recusa = seguir(mensagem, RecusarEntrevista.class);
		// a second refusal screen on the same interview, sent after the first
		mensagem.findViewById(R.id.btRecusar).performClick();
		final RecusarEntrevista outra = seguir(mensagem, RecusarEntrevista.class);

		recusa.findViewById(R.id.RadioOutrosCompromissos).performClick();
		((TextView) recusa.findViewById(R.id.etMotivoTexto)).setText("Tenho uma consulta médica nesse dia.");
		recusa.findViewById(R.id.btRecusarr).performClick();
		waitUntil(recusa::isFinishing);
		assertEquals("Entrevista recusada.", ShadowToast.getTextOfLatestToast());

		// the server refuses an interview already answered: the screen stays, no toast
		outra.findViewById(R.id.btRecusarr).performClick();
		// The screen stays open, so there is nothing to poll for; the test waits for the
		// background queue instead.
		esperarTarefas();
		assertFalse(outra.isFinishing());
		assertEquals(1, ShadowToast.shownToastCount());

		// opened again, the declined interview stays here with its buttons hidden
		final Message recusada = abrirMensagem(106);
		// Opened through a new inbox after the refusal.
		waitUntil(() -> texto(recusada, R.id.lblData).length() > 0);
		assertEquals(View.INVISIBLE, recusada.findViewById(R.id.btRecusar).getVisibility());
		// It started no other screen.
		assertNull(shadowOf(recusada).getNextStartedActivity());
	}

	@Test
	public void semConexaoAEntrevistaNaoCarrega() throws Exception {
		logIn("carla.mendes", "carla321");
		MessageInbox caixa = Robolectric.buildActivity(MessageInbox.class).setup().get();
		// The inbox loads while still connected, so only the message load happens offline.
		waitUntil(() -> ((PullToRefreshListView) caixa.findViewById(R.id.lstMessage)).getRefreshableView().getCount() > 1);
		offline();
		Message mensagem = abrirMensagem(caixa, 110);
		// The failing load is queued, so the test waits for it.
		esperarTarefas();
		assertEquals("Você está sem conexão com a internet.", ShadowToast.getTextOfLatestToast());
		// Nothing from the message was filled in: no dates, no accept button, no company.
		assertEquals(0, ((RadioGroup) mensagem.findViewById(R.id.radioGroupDatasEntrevista)).getChildCount());
		assertEquals(View.INVISIBLE, mensagem.findViewById(R.id.btAceitar).getVisibility());
		assertEquals("", texto(mensagem, R.id.lblEmpresa));
	}

	/** The row of the interview list whose "job - company" line is that text, its position in the tag. */
	private static View linha(ListaEntrevistas tela, String vagaEmpresa) throws Exception {
		final ListView lv = (ListView) tela.findViewById(R.id.lvEntrevistas);
		waitUntil(() -> lv.getAdapter() != null);
		// Each row is made with getView(i, null, lv), so rows off screen count too; a row without
		// the empresa field is skipped.
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			View v = lv.getAdapter().getView(i, null, lv);
			TextView empresa = (TextView) v.findViewById(R.id.empresa);
			if (empresa != null && empresa.getText().toString().equals(vagaEmpresa)) {
				v.setTag(i);
				return v;
			}
		}
		throw new AssertionError("entrevista não listada: " + vagaEmpresa);
	}
}
