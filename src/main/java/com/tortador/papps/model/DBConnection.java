package com.tortador.papps.model;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

/**
 * Sends a request to the school server and returns its JSON answer. GET sends the params as a
 * query, POST as a form body; a null value goes as empty. Any failure throws.
 */
public class DBConnection {

	public JSONObject makeHttpRequest(String url, String file, String method,
			List<NameValuePair> params) throws Exception {
		StringBuilder query = new StringBuilder();
		for (NameValuePair p : params) {
			if (query.length() > 0)
				query.append('&');
			query.append(URLEncoder.encode(p.getName(), "UTF-8")).append('=');
			if (p.getValue() != null)
				query.append(URLEncoder.encode(p.getValue(), "UTF-8"));
		}
		boolean post = method.equals("POST");
		String address = url + file + (post ? "" : "?" + query);
		HttpURLConnection con = (HttpURLConnection) new URL(address).openConnection();
		try {
			if (post) {
				con.setRequestMethod("POST");
				con.setDoOutput(true);
				con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				OutputStream out = con.getOutputStream();
				out.write(query.toString().getBytes("UTF-8"));
				out.close();
			}
			InputStream in = con.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int count;
			while ((count = in.read(buffer)) != -1) {
				body.write(buffer, 0, count);
			}
			in.close();
			return new JSONObject(body.toString("UTF-8"));
		} finally {
			con.disconnect();
		}
	}
}
