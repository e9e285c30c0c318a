/*
 * Stands in for the job-board server (index_apis.php) the app talks to: the data and the rules
 * behind every State it sends. The data come from jobboard.json; what the requests change
 * (favourites, answered messages, résumés sent, saved searches, new users...) stays in memory while
 * the server runs. JobBoardServer does the HTTP side.
 */
package br.com.jalvonex.catho.stub;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import br.com.jalvonex.catho.base.Utility;

import com.torberia.socialidserver.SocialIdServer;

public class JobBoard {

	static final int POR_PAGINA = 10;
	static final DateTimeFormatter DIA = DateTimeFormatter.ofPattern("dd/MM/yyyy");
	/** Search facets: name shown by the app, parameter it sends back, single choice. */
	static final Object[][] FACETAS = {
		{"Área profissional", "areap_id", false}, {"Nível hierárquico", "nivelh_id", false},
		{"Estado", "estado_id", false}, {"Região", "regiao_id", false}, {"Cidade", "cidade_id", false},
		{"Faixa salarial", "faixa_sal_id", true}, {"Data de anúncio", "inputDate", true},
		{"Tipo de deficiência", "tipodef_id", false}};

	/** Base URL of the server, used in the page links the answers carry. */
	final String base;
	final JSONObject dados;
	final Map<String, Map<Integer, JSONArray>> tabelas = new HashMap<>();
	final Map<Integer, JSONObject> vagas, usuarios, mensagens, avisos, buscas, dicas;
	final Map<Integer, Set<Integer>> favoritasDe = new HashMap<>(), enviadasDe = new HashMap<>();
	final Map<Integer, JSONObject> respostasConvite = new HashMap<>();
	int proximaResposta = 500;

	JobBoard(String base) throws IOException, JSONException {
		this.base = base;
		InputStream in = JobBoard.class.getResourceAsStream("jobboard.json");
		dados = new JSONObject(new String(JobBoardServer.read(in), StandardCharsets.UTF_8));
		in.close();
		String[][] nomes = {{"estados", "estado_id"}, {"regioes", "regiao_id"}, {"cidades", "cidade_id"},
			{"areas", "areap_id"}, {"niveis", "nivelh_id"}, {"faixas", "faixa_sal_id"}, {"periodos", "inputDate"},
			{"deficiencias", "tipodef_id"}, {"perfis", "perfil_id"}, {"empresas", "emp"}, {"motivos", "motivo"},
			{"categorias", "categoria"}};
		for (String[] t : nomes) {
			Map<Integer, JSONArray> linhas = new LinkedHashMap<>();
			JSONArray a = dados.getJSONArray(t[0]);
			for (int i = 0; i < a.length(); i++) linhas.put(a.getJSONArray(i).getInt(0), a.getJSONArray(i));
			tabelas.put(t[1], linhas);
		}
		vagas = registros("vagas");
		usuarios = registros("usuarios");
		mensagens = registros("mensagens");
		avisos = registros("avisos");
		buscas = registros("buscas");
		dicas = registros("dicas");
	}

	private Map<Integer, JSONObject> registros(String nome) throws JSONException {
		Map<Integer, JSONObject> m = new LinkedHashMap<>();
		JSONArray a = dados.getJSONArray(nome);
		for (int i = 0; i < a.length(); i++) m.put(a.getJSONObject(i).getInt("id"), a.getJSONObject(i));
		return m;
	}

