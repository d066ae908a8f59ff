/*
 * Menu screen titled "More" that wires three table rows to the about, contact and version screens.
 * The version row first queries the local "ver" table in "my_db". It opens VerSionActivity only
 * when that table has a row, and otherwise shows a long toast saying no version info is available
 * yet.
 */
package com.example.more;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.TableRow;
import android.widget.Toast;

import com.example.base.Headlayout;
import com.example.sqlite.DatabaseHelper;
import com.example.wwjx.R;

public class MoreActivity extends Activity{

	private TableRow more_aboutLayout;
	private TableRow more_lianxiLayout;
	private TableRow more_joinLayout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.morelayout);
		
		Headlayout headLL = (Headlayout) findViewById(R.id.more_head);
		headLL.setTvText("更多");
		headLL.setIVGONE();
		headLL.setCVGONE();
		// Runs after setContentView so that findViewById can find the row views in the inflated
		// layout.
		initview();
	}
	
	private void initview(){
		more_aboutLayout = (TableRow) findViewById(R.id.more_about);
		more_lianxiLayout = (TableRow) findViewById(R.id.more_lianxi);
		more_joinLayout = (TableRow) findViewById(R.id.more_join);
		
		more_aboutLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MoreActivity.this,aboutActivity.class);
				startActivity(intent);
			}
		});
		
		more_lianxiLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MoreActivity.this,ContactActivity.class);
				startActivity(intent);
			}
		});
		
		more_joinLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Open the version screen only if version info has been stored
				DatabaseHelper dh = new DatabaseHelper(MoreActivity.this.getApplicationContext(),"my_db");
				SQLiteDatabase db = dh.getReadableDatabase();
				Cursor cursor = db.query("ver", null, null, null, null, null, null);
				// moveToFirst returns false on an empty table, which routes to the toast.
				// VerSionActivity reads its fields from this same first row.
				if(cursor.moveToFirst()){
					// Cursor and database are closed in both branches before leaving the handler,
					// so each tap opens and releases its own connection.
					cursor.close();
					db.close();
					Intent intent = new Intent(MoreActivity.this,VerSionActivity.class);
					startActivity(intent);
				}else{
					cursor.close();
					db.close();
					Toast.makeText(MoreActivity.this, "暂无版本信息", Toast.LENGTH_LONG).show();
				}
			}
		});
	}
	
}
