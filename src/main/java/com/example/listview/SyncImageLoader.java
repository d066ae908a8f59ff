package com.example.listview;

/**
 * Image loader that MyAdapter keeps beside ImageLoader; the rows load through ImageLoader.
 */
public class SyncImageLoader {
}