	/** Answers one request: a JSONObject or JSONArray, a String of HTML, or the bytes of a PNG. */
	Object answer(Params p) throws Exception {
		String state = p.get("State");
		JSONObject u = usuarios.get(p.num("usr_id"));
		switch (state == null ? "" : state) {
		// Access
		case "login":
			return login(p);
		case "launch":
			return u == null ? erro("Usuário não encontrado.") : sessao(u);
		case "loginSocial":
			return loginSocial(p.get("token"));
		case "recuperarLoginSenha":
			return porEmail(p.get("email")) == null ? erro("E-mail não cadastrado.") : ok();
		case "recuperarLoginSenhaCpf":
			if (!cpfValido(digitos(p.get("cpf")))) return erro("CPF inválido.");
			return porCpf(digitos(p.get("cpf"))) == null ? erro("CPF não cadastrado.") : ok();
		case "alterarEmailUsr":
			return alterarEmail(p);
		case "preCadastro":
			return preCadastro(p);
		case "acceptPushNotifications":
			if (u == null) return erro("Usuário não encontrado.");
			u.put("push", p.get("token"));
			return ok();
		// Home and menu
		case "home":
			return home(u, p.get("versaoTesteSugestao"));
		case "menu":
			return menu(u);
		// Lookup lists
		case "popularEstado":
			return obj("response", chaveValor(ordenadas(tabela("estado_id").values())));
		case "popularCidade": {
			List<JSONArray> cidades = new ArrayList<>();
			for (JSONArray c : tabela("cidade_id").values()) if (c.getInt(2) == p.num("estado_id")) cidades.add(c);
			return obj("response", chaveValor(ordenadas(cidades)));
		}
		case "popularArea":
			return obj("response", areas(p.num("perfil_id"), p.get("areag_group") != null, p.num("area_pai_id")));
		case "popularNivel": {
			List<JSONArray> niveis = new ArrayList<>();
			for (JSONArray n : tabela("nivelh_id").values()) if (p.num("perfil_id") == 0 || n.getInt(2) == p.num("perfil_id")) niveis.add(n);
			return obj("response", chaveValor(niveis));
		}
		case "popularPerfil":
			return obj("response", chaveValor(tabela("perfil_id").values()));
		case "popularPerfilNumeros":
			return obj("0", perfilNumeros(1), "1", perfilNumeros(9), "3", perfilNumeros(3));
		case "popularDataDeAnuncio":
			return obj("response", chaveValor(tabela("inputDate").values()));
		case "popularFaixaSalarial":
			return obj("response", chaveValor(tabela("faixa_sal_id").values()));
		case "verifyCargo":
			return obj("cargo", cargo(p.get("cargo")));
		// Jobs
		case "buscarPorPalavraChave":
			return resultado(criterios(p), u, p);
		case "buscarPorBuscaSalva": {
			JSONObject b = buscas.get(p.num("buscaSalvaId"));
			if (b == null || u == null || b.getInt("usr") != u.getInt("id")) return resultado(null, u, p);
			return resultado(criterios(b), u, p);
		}
		case "buscarPorAviso": {
			JSONObject a = avisos.get(p.num("aviso_id"));
			if (a == null || u == null || a.getInt("usr") != u.getInt("id")) return resultado(null, u, p);
			a.put("visto", LocalDate.now().toEpochDay());
			return resultado(criterios(a), u, p);
		}
		case "listarVagasNoPerfil":
			return obj("response", obj("vagas", vagasNoPerfil(u)));
		case "toogleVagaFavorita":
			return obj("response", obj("msg", favoritar(u, vagas.get(p.num("vag_id")))));
		case "listarVagasFavorita":
			return obj("response", obj("vagas", favoritasJson(u, p.num("page"))));
		case "salvarBusca":
			return salvarBusca(u, p);
		case "listarBusca": {
			JSONArray lista = new JSONArray();
			for (JSONObject b : buscas.values()) if (u != null && b.getInt("usr") == u.getInt("id")) lista.put(buscaJson(b));
			return lista;
		}
		// Résumé sending
		case "canSend":
			if (u != null && podeEnviar(u)) return ok();
			return obj("response", "0", "urlErro", urlFalha(u, p.get("origem")));
		case "htmlFalhaEnvioCurriculo":
			return paginaFalha(u, p);
		case "listarCurriculos":
			return obj("curriculos", pares(u, "cvs", "cur_id", "perfil"));
		case "listarCartasDeApresentacao": {
			JSONArray cartas = pares(u, "cartas", "carta_id", "titulo");
			return obj("response", String.valueOf(cartas.length()), "cartas", cartas);
		}
		case "visualizarQuestionario":
			return obj("questionarios", questionario(vagas.get(p.num("vag_id"))));
		case "enviarCurriculo":
			return enviarCurriculo(u, vagas.get(p.num("vag_id")), p);
		// Messages
		case "listarMensagens":
			return listarMensagens(u, p.num("pagina"), p.num("mensagens_de"));
		case "mostrarDetalhesMensagem": {
			JSONObject m = mensagem(p.num("message_id"));
			if (m == null) return erro("Mensagem não encontrada.");
			m.put("lido", 1);
			return mensagemJson(m);
		}
		case "htmlMensagem":
			return paginaMensagem(mensagem(p.num("message_id")));
		case "excluirMensagens": {
			JSONObject m = mensagem(p.num("message_id"));
			if (m == null) return erro("Mensagem não encontrada.");
			m.put("apagada", 1);
			return ok();
		}
		case "aceitarConvite":
			return aceitarConvite(mensagem(p.num("message_id")));
		case "recusarConvite":
			return recusarConvite(p.num("message_id"));
		case "justificarRecusa":
			return justificarRecusa(respostasConvite.get(p.num("resposta_id")), p.num("motivo_recusa_id"), p.get("justificativa"));
		case "motivosRecusaConvite": {
			JSONArray motivos = new JSONArray();
			for (JSONArray m : tabela("motivo").values()) motivos.put(obj("motivo_recusa_id", m.getString(0), "descricao", m.getString(1)));
			return obj("success", true, "data", motivos);
		}
		// Interviews
		case "listarEntrevistas":
			return listarEntrevistas(u);
		case "aceitarEntrevista":
			return obj("response", aceitarEntrevista(p.num("id")));
		case "recusarEntrevista":
			return recusarEntrevista(p);
		// Content
		case "listarCategoriasDicas":
			return obj("response", chaveValor(tabela("categoria").values()));
		case "listarDicas":
			return listarDicas(p.num("id_categoria"));
		case "exibirDicas": {
			JSONObject d = dicas.get(p.num("id_dica"));
			if (d == null) return erro("Dica não encontrada.");
			return obj("titulo", d.getString("titulo"), "url", urlDica(d), "urlSite", urlDica(d));
		}
		case "htmlDica":
			return paginaDica(dicas.get(p.num("id_dica")));
		case "imagemDica":
			return imagem(p.num("id_categoria"));
		case "privacidade":
			return obj("url", base + "/index_apis.php?State=htmlPrivacidade", "titulo", "Política de privacidade");
		case "htmlPrivacidade":
			return pagina("Política de privacidade", paragrafos(dados.getString("privacidade")));
		case "enviarOpiniao":
			return enviarOpiniao(u, p);
		default:
			return erro("State desconhecido: " + state);
		}
	}

	// ---- Access

	private JSONObject login(Params p) throws JSONException {
		String login = p.get("login");
		JSONObject u = login == null ? null : porLogin(login);
		boolean ok = u != null && (u.getString("senha").equals(p.get("senha"))
				|| Utility.md5(login + u.getString("senha")).equalsIgnoreCase(String.valueOf(p.get("loginsenha"))));
		return ok ? sessao(u) : erro("Nenhum usuário encontrado.");
	}

	/** The login answer for a user, with a new session token; company accounts are refused. */
	private JSONObject sessao(JSONObject u) throws JSONException {
		if (u.optInt("empresa") == 1) return erro("Usuário tipo 'empresa'");
		u.put("sessionToken", UUID.randomUUID().toString().replace("-", ""));
		return obj("response", "1", "usr_id", u.getString("id"), "isUsr", "1", "isEmp", "0",
				"possuiCv", temCv(u) ? "1" : "0", "status", u.getString("status"), "sessionToken", u.getString("sessionToken"));
	}

	/**
	 * Social login: the SocialId stand-in turns the access token into its user, matched here by
	 * e-mail. A user whose social account is not linked yet is sent to the linking page.
	 */
	private JSONObject loginSocial(String token) throws JSONException {
		SocialIdServer.Account conta = token == null ? null : SocialIdServer.userForToken(token);
		if (conta == null) return erro("Não foi possível validar o acesso pela rede social.");
		JSONObject u = porEmail(conta.email);
		if (u == null) return erro("Nenhum usuário encontrado.");
		if (u.optInt("social") == 1 || u.optInt("empresa") == 1) return sessao(u);
		return obj("response", "0", "action", "vincular", "usr_id", u.getString("id"), "errorMsg", "");
	}

	private JSONObject alterarEmail(Params p) throws JSONException {
		JSONObject u = porCpf(digitos(p.get("cpf")));
		if (u == null) return erro("CPF não cadastrado.");
		if (!digitos(p.get("telefone_ddd")).equals(u.getString("ddd")) || !digitos(p.get("telefone_numero")).equals(u.getString("tel"))
				|| p.num("estado_id") != u.getInt("uf") || !u.getString("email").equalsIgnoreCase(texto(p.get("emailAtual"))))
			return erro("Os dados informados não conferem com o cadastro.");
		String novo = texto(p.get("emailNovo"));
		if (!emailValido(novo)) return erro("Informe um e-mail válido.");
		JSONObject outro = porEmail(novo);
		if (outro != null && outro != u) return erro("Este e-mail já está em uso.");
		u.put("email", novo);
		return ok();
	}

