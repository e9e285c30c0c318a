/*
 * Holds one question's id, text and type, given at construction, plus a resposta that starts null
 * and is filled later through setResposta.
 */
package br.com.jalvonex.catho.model;

public class QuestionariosBean {
	
	private String vagquest_id;
	private String pergunta;
	private String tipo_pergunta;
	private String resposta;

	public String getVagquest_id() {
		return vagquest_id;
	}
	
	public String getResposta() {
		return resposta;
	}

	public void setResposta(String resposta) {
		this.resposta = resposta;
	}

	/**
	 * This is the only constructor, so every instance is created with the three question fields,
	 * although any of them may be null.
	 */
	public QuestionariosBean(String vagquest_id, String pergunta,
			String tipo_pergunta) {
		super();
		this.vagquest_id = vagquest_id;
		this.pergunta = pergunta;
		this.tipo_pergunta = tipo_pergunta;
	}

	public void setVagquest_id(String vagquest_id) {
		this.vagquest_id = vagquest_id;
	}

	public String getPergunta() {
		return pergunta;
	}

	public void setPergunta(String pergunta) {
		this.pergunta = pergunta;
	}

	public String getTipo_pergunta() {
		return tipo_pergunta;
	}

	public void setTipo_pergunta(String tipo_pergunta) {
		this.tipo_pergunta = tipo_pergunta;
	}
}
