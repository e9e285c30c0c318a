/*
 * Mutable holder filled by setters. Unset, it reads as area 0, a null name and quantity 0, so a
 * real count of 0 looks the same as one never set.
 */
package br.com.jalvonex.catho.model;

/**
 * Area facet item of a search with its number of jobs.
 */
public class MDLSearchItemArea {

	private int areaID;
	private String areaName;
	private int quantity;

	public int getAreaID() {
		return areaID;
	}
	public void setAreaID(int areaID) {
		this.areaID = areaID;
	}
	public String getAreaName() {
		return areaName;
	}
	public void setAreaName(String areaName) {
		this.areaName = areaName;
	}
	public int getQuantity() {
		return quantity;
	}
	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}
}
