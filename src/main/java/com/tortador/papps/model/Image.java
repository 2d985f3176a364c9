/*
 * Holder for an image path, description and time, each defaulting to "".
 */
package com.tortador.papps.model;

public class Image {

	private String image="";
	private String desc="";
	private String time="";
	
	public Image(String image,String desc,String time){
		this.image=image;
		this.desc=desc;
		this.time=time;
	}
	public Image(){
		
	}
	
	public String getImage() {
		return image;
	}
	public void setImage(String image) {
		this.image = image;
	}
	public String getDesc() {
		return desc;
	}
	public void setDesc(String desc) {
		this.desc = desc;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	
	/**
	 * Equality compares only the image string, so two Images with the same path are equal whatever
	 * their desc and time.
	 */
	public boolean equals(Object o){
		return this.image.equals(((Image)o).getImage());
	}
}
