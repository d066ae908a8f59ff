/*
 * Pairs a TextView with an ImageView for one list entry.
 */
package com.example.fenlei;

import android.widget.ImageView;
import android.widget.TextView;

class ImgTextWrapper{
	TextView textView;
	ImageView imageView;   
}
