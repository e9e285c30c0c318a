/*
 * Plain mutable holder; until the setters run, areaID reads 0 and areaName null.
 */
package br.com.jalvonex.catho.model;

/**
 * Professional area (id and name) from State=popularArea.
 */
public class MDLJobArea {

	private int areaID;
	private String areaName;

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
}
