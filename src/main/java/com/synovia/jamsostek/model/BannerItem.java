/*
 * Mutable holder of six banner strings with one getter and setter per field and no checks;
 * DatabaseHelper.insertBanner copies each field into the matching banner_ column.
 */
package com.synovia.jamsostek.model;

public class BannerItem {
	/**
	 * Every field is package-private and starts null; insertBanner then writes a null field as SQL
	 * NULL.
	 */
	String keyword;
	String seq;
	String name;
	String imgUrl;
	String imgData;
	String url;
	
	public String getKeyword() {
		return keyword;
	}
	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}
	public String getSeq() {
		return seq;
	}
	public void setSeq(String seq) {
		this.seq = seq;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getImgUrl() {
		return imgUrl;
	}
	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}
	public String getImgData() {
		return imgData;
	}
	public void setImgData(String imgData) {
		this.imgData = imgData;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}

}