	private JSONObject preCadastro(Params p) throws JSONException {
		String nome = texto(p.get("nome")), login = texto(p.get("login")), email = texto(p.get("email"));
		String cpf = digitos(p.get("cpf")), senha = String.valueOf(p.get("senha"));
		int perfil = p.num("perfil_id");
		Set<Integer> areas = p.ids("areap_id");
		if (nome.isEmpty() || login.isEmpty() || email.isEmpty() || cpf.isEmpty() || p.get("senha") == null)
			return erro("Preencha todos os campos obrigatórios.");
		if (!cpfValido(cpf)) return erro("CPF inválido.");
		if (!emailValido(email)) return erro("Informe um e-mail válido.");
		if (senha.length() < 6) return erro("A senha deve ter pelo menos 6 caracteres.");
		if (!senha.equals(p.get("confirma_senha"))) return erro("As senhas não conferem.");
		if (!tabela("perfil_id").containsKey(perfil)) return erro("Escolha o seu perfil profissional.");
		if (areas.isEmpty() || areas.size() > 3 || !tabela("areap_id").keySet().containsAll(areas))
			return erro("Escolha de uma a três áreas de interesse.");
		if (porLogin(login) != null) return erro("Este login já está em uso.");
		if (porCpf(cpf) != null) return erro("CPF já cadastrado.");
		if (porEmail(email) != null) return erro("E-mail já cadastrado.");
		int id = Collections.max(usuarios.keySet()) + 1;
		usuarios.put(id, obj("id", id, "login", login, "senha", senha, "nome", nome, "cpf", cpf, "email", email,
				"ddd", digitos(p.get("ddd")), "tel", digitos(p.get("telefone")), "uf", p.num("estado_id"), "cid", p.num("cidade_id"),
				"status", "I", "perfil", perfil, "areas", areas, "niveis", p.ids("nivelh_id"), "cargo", texto(p.get("cargo")),
				"empregado", p.num("empregado"), "cvs", new JSONArray(), "cartas", new JSONArray()));
		return ok();
	}

	// ---- Home and menu

	private JSONObject home(JSONObject u, String versao) throws JSONException {
		if (u == null) return erro("Usuário não encontrado.");
		JSONArray naoLidas = new JSONArray(), alertas = new JSONArray(), salvas = new JSONArray();
		for (JSONObject m : mensagensDe(u, 0)) if (m.getInt("lido") == 0) naoLidas.put(mensagemJson(m));
		for (JSONObject a : avisos.values()) {
			if (a.getInt("usr") != u.getInt("id")) continue;
			long visto = a.optLong("visto", LocalDate.now().toEpochDay() - a.getInt("desde"));
			int novas = 0;
			for (JSONObject v : encontradas(criterios(a))) if (LocalDate.now().toEpochDay() - v.getInt("dias") > visto) novas++;
			alertas.put(obj("aviso_id", a.getString("id"), "nome", a.getString("nome"), "tipo", a.getString("tipo"), "qtdVagasNovas", novas));
		}
		for (JSONObject b : buscas.values()) if (b.getInt("usr") == u.getInt("id")) salvas.put(buscaJson(b));
		// The A/B version of the suggestions is kept once the app has one; new users are split by id.
		if (versao == null) versao = u.getInt("id") % 2 == 0 ? "A" : "B";
		return obj("response", "1", "mensagensNaoLidas", naoLidas, "avisos", alertas, "buscasSalvas", salvas,
				"vagasNoPerfil", obj("versaoTesteSugestao", versao, "response", obj("vagas", vagasNoPerfil(u))));
	}

	private JSONObject menu(JSONObject u) throws JSONException {
		if (u == null) return erro("Usuário não encontrado.");
		int naoLidas = 0, entrevistas = 0;
		for (JSONObject m : mensagensDe(u, 0)) {
			if (m.getInt("lido") == 0) naoLidas++;
			if (m.has("ent") && m.getJSONObject("ent").optInt("conf", 2) != 0) entrevistas++;
		}
		return obj("msgNaoLidas", naoLidas, "qtdeEntrevistas", entrevistas, "qtdeFavoritas", favoritas(u).size());
	}

	/** Active jobs in the user's areas and state that the user has not applied to yet, newest first. */
	private JSONArray vagasNoPerfil(JSONObject u) throws JSONException {
		List<JSONObject> lista = new ArrayList<>();
		if (u != null) {
			Set<Integer> areas = ints(u.optJSONArray("areas"));
			for (JSONObject v : vagas.values())
				if (v.optInt("inativa") == 0 && areas.contains(v.getInt("area")) && valores(v, "estado_id").contains(u.getInt("uf"))
						&& !enviadas(u).contains(v.getInt("id")))
					lista.add(v);
		}
		lista.sort(Comparator.comparingInt(v -> v.optInt("dias")));
		return vagasJson(lista.subList(0, Math.min(POR_PAGINA, lista.size())), u);
	}

	// ---- Lookup lists

	private JSONArray areas(int perfil, boolean agrupadas, int pai) throws JSONException {
		Map<String, JSONArray> grupos = new LinkedHashMap<>();
		List<JSONArray> lista = new ArrayList<>();
		for (JSONArray a : tabela("areap_id").values()) {
			int dono = a.getInt(2);
			if (perfil == 3 ? dono == 3 && a.getInt(3) == pai : dono == (perfil == 9 ? 9 : 1)) {
				lista.add(a);
				if (!grupos.containsKey(a.optString(3))) grupos.put(a.optString(3), new JSONArray());
				grupos.get(a.optString(3)).put(obj("key", a.getString(0), "value", a.getString(1)));
			}
		}
		if (perfil != 1 || !agrupadas) return chaveValor(lista);
		JSONArray resposta = new JSONArray();
		for (Map.Entry<String, JSONArray> g : grupos.entrySet()) resposta.put(obj("titulo", g.getKey(), "areas", g.getValue()));
		return resposta;
	}

	private JSONObject perfilNumeros(int perfil) throws JSONException {
		int qtd = 0;
		for (JSONObject v : vagas.values()) if (v.optInt("inativa") == 0 && v.getInt("perfil") == perfil) qtd++;
		return obj("id", String.valueOf(perfil), "nome", tabela("perfil_id").get(perfil).getString(1), "qtd", String.valueOf(qtd));
	}

	/** The known job title the typed text names (whole title first, then part of one); null if none. */
	private String cargo(String digitado) throws JSONException {
		String t = normal(digitado);
		if (t.length() < 3) return null;
		List<String> cargos = new ArrayList<>();
		JSONArray extras = dados.getJSONArray("cargos");
		for (int i = 0; i < extras.length(); i++) cargos.add(extras.getString(i));
		for (JSONObject v : vagas.values()) cargos.add(v.getString("titulo"));
		for (String c : cargos) if (normal(c).equals(t)) return c;
		for (String c : cargos) if (normal(c).contains(t)) return c;
		return null;
	}

	// ---- Search

	/** What a search asks for; empty sets do not filter. */
	static class Criterios {
		String q = "", titulo;
		boolean aCombinar = true, pcd;
		final Map<String, Set<Integer>> filtros = new HashMap<>();
	}

