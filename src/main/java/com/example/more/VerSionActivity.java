/*
 * Version check screen that reads the first row of the "ver" table in "my_db" (versionid, time,
 * url, info) and shows it beside the installed version name from resources. The download button is
 * hidden when the stored version id equals the installed name. Tapping the button hands the stored
 * url to whatever app handles ACTION_VIEW.
 */
package com.example.more;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.example.base.Headlayout;
import com.example.sqlite.DatabaseHelper;
import com.example.wwjx.R;

public class VerSionActivity extends Activity{
	/**
	 * Version id read from the database and compared with currString to decide whether the button
	 * is shown.
	 */
	private String nowString;
	/**
	 * Installed version name, taken from the app_versionName string resource.
	 */
	private String currString;
	
	private String timeString;
	private String urlString;
	private String contentString;
	
	private TextView currTextView;
	private TextView nowTextView;
	private TextView timeTextView;
	private TextView contentTextView;
	
	private Button doButton;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.versionlayout);
		
		Headlayout headLL = (Headlayout) findViewById(R.id.versionlayout_head);
		headLL.setTvText("版本检测");
		
		currTextView = (TextView) findViewById(R.id.versionlayout_curr);
		nowTextView = (TextView) findViewById(R.id.versionlayout_now);
		timeTextView = (TextView) findViewById(R.id.versionlayout_time);
		contentTextView = (TextView) findViewById(R.id.versionlayout_content);
		doButton = (Button) findViewById(R.id.versionlayout_do);
		
		DatabaseHelper dh = new DatabaseHelper(getApplicationContext(),"my_db");
		SQLiteDatabase db = dh.getReadableDatabase();
		Cursor cursor = db.query("ver", null, null, null, null, null, null);
		// Only the first row is used; MoreActivity opens this screen only after confirming the
		// table has one.
		if(cursor.moveToFirst()){
			nowString = cursor.getString(cursor.getColumnIndex("versionid"));
			timeString = cursor.getString(cursor.getColumnIndex("time"));
			urlString = cursor.getString(cursor.getColumnIndex("url"));
			contentString = cursor.getString(cursor.getColumnIndex("info"));
			db.close();
			
			currString = getResources().getString(R.string.app_versionName);
			
			currTextView.setText(currString);
			nowTextView.setText(nowString);
			timeTextView.setText(timeString);
			contentTextView.setText(contentString);
		}
		cursor.close();
		db.close();
		// Hide the download button when already on the latest version
		if(nowString.equals(currString)){
			// The comparison is exact string equality: stored "1.3" against "1.2" keeps the button
			// visible, while "1.2" against "1.2" removes it from the layout.
			doButton.setVisibility(View.GONE);
		}
		doButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// urlString is the url column from the same row, parsed only when the button is
				// tapped.
				Uri uri = Uri.parse(urlString);
				Intent downloadIntent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(downloadIntent);
			}
		});
	}
}
