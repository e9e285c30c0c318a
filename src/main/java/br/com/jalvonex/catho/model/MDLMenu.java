/*
 * Immutable after construction: there are no setters, so the constructor that ran decides isHeader
 * for good.
 */
package br.com.jalvonex.catho.model;

/**
 * Entry of the side menu. The 3-argument constructor makes a section header, the 5-argument one
 * an item; its groupEventId (the section) is not kept, as the list order already groups the items.
 * Header and item ids overlap (CTLMenu.EVENT_* and ITEM_*), so isHeader tells them apart. count is
 * the badge number; 0 shows none.
 */
public class MDLMenu {

	private int id;
	private int titleRes;
	private int iconRes;
	private int count;
	private boolean header;

	/**
	 * The only place header is set to true; the item constructor leaves it at its default false.
	 */
	public MDLMenu(int id, int titleRes, int count) {
		this.id = id;
		this.titleRes = titleRes;
		this.count = count;
		this.header = true;
	}

	/**
	 * Items must pass an icon; count 0 here means the row shows no badge.
	 */
	public MDLMenu(int id, int titleRes, int iconRes, int groupEventId, int count) {
		this.id = id;
		this.titleRes = titleRes;
		this.iconRes = iconRes;
		this.count = count;
	}

	public int getId() {
		return id;
	}
	public int getTitleRes() {
		return titleRes;
	}
	/**
	 * Drawable id of the item's icon; 0 for headers.
	 */
	public int getIconRes() {
		return iconRes;
	}
	public int getCount() {
		return count;
	}
	public boolean isHeader() {
		return header;
	}
}
