/*
 * Immutable row: the five values are set once in the constructor and never change. The arguments
 * are all strings in the order company, job title, date, status, id. Passing them in another order
 * still compiles but mislabels the row.
 */
package br.com.jalvonex.catho.model;

/**
 * One row of the interview list. id is the message id of the invitation.
 * A bean whose fields are all "1" marks a spacer between groups.
 */
public class EntrevistaBean {

	private String nomeEmpresa;
	private String tituloVaga;
	private String data;
	private String status;
	private String id;

	public EntrevistaBean(String nomeEmpresa, String tituloVaga, String data, String status, String id) {
		this.nomeEmpresa = nomeEmpresa;
		this.tituloVaga = tituloVaga;
		this.data = data;
		this.status = status;
		this.id = id;
	}

	public String getNomeEmpresa() {
		return nomeEmpresa;
	}
	public String getTituloVaga() {
		return tituloVaga;
	}
	public String getData() {
		return data;
	}
	public String getStatus() {
		return status;
	}
	public String getId() {
		return id;
	}
}
