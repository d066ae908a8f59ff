/*
 * Shows the signed-in user's name, email and points, read from the local "user" table, together
 * with an avatar image. Taps on its icons open the order, password, profile, address and message
 * screens. The avatar goes through loadImageFromUrl, which saves the download on external storage
 * under a name derived from the URL and then decodes it from that saved file. The exit button
 * clears the stored user through user.delUser and the static user.customer, then returns to
 * MainActivity.
 */
package com.example.wwjx;

import android.app.ActivityGroup;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.base.Headlayout;
import com.example.base.user;
import com.example.listview.DebugUtil;
import com.example.listview.MD5;
import com.example.manage.addressListActivity;
import com.example.manage.modifyinfoActivity;
import com.example.manage.orderActivity;
import com.example.manage.passwordmodifyActivity;
import com.example.sqlite.DatabaseHelper;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class PersonCenterActivity extends ActivityGroup {

	private TextView personCenter_name;
	private TextView personCenter_emailTextView;
	private TextView personCenter_jifenTextView;
	/**
	 * Filled from the first row of the "user" table. If the table has no rows, these stay null and
	 * jifen stays 0, so the labels read "null" and 0.
	 */
	private String name,emaString;
	private int jifen;
	private ImageView imageView;
	/**
	 * Assigned only when a user row exists; otherwise it is still null when passed to
	 * loadImageFromUrl.
	 */
	private String imageString;
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	  super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	  setContentView(R.layout.personcenterlayout);
	  
	  Headlayout headlayout = (Headlayout) findViewById(R.id.person_head);
	  headlayout.setTvText("个人中心");
	  headlayout.setIVGONE(); 
	  DatabaseHelper myhelper = new DatabaseHelper(this, "my_db");
	  SQLiteDatabase mysqdb = myhelper.getReadableDatabase();
	  // Only the first row is read, so if the table holds several rows the others are ignored.
	  Cursor cursor = mysqdb.query("user", null, null, null, null, null, null);
	  if (cursor.moveToFirst()) {
		  	System.out.println(" "+cursor.getCount());
		  	name = cursor.getString(cursor.getColumnIndex("UserName"));
			emaString = cursor.getString(cursor.getColumnIndex("UserEmail"));
			jifen = cursor.getInt(cursor.getColumnIndex("jifen"));
			imageString = "http://g.hiphotos.baidu.com/album/w%3D2048/sign=cfa3338bd043ad4ba62e41c0b63a5baf/4bed2e738bd4b31c91915a9586d6277f9e2ff86b.jpg";
		}
	  // Cursor and database are closed before any view is filled, because the needed values are
	  // already copied into fields.
	  cursor.close();
	  mysqdb.close();
	  // Any failure while loading or decoding the image is swallowed here. The image view keeps
	  // its layout default, and the rest of the screen is still built.
	  try {
		Bitmap bitmap = loadImageFromUrl(imageString);
		this.imageView = (ImageView) findViewById(R.id.personcnter_image);
		imageView.setImageBitmap(bitmap);
	} catch (Exception e) {
	}
	  
	  personCenter_name = (TextView) findViewById(R.id.personcenter_id);
	  personCenter_emailTextView = (TextView) findViewById(R.id.personcenter_email);
	  personCenter_jifenTextView = (TextView) findViewById(R.id.personcenter_total);
	  personCenter_name.setText("用户名：" + name);
	  personCenter_emailTextView.setText("邮箱："+ emaString);
	  personCenter_jifenTextView.setText("积分："+ jifen);
	  
	  ImageView roderImageView = (ImageView)findViewById(R.id.personcenter_roder);
	  roderImageView.setOnClickListener(new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(PersonCenterActivity.this, orderActivity.class);
			startActivity(intent);
		}
	});
	  
	  ImageView passwordImageView = (ImageView)findViewById(R.id.personcenter_password);
	  passwordImageView.setOnClickListener(new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(PersonCenterActivity.this, passwordmodifyActivity.class);
			startActivity(intent);
		}
	});
	  
	  ImageView personalinformationImageView = (ImageView)findViewById(R.id.personcenter_person);
	  personalinformationImageView.setOnClickListener(new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(PersonCenterActivity.this, modifyinfoActivity.class);
			startActivity(intent);
		}
	});
	  
	  ImageView addressImageView = (ImageView)findViewById(R.id.personcenter_address);
	  addressImageView.setOnClickListener(new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(PersonCenterActivity.this, addressListActivity.class);
			startActivity(intent);
		}
	});
		  
	  Button exitButton = (Button)findViewById(R.id.personcenter_exit);
	  exitButton.setOnClickListener(new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Logout clears both the persisted record and the in-memory customer, then finishes
			// this screen so it does not stay on the back stack.
			user myUser = user.getInstance();
			myUser.delUser(getApplicationContext());
			user.customer = null;
			Intent intent = new Intent(getApplicationContext(), MainActivity.class);
			startActivity(intent);
			finish();
		}
	});
	  
	  ImageView messageImageView = (ImageView)findViewById(R.id.personcenter_message);
	  messageImageView.setOnClickListener(new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(PersonCenterActivity.this, MessageActivity.class);
			startActivity(intent);
		}
	});
	}
	/**
	 * Returns a decoded bitmap for url. With external storage mounted, the cache file is named by
	 * the MD5 of the url inside the wwjx8 folder. A missing file is downloaded in 1 KB chunks,
	 * then the method calls itself once; that second pass finds the file and decodes it from disk.
	 * Without mounted storage, the network stream is decoded directly and nothing is cached.
	 */
	private Bitmap loadImageFromUrl(String url) throws IOException {
		DebugUtil.debug(url);
		Bitmap bitmap = null;
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))  
		{  
			File cacheFile = new File(Environment.getExternalStorageDirectory() + "/wwjx8/" + MD5.getMD5(url));
			if(!cacheFile.exists()){
				URL imageFile = new URL(url);
				InputStream is = (InputStream) imageFile.getContent();  
				DataInputStream dis = new DataInputStream(is);  
				FileOutputStream fos = new FileOutputStream(cacheFile);
				byte[] buffer = new byte[1024];  
				int length;  
				try {
					while( (length = dis.read(buffer))!= -1)  {
						fos.write(buffer, 0, length);  
					} 
				} catch (IOException e) {
					// 下载中断：关掉流，删掉不完整的缓存文件，下次重新下载
					dis.close();
					fos.close();
					cacheFile.delete();
					throw e;
				}
				dis.close();
				fos.close();
				Drawable.createFromStream(is, "src");
				// The recursive call lands in the else branch below, because the file now exists.
				return loadImageFromUrl(url);
			}else {
				FileInputStream is = new FileInputStream(cacheFile);
				bitmap = BitmapFactory.decodeStream(is);
				is.close();
			}
		}else {
			// Nothing is cached on this path, so every call fetches the image again.
			URL imageFile = new URL(url);
			InputStream is = (InputStream) imageFile.getContent(); 
			bitmap =BitmapFactory.decodeStream(is);
		}
		return bitmap;
	}//end loadImageFromUrl
}
