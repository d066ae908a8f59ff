/*
 * Exposes a single compile-time debug flag, currently switched on.
 */
package com.example.wwjx;

public final class AppConfig {
	
    public static final boolean DEBUG = true;

}
