/*
 * Both values are set only in the constructor and there are no setters, so a bean keeps its label
 * and id for its whole life.
 */
package br.com.jalvonex.catho.model;

/**
 * Label and id pair: cover letters, résumés, areas, salary ranges, refusal reasons.
 * The id is kept as text; some callers parse it as an int.
 */
public class CartaCurriculoBean {

	private String name;
	private String id_value;

	public CartaCurriculoBean(String name, String id_value) {
		this.name = name;
		this.id_value = id_value;
	}

	public String getName() {
		return name;
	}
	public String getId_value() {
		return id_value;
	}
}
