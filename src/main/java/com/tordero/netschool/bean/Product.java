/*
 * Serializable product record with text fields, an image-path array, coordinates as strings and an
 * int productDetailStyle. Each accessor stores or returns its value unchanged.
 */
package com.tordero.netschool.bean;

import java.io.Serializable;

/** 实体类：产品 */
public class Product implements Serializable {
	private String ID;
	private String name;
	private String intro;
	private String[] imgs;
	private String tel;
	private String address;
	/**
	 * Coordinates are strings here, unlike the doubles in CompanyInfo, so callers must parse them
	 * before any numeric use.
	 */
	private String latitude;
	private String longitude;
	/**
	 * No style values are defined in this class; the field defaults to 0.
	 */
	private int productDetailStyle;

	public String getID() {
		return ID;
	}

	public void setID(String ID) {
		this.ID = ID;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIntro() {
		return intro;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public String[] getImgs() {
		return imgs;
	}

	public void setImgs(String[] imgs) {
		this.imgs = imgs;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public int getProductDetailStyle() {
		return productDetailStyle;
	}

	public void setProductDetailStyle(int productDetailStyle) {
		this.productDetailStyle = productDetailStyle;
	}
}
