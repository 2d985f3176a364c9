/*
 * Serializable holder for one experience entry. It keeps detail text and from and to years as
 * strings, all null until their setters run.
 */
package com.tortador.papps.model;

import java.io.Serializable;

public class Experiences implements Serializable {

	private String detail;
	private String yearFrom,yearTo;
	
	public void setYearFrom(String yearFrom){
		this.yearFrom=yearFrom;
	}
	public void setYearTo(String yearTo){
		this.yearTo=yearTo;
	}
	public void setDetails(String details){
		this.detail=details;
	}
	
	public String getYearFrom(){
		return yearFrom;
	}
	public String getYearTo(){
		return yearTo;
	}
	public String getDetails(){
		return detail;
	}
}
