/*
 * Built directly from one JSON object. getInt and getString throw JSONException when buscaSalvaId
 * or titulo is missing, so a bad entry fails at construction. optString with a null fallback
 * leaves data null when its key is absent.
 */
package br.com.jalvonex.catho.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Saved search of a logged-in user, from the home "buscasSalvas" array or State=listarBusca.
 * buscaSalvaId and titulo are required; data may be absent.
 */
public class MDLBuscaSalva {

	/**
	 * Primitive int: it goes through putExtra("Busca", ...) and is read back with getInt.
	 */
	private int buscaSalvaId;
	private String titulo;
	private String data;

	public MDLBuscaSalva(JSONObject obj) throws JSONException {
		buscaSalvaId = obj.getInt("buscaSalvaId");
		titulo = obj.getString("titulo");
		data = obj.optString("data", null);
	}

	public int getBuscaSalvaId() {
		return buscaSalvaId;
	}
	public String getTitulo() {
		return titulo;
	}
	public String getData() {
		return data;
	}
}
