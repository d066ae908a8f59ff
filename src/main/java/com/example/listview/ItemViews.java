/*
 * Holds the image view and three text views that one list row displays.
 */
package com.example.listview;

import android.widget.ImageView;
import android.widget.TextView;

class ItemViews {
	  /** The image. */
	  public ImageView img;
	  public TextView name;
	  public TextView originalcost;
	  public TextView currentcost;

}
