/*
 * Plain mutable holder filled by setters; before that, stateID reads 0 and stateName reads null.
 */
package br.com.jalvonex.catho.model;

/**
 * Brazilian state (id and name) from State=popularEstado. The id is compared with ==.
 */
public class MDLLocalizationState {

	private int stateID;
	private String stateName;

	public int getStateID() {
		return stateID;
	}
	public void setStateID(int stateID) {
		this.stateID = stateID;
	}
	public String getStateName() {
		return stateName;
	}
	public void setStateName(String stateName) {
		this.stateName = stateName;
	}
}
