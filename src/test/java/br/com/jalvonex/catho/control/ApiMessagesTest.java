/*
 * Checks messages, invitations, interviews, résumé sending, tips, privacy and feedback, partly
 * through CTLMessage and CTLHome and partly with URLs and form posts built the way each screen
 * builds them. ids() loads one inbox tab and collects its message ids, statusEntrevista() finds
 * one message's interview status in the interview list, and enviar() posts the résumé form. Most
 * steps change server state by deleting, accepting, refusing or sending, and the reads that follow
 * depend on those changes, so the order inside each test matters.
 */
package br.com.jalvonex.catho.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import br.com.jalvonex.catho.AppTestCase;
import br.com.jalvonex.catho.activity.ListaEntrevistas;
import br.com.jalvonex.catho.base.JSONManager;
import br.com.jalvonex.catho.client.client;
import br.com.jalvonex.catho.model.MDLJob;
import br.com.jalvonex.catho.model.MDLMensagem;
import br.com.jalvonex.catho.model.MDLMessageDetail;

/** Messages, invitations and interviews, résumé sending, tips, privacy and feedback, with the screens' URLs. */
public class ApiMessagesTest extends AppTestCase {

	private static List<String> ids(CTLMessage ctl, int type) {
		// A failed load fails the test here instead of returning an empty list. Type 0 is the
		// whole inbox, and 1 and 2 are its two tabs.
		assertTrue(ctl.loadMessages(1, type));
		List<String> ids = new ArrayList<String>();
		for (MDLMensagem m : ctl.getMessages()) ids.add(m.getMessage_id());
		return ids;
	}

	/** ListaEntrevistas' list: status of the interview of one message. */
	private static String statusEntrevista(String messageId) throws Exception {
		// The user id comes from ListaEntrevistas' static field as it stands at call time. Each
		// entry is a JSON string whose fields sit under "value", so it is parsed again; null means
		// no interview belongs to the message.
		JSONArray a = obj(api() + "?State=listarEntrevistas&usr_id=" + ListaEntrevistas.Id_User).getJSONArray("response");
		for (int i = 0; i < a.length(); i++) {
			JSONObject e = new JSONObject(a.getString(i));
			if (e.getJSONObject("message_id").getString("value").equals(messageId)) return e.getJSONObject("status").getString("value");
		}
		return null;
	}

	@Test
	public void inboxTabsDetailAndDelete() throws Exception {
		logIn("fabio.alves", "fabio123");
		CTLMessage ctl = new CTLMessage();
		List<String> todas = ids(ctl, 0), empresas = ids(ctl, 1), portal = ids(ctl, 2);
		// The two tabs together are as large as the whole inbox, with message 145 only in the
		// portal tab and 144 in the companies tab.
		assertEquals(todas.size(), empresas.size() + portal.size());
		assertTrue(portal.contains("145") && !empresas.contains("145") && empresas.contains("144"));

		MDLMessageDetail d = ctl.loadMessage(144);
		assertEquals("Cadastro recebido", d.getTitulo());
		assertEquals("Logística Rota Sul", d.getRemetente().getEmpresa());
		// The detail's url points at a page holding the message body.
		assertTrue(get(d.getUrl()).contains("Recebemos o seu cadastro"));

		// Deleting succeeds once. A second delete returns false, and the detail of the deleted
		// message is null.
		assertTrue(ctl.deleteMessage(144));
		assertFalse(ids(ctl, 0).contains("144"));
		assertFalse(ctl.deleteMessage(144));
		assertNull(ctl.loadMessage(144));
	}

