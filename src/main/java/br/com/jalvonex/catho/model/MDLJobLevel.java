/*
 * Plain mutable holder filled by setters; an unfilled bean reports level 0 and a null name.
 */
package br.com.jalvonex.catho.model;

/**
 * Hierarchy level (id and name) from State=popularNivel.
 */
public class MDLJobLevel {

	private int levelID;
	private String levelName;

	public int getLevelID() {
		return levelID;
	}
	public void setLevelID(int levelID) {
		this.levelID = levelID;
	}
	public String getLevelName() {
		return levelName;
	}
	public void setLevelName(String levelName) {
		this.levelName = levelName;
	}
}