	private Criterios criterios(Params p) {
		Criterios c = new Criterios();
		c.q = texto(p.get("q"));
		c.aCombinar = !String.valueOf(p.get("faixa_sal_id_combinar")).startsWith("0");
		c.titulo = p.get("titleFacet");
		c.pcd = p.num("perfil_id") == 99;
		for (Object[] f : FACETAS) c.filtros.put((String) f[1], p.ids((String) f[1]));
		return c;
	}

	/** Criteria of a saved search or a job alert. */
	private Criterios criterios(JSONObject salva) throws JSONException {
		Criterios c = new Criterios();
		c.q = salva.getString("q");
		c.aCombinar = salva.optInt("comb", 1) == 1;
		c.filtros.put("estado_id", ints(salva.optJSONArray("uf")));
		if (salva.optInt("faixa") > 0) c.filtros.put("faixa_sal_id", Collections.singleton(salva.getInt("faixa")));
		return c;
	}

	private static List<String> palavras(String q) {
		List<String> p = new ArrayList<>();
		for (String w : normal(q).split("[^a-z0-9.+#]+")) if (!w.isEmpty()) p.add(w);
		return p;
	}

	/** Active jobs whose title holds every word of the query (accents and case ignored) and that pass every filter. */
	private List<JSONObject> encontradas(Criterios c) throws JSONException {
		List<JSONObject> lista = new ArrayList<>();
		nextJob:
		for (JSONObject v : vagas.values()) {
			String titulo = normal(v.getString("titulo"));
			if (v.optInt("inativa") == 1 || c.titulo != null && !normal(c.titulo).equals(titulo) || c.pcd && v.optInt("pcd") == 0) continue;
			for (String w : palavras(c.q)) if (!titulo.contains(w)) continue nextJob;
			for (Object[] f : FACETAS) {
				Set<Integer> filtro = c.filtros.get(f[1]);
				if (filtro == null || filtro.isEmpty()) continue;
				// Jobs paying "a combinar" have no salary: only the flag decides on them.
				if (f[1].equals("faixa_sal_id") && v.getInt("sal") == 0) continue;
				Set<Integer> dela = valores(v, (String) f[1]);
				if ((Boolean) f[2] ? !dela.containsAll(filtro) : Collections.disjoint(dela, filtro)) continue nextJob;
			}
			if (v.getInt("sal") == 0 && !c.aCombinar) continue;
			lista.add(v);
		}
		return lista;
	}

	/** The ids a job has for a facet parameter. */
	private Set<Integer> valores(JSONObject v, String param) throws JSONException {
		Set<Integer> ids = new LinkedHashSet<>();
		JSONArray cidades = v.getJSONArray("cid");
		for (int i = 0; i < cidades.length(); i++) {
			JSONArray cidade = tabela("cidade_id").get(cidades.getInt(i));
			if (param.equals("cidade_id")) ids.add(cidade.getInt(0));
			if (param.equals("estado_id")) ids.add(cidade.getInt(2));
			if (param.equals("regiao_id")) ids.add(tabela("estado_id").get(cidade.getInt(2)).getInt(3));
		}
		if (param.equals("areap_id")) ids.add(v.getInt("area"));
		if (param.equals("nivelh_id")) ids.add(v.getInt("nivel"));
		if (param.equals("tipodef_id") && v.optInt("pcd") > 0) ids.add(v.getInt("pcd"));
		if (param.equals("faixa_sal_id"))
			for (JSONArray f : tabela(param).values())
				if (f.getInt(0) > 0 && v.getInt("sal") > 0 && v.getInt("sal") >= f.getInt(2) && (f.getInt(3) == 0 || v.getInt("sal") <= f.getInt(3)))
					ids.add(f.getInt(0));
		if (param.equals("inputDate"))
			for (JSONArray d : tabela(param).values()) if (v.getInt("dias") < d.getInt(0)) ids.add(d.getInt(0));
		return ids;
	}

	/** A search answer: counts over every match, one sorted page of jobs, and the facets of the matches. */
	private JSONObject resultado(Criterios c, JSONObject u, Params p) throws JSONException {
		List<JSONObject> lista = c == null ? new ArrayList<JSONObject>() : encontradas(c);
		final List<String> palavras = c == null ? Collections.<String>emptyList() : palavras(c.q);
		Comparator<JSONObject> recentes = Comparator.comparingInt(v -> v.optInt("dias"));
		Comparator<JSONObject> ordem;
		String campo = String.valueOf(p.get("setOrder"));
		if (campo.equals("faixasalId")) ordem = Comparator.comparingInt(v -> v.optInt("sal"));
		else if (campo.equals("inputDate")) ordem = recentes.reversed();
		else if (campo.equals("titleSort")) ordem = Comparator.comparing(v -> normal(v.optString("titulo")));
		// Relevance: whole words of the title that match the query count more than parts of words.
		else ordem = Comparator.<JSONObject>comparingInt(v -> -relevancia(v, palavras)).thenComparing(recentes);
		if (!campo.equals("Score") && "desc".equals(p.get("setOrderPos"))) ordem = ordem.reversed();
		lista.sort(ordem.thenComparingInt(v -> v.optInt("id")));
		int qtdeVagas = 0;
		for (JSONObject v : lista) qtdeVagas += v.getInt("qtde");
		int inicio = Math.min(lista.size(), (Math.max(1, p.num("page")) - 1) * POR_PAGINA);
		return obj("qtdeAnuncios", String.valueOf(lista.size()), "qtdeVagas", String.valueOf(qtdeVagas),
				"vagas", vagasJson(lista.subList(inicio, Math.min(lista.size(), inicio + POR_PAGINA)), u), "facets", facetas(lista));
	}

	private static int relevancia(JSONObject v, List<String> palavras) {
		List<String> doTitulo = Arrays.asList(normal(v.optString("titulo")).split(" "));
		int pontos = 0;
		for (String w : palavras) pontos += doTitulo.contains(w) ? 2 : 1;
		return pontos;
	}

	private JSONArray facetas(List<JSONObject> lista) throws JSONException {
		JSONArray facetas = new JSONArray();
		for (Object[] f : FACETAS) {
			Map<Integer, Integer> qtd = new LinkedHashMap<>();
			for (JSONObject v : lista) for (int id : valores(v, (String) f[1])) qtd.merge(id, 1, Integer::sum);
			Map<Integer, String> nomes = new HashMap<>();
			for (int id : qtd.keySet()) nomes.put(id, tabela((String) f[1]).get(id).getString(1));
			if (!qtd.isEmpty()) facetas.put(faceta((String) f[0], (String) f[1], (Boolean) f[2], qtd, nomes));
		}
		Map<Integer, Integer> qtd = new LinkedHashMap<>();
		Map<Integer, String> nomes = new HashMap<>();
		Map<String, Integer> ids = new HashMap<>();
		for (JSONObject v : lista) {
			String titulo = v.getString("titulo");
			if (!ids.containsKey(normal(titulo))) {
				ids.put(normal(titulo), ids.size() + 1);
				nomes.put(ids.size(), titulo);
			}
			qtd.merge(ids.get(normal(titulo)), 1, Integer::sum);
		}
		if (!qtd.isEmpty()) facetas.put(faceta("Título da vaga", "titleFacet", true, qtd, nomes));
		return facetas;
	}

