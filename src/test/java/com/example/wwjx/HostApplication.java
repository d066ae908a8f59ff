package com.example.wwjx;

import android.app.ActivityThread;
import android.app.Application;

import java.net.ContentHandler;
import java.net.URLConnection;

import org.robolectric.util.ReflectionHelpers;

/**
 * Host support for Robolectric, shared by the tests and the start: ActivityGroup's
 * LocalActivityManager needs ActivityThread's system context, which Robolectric leaves null; and
 * URLConnection.getContent() gives the body's stream as Android's does, where the JDK would give
 * an AWT image source for images.
 */
public class HostApplication extends Application {
	@Override
	public void onCreate() {
		super.onCreate();
		ReflectionHelpers.setField(ActivityThread.currentActivityThread(), "mSystemContext", getBaseContext());
		try {
			URLConnection.setContentHandlerFactory(type -> new ContentHandler() {
				@Override
				public Object getContent(URLConnection connection) throws java.io.IOException {
					return connection.getInputStream();
				}
			});
		} catch (Error alreadySet) {
			// once a JVM
		}
	}
}
