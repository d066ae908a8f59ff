/*
 * Receives touch down, move and up events, plus pull deltas when the list is at its top or bottom;
 * each callback returns a boolean.
 */
package com.example.listview;

import android.view.MotionEvent;

public interface ScrollOverListener {
	public boolean onMotionDown(MotionEvent ev);

	public boolean onMotionMove(MotionEvent ev, int delta);

	public boolean onMotionUp(MotionEvent ev);

	public boolean onListViewTopAndPullDown(int delta);

	public boolean onListViewBottomAndPullUp(int delta);
}
