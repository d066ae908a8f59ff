package com.example.listview;

import android.util.Log;

import com.example.wwjx.AppConfig;

/**
 * Logs debug messages while AppConfig.DEBUG is set.
 */
public class DebugUtil {

	public static void debug(String message) {
		if (AppConfig.DEBUG) {
			Log.d("wwjx", message);
		}
	}
}
