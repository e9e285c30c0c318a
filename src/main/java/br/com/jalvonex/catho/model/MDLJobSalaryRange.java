/*
 * Pairs an int salary range id with a name string; both are set only through setters and default
 * to 0 and null.
 */
package br.com.jalvonex.catho.model;

public class MDLJobSalaryRange {

	private int salaryRangeID;
	private String salaryRangeName;
	
	public int getSalaryRangeID() {
		return salaryRangeID;
	}
	public void setSalaryRangeID(int salaryRangeID) {
		this.salaryRangeID = salaryRangeID;
	}
	public String getSalaryRangeName() {
		return salaryRangeName;
	}
	public void setSalaryRangeName(String salaryRangeName) {
		this.salaryRangeName = salaryRangeName;
	}
}