	private static JSONObject faceta(String nome, String param, boolean unica, final Map<Integer, Integer> qtd, Map<Integer, String> nomes) {
		// Single-choice items keep their own order (amounts, days, titles as found); the others go by count.
		List<Integer> ids = new ArrayList<>(qtd.keySet());
		ids.sort(unica ? Comparator.<Integer>naturalOrder() : Comparator.<Integer>comparingInt(id -> -qtd.get(id)));
		JSONArray itens = new JSONArray();
		for (int id : ids) itens.put(obj("id", String.valueOf(id), "nome", nomes.get(id), "qtd", String.valueOf(qtd.get(id))));
		return obj("name", nome, "parameterName", param, "pickType", unica ? "2" : "1", "facet", itens);
	}

	private JSONArray vagasJson(List<JSONObject> lista, JSONObject u) throws JSONException {
		JSONArray a = new JSONArray();
		for (JSONObject v : lista) a.put(vagaJson(v, u));
		return a;
	}

	/** A job as the app's lists read it: every field wrapped in {"value": ...}, the flags in {"title": ...}. */
	private JSONObject vagaJson(JSONObject v, JSONObject u) throws JSONException {
		JSONArray empresa = tabela("emp").get(v.getInt("emp"));
		boolean outras = false;
		for (JSONObject o : vagas.values()) outras |= o != v && o.getInt("emp") == v.getInt("emp") && o.optInt("inativa") == 0;
		JSONArray localidades = new JSONArray();
		JSONArray cidades = v.getJSONArray("cid");
		for (int i = 0; i < cidades.length(); i++) {
			JSONArray cidade = tabela("cidade_id").get(cidades.getInt(i));
			localidades.put(cidade.getString(1) + " - " + tabela("estado_id").get(cidade.getInt(2)).getString(2));
		}
		LocalDate publicada = LocalDate.now().minusDays(v.getInt("dias"));
		int sal = v.getInt("sal");
		JSONObject o = obj("vag_id", valor(v.getString("id")), "emp_id", valor(empresa.getString(0)),
				"titulo", valor(v.getString("titulo")), "qtde", valor(v.getString("qtde")),
				"temVagasEmp", valor(outras ? "1" : "0"), "data", valor(publicada.format(DIA)),
				"dataDiaMes", valor(publicada.format(DateTimeFormatter.ofPattern("dd/MM"))), "localidade", valor(localidades),
				"salario", valor(sal == 0 ? "A combinar" : String.format(new Locale("pt", "BR"), "R$ %,.2f", (double) sal)),
				"top1000", valor(empresa.getString(2)), "estado_id", valor(new JSONArray(valores(v, "estado_id"))),
				"perfil", valor(new JSONArray(Collections.singleton(v.getString("perfil")))),
				"ppdPerfilId", valor(v.optInt("pcd") > 0 ? "99" : "0"));
		// Only subscribers see who is hiring.
		if (u != null && u.getString("status").equals("A")) o.put("empresaContratante", valor(empresa.getString(1)));
		if (u != null) {
			o.put("vagFavoritada", valor(favoritas(u).contains(v.getInt("id")) ? "1" : "0"));
			o.put("envios", valor(enviadas(u).contains(v.getInt("id")) ? "1" : "0"));
		}
		if (v.optInt("inativa") == 1) o.put("vagInativa", obj("title", "Vaga inativa"));
		if (v.optInt("renova") == 1) o.put("vagRenova", obj("title", "Vaga renovada"));
		if (v.optInt("patroc") == 1) o.put("vagPatrocinada", obj("title", "Vaga patrocinada"));
		return o;
	}

	// ---- Favourites and saved searches

	private String favoritar(JSONObject u, JSONObject v) throws JSONException {
		if (u == null) return "Usuário não encontrado.";
		if (v == null) return "Vaga não encontrada.";
		if (favoritas(u).remove(v.getInt("id"))) return "Vaga Desfavoritada";
		favoritas(u).add(v.getInt("id"));
		return "Vaga favoritada";
	}

	/** One page of the user's favourites, the last one added first; inactive jobs stay on it. */
	private JSONArray favoritasJson(JSONObject u, int pagina) throws JSONException {
		List<JSONObject> lista = new ArrayList<>();
		if (u != null) for (int id : favoritas(u)) lista.add(0, vagas.get(id));
		int inicio = Math.min(lista.size(), (Math.max(1, pagina) - 1) * POR_PAGINA);
		return vagasJson(lista.subList(inicio, Math.min(lista.size(), inicio + POR_PAGINA)), u);
	}

	private JSONObject salvarBusca(JSONObject u, Params p) throws JSONException {
		String titulo = texto(p.get("titulo"));
		if (u == null) return erro("Usuário não encontrado.");
		if (titulo.isEmpty()) return erro("Dê um nome para a busca.");
		for (JSONObject b : buscas.values())
			if (b.getInt("usr") == u.getInt("id") && normal(b.getString("titulo")).equals(normal(titulo)))
				return erro("Você já tem uma busca com esse nome.");
		int id = Collections.max(buscas.keySet()) + 1;
		buscas.put(id, obj("id", id, "usr", u.getInt("id"), "titulo", titulo, "q", texto(p.get("q")),
				"faixa", p.num("faixa_sal_id"), "comb", "0".equals(p.get("faixa_sal_id_combinar")) ? 0 : 1,
				"uf", p.ids("estado_id"), "dias", 0));
		return obj("response", "1", "errorMsg", "");
	}

	private JSONObject buscaJson(JSONObject b) throws JSONException {
		return obj("buscaSalvaId", b.getString("id"), "titulo", b.getString("titulo"), "q", b.getString("q"),
				"data", LocalDate.now().minusDays(b.getInt("dias")).format(DIA));
	}

	// ---- Résumé sending

	private boolean podeEnviar(JSONObject u) throws JSONException {
		return u.getString("status").equals("A") && temCv(u);
	}

	private String urlFalha(JSONObject u, String origem) throws JSONException {
		return base + "/index_apis.php?State=htmlFalhaEnvioCurriculo&usr_id=" + (u == null ? "0" : u.getString("id"))
				+ "&isUsr=" + (u == null ? "0" : "1") + "&status=" + (u == null ? "" : u.getString("status"))
				+ "&possuiCv=" + (u != null && temCv(u) ? "1" : "0") + "&origem=" + (origem == null ? "busca" : origem);
	}

