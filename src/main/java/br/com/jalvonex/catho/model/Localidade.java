/*
 * Pairs a title with a raw, untyped List value, the same shape as Estado_id; callers cast the
 * elements themselves.
 */
package br.com.jalvonex.catho.model;

import java.util.List;

public class Localidade {
	private String title ;
	private List  value ;
	
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public List getValue() {
		return value;
	}
	public void setValue(List value) {
		this.value = value;
	}
}
