/*
 * Reports, by list position, either a failed image load or the loaded drawable.
 */
package com.example.listview;

import android.graphics.drawable.Drawable;

public interface ImageLoadListener {

	void onError(Integer position);
	
	void onImageLoad(Integer position, Drawable drawable);
	
}
