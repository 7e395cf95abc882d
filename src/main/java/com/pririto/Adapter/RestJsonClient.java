package com.pririto.Adapter;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * Fetches JSON from the server. When the system property api.server is set (for example
 * http://127.0.0.1:41234), it replaces the scheme and host of every URL.
 */
public class RestJsonClient {

	/**
	 * GETs the URL and parses the body as a JSON object; null when the request or the parsing fails.
	 */
	public static JSONObject connect(String url) {
		String server = System.getProperty("api.server");
		if (server != null && server.length() > 0) {
			url = url.replaceFirst("^[a-zA-Z]+://[^/]+", server);
		}
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			try {
				InputStream in = connection.getInputStream();
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				for (int n; (n = in.read(buffer)) != -1;) {
					body.write(buffer, 0, n);
				}
				return new JSONObject(body.toString("UTF-8"));
			} finally {
				connection.disconnect();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
