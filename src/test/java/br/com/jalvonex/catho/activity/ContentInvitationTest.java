/*
 * Tests invitation messages for three logged-in users. One user accepts and sends a résumé, one is
 * shown the server's page on accepting, and one refuses with a reason. As in the interview tests,
 * a second screen on the same intent stands for a copy left open. Its later reply must get the
 * server's "already answered" toast while the screen stays open.
 */
package br.com.jalvonex.catho.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;
import br.com.jalvonex.catho.R;

/** Invitations to apply: accepting and sending the résumé, refusing with a reason. */
public class ContentInvitationTest extends ContentBaseTest {

	@Test
	public void aceitaOConviteEEnviaOCurriculo() throws Exception {
		logIn("ana.souza", "ana123");
		final Message mensagem = abrirMensagem(102);
		// Built before anything is sent, so its accept button is still shown.
		final Message antiga = Robolectric.buildActivity(Message.class, mensagem.getIntent()).setup().get();
		waitUntil(() -> mensagem.findViewById(R.id.btAceitar).getVisibility() == View.VISIBLE);
		waitUntil(() -> antiga.findViewById(R.id.btAceitar).getVisibility() == View.VISIBLE);
		// The accept button reads as a request to apply.
		assertEquals("quero me candidatar", texto(mensagem, R.id.btAceitar));

		mensagem.findViewById(R.id.btAceitar).performClick();
		waitUntil(mensagem::isFinishing);
		// Accepting closes the message and starts the résumé screen.
		final EnviarCurriculo envio = seguir(mensagem, EnviarCurriculo.class);
		// The chosen résumé's title appears once it has loaded; the job name comes from the
		// message.
		waitUntil(() -> texto(envio, R.id.btCurriculo).equals("Analista de sistemas"));
		assertEquals("Analista Financeiro", texto(envio, R.id.txtNomeVaga));
		envio.findViewById(R.id.btEnviarCv).performClick();
		waitUntil(envio::isFinishing);
		// Sending closes the screen and starts the success screen.
		seguir(envio, CurriculoEnviadoSucesso.class);

		// the server refuses an invitation already answered
		antiga.findViewById(R.id.btAceitar).performClick();
		// Waits for this exact text; the stale screen stays open afterwards.
		waitUntil(() -> "Este convite já foi respondido.".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(antiga.isFinishing());
	}

	@Test
	public void naoAssinanteVeAPaginaDoServidorAoAceitarOConvite() throws Exception {
		logIn("bruno.lima", "bruno2024");
		final Message mensagem = abrirMensagem(107);
		waitUntil(() -> mensagem.findViewById(R.id.btAceitar).getVisibility() == View.VISIBLE);
		mensagem.findViewById(R.id.btAceitar).performClick();
		// Both buttons are hidden, and the message's WebView loads the server's failure page for
		// an invitation.
		waitUntil(() -> mensagem.findViewById(R.id.btAceitar).getVisibility() == View.INVISIBLE);
		assertEquals(View.INVISIBLE, mensagem.findViewById(R.id.btRecusar).getVisibility());
		String pagina = shadowOf((WebView) mensagem.findViewById(R.id.webMessage)).getLastLoadedUrl();
		assertTrue(pagina, pagina.contains("State=htmlFalhaEnvioCurriculo") && pagina.contains("origem=convite"));
		assertFalse(mensagem.isFinishing());
	}

	@Test
	public void recusaOConviteComMotivoEJustificativa() throws Exception {
		logIn("carla.mendes", "carla321");
		final Message mensagem = abrirMensagem(111);
		waitUntil(() -> mensagem.findViewById(R.id.btRecusar).getVisibility() == View.VISIBLE);
		mensagem.findViewById(R.id.btRecusar).performClick();
		// Checked at once, because the tap closes the message without waiting on the server.
		assertTrue(mensagem.isFinishing());
		final RecusarProcessoSeletivo recusa = seguir(mensagem, RecusarProcessoSeletivo.class);
		// the same refusal screen left open elsewhere, sent after the first
		final RecusarProcessoSeletivo antiga = Robolectric.buildActivity(RecusarProcessoSeletivo.class, recusa.getIntent()).setup().get();
		waitUntil(() -> recusa.findViewById(R.id.radioGRecusa).getVisibility() == View.VISIBLE);
		waitUntil(() -> antiga.findViewById(R.id.radioGRecusa).getVisibility() == View.VISIBLE);

		recusa.findViewById(R.id.radioLocal).performClick();
		((TextView) recusa.findViewById(R.id.etRecusaTexto)).setText("Moro longe de Santos.");
		recusa.findViewById(R.id.btEnviarRecusa).performClick();
		waitUntil(recusa::isFinishing);
		assertEquals("Convite recusado com sucesso.", ShadowToast.getTextOfLatestToast());

		antiga.findViewById(R.id.btEnviarRecusa).performClick();
		// Two toasts: the first refusal's success and this one's rejection.
		waitUntil(() -> ShadowToast.shownToastCount() == 2);
		assertEquals("Este convite já foi respondido.", ShadowToast.getTextOfLatestToast());
		assertFalse(antiga.isFinishing());
	}
}
