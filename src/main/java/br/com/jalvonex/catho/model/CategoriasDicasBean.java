/*
 * Both fields are fixed by the constructor and only read afterwards; key stays text, so numeric
 * use needs parsing.
 */
package br.com.jalvonex.catho.model;

/**
 * Tip category: key is the category id (numeric text), value its name.
 */
public class CategoriasDicasBean {

	private String key;
	private String value;

	public CategoriasDicasBean(String key, String value) {
		this.key = key;
		this.value = value;
	}

	public String getKey() {
		return key;
	}
	public String getValue() {
		return value;
	}
}
