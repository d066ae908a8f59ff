/*
 * Search screen where the user types a term and picks brand or keyword with a radio group. The
 * term is saved to the history table before a product list screen opens with it. Past searches
 * appear in a grid whose adapter rereads history on resume and after the clear button empties the
 * table. Tapping a history cell reruns that search with its saved type.
 */
package com.example.search;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.example.listview.TestListViewActivity;
import com.example.sqlite.DatabaseHelper;
import com.example.wwjx.R;

public class searchactivity extends Activity{
	private TextView message_TextView;
	private RadioGroup select_radioGroup;
	private GridView mHistoryGridView;
	private GridAdapter adapter;
	private Button clearhisButton;
	@Override
	protected void onResume() {
		super.onResume();
		adapter.clear();
		adapter.loaddata();
		adapter.notifyDataSetChanged();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_activity);
		message_TextView =(TextView) findViewById(R.id.search_whatText);
		select_radioGroup = (RadioGroup) findViewById(R.id.search_radioGroup2);
		Button search_Button = (Button) findViewById(R.id.search_button);
		mHistoryGridView=(GridView) findViewById(R.id.history_search_grid);
		adapter = new GridAdapter(this);
		mHistoryGridView.setAdapter(adapter);
		clearhisButton = (Button) findViewById(R.id.search_clear);
		clearhisButton.setOnClickListener(new Button.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				DatabaseHelper dbHelper = new DatabaseHelper(searchactivity.this, "my_db");
				SQLiteDatabase db = dbHelper.getReadableDatabase();
				db.delete("history", null, null);
				db.close();
				// The adapter is emptied and reloaded from the now empty table, then told to
				// redraw.
				adapter.clear();
				adapter.loaddata();
				adapter.notifyDataSetChanged();
			}
		});
		mHistoryGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Each grid entry is a map whose type holds the label saved by the search button
				// and whose what holds the search text.
				String tyepeString = (String)adapter.mmodels.get(position).get("type");
				String message_String = (String)adapter.mmodels.get(position).get("what");
				Intent intent_Intent;
			    String url;
				// Only the brand label sends brandname; every other type is sent as keyword, and
				// both go to the same listpro URL.
				if(tyepeString.equals("品牌")){
					intent_Intent = new Intent(searchactivity.this, TestListViewActivity.class);
					url="http://shop.example/web/Api/listpro.asp";
					intent_Intent.putExtra("url", url);
					intent_Intent.putExtra("brandname", message_String);
				}
				else {
					intent_Intent = new Intent(searchactivity.this, TestListViewActivity.class);
					url="http://shop.example/web/Api/listpro.asp";
					intent_Intent.putExtra("url", url);
					intent_Intent.putExtra("keyword", message_String);
				}
				searchactivity.this.startActivity(intent_Intent);
			}
			
		});
		search_Button.setOnClickListener(new Button.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String message_String = message_TextView.getText().toString();
				// An empty search box does nothing.
				if(!message_String.equals("")){
					Intent intent_Intent;
					String url,typeString;
					int radio_id = select_radioGroup.getCheckedRadioButtonId();
					// If the brand button is not checked, including when no button is checked, the
					// search is stored and sent as a keyword.
					if(radio_id == R.id.search_brand_radio)
						typeString = "品牌";
					else
						typeString = "关键字";
					DatabaseHelper dbHelper = new DatabaseHelper(searchactivity.this, "my_db");
					SQLiteDatabase db = dbHelper.getReadableDatabase();
					ContentValues cv = new ContentValues();
					cv.put("what", message_String);
					cv.put("type", typeString);
					// history has no key, so repeating a search adds another identical row.
					db.insert("history",null,cv);
					db.close();
					if(radio_id == R.id.search_brand_radio){
						intent_Intent = new Intent(searchactivity.this, TestListViewActivity.class);
						url="http://shop.example/web/Api/listpro.asp";
						intent_Intent.putExtra("url", url);
						intent_Intent.putExtra("brandname", message_String);
					}
					else {
						intent_Intent = new Intent(searchactivity.this, TestListViewActivity.class);
						url="http://shop.example/web/Api/listpro.asp";
						intent_Intent.putExtra("url", url);
						intent_Intent.putExtra("keyword", message_String);
					}
					searchactivity.this.startActivity(intent_Intent);
				}
			}
		});
	}
}