	@Test
	public void invitationAcceptedOrRefusedWithReason() throws Exception {
		// MessageInboxBack accepts directly; the invitation then counts as answered.
		String aceitar = api() + "?State=aceitarConvite&message_id=";
		// No login is needed here. A second acceptance of 142 gets a data message saying the
		// invitation was already answered.
		JSONObject aceito = obj(aceitar + 142);
		assertTrue(aceito.getBoolean("success"));
		assertEquals("142", aceito.getJSONObject("data").getString("message_id"));
		assertEquals("Este convite já foi respondido.", obj(aceitar + 142).getJSONObject("data").getString("message"));

		// RecusarProcessoSeletivo: reasons (vag_id is always 0), refusal, then the justification.
		JSONObject motivos = obj(api() + "?State=motivosRecusaConvite&vag_id=0");
		assertTrue(motivos.getBoolean("success"));
		assertEquals(4, motivos.getJSONArray("data").length());
		// The parameters are the ones the screen sends, in its order and with the slash before the
		// query. The first refusal returns the resposta_id that the justification needs.
		String recusar = api() + "/?message_id=143&State=recusarConvite";
		String resposta = obj(recusar).getJSONObject("data").getString("resposta_id");
		JSONObject justificada = obj(api() + "?State=justificarRecusa&resposta_id=" + resposta + "&motivo_recusa_id=3&justificativa="
				+ URLEncoder.encode("Fica longe de casa", "UTF-8"));
		assertTrue(justificada.getBoolean("success"));
		assertEquals("Convite recusado.", justificada.getString("message"));
		// A second refusal returns no resposta_id, and accepting a refused invitation fails. An
		// unknown resposta_id is refused with its own message.
		assertFalse(obj(recusar).getJSONObject("data").has("resposta_id"));
		assertFalse(obj(aceitar + 143).getBoolean("success"));
		JSONObject semRecusa = obj(api() + "?State=justificarRecusa&resposta_id=1&motivo_recusa_id=3&justificativa=x");
		assertFalse(semRecusa.getBoolean("success"));
		assertEquals("Recusa não encontrada.", semRecusa.getString("message"));
	}

	@Test
	public void interviewsAcceptedOnASlotOrDeclined() throws Exception {
		logIn("fabio.alves", "fabio123");
		MDLMessageDetail d = new CTLMessage().loadMessage(140);
		assertFalse(d.isAceitou_entrevista());
		assertEquals("Aguardando confirmação", statusEntrevista("140"));
		// The second offered date is accepted, and its id is URL-encoded before it goes into the
		// query.
		String slot = d.getListaDatas().get(1).getId();
		String aceitar = api() + "?State=aceitarEntrevista&id=" + URLEncoder.encode(slot, "UTF-8");
		// The first acceptance answers true, the interview becomes confirmed and the detail
		// reports it accepted; a repeat answers false.
		assertTrue(obj(aceitar).getBoolean("response"));
		assertEquals("Confirmada", statusEntrevista("140"));
		assertTrue(new CTLMessage().loadMessage(140).isAceitou_entrevista());
		assertFalse(obj(aceitar).getBoolean("response"));

		// RecusarEntrevista gets the interview id and sends the reason option with spaces as %20.
		CTLHome home = new CTLHome();
		// The schedule badge is read before the refusal, so the drop by one can be checked.
		home.getCounts();
		int antes = CTLMenu.ITEM_MESSAGE_SCHEDULE_Count;
		String id = new CTLMessage().loadMessage(141).getId_Entrevista();
		// motivo_opcao keeps its raw space, unlike motivo_outro. The refusal answers 1, the status
		// text changes, and a repeat is refused.
		String recusar = api() + "?State=recusarEntrevista&interview_id=" + id + "&motivo_opcao=Forca Maior&motivo_outro="
				+ URLEncoder.encode("Estarei viajando", "UTF-8");
		assertEquals(1, obj(recusar).getInt("response"));
		assertEquals("Você recusou este agendamento", statusEntrevista("141"));
		home.getCounts();
		assertEquals(antes - 1, CTLMenu.ITEM_MESSAGE_SCHEDULE_Count);
		assertEquals("Esta entrevista já foi respondida.", obj(recusar).getString("errorMsg"));
	}

