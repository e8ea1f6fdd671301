/*
 * Mutable holder of five strings for one SEBAB_KLAIM row; DatabaseHelper fills it in
 * getAllClaimCauses and reads it in insertClaimCause, so each field mirrors one column.
 */
package com.synovia.jamsostek.model;

public class ClaimCauseItem {
	/**
	 * claimCode maps to KODE_KLAIM, which is the primary key of that table.
	 */
	String claimCode;
	String claimName;
	String active;
	String postedBy;
	String postedDate;
	
	public String getClaimCode() {
		return claimCode;
	}
	public void setClaimCode(String claimCode) {
		this.claimCode = claimCode;
	}
	public String getClaimName() {
		return claimName;
	}
	public void setClaimName(String claimName) {
		this.claimName = claimName;
	}
	public String getActive() {
		return active;
	}
	public void setActive(String active) {
		this.active = active;
	}
	public String getPostedBy() {
		return postedBy;
	}
	public void setPostedBy(String postedBy) {
		this.postedBy = postedBy;
	}
	public String getPostedDate() {
		return postedDate;
	}
	public void setPostedDate(String postedDate) {
		this.postedDate = postedDate;
	}
	
	
}
