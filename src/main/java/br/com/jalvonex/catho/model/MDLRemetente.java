/*
 * Reads both keys with optString and an empty default, so a missing key gives "" rather than an
 * exception or null.
 */
package br.com.jalvonex.catho.model;

import org.json.JSONObject;

/**
 * Sender of a message (JSON "remetente"). empresa is never null, since callers trim it.
 */
public class MDLRemetente {

	private String usuario;
	private String empresa;

	public MDLRemetente(JSONObject obj) {
		usuario = obj.optString("usuario", "");
		empresa = obj.optString("empresa", "");
	}

	public String getUsuario() {
		return usuario;
	}
	public String getEmpresa() {
		return empresa;
	}
}
