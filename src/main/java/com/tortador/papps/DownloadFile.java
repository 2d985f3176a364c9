/*
 * Downloads one file from the posts image URL into the School/Posts folder on external storage
 * while showing an ongoing progress notification. onPreExecute posts the notification.
 * doInBackground streams the response to disk and publishes whole-number percentages, which
 * onProgressUpdate writes into that same notification, and onPostExecute removes it. On success,
 * an image is opened straight away in an image viewer; other files first prompt the user, and
 * PositiveListner picks a MIME type from filetype. The successOut flag and the filename field
 * carry the outcome and the decoded local name from the background step to the UI-thread steps.
 */
package com.tortador.papps;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.widget.Toast;

import com.tortador.papps.model.Statics;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadFile extends AsyncTask<String, String, String> {

	private String filename;
	private Boolean isImage;
	private String filetype;
	private Intent intent;
	File file;
	
	/**
	 * Must match the folder doInBackground writes to, because onPostExecute and PositiveListner
	 * rebuild the file path from this prefix plus filename.
	 */
	private static final String SDPath = Environment.getExternalStorageDirectory() + "/School/Posts/";
	private Activity ac;
	PendingIntent contentIntent;
	private Notification notification;
	CharSequence contentTitle;
	long time;
	private NotificationManager notificationManager;
	CharSequence contentText, tickerText;
	Context context;
	/**
	 * DOWNLOAD_ID ties progress updates and the final cancel to the same notification.
	 */
	int icon,DOWNLOAD_ID=1;
	/**
	 * Set to true only after a full copy; it is read in finally to delete a partial file and in
	 * onPostExecute to choose between the error toast and opening the file.
	 */
	private boolean successOut=false;

	/**
	 * isImage decides whether the file is opened directly; filetype is used only by the open
	 * prompt.
	 */
	public DownloadFile(Activity ac, Boolean isImage,String filetype) {
		this.ac = ac;
		this.isImage = isImage;
		this.filetype=filetype;
	}

	public void downloadNotification() {
		notificationManager = (NotificationManager) ac.getSystemService(Context.NOTIFICATION_SERVICE);
		icon = android.R.drawable.stat_sys_download;
		tickerText = "Downloading...";
		time = System.currentTimeMillis();
		notification = new Notification(icon, tickerText, time);
		// The ongoing flag keeps the notification from being dismissed by the user until
		// onPostExecute cancels it.
		notification.flags = Notification.FLAG_ONGOING_EVENT;
		context = ac.getApplicationContext();
		contentTitle = "Your download is in progress";
		contentText = "0% complete";
		Intent notificationIntent = new Intent(android.content.Intent.ACTION_VIEW);
		notificationIntent.setType("*/*");
		contentIntent = PendingIntent.getActivity(context, 0,
				notificationIntent, 0);
		notification.setLatestEventInfo(context, contentTitle, contentText,
				contentIntent);
		notificationManager.notify(DOWNLOAD_ID, notification);
	}

	@Override
	protected void onPreExecute() {
		downloadNotification();
		super.onPreExecute();
	}

	@Override
	protected String doInBackground(String... url) {

		int count;
		
		HttpURLConnection connection = null;
		URL fileUrl = null;
		FileOutputStream fos= null;
		InputStream input=null;
		File outputFile = null;
		try {

			// url[0] is a file name, not a full URL; it is appended to the posts image base URL.
			this.filename = url[0];

			fileUrl = new URL(Statics.getPostsImageUrl() + filename);
			connection = (HttpURLConnection) fileUrl
					.openConnection();
			connection.setRequestMethod("GET");
			connection.connect();
			int lenghtOfFile = connection.getContentLength();

			// Output stream to write file
			File sdrFolder = new File(Environment
					.getExternalStorageDirectory() + "/School/Posts");
			boolean success = false;

			// Both branches below do the same thing, so mkdirs runs whatever mkdir returned; it
			// creates any missing parent folders.
			if (!sdrFolder.exists()) {
				success = sdrFolder.mkdir();
			}

			if (success == false) {

				String PATH = Environment.getExternalStorageDirectory()
						+ "/School/Posts/";

				file = new File(PATH);

				file.mkdirs();

			} else {

				String PATH = Environment.getExternalStorageDirectory()
						+ "/School/Posts/";

				file = new File(PATH);

				file.mkdirs();

			}

			// Takes the last path segment and decodes only these four escapes, e.g.
			// My%20File%281%29.pdf becomes My File(1).pdf; any other escape stays as it is.
			String[] path = fileUrl.getPath().split("/");
			String decodedName = path[path.length - 1];
			decodedName = decodedName.replace("%20", " ");
			decodedName = decodedName.replace("%28", "(");
			decodedName = decodedName.replace("%29", ")");
			decodedName = decodedName.replace("%27", "'");
			// filename now holds the decoded local name, which onPostExecute and the open prompt
			// rely on.
			filename = decodedName;

			outputFile = new File(file, decodedName);
			fos = new FileOutputStream(outputFile);
		
			// input stream to read file
			input = connection.getInputStream();

			byte[] data = new byte[1024];
			long total = 0;
			int persent = 0;
			while ((count = input.read(data)) != -1) {
				total += count;

				// Publishes only when the whole percentage rises; e.g. a 2048-byte file read in
				// two full 1024-byte chunks publishes 50, then 100.
				if ((int) (((total * 100) / lenghtOfFile)) > persent) {
					persent = (int) (((total * 100) / lenghtOfFile));
					publishProgress("" + (int) ((total * 100) / lenghtOfFile));
				}

				fos.write(data, 0, count);
			}
			// closing streams
			fos.close();
			input.close();
			successOut=true;

		} catch (IllegalArgumentException e1) {
			e1.printStackTrace();
			successOut=false;
		} catch (IllegalStateException e) {

			e.printStackTrace();
			successOut=false;
		} catch (IOException e) {
			e.printStackTrace();
			successOut=false;

		} finally {
			try {
				// The success path has already closed both streams; closing them again here covers
				// the exception paths.
				if (fos != null) fos.close();
				if (input != null) input.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (connection != null) connection.disconnect();
			// Removes the partly written file when the copy did not finish.
			if (!successOut && outputFile != null) outputFile.delete();
		}

		// The result is not used; the outcome travels through successOut instead.
		return null;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		// The notification is removed before the outcome is shown, on both success and failure.
		notificationManager.cancel(DOWNLOAD_ID);
		if(!successOut)
			Toast.makeText(ac,Statics.getErrorMessage(),Toast.LENGTH_SHORT).show();
		else{
		if (isImage) {
			// The path is rebuilt from SDPath and the decoded name, so it points at the file
			// written in doInBackground.
			String uriString = SDPath + filename;
			File f = new File(uriString);
			Uri uri = Uri.fromFile(f);
			intent = new Intent();
			intent.setAction(android.content.Intent.ACTION_VIEW);
			intent.setDataAndType(uri, "image/*");
			try {
				ac.startActivity(intent);
			} catch (ActivityNotFoundException e) {
				Toast.makeText(ac.getApplicationContext(), "No Application Available to View this file.",
						Toast.LENGTH_SHORT).show();
			}
		} else {

			openAlertDialog("Your download has been completed. Do you want to open file?");
		}
		}
	}

	@Override
	public void onProgressUpdate(String... progress) {
		// The value arrives as a string from publishProgress and is parsed back for the text, e.g.
		// 45 gives 45% complete.
		contentText = "" + Integer.parseInt(progress[0]) + "% complete";
		notification.setLatestEventInfo(context, contentTitle, contentText,
				contentIntent);
		notificationManager.notify(DOWNLOAD_ID, notification);
		super.onProgressUpdate(progress);
	}

	public void openAlertDialog(String msg) {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ac);
		alertDialogBuilder.setMessage(msg);
		alertDialogBuilder.setTitle("My School");
		// The listener captures filename and filetype now, so YES opens the file that was just
		// downloaded.
		alertDialogBuilder.setPositiveButton("YES", new PositiveListner(filename, filetype));
		alertDialogBuilder.setNegativeButton("NO", null);
		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();
	}
	
	private class PositiveListner implements
	  android.content.DialogInterface.OnClickListener

	{
		String fname,ftype;
		public PositiveListner(String filename, String filetype) {
			fname=filename;
			ftype=filetype;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			
			
				String uriString = SDPath + fname;
				File f = new File(uriString);
				Uri uri = Uri.fromFile(f);
				intent = new Intent();
				intent.setAction(android.content.Intent.ACTION_VIEW);
				// Any other filetype leaves the intent with no data or type.
				if(ftype.equals("image"))
					intent.setDataAndType(uri, "image/*");
				else if(ftype.equals("pdf"))
					intent.setDataAndType(uri, "application/pdf");
				else if(ftype.equals("excel"))
					intent.setDataAndType(uri, "application/vnd.ms-excel");
				else if(ftype.equals("document"))
					intent.setDataAndType(uri, "application/msword");
				
				try{
				ac.startActivity(intent);
				}catch(ActivityNotFoundException activityNotFoundException){
					Toast.makeText(ac.getApplicationContext(), "No Application Available to View this file.",
						     Toast.LENGTH_SHORT).show();
				}

			 
		}
		
	}
	
}
