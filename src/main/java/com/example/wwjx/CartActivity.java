/*
 * Shows the empty-cart screen, whose button opens MainActivity and closes this one. Before that
 * screen is used, onCreate checks the local "mcart" table; when the table holds any row, it starts
 * mycartActivity instead and finishes.
 */
package com.example.wwjx;

import android.app.ActivityGroup;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.example.base.Headlayout;
import com.example.cart.mycartActivity;
import com.example.sqlite.DatabaseHelper;

public class CartActivity extends ActivityGroup {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.cartlayout);
		((Headlayout) findViewById(R.id.cartlayout_head)).setTvText("购物车");
		((Headlayout) findViewById(R.id.cartlayout_head)).setCVGONE();
		Button button = (Button) findViewById(R.id.cartlayout_shopping);
		button.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Intent intent = new Intent(CartActivity.this, MainActivity.class);
				CartActivity.this.startActivity(intent);
				// finish removes this screen, so pressing back from the main screen does not
				// return to the empty cart.
				CartActivity.this.finish();
			}

		});
		DatabaseHelper helper = new DatabaseHelper(this, "my_db");
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor c = db.query("mcart", null, null, null, null, null, null);
		// moveToFirst is true only when "mcart" has at least one row; for example, one saved item
		// sends the user straight to mycartActivity.
		if (c.moveToFirst()) {
			Intent intent = new Intent(this, mycartActivity.class);
			startActivity(intent);
			this.finish();
		}
		c.close();
		db.close();
	}
}
