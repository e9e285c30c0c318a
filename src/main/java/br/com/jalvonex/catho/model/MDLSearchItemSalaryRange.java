/*
 * Adds only a job count to the inherited range fields; quantity is 0 until set.
 */
package br.com.jalvonex.catho.model;

/**
 * Salary-range facet item of a search: the range plus its number of jobs.
 */
public class MDLSearchItemSalaryRange extends MDLJobSalaryRange {

	private int quantity;

	public int getQuantity() {
		return quantity;
	}
	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}
}