	/** Why a résumé cannot be sent, from the user's current state (or the parameters for an unknown user). */
	private String paginaFalha(JSONObject u, Params p) throws JSONException {
		boolean logado = u != null || "1".equals(p.get("isUsr"));
		String status = u != null ? u.getString("status") : String.valueOf(p.get("status"));
		boolean cv = u != null ? temCv(u) : "1".equals(p.get("possuiCv"));
		String acao = "convite".equals(p.get("origem")) ? "aceitar o convite" : "se candidatar";
		String corpo;
		if (!logado)
			corpo = "<p>Para " + acao + ", entre com o seu login e senha.</p><p><a href=\"http://loginbtn/\">Entrar</a></p>";
		else if (!status.equals("A"))
			corpo = "<p>O envio de currículos é exclusivo para assinantes. Assine e volte para " + acao + ".</p>"
					+ "<p><a href=\"https://secure.portal.example/appMobile/compartilharSessao/?usuarioId=" + (u == null ? "" : u.getString("id"))
					+ "&amp;sessionToken=" + (u == null ? "" : u.optString("sessionToken")) + "&amp;redirect=pagamento\">Assinar agora</a></p>";
		else if (!cv)
			corpo = "<p>Você ainda não tem um currículo cadastrado. Cadastre o seu currículo em \"Gerenciar currículo\" para " + acao + ".</p>";
		else
			corpo = "<p>O seu cadastro já permite " + acao + ". Volte e tente de novo.</p>";
		return pagina("Não foi possível enviar o currículo", corpo);
	}

	/** The user's résumés or letters as [{idKey, nameKey}]. */
	private JSONArray pares(JSONObject u, String campo, String chaveId, String chaveNome) throws JSONException {
		JSONArray a = new JSONArray();
		JSONArray linhas = u == null ? new JSONArray() : u.getJSONArray(campo);
		for (int i = 0; i < linhas.length(); i++)
			a.put(obj(chaveId, linhas.getJSONArray(i).getString(0), chaveNome, linhas.getJSONArray(i).getString(1)));
		return a;
	}

	private JSONArray questionario(JSONObject v) throws JSONException {
		JSONArray a = new JSONArray();
		JSONArray perguntas = v == null ? null : v.optJSONArray("quest");
		for (int i = 0; perguntas != null && i < perguntas.length(); i++) {
			JSONArray q = perguntas.getJSONArray(i);
			a.put(obj("vagquest_id", q.getString(0), "pergunta", q.getString(1), "tipo_pergunta", q.getString(2)));
		}
		return a;
	}

	private JSONObject enviarCurriculo(JSONObject u, JSONObject v, Params p) throws JSONException {
		if (u == null) return erro("Entre com o seu login para se candidatar.");
		if (v == null || v.optInt("inativa") == 1) return erro("Esta vaga não está mais disponível.");
		if (!u.getString("status").equals("A")) return erro("O envio de currículos é exclusivo para assinantes.");
		if (!temCv(u)) return erro("Cadastre um currículo antes de se candidatar.");
		if (enviadas(u).contains(v.getInt("id"))) return erro("Você já enviou o seu currículo para esta vaga.");
		String cv = texto(p.get("cur_id")).isEmpty() ? u.getJSONArray("cvs").getJSONArray(0).getString(0) : texto(p.get("cur_id"));
		if (!contemId(u.getJSONArray("cvs"), cv)) return erro("Currículo não encontrado.");
		String carta = p.get("carta_apresentacao");
		if (carta != null && !carta.isEmpty() && !contemId(u.getJSONArray("cartas"), carta)) return erro("Carta de apresentação não encontrada.");
		JSONArray perguntas = questionario(v);
		for (int i = 0; i < perguntas.length(); i++)
			if (texto(p.get("respostas[" + perguntas.getJSONObject(i).getString("vagquest_id") + "]")).isEmpty())
				return erro("Responda todas as perguntas do questionário.");
		enviadas(u).add(v.getInt("id"));
		return ok();
	}

	// ---- Messages and interviews

	/** A message that exists and was not deleted. */
	private JSONObject mensagem(int id) {
		JSONObject m = mensagens.get(id);
		return m == null || m.optInt("apagada") == 1 ? null : m;
	}

	/** The user's messages, newest first; tipos 1 to 3 for companies (de=1), 4 for the portal's own (de=2). */
	private List<JSONObject> mensagensDe(JSONObject u, int de) throws JSONException {
		List<JSONObject> lista = new ArrayList<>();
		for (JSONObject m : mensagens.values())
			if (u != null && m.getInt("usr") == u.getInt("id") && m.optInt("apagada") == 0
					&& (de == 0 || (de == 2) == (m.getInt("tipo") == 4)))
				lista.add(m);
		lista.sort(Comparator.<JSONObject>comparingInt(m -> m.optInt("dias")).thenComparingInt(m -> -m.optInt("id")));
		return lista;
	}

	private JSONArray listarMensagens(JSONObject u, int pagina, int de) throws JSONException {
		List<JSONObject> lista = mensagensDe(u, de);
		int inicio = Math.min(lista.size(), (Math.max(1, pagina) - 1) * POR_PAGINA);
		JSONArray a = new JSONArray();
		for (JSONObject m : lista.subList(inicio, Math.min(lista.size(), inicio + POR_PAGINA))) a.put(mensagemJson(m));
		return a;
	}

	/** A message for the inbox and for the message screen (which loads the body from "url"). */
	private JSONObject mensagemJson(JSONObject m) throws JSONException {
		int tipo = m.getInt("tipo");
		LocalDate data = LocalDate.now().minusDays(m.getInt("dias"));
		JSONArray empresa = tabela("emp").get(m.optInt("emp"));
		JSONObject o = obj("message_id", m.getString("id"), "folder_id", "1", "mensagem_tipo", String.valueOf(tipo),
				"titulo", m.getString("titulo"), "mensagem", m.getString("texto"), "lido", m.getString("lido"),
				"data", data + " 08:00:00", "data_formatada", data.format(DIA),
				"remetente", obj("usuario", m.getString("de"), "empresa", empresa == null ? "" : empresa.getString(1)),
				"url", base + "/index_apis.php?State=htmlMensagem&message_id=" + m.getString("id"));
		if (m.has("ent")) {
			JSONObject e = m.getJSONObject("ent");
			JSONArray datas = new JSONArray();
			for (int i = 0; i < e.getJSONArray("datas").length(); i++) {
				JSONArray d = e.getJSONArray("datas").getJSONArray(i);
				datas.put(obj("id", d.getString(0), "horario", horario(d)));
			}
			o.put("entrevista", obj("interview_id", e.getString("id"), "endereco", e.getString("end"),
					"confirmado", String.valueOf(e.optInt("conf", 2)), "datas", datas));
		}
		if (m.has("vag")) {
			o.put("vag_id", m.getString("vag"));
			o.put("vag_titulo", vagas.get(m.getInt("vag")).getString("titulo"));
		}
		// An invitation carries "aceitou" only once answered: "1" accepted, "0" refused.
		if (tipo == 2 && m.has("aceitou")) o.put("aceitou", m.getString("aceitou"));
		if (tipo >= 3) o.put("aceitou", "1");
		return o;
	}

