package com.example.wwjx;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
