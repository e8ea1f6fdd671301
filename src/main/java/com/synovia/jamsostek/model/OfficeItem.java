/*
 * Mutable holder of nine strings for one WWW_KANTOR_EKLAIM row; DatabaseHelper.insertOffice stores
 * each field in its column and getAllOffices builds one item per row, so the fields must match
 * that table.
 */
package com.synovia.jamsostek.model;

public class OfficeItem {
	/**
	 * kantorId maps to KANTOR_ID, the primary key, so a second insert with the same value is
	 * rejected.
	 */
	String kantorId;
	String namaKantor;
	String alamat;
	String telpon;
	String tipe;
	/**
	 * kodeKanwil is the first sort key in getAllOffices, and tipe is the second.
	 */
	String kodeKanwil;
	String active;
	String postedBy;
	String postedDate;
	public String getKodeKanwil() {
		return kodeKanwil;
	}
	public void setKodeKanwil(String kodeKanwil) {
		this.kodeKanwil = kodeKanwil;
	}
	public String getKantorId() {
		return kantorId;
	}
	public void setKantorId(String kantorId) {
		this.kantorId = kantorId;
	}
	public String getNamaKantor() {
		return namaKantor;
	}
	public void setNamaKantor(String namaKantor) {
		this.namaKantor = namaKantor;
	}
	public String getAlamat() {
		return alamat;
	}
	public void setAlamat(String alamat) {
		this.alamat = alamat;
	}
	public String getTelpon() {
		return telpon;
	}
	public void setTelpon(String telpon) {
		this.telpon = telpon;
	}
	public String getTipe() {
		return tipe;
	}
	public void setTipe(String tipe) {
		this.tipe = tipe;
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
