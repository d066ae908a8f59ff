package com.example.wwjx;

import android.app.ApplicationPackageManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplicationPackageManager;

/**
 * Host support for Robolectric: answers the SDK sandbox package name that LocalActivityManager
 * asks for on SDK 35, which Robolectric's package manager does not.
 */
@Implements(value = ApplicationPackageManager.class, isInAndroidSdk = false)
public class ShadowSandboxPackageManager extends ShadowApplicationPackageManager {
	@Implementation
	protected String getSdkSandboxPackageName() {
		return "com.android.sdksandbox";
	}
}
