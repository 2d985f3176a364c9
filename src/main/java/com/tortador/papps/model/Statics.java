/*
 * Process-wide static store shared by all screens. It holds a fixed sample post list, base-address
 * builders, user-facing messages, the shared preferences file name, location, pin, image list and
 * area list. The values are plain mutable statics with no synchronization, and whichever caller
 * set one last wins.
 */
package com.tortador.papps.model;

import java.util.ArrayList;

public class Statics {

	/**
	 * Builds a new list of four fixed sample posts on every call. The type argument does not
	 * change the result.
	 */
	public static ArrayList<PostModel> getPostModels(String type){
		ArrayList<PostModel> pm=new ArrayList<PostModel>();
		PostModel p=new PostModel();
		p.setImg("uploads/images.jpeg");
		p.setTeacher("Teacher");
		p.setDesc("Our Class room");
		p.setTime("2015/3/11");
		pm.add(p);
		
		p=new PostModel();
		p.setImg("/uploads/img7.jpeg");
		p.setTeacher("Teacher");
		p.setDesc("Our Student work");
		p.setTime("2015/3/11");
		pm.add(p);
		
		p=new PostModel();
		p.setImg("/uploads/img.jpeg");
		p.setTeacher("Teacher");
		p.setDesc("Our Student work");
		p.setTime("2015/3/11");
		pm.add(p);
		
		p=new PostModel();
		p.setImg("/uploads/images1.jpeg");
		p.setTeacher("Teacher");
		p.setDesc("Our Student work");
		p.setTime("2015/3/11");
		pm.add(p);
		
		return pm;
	}
	/**
	 * Created lazily by getAreaList.
	 */
	private static ArrayList<Area> areaslist;
	/**
	 * Replaced wholesale by setImages. Splash fills it from the database before opening Home.
	 */
	private static ArrayList<Image> images=new ArrayList<Image>();
	/**
	 * Prefix for every getXxxAPI method. For example, getLabAPI returns this value followed by
	 * "labapi/".
	 */
	private  static String connectionurl="http://school-posts.example/";
	

	private static String DoctorUrl="doctorapi/";
	private static String LabUrl="labapi/";
	private static String PatientUrl="patientapi/";
	private static String ClinicUrl="clinicapi/";
	private static String CommonUrl="commonapi/";
	private static String UploadUrl="uploadapi/";
	private static String img_base_url_post= "http://school-posts.example/uploads/";
	
	public static String getNoResultFound(String item){
		// For example, "Student" gives "No Student found."
		return "No "+item+" found.";
	}
	public final static String IMAGE_DIRECTORY_NAME = "School";
	public static int adCount=0;


	/**
	 * Splash appends the exception message to this text when a post fetch fails.
	 */
	private static String ErrorMsg="Opps! Error occured while processing your request.";	
	private static String allFeildsMsg="All fields are mandatory";
	/**
	 * Name of the SharedPreferences file that Splash and PostService read the login and class keys
	 * from.
	 */
	private static String SharedToken="kivitoken";

	/**
	 * Both coordinates stay 0.0 until set.
	 */
	private static double longitude=0.0;
	private static double latitude=0.0;
	private static int DATABSEVERSION=2;
	private static int clinicid=19;



	public static ArrayList<Image> getImages() {
		return images;
	}
	public static void setImages(ArrayList<Image> imageList) {
		images = imageList;
	}
	public static int getClinicid() {
		return clinicid;
	}
	public static void setClinicid(int clinicid) {
		Statics.clinicid = clinicid;
	}
	public static int getDATABSEVERSION() {
		return DATABSEVERSION;
	}
	public static void setDATABSEVERSION(int dATABSEVERSION) {
		DATABSEVERSION = dATABSEVERSION;
	}

	private static String symptoms="";


	public static String getSymptoms() {
		return symptoms;
	}
	public static void setSymptoms(String symptoms) {
		Statics.symptoms = symptoms;
	}

	private static String title1;

	public static String getTitle1() {
		return title1;
	}
	private static String HTMLfileUrl="public_html/";
	public static String getHTMLFileURL(String fileName){
		// For example, "about.html" gives "public_html/about.html".
		return HTMLfileUrl+fileName;
	}

	public static void setTitle1(String title1) {
		Statics.title1 = title1;
	}
	/**
	 * Splash resets this to 0 on each launch.
	 */
	private static int myPin=0;
	
	public static int getMyPin() {
		return myPin;
	}
	public static void setMyPin(int pin) {
		Statics.myPin = pin;
	}


	private static String InternetErrormsg="Please Check your internet connection and try again";
	public static String getInternetErrormsg() {
		return InternetErrormsg;
	}
	public static void setInternetErrormsg(String internetErrormsg) {
		InternetErrormsg = internetErrormsg;
	}
	public static String getConnectionUrl(){
		return connectionurl;
	}
	public static String getDoctorsAPI(){
		return getConnectionUrl()+DoctorUrl;
	}

	public static String getLabAPI(){
		return getConnectionUrl()+LabUrl;
	}

	public static String getClinicAPI(){
		return getConnectionUrl()+ClinicUrl;
	}
	public static String getPatientAPI(){
		return getConnectionUrl()+PatientUrl;
	}
	public static String getCommonAPI(){
		return getConnectionUrl()+CommonUrl;
	}
	public static String getUploadAPI(){
		return getConnectionUrl()+UploadUrl;
	}
	public static String getErrorMessage(){
		return ErrorMsg;
	}
	public static String getAllFieldsMessage(){
		return allFeildsMsg;
	}
	public static String getSharedToken(){
		return SharedToken;
	}
	public static double getLongitude() {
		return longitude;
	}
	public static void setLongitude(double longitude) {
		Statics.longitude = longitude;
	}
	public static double getLatitude() {
		return latitude;
	}
	public static void setLatitude(double latitude) {
		Statics.latitude = latitude;
	}
	public static String getPostsImageUrl(){		
		return img_base_url_post;
	}
	public static ArrayList<Area> getAreaList() {
		// Creates the list on first call, so it never returns null and later calls get the same
		// instance.
		if (areaslist==null){
			areaslist=new ArrayList<Area>();
		}
		return areaslist;
	}
	

}
