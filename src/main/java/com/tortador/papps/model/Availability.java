/*
 * Mutable holder for an address, a slot time, two date lists and two maps from an int position to
 * slot strings. The add methods append and the getters return the live lists.
 */
package com.tortador.papps.model;

import java.util.ArrayList;
import java.util.HashMap;

public class Availability {

	private String address,slottime;
	private ArrayList<String> dates=new ArrayList<String>(),udates=new ArrayList<String>();
	/**
	 * Keys are positions chosen by the caller.
	 */
	private HashMap<Integer, ArrayList<String>> dslots=new HashMap<Integer, ArrayList<String>>();
	private HashMap<Integer, ArrayList<String>> uslots=new HashMap<Integer, ArrayList<String>>();
	
	public void setAddress(String address){
		this.address=address;
	}
	
	public void addDate(String date){
		dates.add(date);
	}
	public void addUDate(String date){
		udates.add(date);
	}
	
	public void addDSlot(String slot,int position){
		// The first add for a position creates a list and put stores it. Later adds append to the
		// stored list and re-put it.
		ArrayList<String> vals=getDSlot(position);
		vals.add(slot);
		dslots.put(position, vals);
	}
	public void addUSlot(String slot,int position){
		ArrayList<String> vals=getUSlot(position);
		vals.add(slot);		
		uslots.put(position, vals);
	}
	
	public String getAddress(){
		return address;
	}
	
	public ArrayList<String> getDates(){
		return dates;
	}
	public ArrayList<String> getUDates(){
		return udates;
	}
	public ArrayList<String> getDSlot(int position){
		// Never returns null. For an unknown position it returns a fresh list that is not stored,
		// so items added to it outside addDSlot are lost.
		return dslots.get(position)==null?new ArrayList<String>():dslots.get(position);
	}
	public ArrayList<String> getUSlot(int position){
		return uslots.get(position)==null?new ArrayList<String>():uslots.get(position);
	}

	public void setSlotTime(String slottime) {
		this.slottime=slottime;
		
	}
	public String getSlotTime() {
		return slottime;
	}
}