	private static String horario(JSONArray data) throws JSONException {
		return LocalDate.now().plusDays(data.getInt(1)).format(DIA) + " " + data.getString(2);
	}

	private String paginaMensagem(JSONObject m) throws JSONException {
		if (m == null) return pagina("Mensagem não encontrada", "<p>Esta mensagem foi apagada.</p>");
		JSONObject o = mensagemJson(m);
		JSONObject de = o.getJSONObject("remetente");
		StringBuilder corpo = new StringBuilder("<p><b>De:</b> " + esc(de.getString("usuario"))
				+ (de.getString("empresa").isEmpty() ? "" : " (" + esc(de.getString("empresa")) + ")") + "<br>"
				+ o.getString("data_formatada") + "</p>" + paragrafos(m.getString("texto")));
		if (m.has("vag")) {
			JSONObject v = vagaJson(vagas.get(m.getInt("vag")), null);
			corpo.append("<p><b>Vaga:</b> ").append(esc(v.getJSONObject("titulo").getString("value"))).append(" - ")
					.append(esc(v.getJSONObject("localidade").getJSONArray("value").getString(0))).append(" - ")
					.append(esc(v.getJSONObject("salario").getString("value"))).append("</p>");
		}
		if (m.has("ent")) {
			JSONObject e = m.getJSONObject("ent");
			corpo.append("<p><b>Local:</b> ").append(esc(e.getString("end"))).append("</p><p><b>Horários:</b></p><ul>");
			for (int i = 0; i < e.getJSONArray("datas").length(); i++) {
				JSONArray d = e.getJSONArray("datas").getJSONArray(i);
				corpo.append("<li>").append(horario(d)).append(d.getInt(0) == e.optInt("slot") ? " (confirmado)" : "").append("</li>");
			}
			corpo.append("</ul>");
		}
		return pagina(m.getString("titulo"), corpo.toString());
	}

	private JSONObject aceitarConvite(JSONObject m) throws JSONException {
		if (m == null || m.getInt("tipo") != 2) return obj("success", false, "data", obj("message", "Convite não encontrado."));
		if (m.has("aceitou")) return obj("success", false, "data", obj("message", "Este convite já foi respondido."));
		m.put("aceitou", "1");
		return obj("success", true, "data", obj("message_id", m.getString("id")));
	}

	/** Refuses an invitation by message id, or by job id as one of the inbox screens sends it. */
	private JSONObject recusarConvite(int id) throws JSONException {
		JSONObject m = mensagem(id);
		if (m == null || m.getInt("tipo") != 2)
			for (JSONObject c : mensagens.values())
				if (c.getInt("tipo") == 2 && c.optInt("vag") == id && !c.has("aceitou") && c.optInt("apagada") == 0) m = c;
		if (m == null || m.getInt("tipo") != 2) return obj("success", false, "data", obj("message", "Convite não encontrado."));
		if (m.has("aceitou")) return obj("success", false, "data", obj("message", "Este convite já foi respondido."));
		m.put("aceitou", "0");
		int resposta = proximaResposta++;
		respostasConvite.put(resposta, m);
		return obj("success", true, "data", obj("resposta_id", String.valueOf(resposta)));
	}

	private JSONObject justificarRecusa(JSONObject m, int motivo, String justificativa) throws JSONException {
		if (m == null) return obj("success", false, "message", "Recusa não encontrada.");
		if (!tabela("motivo").containsKey(motivo)) return obj("success", false, "message", "Escolha um motivo.");
		m.put("motivo", motivo);
		m.put("justificativa", texto(justificativa));
		return obj("success", true, "message", "Convite recusado.");
	}

	private JSONObject listarEntrevistas(JSONObject u) throws JSONException {
		JSONArray a = new JSONArray();
		for (JSONObject m : mensagensDe(u, 1)) {
			if (!m.has("ent")) continue;
			JSONObject e = m.getJSONObject("ent");
			JSONArray datas = e.getJSONArray("datas"), escolhida = datas.getJSONArray(0);
			for (int i = 0; i < datas.length(); i++) if (datas.getJSONArray(i).getInt(0) == e.optInt("slot")) escolhida = datas.getJSONArray(i);
			int conf = e.optInt("conf", 2);
			a.put(obj("nomeEmpresa", valor(tabela("emp").get(m.getInt("emp")).getString(1)),
					"tituloVaga", valor(vagas.get(m.getInt("vag")).getString("titulo")), "data", valor(horario(escolhida)),
					"status", valor(conf == 1 ? "Confirmada" : conf == 0 ? "Você recusou este agendamento" : "Aguardando confirmação"),
					"message_id", valor(m.getString("id"))));
		}
		return obj("response", a);
	}

	/** Confirms a pending interview on the date slot chosen. */
	private boolean aceitarEntrevista(int slot) throws JSONException {
		for (JSONObject m : mensagens.values()) {
			JSONObject e = m.optJSONObject("ent");
			if (e == null || m.optInt("apagada") == 1 || !contemId(e.getJSONArray("datas"), String.valueOf(slot))) continue;
			if (e.optInt("conf", 2) != 2) return false;
			e.put("conf", 1);
			e.put("slot", slot);
			return true;
		}
		return false;
	}

	private JSONObject recusarEntrevista(Params p) throws JSONException {
		for (JSONObject m : mensagens.values()) {
			JSONObject e = m.optJSONObject("ent");
			if (e == null || m.optInt("apagada") == 1 || e.getInt("id") != p.num("interview_id")) continue;
			if (e.optInt("conf", 2) != 2) return erro("Esta entrevista já foi respondida.");
			e.put("conf", 0);
			e.put("motivo", texto(p.get("motivo_opcao")) + (p.get("motivo_outro") == null ? "" : ": " + p.get("motivo_outro")));
			return ok();
		}
		return erro("Entrevista não encontrada.");
	}

	// ---- Content

	private String urlDica(JSONObject d) throws JSONException {
		return base + "/index_apis.php?State=htmlDica&id_dica=" + d.getString("id");
	}

	/** Tips of one category, newest first (State=listarDicas: the app names no State for them). */
	private JSONObject listarDicas(int categoria) throws JSONException {
		List<JSONObject> lista = new ArrayList<>();
		for (JSONObject d : dicas.values()) if (d.getInt("cat") == categoria) lista.add(d);
		lista.sort(Comparator.comparingInt(d -> d.optInt("dias")));
		JSONArray a = new JSONArray();
		for (JSONObject d : lista) {
			String texto = d.getString("texto").split("\n")[0];
			a.put(obj("key", d.getString("id"), "value", d.getString("titulo"), "titulo", d.getString("titulo"),
					"data", LocalDate.now().minusDays(d.getInt("dias")).format(DIA), "id_categoria", d.getString("cat"),
					"categoria", tabela("categoria").get(categoria).getString(1), "inicio_conteudo", texto,
					"thumbnail", base + "/index_apis.php?State=imagemDica&id_categoria=" + categoria,
					"url", urlDica(d), "urlSite", urlDica(d)));
		}
		return obj("response", a);
	}

