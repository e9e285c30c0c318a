/*
 * Mutable holder filled through its setters. Until they run, the strings and the item list are
 * null and pickType is 0, so getFacet returns null. setFacet stores the list reference itself, so
 * later changes to that list show through this bean.
 */
package br.com.jalvonex.catho.model;

import java.util.ArrayList;

/**
 * One filter group of a search result (JSON facets[]): display name, request parameter,
 * pick type and its items.
 */
public class Facets {

	private String name;
	private String parameterName;
	private int pickType;
	private ArrayList<FacetItem> facet;

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getParameterName() {
		return parameterName;
	}
	public void setParameterName(String parameterName) {
		this.parameterName = parameterName;
	}
	public int getPickType() {
		return pickType;
	}
	public void setPickType(int pickType) {
		this.pickType = pickType;
	}
	public ArrayList<FacetItem> getFacet() {
		return facet;
	}
	public void setFacet(ArrayList<FacetItem> facet) {
		this.facet = facet;
	}
}