	/** EnviarCurriculo's form post. */
	private static JSONObject enviar(int usr, int vaga, String cur, String carta, String... respostas) throws Exception {
		List<NameValuePair> p = new ArrayList<NameValuePair>();
		// The body carries State, the user, job, résumé and letter ids, an empty origem, a null
		// versaoTesteSugestao and temTesteSugestao=1.
		p.add(new BasicNameValuePair("State", "enviarCurriculo"));
		p.add(new BasicNameValuePair("usr_id", String.valueOf(usr)));
		p.add(new BasicNameValuePair("vag_id", String.valueOf(vaga)));
		p.add(new BasicNameValuePair("cur_id", cur));
		p.add(new BasicNameValuePair("carta_apresentacao", carta));
		p.add(new BasicNameValuePair("origem", ""));
		p.add(new BasicNameValuePair("versaoTesteSugestao", null));
		p.add(new BasicNameValuePair("temTesteSugestao", "1"));
		// respostas are id/answer pairs, so ("10", "Sim") adds respostas[10]=Sim. An odd count
		// makes respostas[i + 1] run past the array and throw.
		for (int i = 0; i < respostas.length; i += 2) p.add(new BasicNameValuePair("respostas[" + respostas[i] + "]", respostas[i + 1]));
		// The post goes to the API root, and its result is parsed as a JSON object.
		return new JSONObject(JSONManager.executePost(api() + "/", p));
	}

	@Test
	public void resumeSentWithLetterAndAnswers() throws Exception {
		logIn("ana.souza", "ana123");
		// canSend answers 1 when the logged-in user may apply from a search.
		assertEquals(1, obj(api() + "?State=canSend&usr_id=123&isUsr=1&origem=busca").getInt("response"));
		// curriculos, cartas and questionarios are JSON arrays sent as strings and parsed a second
		// time, and the letter count comes as a string in response.
		JSONArray cvs = new JSONArray(obj(api() + "?State=listarCurriculos&usr_id=123").getString("curriculos"));
		JSONObject cartas = obj(api() + "?State=listarCartasDeApresentacao&usr_id=123");
		JSONArray perguntas = new JSONArray(obj(api() + "?State=visualizarQuestionario&vag_id=1011").getString("questionarios"));
		assertEquals(2, cvs.length());
		assertEquals(2, Integer.parseInt(cartas.getString("response")));
		assertEquals("Possui CNH categoria E?", perguntas.getJSONObject(0).getString("pergunta"));

		String busca = api() + "/?State=buscarPorPalavraChave&q=motorista&faixa_sal_id_combinar=1&page=1&usr_id=123&isUsr=1&status=A";
		// envios counts the user's sends for the job, 0 before and 1 after, because the search URL
		// carries the user.
		assertEquals(0, new MDLJob(obj(busca).getJSONArray("vagas").getJSONObject(0), client.BUSCAS).getEnvios());
		// Sends the second résumé, the first letter and the answer "Não" to the first question.
		JSONObject enviado = enviar(123, 1011, cvs.getJSONObject(1).getString("cur_id"),
				new JSONArray(cartas.getString("cartas")).getJSONObject(0).getString("carta_id"),
				perguntas.getJSONObject(0).getString("vagquest_id"), "Não");
		assertEquals(1, enviado.getInt("response"));
		assertEquals(1, new MDLJob(obj(busca).getJSONArray("vagas").getJSONObject(0), client.BUSCAS).getEnvios());
		// A repeat is refused even when no résumé or letter is given. Job 1028 was already applied
		// to, and job 1030 is no longer open.
		assertEquals("Você já enviou o seu currículo para esta vaga.", enviar(123, 1011, null, null, "10", "Sim").getString("errorMsg"));
		assertEquals("Você já enviou o seu currículo para esta vaga.", enviar(123, 1028, null, null).getString("errorMsg"));
		assertEquals("Esta vaga não está mais disponível.", enviar(123, 1030, null, null).getString("errorMsg"));
	}

