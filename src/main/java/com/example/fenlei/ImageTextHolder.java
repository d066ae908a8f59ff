/*
 * Holds one row's text and image views together for reuse.
 */
package com.example.fenlei;

import android.widget.ImageView;
import android.widget.TextView;

class ImageTextHolder{
	TextView textView;
	ImageView imageView;
}
