/*
 * Shows the profile from the first row of the user table in "my_db" and switches the form between
 * read-only and editable. init fills the fields once, during onCreate. The edit button shows the
 * ok and cancel buttons and makes the six EditTexts focusable in touch mode. Cancel and ok both
 * hide themselves, bring back the edit button and make the fields non-focusable again. Ok also
 * shows a toast; none of the shown handlers write the typed values to the database.
 */
package com.example.manage;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.example.base.Headlayout;
import com.example.sqlite.DatabaseHelper;
import com.example.wwjx.R;

public class modifyinfoActivity extends Activity {
	private Button modifyinfo_cancel_Button;
	private Button modifyinfo_edit_Button;
	private Button modifyinfo_ok_Button;
	private EditText modifyinfo_email_EditText;
	private EditText modifyinfo_qq_EditText;
	private EditText modifyinfo_tel_EditText;
	private EditText modifyinfo_address_EditText;
	/**
	 * The user name sits in a TextView, so the edit toggle never touches it.
	 */
	private TextView modifyinfo_name_TextView;
	private EditText modifyinfo_sex_EditText;
	private EditText modifyinfo_realname_EditText;
	@Override
    protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      requestWindowFeature(Window.FEATURE_NO_TITLE);
      setContentView(R.layout.modifyinfo);
      Headlayout headlayout=(Headlayout) findViewById(R.id.modifyinfo_head);
      headlayout.setTvText("个人信息修改");
      headlayout.setIVGONE();
      modifyinfo_cancel_Button=(Button) findViewById(R.id.modifyinfo_cancel);
      modifyinfo_edit_Button=(Button) findViewById(R.id.modityinfo_edit);
      modifyinfo_ok_Button=(Button) findViewById(R.id.modifyinfo_ok);
      modifyinfo_name_TextView=(TextView) findViewById(R.id.modifyintfo_name);
      modifyinfo_realname_EditText=(EditText) findViewById(R.id.modifyinfo_realname);
      modifyinfo_sex_EditText=(EditText) findViewById(R.id.modifyinfo_sex);
      modifyinfo_email_EditText=(EditText) findViewById(R.id.modifyinfo_email);
      modifyinfo_qq_EditText=(EditText) findViewById(R.id.modifyinfo_qq);
      modifyinfo_address_EditText=(EditText) findViewById(R.id.modifyinfo_address);
      modifyinfo_tel_EditText=(EditText) findViewById(R.id.modifyinfo_tel);
      
      // init writes into the views, so it has to run after all the findViewById lookups above.
      init();
      modifyinfo_cancel_Button.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			modifyinfo_edit_Button.setVisibility(View.VISIBLE);
			modifyinfo_cancel_Button.setVisibility(View.INVISIBLE);
			modifyinfo_ok_Button.setVisibility(View.INVISIBLE);
			// setFocusable(false) also clears focusable-in-touch-mode, which undoes what the edit
			// button set and stops the fields taking input.
			modifyinfo_address_EditText.setFocusable(false);
			modifyinfo_realname_EditText.setFocusable(false);
			modifyinfo_sex_EditText.setFocusable(false);
			modifyinfo_email_EditText.setFocusable(false);
			modifyinfo_qq_EditText.setFocusable(false);
			modifyinfo_tel_EditText.setFocusable(false);
		}
	});
      modifyinfo_edit_Button.setOnClickListener(new View.OnClickListener() {
  		
  		@Override
  		public void onClick(View v) {
  			// Ok and cancel are shown only while editing, and the edit button is hidden, so
  			// exactly one mode's buttons are visible at a time.
  			modifyinfo_ok_Button.setVisibility(View.VISIBLE);
  			modifyinfo_cancel_Button.setVisibility(View.VISIBLE);
  			modifyinfo_edit_Button.setVisibility(View.INVISIBLE);
  			// setFocusableInTouchMode(true) also makes the view focusable, so this one call per
  			// field unlocks it for touch editing.
  			modifyinfo_address_EditText.setFocusableInTouchMode(true);
  			modifyinfo_sex_EditText.setFocusableInTouchMode(true);
  			modifyinfo_realname_EditText.setFocusableInTouchMode(true);
  			modifyinfo_tel_EditText.setFocusableInTouchMode(true);
  			modifyinfo_qq_EditText.setFocusableInTouchMode(true);
  			modifyinfo_email_EditText.setFocusableInTouchMode(true);
  		}
  	});
	  modifyinfo_ok_Button.setOnClickListener(new View.OnClickListener() {
		  		
		  		@Override
		  		public void onClick(View v) {
		  			// After the toast this handler does the same reset as cancel, and the edited
		  			// text stays only in the views.
		  			Toast.makeText(modifyinfoActivity.this, "sorry，本功能暂未完成", Toast.LENGTH_LONG).show();
		  			modifyinfo_ok_Button.setVisibility(View.INVISIBLE);
		  			modifyinfo_cancel_Button.setVisibility(View.INVISIBLE);
		  			modifyinfo_edit_Button.setVisibility(View.VISIBLE);
		  			modifyinfo_address_EditText.setFocusable(false);
		  			modifyinfo_realname_EditText.setFocusable(false);
		  			modifyinfo_sex_EditText.setFocusable(false);
		  			modifyinfo_email_EditText.setFocusable(false);
		  			modifyinfo_qq_EditText.setFocusable(false);
		  			modifyinfo_tel_EditText.setFocusable(false);
		  		}
		  	});
	}
	
  void init(){
	  DatabaseHelper dbHelper =new DatabaseHelper(this, "my_db");
      SQLiteDatabase db =dbHelper.getReadableDatabase();
      // The whole table is queried but only the first row is read; if the table is empty,
      // moveToFirst is false and the fields keep their layout defaults.
      Cursor c=db.query("user", null, null, null, null, null, null);
      if(c.moveToFirst()){
    	String nameString= c.getString(c.getColumnIndex("UserName"));
    	String emailString= c.getString(c.getColumnIndex("UserEmail"));
    	String qqString= c.getString(c.getColumnIndex("oicq"));
    	String telString= c.getString(c.getColumnIndex("usertel"));
    	String addressString= c.getString(c.getColumnIndex("shouhuodizhi"));
    	String realnameString= c.getString(c.getColumnIndex("userzhenshiname"));
    	// sex is read as an integer and shown as its decimal text, e.g. 1 becomes "1".
    	int sex= c.getInt(c.getColumnIndex("sex"));
    	
    	 modifyinfo_name_TextView.setText(nameString);
    	 modifyinfo_email_EditText.setText(emailString);
    	 modifyinfo_qq_EditText.setText(qqString);
    	 modifyinfo_tel_EditText.setText(telString);
    	 modifyinfo_address_EditText.setText(addressString);
    	 modifyinfo_realname_EditText.setText(realnameString);
    	 modifyinfo_sex_EditText.setText(sex+"");
      }
      // The cursor and database are closed whether or not a row was found.
      c.close();
      db.close();
  }
}
