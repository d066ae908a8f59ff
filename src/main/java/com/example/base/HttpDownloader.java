package com.example.base;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches a URL with GET and returns its body as UTF-8 text, or null when the request fails.
 */
public class HttpDownloader {

	public String download(String urlString) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(urlString).openConnection();
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(5000);
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			in.close();
			return out.toString("UTF-8");
		} catch (Exception e) {
			System.out.println("download error: " + urlString);
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
