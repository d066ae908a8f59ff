package com.example.listview;

import android.view.MotionEvent;

/**
 * Receives touch events and pulls beyond the list's top or bottom edge, with the movement given as
 * delta.
 */
public abstract interface ScrollOverListener {
	public abstract boolean onMotionDown(MotionEvent ev);

	public abstract boolean onMotionMove(MotionEvent ev, int delta);

	public abstract boolean onMotionUp(MotionEvent ev);

	public abstract boolean onListViewTopAndPullDown(int delta);

	public abstract boolean onListViewBottomAndPullUp(int delta);
}
