/*
 * Builds one row per Post in a shared static list, showing teacher, time, an optional description
 * and an attachment icon chosen from the post's file extension. Each icon gets a click listener
 * that carries the post's attachment type and raw file name. On click it looks for the file under
 * the School/Posts folder of external storage. If the file is absent and a network is up, it
 * downloads it through DownloadFile; if the file is present, it opens it with a VIEW intent whose
 * MIME type openFile derives from the type. Non-image files go through a yes/no dialog first,
 * images skip it.
 */
package com.tortador.Adapters;

import Imageloader.ImageLoader;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.tortador.papps.DownloadFile;
import com.tortador.papps.R;
import com.tortador.papps.model.Post;
import com.tortador.papps.model.Statics;

import java.io.File;
import java.util.ArrayList;

public class PostAdapter extends BaseAdapter {
	Context context;
	/**
	 * Static, so every PostAdapter shares one list, and each constructor call replaces it for all
	 * instances, including ones already attached to a view.
	 */
	public static ArrayList<Post> posts;
	private ImageView attachmentIcon;
	
	public ImageLoader imageLoader;
	/**
	 * Local folder for downloaded attachments. onClick looks for the file here by its unescaped
	 * name.
	 */
	private  static final String SDPath = Environment
			.getExternalStorageDirectory() + "/School/Posts/";

	public PostAdapter(Context context,ArrayList<Post> listArea) {
		this.context = context;
		PostAdapter.posts=listArea;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parentView) {
		// always inflate a fresh row so visibility changes don't carry over
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.list_item_post, null);
		
		// Created lazily on the first row and reused for every later row of this adapter.
		if(imageLoader==null){
			imageLoader=new ImageLoader(context);
		}
		// attachmentIcon is a field overwritten on each row, but the click listener captures its own
		// type, url and context, so earlier rows keep their own values.
		attachmentIcon = (ImageView) view.findViewById(R.id.pic);
		TextView name = (TextView) view.findViewById(R.id.teacher_value);
		TextView time = (TextView) view.findViewById(R.id.time_value);
		TextView desc = (TextView) view.findViewById(R.id.desc_value);
		Post pos=posts.get(position);
		name.setText(pos.getTeacherName());
		time.setText(pos.getTime());
		// getDesc must not be null here. An empty description hides the view instead of leaving a
		// blank line.
		if(pos.getDesc().equals("")){
			desc.setVisibility(View.GONE);
		}else{
			desc.setVisibility(View.VISIBLE);
			desc.setText(pos.getDesc());
		}
		
		String url=pos.getImage();	
		String type="";
		String format=pos.getFormate();
		// A missing attachment is marked by null, "-" or an empty string. The icon is then hidden
		// and type stays empty.
		if(url!=null && !url.equals("-") && !url.equals("")){
			// The extension is compared case-insensitively and sets the type that openFile later
			// maps to a MIME type. Unknown extensions keep the raw extension as type, which
			// openFile maps by the extension.
			if(format.equalsIgnoreCase("pdf")){
				type="pdf";
				attachmentIcon.setImageResource(R.drawable.pdf1);
			}else if(format.equalsIgnoreCase("xls") || format.equalsIgnoreCase("xlsx") ){
				type="excel";
				attachmentIcon.setImageResource(R.drawable.excel1);
			}else if(format.equalsIgnoreCase("doc") || format.equalsIgnoreCase("docx") || format.equalsIgnoreCase("odt")){
				type="document";
				attachmentIcon.setImageResource(R.drawable.word1);
			}else if(format.equalsIgnoreCase("jpg") || format.equalsIgnoreCase("jpeg") || format.equalsIgnoreCase("gif") || format.equalsIgnoreCase("png")){
				attachmentIcon.setVisibility(View.VISIBLE);
				type="image";
				
				// Only spaces are escaped for the thumbnail URL. For example, "class notes.jpg"
				// becomes "class%20notes.jpg" after the uploads path.
				String curi=url.replace(" ", "%20");
				
				Log.d("Image", url);
				imageLoader.DisplayImage(Statics.getConnectionUrl()+"uploads/"+curi, attachmentIcon);
			}else if(format.equalsIgnoreCase("mp4")){
				type="video";
				attachmentIcon.setImageResource(R.drawable.vid);
			}else{
				type=format;
				attachmentIcon.setImageResource(R.drawable.other1);
			}
		}else{
			attachmentIcon.setVisibility(View.GONE);
		}
		
