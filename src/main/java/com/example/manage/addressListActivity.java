/*
 * Lists the saved addresses through addressAdapte and reloads them on every resume, so changes
 * made in NewAddadressActivity show up on return. When the launching intent sets "ismcart", the
 * delete buttons are hidden and the header text changes. A row tap then picks that address: it
 * writes isdefault 1 for the chosen addressId and 0 for every other row, then finishes.
 */
package com.example.manage;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.example.base.Headlayout;
import com.example.sqlite.DatabaseHelper;
import com.example.wwjx.R;

public class addressListActivity extends Activity {
	private Headlayout headlayout;
	private Button address_addButton;
	private ListView addressListView;
	private addressAdapte adapter;
	 /**
	  * Read from the "ismcart" intent extra in onCreate, default false, and passed on to the
	  * adapter.
	  */
	 boolean is_frommcart=false;
	 @Override
	protected void onResume() {
		super.onResume();
		// onResume also runs right after onCreate, so the constructor's load is replaced at once;
		// clean() before adddata() keeps rows from appearing twice.
		adapter.clean();
		adapter.adddata();
		adapter.notifyDataSetChanged();
	}
	@Override
	    protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        requestWindowFeature(Window.FEATURE_NO_TITLE);
	        setContentView(R.layout.addresslist);
	        is_frommcart=getIntent().getBooleanExtra("ismcart", false);
	        headlayout=(Headlayout) findViewById(R.id.addresslist_head);
	        headlayout.setTvText("地址列表");
	        address_addButton=(Button) findViewById(R.id.addresslist_add);
	        addressListView=(ListView) findViewById(R.id.addresslist_list);
	        adapter=new addressAdapte(this,is_frommcart);
	        addressListView.setAdapter(adapter);
	        address_addButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					 Intent intent=new Intent(addressListActivity.this,NewAddadressActivity.class);
					 startActivity(intent);
				}
			});
	        
	        if(is_frommcart){
	        	// Replaces the header title set earlier in onCreate.
	        	headlayout.setTvText("点击选择地址");
	        	addressListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// The tapped position indexes the adapter's mModels directly to get the
						// stored addressId.
						addressAdapte myadapter=(addressAdapte) parent.getAdapter();
						String idString=(myadapter.mModels.get(position).id);
						DatabaseHelper dbHelper =new DatabaseHelper(getApplicationContext(), "my_db");
					    SQLiteDatabase db =dbHelper.getReadableDatabase();
					    // mark the chosen address as default and clear the flag on all others
					    Cursor c=db.query("address",null , null, null, null, null, null);
					    // One update per row, e.g. ids 1, 2, 3 with 2 chosen: 1 gets 0, 2 gets 1,
					    // 3 gets 0, so exactly one row ends up with isdefault 1 when the chosen id
					    // is present.
					    for(c.moveToFirst();c.isAfterLast()==false;c.moveToNext()){
					    	String temp=c.getString(c.getColumnIndex("addressId"));
						    if(temp.equals(idString)){
						    	ContentValues cv2=new ContentValues();
						    	cv2.put("isdefault", 1);
						    	String whereClause="addressId=?";
								String[] whereArgs={temp};
							    db.update("address", cv2, whereClause, whereArgs);

						    }else{
						    	ContentValues cv2=new ContentValues();
						    	cv2.put("isdefault", 0);
						    	String whereClause="addressId=?";
								String[] whereArgs={temp};
							    db.update("address", cv2, whereClause, whereArgs);
						    }
					    }
					    c.close();
					    db.close();
					    // Finishing only after the writes means the new default is already stored
					    // when the previous screen resumes.
					    addressListActivity.this.finish();
					}
				});
	        }
	 }
}
