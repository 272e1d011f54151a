/*
 * Serializable company record filled through setters: contact text, coordinates as doubles, a
 * profile, a count and an array of image paths. Each setter stores its value as given.
 */
package com.tordero.netschool.bean;

import java.io.Serializable;

/** 实体类：公司信息 */
public class CompanyInfo implements Serializable {
	private String ID;
	private String name;
	private String tel;
	private String address;
	/**
	 * Unset coordinates stay at 0.0, which cannot be told apart from a real zero value.
	 */
	private double latitude;
	private double longitude;
	private String profile;
	private int count;
	private String[] images;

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

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public String getProfile() {
		return profile;
	}

	public void setProfile(String profile) {
		this.profile = profile;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public String[] getImages() {
		return images;
	}

	/**
	 * The array is kept by reference, so any later change the caller makes to it shows through
	 * getImages.
	 */
	public void setImages(String[] images) {
		this.images = images;
	}
}
