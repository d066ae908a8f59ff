/*
 * Two callbacks: one asks for a refresh and the other asks for more items.
 */
package com.example.listview;

public interface PullDownCallback {
    public void onRefresh();

    public void onMore();
}
