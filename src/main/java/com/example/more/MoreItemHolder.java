/*
 * Package-private holder pairing one image view with one text view.
 */
package com.example.more;

import android.widget.ImageView;
import android.widget.TextView;

class MoreItemHolder {
	ImageView more_imageView;
	TextView more_TextView;
}
