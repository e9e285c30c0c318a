/*
 * Unlike the area item, the id here is kept as text. quantity starts at 0 and both strings at null
 * until set.
 */
package br.com.jalvonex.catho.model;

/**
 * Company-size facet item of a search with its number of jobs.
 */
public class MDLSearchItemSize {

	private String id;
	private String name;
	private int quantity;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public int getQuantity() {
		return quantity;
	}
	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}
}
