/*
 * Pairs a title with a raw, untyped List value, so callers must know the element type and cast
 * each item themselves.
 */
package br.com.jalvonex.catho.model;

import java.util.List;

public class Estado_id {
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
