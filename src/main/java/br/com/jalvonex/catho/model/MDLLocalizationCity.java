/*
 * Holds one city: an int id that defaults to 0, a cityName, a separate cityNameCampare string and
 * its MDLLocalizationState, each set only through its setter.
 */
package br.com.jalvonex.catho.model;

public class MDLLocalizationCity {

	private int cityID;
	private String cityName;
	/**
	 * Kept apart from cityName; nothing here derives one from the other, so both must be set.
	 */
	private String cityNameCampare;
	private MDLLocalizationState state;

	public int getCityID() {
		return cityID;
	}

	public void setCityID(int cityID) {
		this.cityID = cityID;
	}

	public String getCityNameCampare() {
		return cityNameCampare;
	}

	public void setCityNameCampare(String cityNameCampare) {
		this.cityNameCampare = cityNameCampare;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public MDLLocalizationState getState() {
		return state;
	}

	public void setState(MDLLocalizationState state) {
		this.state = state;
	}
}
