/*
 * Data holder for one post: image, description, time, teacher name, type and format. Every field
 * starts as "" rather than null.
 */
package com.tortador.papps.model;

public class Post {

	String image="";
	String desc="";
	String time="";
	String teachername="";
	String type="";
	String formate="";

	public Post(){

	}

	/**
	 * Leaves formate as "". It is set only through setFormate.
	 */
	public Post(String i,String d,String t,String n,String ty){
		image=i;
		desc=d;
		time=t;
		teachername=n;
		type=ty;
	}
	
	
	public String getImage() {
		return image;
	}
	public String getDesc() {
		return desc;
	}
	public String getTime() {
		return time;
	}
	public String getTeacherName() {
		return teachername;
	}

	public String getType() {
		return type;
	}
	public String getFormate(){
		return formate;
	}
	public void setImage(String image) {
		this.image = image;
	}
	public void setDesc(String desc) {
		this.desc = desc;
	}
	public void setTeacherName(String teachername) {
		this.teachername = teachername;
	}

	public void setTime(String time) {
		this.time = time;
	}


	public void setType(String type) {
		this.type = type;
	}
	public void setFormate(String formate){
		this.formate=formate;
	}
}
