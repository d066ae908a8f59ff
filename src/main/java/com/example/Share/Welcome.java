/*
 * Runs the splash screen. A background thread does the start-up work: if the network is up, it
 * tries an automatic login from the saved credentials and starts a separate thread that refreshes
 * the stored app-version record. Whether online or not, it then loads the cart row count into
 * Headlayout's shared counter. After a one-second pause it opens either the guide or the main
 * screen, depending on a first-use preference. It then finishes itself and records that the first
 * run has happened.
 */
package com.example.Share;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Environment;
import android.view.Window;
import android.widget.Toast;

import com.example.base.Headlayout;
import com.example.base.HttpDownloader;
import com.example.base.netIsRight;
import com.example.base.user;
import com.example.net.basenetinit;
import com.example.sqlite.DatabaseHelper;
import com.example.wwjx.MainActivity;
import com.example.wwjx.R;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Welcome extends Activity implements Runnable
{
	/*定义是否第一次登陆*/
	private boolean isFirstUse;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_welcome);
		//图片缓存目录，FileOutputStream不会自己建
		new File(Environment.getExternalStorageDirectory(), "wwjx8").mkdirs();
		new File(Environment.getExternalStorageDirectory(), "shop").mkdirs();
		
		// All start-up work after the layout is set runs off the UI thread because it does
		// database and network calls. The one UI step, the offline toast, is posted back with
		// runOnUiThread.
		Thread runThread = new Thread(this);
		runThread.start();	
	}
	
	public void run()
	{
		try
		{
			// When offline, only the toast is shown. The cart count and the navigation below still
			// run either way.
			if(netIsRight.getNet(getApplicationContext()))
			{
				DatabaseHelper dbHelper = new DatabaseHelper(getApplicationContext(),"my_db");
				SQLiteDatabase db = dbHelper.getReadableDatabase();
				Cursor c = db.query("myuser", null, null, null, null, null, null);
				
				// The myuser table holds the credentials last written by user.init, which clears
				// it before inserting, so only the first row is read.
				if(c.moveToFirst())
				{
					String name = c.getString(c.getColumnIndex("name"));
					String password = c.getString(c.getColumnIndex("password"));
					c.close();
					db.close();
					
					user my = user.getInstance();
					// init returns null only when the login succeeded and the profile row was
					// inserted. Any other value is a server message or "error".
					String string = my.init(getApplicationContext(), name, password);	
					if(string == null){
						// After a successful login, order data is loaded on yet another thread so
						// this start-up thread is not held up by it.
						Thread thread = new Thread(){
							@Override
							public void run() {
								basenetinit order = new basenetinit(getApplicationContext());
								order.init_order();
							}
						};
						thread.start();
					}else{
						// After a failed login the shared singleton is dropped, so the next
						// user.getInstance() builds a fresh, empty user.
						user.customer = null;
					}
				}
				else
				{
					c.close();
					db.close();
				}
				
				//检查版本
				Thread t1 = new Thread() {
					@Override
					public void run() {
						try{
							HttpDownloader httpDownloader = new HttpDownloader();
							String str = httpDownloader.download("http://api.bookshop.example/web/api/getAppInfo.asp");
							try {
								JSONObject jsonObject = new JSONObject(str);
								JSONObject errJsonObject = jsonObject.getJSONObject("error");
								int x = errJsonObject.getInt("errnum");
								if(x != 1){
									JSONArray result = jsonObject.getJSONArray("result");
									// Only the first element of result is used.
									Double idDouble = result.getJSONObject(0).getDouble("version");
									String urlString = result.getJSONObject(0).getString("url");
									String timeString = result.getJSONObject(0).getString("dateandtime");
									String infoString = result.getJSONObject(0).getString("info");
									
									ContentValues cv = new ContentValues();
									// The version is stored as the text of a double, for example 2
									// becomes "2.0" and 1.5 stays "1.5".
									cv.put("versionid", String.valueOf(idDouble));
									cv.put("time", timeString);
									cv.put("url", urlString);
									cv.put("info", infoString);
									DatabaseHelper dbHelper = new DatabaseHelper(getApplicationContext(), "my_db");
									SQLiteDatabase db = dbHelper.getReadableDatabase();
									db.delete("ver", null, null);
									db.insert("ver", null, cv);
									db.close();
								}
							} catch (JSONException e) {
								System.out.println("welcome json error");
								e.printStackTrace();
							}			
						}catch (Exception e) {
							System.out.println("Error2");
						}
					}
				};
				t1.start();
			
			}else{
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(Welcome.this, "亲，您联网了吗？？？", Toast.LENGTH_LONG).show();
					}
				});
			}
			
			// The badge count is the number of rows in mcart; for example, three cart rows give a
			// badge of 3.
			DatabaseHelper dbHelper2 = new DatabaseHelper(getApplicationContext(),"my_db");
			SQLiteDatabase db = dbHelper2.getReadableDatabase();
			Cursor cursor = db.query("mcart", null, null, null, null, null, null);
			int num = cursor.getCount();
			cursor.close();
			Headlayout.SetNum(num);//购物车数量读取
			db.close();
			
			// The one-second pause keeps the splash visible. It is also the only call here that
			// can throw the InterruptedException caught at the end.
			Thread.sleep(1000);
			//检查是否是第一次登陆
			SharedPreferences preferences = getSharedPreferences("isFirstUse",  
					MODE_WORLD_READABLE);  
			// A missing preference defaults to true, so a fresh install goes to GuideActivity.
			isFirstUse = preferences.getBoolean("isFirstUse", true);
				
			if (isFirstUse)  
	        {  
				 startActivity(new Intent(this,GuideActivity.class)); 
	        }
		     else  
		     {		            
		    	 startActivity(new Intent(this,MainActivity.class));  
		     }  
			// Finishing removes the splash from the back stack, so Back does not return to it.
			this.finish();
			
			// The flag is written as false after the first launch, so later launches go straight
			// to MainActivity.
			SharedPreferences.Editor editor = preferences.edit();  
		    editor.putBoolean("isFirstUse", false);  
		    editor.commit();
			
		}catch (InterruptedException e){}
	}

}
