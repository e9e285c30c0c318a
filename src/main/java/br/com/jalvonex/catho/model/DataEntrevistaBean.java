/*
 * Both fields are fixed at construction and only read afterwards; nothing here checks them for
 * null or empty text.
 */
package br.com.jalvonex.catho.model;

/**
 * One date offered for an interview: the slot id sent back on acceptance and its text.
 */
public class DataEntrevistaBean {

	private String id;
	private String horario;

	public DataEntrevistaBean(String id, String horario) {
		this.id = id;
		this.horario = horario;
	}

	public String getId() {
		return id;
	}
	public String getHorario() {
		return horario;
	}
}
