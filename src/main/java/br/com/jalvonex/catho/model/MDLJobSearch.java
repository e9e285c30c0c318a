/*
 * Groups the result of one job search: facets, the quantityAdvertise and quantityJobs counts, the
 * job list and whereChanged. Every field is set only through its setter.
 */
package br.com.jalvonex.catho.model;

import java.util.List;

public class MDLJobSearch {
	
	private MDLSearchItemFacets facets;
	/**
	 * The counts are held as Number, so callers convert them with intValue or longValue. Each one
	 * is null until its setter runs.
	 */
	private Number quantityAdvertise;
	private Number quantityJobs;
	/**
	 * jobs is a raw List, so its element type is not fixed here and callers cast each item.
	 */
	private List jobs;
	private Number whereChanged;
	
	public MDLSearchItemFacets getFacets() {
		return facets;
	}
	public void setFacets(MDLSearchItemFacets facets) {
		this.facets = facets;
	}
	public Number getQuantityAdvertise() {
		return quantityAdvertise;
	}
	public void setQuantityAdvertise(Number quantityAdvertise) {
		this.quantityAdvertise = quantityAdvertise;
	}
	public Number getQuantityJobs() {
		return quantityJobs;
	}
	public void setQuantityJobs(Number quantityJobs) {
		this.quantityJobs = quantityJobs;
	}
	public List getJobs() {
		return jobs;
	}
	public void setJobs(List jobs) {
		this.jobs = jobs;
	}
	public Number getWhereChanged() {
		return whereChanged;
	}
	public void setWhereChanged(Number whereChanged) {
		this.whereChanged = whereChanged;
	}
}
