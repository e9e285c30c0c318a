/*
 * Built straight from one JSON object; getString throws JSONException when either key is missing,
 * so a bad entry fails at construction instead of leaving null fields.
 */
package br.com.jalvonex.catho.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One entry of entrevista.datas[]: the slot id and its date text, both required.
 */
public class MDLEntrevistaData {

	private String id;
	private String horario;

	public MDLEntrevistaData(JSONObject obj) throws JSONException {
		id = obj.getString("id");
		horario = obj.getString("horario");
	}

	public String getId() {
		return id;
	}
	public String getHorario() {
		return horario;
	}
}
