/*
 * Plain mutable holder filled by setters; before that, periodID is 0 and periodName is null.
 */
package br.com.jalvonex.catho.model;

/**
 * Announcement period (id and name) from State=popularDataDeAnuncio.
 */
public class MDLJobPeriod {

	private int periodID;
	private String periodName;

	public int getPeriodID() {
		return periodID;
	}
	public void setPeriodID(int periodID) {
		this.periodID = periodID;
	}
	public String getPeriodName() {
		return periodName;
	}
	public void setPeriodName(String periodName) {
		this.periodName = periodName;
	}
}