	@Test
	public void resumeRefusedWithTheFailurePage() throws Exception {
		// No résumé (carla), not a subscriber (bruno), logged out: canSend points at the failure page.
		String semCv = obj(api() + "?State=canSend&usr_id=125&isUsr=1&origem=convite").getString("urlErro");
		assertTrue(get(semCv).contains("Você ainda não tem um currículo cadastrado"));
		assertTrue(get(semCv).contains("aceitar o convite"));
		assertEquals("Cadastre um currículo antes de se candidatar.", enviar(125, 1005, null, null).getString("errorMsg"));
		// For the non-subscriber, the failure page offers a session-sharing link with the user's
		// id.
		String naoAssinante = get(obj(api() + "?State=canSend&usr_id=124&isUsr=1&origem=busca").getString("urlErro"));
		assertTrue(naoAssinante.contains("exclusivo para assinantes") && naoAssinante.contains("compartilharSessao/?usuarioId=124"));
		assertEquals("O envio de currículos é exclusivo para assinantes.", enviar(124, 1024, null, null).getString("errorMsg"));
		// Without user parameters, canSend answers 0 and its page links to the app's login.
		JSONObject anonimo = obj(api() + "?State=canSend&origem=busca");
		assertEquals(0, anonimo.getInt("response"));
		assertTrue(get(anonimo.getString("urlErro")).contains("http://loginbtn/"));
		// MessageInboxBack loads the page itself, with the user's id.
		assertTrue(get(api() + "?State=htmlFalhaEnvioCurriculo&usr_id=125&isUsr=1&status=A&possuiCv=0&origem=convite")
				.contains("Você ainda não tem um currículo cadastrado"));
	}

	@Test
	public void tipsPrivacyAndFeedback() throws Exception {
		// Each category is a JSON string with a key that selects its tips. Opening a tip gives the
		// same title and a page containing the tip's opening text.
		JSONArray categorias = obj(api() + "?State=listarCategoriasDicas").getJSONArray("response");
		assertEquals(3, categorias.length());
		String categoria = new JSONObject(categorias.getString(0)).getString("key");
		JSONArray dicas = obj(api() + "?State=listarDicas&id_categoria=" + categoria).getJSONArray("response");
		assertEquals(2, dicas.length());
		JSONObject dica = dicas.getJSONObject(0);
		JSONObject aberta = obj(api() + "?State=exibirDicas&id_dica=" + dica.getString("key"));
		assertEquals(dica.getString("titulo"), aberta.getString("titulo"));
		assertTrue(get(aberta.getString("url")).contains(dica.getString("inicio_conteudo")));
		JSONObject privacidade = obj(api() + "?State=privacidade");
		// The privacy page at url contains the title returned with it.
		assertTrue(get(privacidade.getString("url")).contains(privacidade.getString("titulo")));

		// EnviarOpiniao, logged out and logged in; the text is required.
		String anonima = api() + "/?opiniao=" + URLEncoder.encode("Ótimo app", "UTF-8") + "&device=" + URLEncoder.encode("ANDROID Acme - X1, Versao 1.0", "UTF-8")
				+ "&email=" + URLEncoder.encode("leitor@exemplo.com.br", "UTF-8") + "&State=enviarOpiniao";
		JSONObject ok = obj(anonima);
		assertEquals(1, ok.getInt("response"));
		assertEquals("Obrigado pela sua opinião!", ok.getString("errorMsg"));
		// Removing the encoded at sign from the e-mail makes it invalid.
		assertEquals("Informe um e-mail válido.", obj(anonima.replace("leitor%40", "leitor")).getString("errorMsg"));
		// %s fills in the opinion after the ANDROID prefix. With nothing after it the opinion
		// counts as empty, so the prefix alone is not enough.
		String logado = api() + "?State=enviarOpiniao&usr_id=123&isUsr=1&opiniao=ANDROID%s&device=Acme - X1";
		assertEquals(1, obj(String.format(logado, URLEncoder.encode("Faltam filtros", "UTF-8"))).getInt("response"));
		assertEquals("Escreva a sua opinião antes de enviar.", obj(String.format(logado, "")).getString("errorMsg"));
	}
}