	private String paginaDica(JSONObject d) throws JSONException {
		if (d == null) return pagina("Dica não encontrada", "");
		return pagina(d.getString("titulo"), "<p><small>" + esc(tabela("categoria").get(d.getInt("cat")).getString(1)) + " - em "
				+ LocalDate.now().minusDays(d.getInt("dias")).format(DIA) + "</small></p>" + paragrafos(d.getString("texto")));
	}

	/** A solid-colour thumbnail, one colour per tip category. */
	private static byte[] imagem(int categoria) throws IOException {
		int[] cores = {0x1565C0, 0x2E7D32, 0xEF6C00, 0x6A1B9A};
		BufferedImage img = new BufferedImage(96, 72, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < img.getWidth(); x++)
			for (int y = 0; y < img.getHeight(); y++) img.setRGB(x, y, cores[Math.abs(categoria) % cores.length]);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	private JSONObject enviarOpiniao(JSONObject u, Params p) throws JSONException {
		String opiniao = texto(p.get("opiniao"));
		if (opiniao.startsWith("ANDROID")) opiniao = opiniao.substring("ANDROID".length()).trim();
		String email = texto(p.get("email"));
		if (opiniao.isEmpty()) return erro("Escreva a sua opinião antes de enviar.");
		if (u == null && !email.isEmpty() && !emailValido(email)) return erro("Informe um e-mail válido.");
		return obj("response", "1", "errorMsg", "Obrigado pela sua opinião!");
	}

	// ---- Helpers

	private Map<Integer, JSONArray> tabela(String param) {
		return tabelas.get(param);
	}

	private Set<Integer> favoritas(JSONObject u) {
		return favoritasDe.computeIfAbsent(u.optInt("id"), k -> ints(u.optJSONArray("fav")));
	}

	private Set<Integer> enviadas(JSONObject u) {
		return enviadasDe.computeIfAbsent(u.optInt("id"), k -> ints(u.optJSONArray("env")));
	}

	private static boolean temCv(JSONObject u) {
		return u.optJSONArray("cvs") != null && u.optJSONArray("cvs").length() > 0;
	}

	private JSONObject porLogin(String login) throws JSONException {
		for (JSONObject u : usuarios.values()) if (u.getString("login").equalsIgnoreCase(login.trim())) return u;
		JSONObject u = porEmail(login);
		return u != null ? u : porCpf(digitos(login));
	}

	private JSONObject porEmail(String email) throws JSONException {
		for (JSONObject u : usuarios.values()) if (u.getString("email").equalsIgnoreCase(texto(email))) return u;
		return null;
	}

	private JSONObject porCpf(String cpf) throws JSONException {
		for (JSONObject u : usuarios.values()) if (!cpf.isEmpty() && u.getString("cpf").equals(cpf)) return u;
		return null;
	}

	static boolean cpfValido(String cpf) {
		if (!cpf.matches("\\d{11}") || cpf.matches("(\\d)\\1{10}")) return false;
		for (int n = 9; n <= 10; n++) {
			int soma = 0;
			for (int i = 0; i < n; i++) soma += (cpf.charAt(i) - '0') * (n + 1 - i);
			if ((soma * 10 % 11) % 10 != cpf.charAt(n) - '0') return false;
		}
		return true;
	}

	static boolean emailValido(String email) {
		return email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
	}

	static boolean contemId(JSONArray linhas, String id) throws JSONException {
		for (int i = 0; i < linhas.length(); i++) if (linhas.getJSONArray(i).getString(0).equals(id)) return true;
		return false;
	}

	static Set<Integer> ints(JSONArray a) {
		Set<Integer> s = new LinkedHashSet<>();
		for (int i = 0; a != null && i < a.length(); i++) s.add(a.optInt(i));
		return s;
	}

	/** Lower case without accents, for comparing what people type. */
	static String normal(String s) {
		return Utility.stripAccents(texto(s)).toLowerCase(Locale.ROOT);
	}

	static String texto(String s) {
		return s == null ? "" : s.trim();
	}

	static String digitos(String s) {
		return texto(s).replaceAll("\\D", "");
	}

	private static List<JSONArray> ordenadas(Collection<JSONArray> linhas) {
		List<JSONArray> lista = new ArrayList<>(linhas);
		lista.sort(Comparator.comparing(l -> normal(l.optString(1))));
		return lista;
	}

	/** Lookup rows [id, name, ...] as [{"key": id, "value": name}]. */
	private static JSONArray chaveValor(Collection<JSONArray> linhas) throws JSONException {
		JSONArray a = new JSONArray();
		for (JSONArray l : linhas) a.put(obj("key", l.getString(0), "value", l.getString(1)));
		return a;
	}

	static JSONObject valor(Object v) {
		return obj("value", v);
	}

	static JSONObject ok() {
		return obj("response", "1");
	}

	static JSONObject erro(String msg) {
		return obj("response", "0", "errorMsg", msg);
	}

	/** A JSON object from name/value pairs, in that order. */
	static JSONObject obj(Object... pares) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < pares.length; i += 2) m.put((String) pares[i], pares[i + 1]);
		return new JSONObject(m);
	}

	static String pagina(String titulo, String corpo) {
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\"><title>"
				+ esc(titulo) + "</title></head><body style=\"font-family:sans-serif\"><h2>" + esc(titulo) + "</h2>" + corpo + "</body></html>";
	}

	static String paragrafos(String texto) {
		StringBuilder s = new StringBuilder();
		for (String linha : texto.split("\n")) s.append("<p>").append(esc(linha)).append("</p>");
		return s.toString();
	}

	static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	/** Request parameters from the query string and the form body; "x[]" is stored as "x". */
	static class Params {
		final Map<String, List<String>> valores;

		Params(Map<String, List<String>> valores) {
			this.valores = valores;
		}

		/** The first value; missing, or the text "null" the app sends for a null, gives null. */
		String get(String nome) {
			List<String> v = valores.get(nome);
			return v == null || v.get(0).equals("null") ? null : v.get(0);
		}

		int num(String nome) {
			try {
				return Integer.parseInt(get(nome).trim());
			} catch (RuntimeException e) {
				return 0;
			}
		}

		/** The positive whole numbers among the values, without repeats. */
		Set<Integer> ids(String nome) {
			Set<Integer> ids = new LinkedHashSet<>();
			for (String v : valores.containsKey(nome) ? valores.get(nome) : Collections.<String>emptyList())
				if (v.trim().matches("\\d+") && Integer.parseInt(v.trim()) > 0) ids.add(Integer.parseInt(v.trim()));
			return ids;
		}
	}
}
