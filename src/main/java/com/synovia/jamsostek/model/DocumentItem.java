/*
 * Mutable holder of six strings for one DOKUMEN_PENDUKUNG row; DatabaseHelper writes it with
 * insertDocument and builds one per row in getDocumentsByClaim, with one field per column.
 */
package com.synovia.jamsostek.model;

public class DocumentItem {
	/**
	 * claimCode is the KODE_KLAIM value that getDocumentsByClaim filters on; that table has no
	 * key, so rows with the same codes can repeat.
	 */
	String claimCode;
	String docCode;
	String docName;
	String active;
	String postedBy;
	String postedDate;
	
	public String getClaimCode() {
		return claimCode;
	}
	public void setClaimCode(String claimCode) {
		this.claimCode = claimCode;
	}
	public String getDocCode() {
		return docCode;
	}
	public void setDocCode(String docCode) {
		this.docCode = docCode;
	}
	public String getDocName() {
		return docName;
	}
	public void setDocName(String docName) {
		this.docName = docName;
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
