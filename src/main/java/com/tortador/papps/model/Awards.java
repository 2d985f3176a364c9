/*
 * Serializable holder for an award's detail text and year. The year is 0 until set.
 */
package com.tortador.papps.model;

import java.io.Serializable;

public class Awards implements Serializable{

	private String detail;
	private int year;
	
	public void setYear(int year){
		this.year=year;
	}
	public void setDetails(String details){
		this.detail=details;
	}
	
	public int getYear(){
		return year;
	}
	public String getDetails(){
		return detail;
	}
}
