/*
 * Shows the result of a registration passed in the "isGood" and "message" extras. On success only
 * the login button stays active, and it opens the login screen. On failure the message is shown,
 * the login button is hidden, and the user can retry registration or give up.
 */
package com.example.wwjx;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.example.base.Headlayout;

public class regResultActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.reg_result);
	Headlayout headlayout = (Headlayout) findViewById(R.id.reg_result_head);
	headlayout.setTvText("注册结果");
	Intent intent = getIntent();
	// A missing extra counts as failure.
	Boolean isGoodBoolean = intent.getBooleanExtra("isGood", false);
	String messageString = intent.getStringExtra("message");
	
	TextView reg_result_message_TextView = (TextView) findViewById(R.id.reg_result_view_textview);
	Button againButton = (Button) findViewById(R.id.reg_result_again_reg);
	Button giveupButton = (Button) findViewById(R.id.reg_result_giveup);
	Button loginButton = (Button) findViewById(R.id.reg_result_login);
	if(isGoodBoolean){
		reg_result_message_TextView.setText("注册成功");
		// INVISIBLE rather than GONE keeps the space of the hidden buttons in the layout.
		againButton.setVisibility(View.INVISIBLE);
		giveupButton.setVisibility(View.INVISIBLE);
		loginButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent login_intent = new Intent(regResultActivity.this,loginActivity.class);
				startActivity(login_intent);
				// Finishing here removes the result screen, so Back does not return to it.
				finish();
			}
		});
	}else{
		reg_result_message_TextView.setText(messageString);
		loginButton.setVisibility(View.INVISIBLE);
		againButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent login_intent = new Intent(regResultActivity.this,registerActivity.class);
				startActivity(login_intent);
				// The result screen is closed before the new form appears, so only one
				// registration form stays on top.
				finish();
			}
		});
		giveupButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	}	
}
