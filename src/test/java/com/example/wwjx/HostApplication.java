package com.example.wwjx;

import android.app.ActivityThread;
import android.app.Application;

import org.robolectric.util.ReflectionHelpers;

/**
 * Host support for Robolectric, shared by the tests and the start: ActivityGroup's
 * LocalActivityManager needs ActivityThread's system context, which Robolectric leaves null.
 */
public class HostApplication extends Application {
	@Override
	public void onCreate() {
		super.onCreate();
		ReflectionHelpers.setField(ActivityThread.currentActivityThread(), "mSystemContext", getBaseContext());
	}
}
