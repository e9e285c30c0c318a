/*
 * Plain mutable holder filled by setters; before that, profileID reads 0 and profileName reads
 * null.
 */
package br.com.jalvonex.catho.model;

/**
 * Professional profile (id and name) from State=popularPerfil.
 */
public class MDLJobProfile {

	private int profileID;
	private String profileName;

	public int getProfileID() {
		return profileID;
	}
	public void setProfileID(int profileID) {
		this.profileID = profileID;
	}
	public String getProfileName() {
		return profileName;
	}
	public void setProfileName(String profileName) {
		this.profileName = profileName;
	}
}
