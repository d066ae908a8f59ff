package com.example.listview;

import java.security.MessageDigest;

/**
 * Hex MD5 of a string; it names the cached image file of a URL.
 */
public class MD5 {

	public static String getMD5(String string) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(string.getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
