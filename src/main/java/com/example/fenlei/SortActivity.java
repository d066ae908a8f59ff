/*
 * Shows the book categories: a top-level list from ImageAdapter, and a right-hand drawer listing
 * the subcategories of the tapped entry. On first launch onCreate fills the local bsort and ssort
 * tables from the catalog service through big_init and small_init. Each of these blocks until its
 * worker thread ends. Tapping a subcategory opens TestListViewActivity with the product-list URL
 * and the subcategory id.
 */
package com.example.fenlei;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.example.base.Headlayout;
import com.example.base.HttpDownloader;
import com.example.listview.TestListViewActivity;
import com.example.sqlite.DatabaseHelper;
import com.example.wwjx.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SortActivity extends Activity {
	private ActionBarDrawerToggle mDrawerToggle;
	private DrawerLayout mDrawerLayout;
	private ListView mDrawerList,small_sort_list,mygrid;
	/**
	 * Drawer rows, each a map with "name" and "smallid". The same object backs the drawer's
	 * SimpleAdapter and its click listener, and each top-level tap clears and refills it.
	 */
	private List<Map<String, Object>> list=null;
	private int sum_big;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.sortlayout);
		Headlayout headlayout=(Headlayout) findViewById(R.id.sortlayout_head);
		headlayout.setTvText("商品分类");
		DatabaseHelper dbHelper=new DatabaseHelper(SortActivity.this, "my_db");
		SQLiteDatabase db = dbHelper.getReadableDatabase();//获取数据库 
		Cursor c=db.query("bsort", null, null, null, null, null, null);
		// Each table is downloaded only while empty. Once it holds any row, later launches do not
		// refresh it.
		if(c.getCount()==0){
			big_init();
		}
		Cursor c1=db.query("ssort", null, null, null, null, null, null);
		if(c1.getCount()==0){
			small_init();
		}
		c.close();
		c1.close();
		db.close();
		list=new ArrayList<Map<String,Object>>();
		mygrid=(ListView)findViewById(R.id.MainActivityGrid);
		ImageAdapter adapter=new ImageAdapter(this);
		mygrid.setAdapter(adapter);
		small_sort_list=(ListView)findViewById(R.id.left_drawer);
		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		mygrid.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				ImageAdapter imageAdapter=(ImageAdapter) arg0.getAdapter();
				DatabaseHelper dbHelper2=new DatabaseHelper(SortActivity.this, "my_db");
				SQLiteDatabase db = dbHelper2.getReadableDatabase();
				String idString=String.valueOf(imageAdapter.list.get(arg2).get("anclassid"));
				
				// These two ids show a toast and open no drawer. Any other id loads its
				// subcategories.
				if(idString.equals("73")||idString.equals("65")){
					Toast.makeText(getApplicationContext(),"即将推出",Toast.LENGTH_LONG).show();
					db.close();
				}else{
					// Example: tapping an entry whose anclassid is 12 selects each ssort row with
					// anclassid 12. Each one becomes a drawer row showing nclass and carrying
					// nclassid. If none match, the drawer opens empty.
					Cursor c=db.rawQuery("select * from ssort where anclassid=?",new String[] { idString });
					list.clear();
					if(c.moveToFirst()){
						while(c.isAfterLast()==false){
							HashMap<String, Object> hashmap1=new HashMap<String, Object>();
							String smallnameString=c.getString(c.getColumnIndex("nclass"));
							Integer smallid=c.getInt(c.getColumnIndex("nclassid"));
							hashmap1.put("name", smallnameString);
							hashmap1.put("smallid", smallid);
							list.add(hashmap1);
							c.moveToNext();
						}
					}
					c.close();
					db.close();
					SimpleAdapter  adapter=new SimpleAdapter(SortActivity.this,list,R.layout.smallitem, new String[]{"name"}, new int[]{R.id.small_sort_name});  
					small_sort_list.setAdapter(adapter);
					// Reassigned on each tap. It reads list at click time, so it sees the latest
					// tap's subcategories.
					small_sort_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {  
			            public void onItemClick(AdapterView<?> parent, View view, int position,  
			                    long id) {  
			            	int nclassid = (Integer) list.get(position)   
			                        .get("smallid");
			                Intent intent2=new Intent(SortActivity.this,TestListViewActivity.class);
			                String url="http://api.catalog.example/web/Api/listpro.asp";
			                intent2.putExtra("url", url);
			                intent2.putExtra("smallid",nclassid);
			               startActivity(intent2);
			            }  
			        }); 
					// Needs a drawer with right gravity in the layout, or DrawerLayout throws.
					mDrawerLayout.openDrawer(Gravity.RIGHT);
				}
				
			}});
	}
	/**
	 * Inserts one bsort row per element of the downloaded "result" array, with bid as anclassid,
	 * classname as anclass, and order 0. The work runs on a new thread, but join() makes the
	 * caller wait for it.
	 */
	public void big_init() {
		sum_big = 0;
		Thread t1 = new Thread(new Runnable() {
			@Override
			public void run() {

				DatabaseHelper dbHelper =new DatabaseHelper(SortActivity.this, "my_db");
				SQLiteDatabase db = dbHelper.getReadableDatabase();
				HttpDownloader mHttpDownloader = new HttpDownloader();
				String url = "http://api.catalog.example/web/Api/Getbigclass.asp";

				try {
					String result = mHttpDownloader.download(url);
					// Rows are inserted one at a time. If element 3 lacks a key, rows 0 to 2 stay
					// in bsort, and the now non-empty table is not downloaded again.
					try {
						JSONObject mybigJsonObject = new JSONObject(result);
						JSONArray mybigArray = mybigJsonObject
								.getJSONArray("result");
						for (int i = 0; i < mybigArray.length(); i++) {
							JSONObject myjsonObject = mybigArray.getJSONObject(i);
							 int id=myjsonObject.getInt("bid");
							 String name=myjsonObject.getString("classname");
							 ContentValues mContentValues=new ContentValues();
							 mContentValues.put("anclassid",id);
							 mContentValues.put("anclass",name);
							 mContentValues.put("anclassidorder", 0);
							 db.insert("bsort", null, mContentValues);
						}
					} catch (JSONException e) {

						System.out.println("json error");
						e.printStackTrace();
					}
				} catch (Exception e) {
					System.out.println("Error2");
				}
				db.close();
			}
		});
		t1.start();
		try {
			t1.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Same pattern for subcategories. Each element becomes an ssort row with smallid as nclassid,
	 * smallclassname as nclass and bid as anclassid, which the grid tap matches on.
	 */
	public void small_init() {
		Thread t1 = new Thread(new Runnable() {
			@Override
			public void run() {
				DatabaseHelper dbHelper =new DatabaseHelper(SortActivity.this, "my_db");
				SQLiteDatabase db = dbHelper.getReadableDatabase();
				HttpDownloader mHttpDownloader = new HttpDownloader();
				String url = "http://api.catalog.example/web/Api/getsmallclass.asp";

				try {
					String result = mHttpDownloader.download(url);
					try {
						JSONObject mybigJsonObject = new JSONObject(result);
						JSONArray mybigArray = mybigJsonObject
								.getJSONArray("result");
						for (int i = 0; i < mybigArray.length(); i++) {
							JSONObject myjsonObject = mybigArray.getJSONObject(i);
							int smallid=myjsonObject.getInt("smallid");
							int bid=myjsonObject.getInt("bid");
							String name=myjsonObject.getString("smallclassname");
							ContentValues mContentValues=new ContentValues();
							mContentValues.put("nclassid",smallid);
							mContentValues.put("nclass",name);
							mContentValues.put("anclassid", bid);
							mContentValues.put("nclassidorder", 0);
							 db.insert("ssort", null, mContentValues);
						}
					} catch (JSONException e) {

						System.out.println("json error");
						e.printStackTrace();
					}
				} catch (Exception e) {
					System.out.println("Error2");
				}
				db.close();
			}
		});
		t1.start();
		// If interrupted, join throws and this returns while the worker may still be inserting.
		try {
			t1.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
}
