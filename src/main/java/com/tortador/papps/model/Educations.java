/*
 * Serializable holder for one education entry. It keeps the degree, the institute and the from and
 * to years as strings, all null until set.
 */
package com.tortador.papps.model;

import java.io.Serializable;

public class Educations implements Serializable {
	private String degree;
	private String yearFrom,yearTo;
	/**
	 * Read and written through getInstitute and setInstitute.
	 */
	private String institue;
	
	public void setYearFrom(String yearFrom){
		this.yearFrom=yearFrom;
	}
	public void setYearTo(String yearTo){
		this.yearTo=yearTo;
	}
	public String getYearFrom(){
		return yearFrom;
	}
	public String getYearTo(){
		return yearTo;
	}
	public void setInstitute(String institute){
		this.institue=institute;
	}
	public String getInstitute(){
		return institue;
	}
	public void setDegree(String degree){
		this.degree=degree;
	}
	public String getDegree(){
		return degree;
	}
}
