/*
 * Fills the local my_db SQLite database from the shop web API. big_init loads top-level categories
 * into bsort, small_init loads subcategories into ssort, and init_order rebuilds the orderid table
 * from every page of the signed-in user's order list. Each method downloads a JSON text and turns
 * its result array, row by row, into inserts. The category loaders do their work on a new thread
 * but join it, so all three methods return only after their inserts are done. The Context given to
 * the constructor is kept in a static field shared by every instance.
 */
package com.example.net;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.example.base.HttpDownloader;
import com.example.base.user;
import com.example.sqlite.DatabaseHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class basenetinit {
	private int sum_big;
	/**
	 * Static, so constructing another instance replaces the Context that the database helpers of
	 * every instance use.
	 */
	static Context mycontext;
	String smallurlString = "http://shop.example/web/Api/getsmallclass.asp";
	public basenetinit(Context context){
		mycontext = context;
	}
	public void big_init(){
		sum_big = 0;
		// The network call runs on a worker thread, but the join below makes the caller wait, so
		// big_init still blocks the calling thread until the download and inserts finish.
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				DatabaseHelper dbHelper = new DatabaseHelper(mycontext, "my_db");
				SQLiteDatabase db = dbHelper.getReadableDatabase();
	            try {  	
	            	HttpDownloader httpDownloader = new HttpDownloader();
	    	         String urlString = "http://shop.example/web/Api/Getbigclass.asp";
	    	         String jsonString = httpDownloader.download(urlString);
	    	         try{
	    	        	 JSONObject jsonObject = new JSONObject(jsonString);
	    	        	 JSONArray mybigArray = jsonObject.getJSONArray("result");
	    	        	 for(int i=0;i<mybigArray.length();i++){
	    	        		 JSONObject myjsonObject = mybigArray.getJSONObject(i);
	    	        		 int id = myjsonObject.getInt("bid");
		    	        	 String name = myjsonObject.getString("classname");
		    	        	 ContentValues cv = new ContentValues();
		    	        	 cv.put("anclassid", id);
		    	        	 cv.put("anclass", name);
		    	        	 cv.put("anclassidorder", 0);
		    	        	 // anclassid is the primary key of bsort, so a category id that is
		    	        	 // already present makes this insert return -1 rather than throw, and
		    	        	 // the existing row is kept.
		    	        	 db.insert("bsort", null, cv);
	    	        	 }
	    	         }catch(JSONException e){
	    	        	 System.out.println("json error");
						e.printStackTrace(); 
	    	         }
	    	         
	            }
	            catch(Exception e){
	            	System.out.println("Error2");
	            }
	            db.close();
			}
		});
		thread.start();
		try {
			thread.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
	public void small_init(){
		Thread thread = new Thread(new Runnable() {
			
			@Override
			public void run() {
				DatabaseHelper dbHelper = new DatabaseHelper(mycontext, "my_db");
				SQLiteDatabase db = dbHelper.getReadableDatabase();
				try{
					HttpDownloader httpDownloader = new HttpDownloader();
					String jsonString = httpDownloader.download(smallurlString);
					try{
						JSONObject jsonObject = new JSONObject(jsonString);
						JSONArray mybigArray = jsonObject.getJSONArray("result");
						for(int i=0;i<mybigArray.length();i++){
							JSONObject myjsonObject = mybigArray.getJSONObject(i);
							int smallid = myjsonObject.getInt("smallid");
							int bid = myjsonObject.getInt("bid");
							String name = myjsonObject.getString("smallclassname");
							ContentValues cv = new ContentValues();
							cv.put("nclassid",smallid);
							cv.put("nclass", name);
							cv.put("anclassid", bid);
							cv.put("nclassidorder", 0);
							// nclassid is the ssort primary key, so rerunning small_init leaves
							// existing subcategories as they are; anclassid links each one to its
							// bsort parent.
							db.insert("ssort", null, cv);
						}
					}catch(JSONException e){
						System.out.println("json error");
						e.printStackTrace();
					}
				}catch(Exception e){
					System.out.println("Error2");
				}
				db.close();
			}
		});
		thread.start();
		try {
			thread.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Unlike the category loaders, this runs entirely on the calling thread.
	 */
	public void init_order(){
		user myuserUser = user.getInstance();
		int page_sum=0;
		DatabaseHelper dbHelper = new DatabaseHelper(mycontext, "my_db");
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		// Old order ids are deleted first so the table holds only what the server returns now.
		db.delete("orderid", null, null);
		try{
			HttpDownloader httpDownloader = new HttpDownloader();
			String jsonString = httpDownloader.download("http://shop.example/web/Api/orderlist.asp?Page=0&username="+Uri.encode(myuserUser.getname())+"&sid="+Uri.encode(myuserUser.getsid()));
			try{
				JSONObject jsonObject = new JSONObject(jsonString);
				// Page 0 gives the page count; if its download or parsing fails, page_sum stays 0
				// and no further pages are fetched.
				page_sum = jsonObject.getJSONObject("pageinfo").getInt("pagecount");
				JSONArray mybigArray = jsonObject.getJSONArray("result");
				for(int i=0;i<mybigArray.length();i++){
					JSONObject myjsonObject = mybigArray.getJSONObject(i);
					String orderid = myjsonObject.getString("orderid");
					String dateandtime = myjsonObject.getString("dateandtime");
					ContentValues cv = new ContentValues();
					cv.put("orderid", orderid);
					cv.put("datetime", dateandtime);
					db.insert("orderid", null, cv);
				}
			}catch(JSONException e){
				System.out.println("orderid json error");
				e.printStackTrace();
			}
		}catch(Exception e){
			System.out.println("orderid net error");
		}
		// Fetches pages 1 to page_sum minus 1, so with a pagecount of 3, pages 1 and 2 follow page
		// 0. page_sum is reread from each response, so a changed count also moves the end of the
		// loop.
		for(int j=1;j<page_sum;j++){
			try{
				HttpDownloader httpDownloader = new HttpDownloader();
				String jsonString = httpDownloader.download("http://shop.example/web/Api/orderlist.asp?Page="+j+"&username="+Uri.encode(myuserUser.getname())+"&sid="+Uri.encode(myuserUser.getsid()));
				try{
					JSONObject jsonObject = new JSONObject(jsonString);
					page_sum = jsonObject.getJSONObject("pageinfo").getInt("pagecount");
					JSONArray mybigArray = jsonObject.getJSONArray("result");
					for(int i=0;i<mybigArray.length();i++){
						JSONObject myjsonObject = mybigArray.getJSONObject(i);
						String orderid = myjsonObject.getString("orderid");
						String dateandtime = myjsonObject.getString("dateandtime");
						ContentValues cv = new ContentValues();
						cv.put("orderid", orderid);
						cv.put("datetime", dateandtime);
						db.insert("orderid", null, cv);
					}
				}catch(JSONException e){
					System.out.println("orderid json error");
					e.printStackTrace();
				}
			}catch(Exception e){
				System.out.println("orderid net error");
			}
		}
		db.close();
	}
	
}
