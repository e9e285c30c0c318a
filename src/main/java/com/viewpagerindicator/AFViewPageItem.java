/*
 * Immutable pair of an int id and a title, both held in public final fields.
 */
package com.viewpagerindicator;

/**
 * One page of a welcome pager. The screen hands it back to build the page's fragment.
 */
public class AFViewPageItem {

	public final int id;
	public final String title;

	public AFViewPageItem(int id, String title) {
		this.id = id;
		this.title = title;
	}
}