		attachmentIcon.setOnClickListener(new ImageClickListner(type,context,url));
		return view;
	}

	@Override
	public int getCount() {
		return posts.size();
	}

	@Override
	public Object getItem(int position) {
		return posts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	/**
	 * Handles a tap on the attachment icon. filename is the post's raw image string: it is used
	 * unescaped for the local path and escaped for the download.
	 */
	private class ImageClickListner implements View.OnClickListener{
		private String type;
		private Context _context;
		private String filename;
		private Intent intent;
		public ImageClickListner(String type, Context context,String filename) {
			this.type=type;
			this._context=context;
			this.filename=filename;
		}
		
		@Override
		public void onClick(View v) {
			// Percent-encodes only space, parentheses and apostrophe; other characters pass
			// through. For example, "my file (1).pdf" becomes "my%20file%20%281%29.pdf".
			String escapedName=filename.replace(" ", "%20").replace("(", "%28").replace(")", "%29").replace("'", "%27");
			File checkFile = new File(SDPath + filename);
			// When the file is absent and there is no network, nothing happens. With a network,
			// images download at once and other types first ask for confirmation.
			if (!checkFile.exists()) {
				if(type.equals("image")){
					if (CheckNetwork()) {
						// The outer context is cast to Activity, so the adapter must be built with
						// an Activity. The true flag goes only with image downloads;
						// PositiveListner passes false.
						new DownloadFile((Activity) context, true,type).execute(escapedName);
					}
				}else{
				if (CheckNetwork()) {
					AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(_context);
		    		alertDialogBuilder.setMessage("Do you want to download the file ?");
		    		alertDialogBuilder.setPositiveButton("Yes",new PositiveListner(escapedName,type));
		    		alertDialogBuilder.setNegativeButton("No", null);
		    		AlertDialog alertDialog = alertDialogBuilder.create();
		    		alertDialog.show();
				}
				}
			}else{
				// A file already on storage opens directly if it is an image. Any other type opens
				// only after an "Open file ?" dialog.
				if(!type.equals("image")){
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(_context);
	    		alertDialogBuilder.setMessage("Open file ?");
	    		alertDialogBuilder.setPositiveButton("Yes",new PositiveListnerOpen(SDPath + filename,type));
	    		alertDialogBuilder.setNegativeButton("No", null);
	    		AlertDialog alertDialog = alertDialogBuilder.create();
	    		alertDialog.show();
				}else{
					openFile(SDPath + filename,type);
				}
			}
		}
	}
	
	/**
	 * Yes button of the download dialog. It checks the network again at the moment of the tap,
	 * since the connection can change while the dialog is showing.
	 */
	private class PositiveListner implements
	DialogInterface.OnClickListener {
    	private String fname;
    	private String type;
	public PositiveListner(String filename,String type) {
		fname=filename;
		this.type=type;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (CheckNetwork()) {
			new DownloadFile((Activity) context, false,type).execute(fname);
		}
	}
	}
	
	/**
	 * Yes button of the open dialog. fpath is the full local path, not the escaped name.
	 */
	private class PositiveListnerOpen implements
	DialogInterface.OnClickListener{
    	private String fpath;
    	private String type;
	public PositiveListnerOpen(String filepath,String type) {
		fpath=filepath;
		this.type=type;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		openFile(fpath,type);
	}
	}
	
	/**
	 * Maps the row's type to a MIME type. For example, a "DOCX" post was typed "document" in
	 * getView and opens as application/msword; pdf, excel, image and video also have fixed types.
	 */
	private void openFile(String path,String type){
		File f = new File(path);  
		Uri uri=Uri.fromFile(f);
		Intent intent = new Intent();
		     intent.setAction(Intent.ACTION_VIEW);
		     if(type.equals("image")){
					intent.setDataAndType(uri, "image/*");
				}else if(type.equals("pdf")){
					intent.setDataAndType(uri, "application/pdf");
				}else if(type.equals("excel")){
					intent.setDataAndType(uri, "application/vnd.ms-excel");
				}else if(type.equals("document")){
					intent.setDataAndType(uri, "application/msword");
				}else if(type.equals("video")){
					intent.setDataAndType(uri, "video/mp4");
				}else{
					// Other types are viewed with the MIME type of their extension, if one is known.
					intent.setDataAndType(uri, MimeTypeMap.getSingleton().getMimeTypeFromExtension(type.toLowerCase()));
				}
		     // If no installed app handles this URI and MIME type, a short toast reports it and
		     // the exception goes no further.
		     try{
		    	 context.startActivity(intent);
		     } catch (ActivityNotFoundException e) {
		    	   Toast.makeText(context.getApplicationContext(),"No Application Available to View this file.",Toast.LENGTH_SHORT).show();
		    	  }
	}
	
	/**
	 * Shows msg in a dialog whose single OK button only dismisses it.
	 */
	public void openAlertDialog(String msg){
	    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
		alertDialogBuilder.setMessage(msg);
		alertDialogBuilder.setPositiveButton("OK", null);
		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();
	}
	/**
	 * True only if an active network exists and reports itself both available and connected.
	 */
	private boolean CheckNetwork() {
		ConnectivityManager conMgr = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (conMgr.getActiveNetworkInfo() != null
				&& conMgr.getActiveNetworkInfo().isAvailable()
				&& conMgr.getActiveNetworkInfo().isConnected()) {
			return true;
		} else {
			return false;
		}
	}
}
