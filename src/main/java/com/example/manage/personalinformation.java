/*
 * Shows a screen holding only a TextView with fixed text, built in code rather than loaded from a
 * layout.
 */
package com.example.manage;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class personalinformation extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		TextView textview = new TextView(this);
		textview.setText("personal information");
		setContentView(textview);
	}
}
