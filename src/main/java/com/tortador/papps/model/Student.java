/*
 * Plain holder for one student's profile. Every field is a String and null until its setter runs.
 * Each getter returns its field as stored with no parsing or checks, so values such as the birth
 * date or school id keep whatever format the caller supplied.
 */
package com.tortador.papps.model;

public class Student {

	private String stdid;
	private String name;
	private String email;
	private String password;
	private String mobile;
	private String classes;
	private String divs;
	private String fname;
	private String mname;
	private String bdate;
	private String address;
	private String cast;
	private String schid;
	private String travel;
	/**
	 * Read and written through getImage and setImage, not a getImg pair.
	 */
	private String img;
	
	public String getStdid() {
		return stdid;
	}

	/**
	 * Any string is accepted, including null.
	 */
	public void setStdid(String stdid) {
		this.stdid = stdid;
	}

	

	public String getName() {
		return name;
	}



	public void setName(String name) {
		this.name = name;
	}



	public String getEmail() {
		return email;
	}



	public void setEmail(String email) {
		this.email = email;
	}



	public String getPassword() {
		return password;
	}



	public void setPassword(String password) {
		this.password = password;
	}



	public String getMobile() {
		return mobile;
	}



	public void setMobile(String mobile) {
		this.mobile = mobile;
	}



	public String getClasses() {
		return classes;
	}



	public void setClasses(String classes) {
		this.classes = classes;
	}

	public String getDivs() {
		return divs;
	}



	public void setDivs(String divs) {
		this.divs = divs;
	}



	public String getBdate() {
		return bdate;
	}



	/**
	 * Stored as given. No date format is enforced here.
	 */
	public void setBdate(String bdate) {
		this.bdate = bdate;
	}



	public String getAddress() {
		return address;
	}



	public void setAddress(String address) {
		this.address = address;
	}



	public String getCast() {
		return cast;
	}



	public void setCast(String cast) {
		this.cast = cast;
	}



	public String getFname() {
		return fname;
	}



	public void setFname(String fname) {
		this.fname = fname;
	}



	public String getSchid() {
		return schid;
	}



	public void setSchid(String schid) {
		this.schid = schid;
	}



	public String getTravel() {
		return travel;
	}


	public void setTravel(String travel) {
		this.travel = travel;
	}


	public String getImage() {
		return img;
	}



	public void setImage(String image) {
		this.img = image;
	}



	public String getMname() {
		return mname;
	}



	public void setMname(String mname) {
		this.mname = mname;
	}



}
