/*
 * Login screen that checks both fields are filled, then runs mytask, which calls user.init off the
 * UI thread and turns its outcome into a status string. onPostExecute maps that string to a toast
 * and either finishes the screen or clears user.customer. A null result from user.init counts as
 * success and also starts a background thread running basenetinit.init_order. A checkbox toggles
 * whether the password shows as plain text.
 */
package com.example.wwjx;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.example.base.Headlayout;
import com.example.base.netIsRight;
import com.example.base.user;
import com.example.net.basenetinit;

public class loginActivity extends Activity {
	private Button loginButton;
	private Button regButton;
	private EditText usernameEditText;
	private EditText passwordEditText;
	private CheckBox isplaintext_CheckBox;
	private ProgressBar login_ProgressBar;
	private Thread newThread;
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.loginlayout);

		loginButton = (Button) findViewById(R.id.loginlayout_login);
		regButton = (Button) findViewById(R.id.loginlayout_reg);
		Headlayout headlayout = (Headlayout) findViewById(R.id.login_head);
		headlayout.setTvText("登陆");
		headlayout.setCVGONE();
		usernameEditText = (EditText) findViewById(R.id.loginlayout_username);
		passwordEditText = (EditText) findViewById(R.id.loginlayout_password);
		login_ProgressBar = (ProgressBar) findViewById(R.id.login_progressBar);
		isplaintext_CheckBox = (CheckBox) findViewById(R.id.loginlayou_isplaintext_password);
		regButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(loginActivity.this,
						registerActivity.class);
				startActivity(intent);
			}
		});

		loginButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String usernameString = usernameEditText.getText().toString();
				String passwordString = passwordEditText.getText().toString();
				// Only exactly empty fields are rejected; a username made of spaces still goes to
				// the server.
				if (usernameString.equals("")) {
					Toast mytoast = Toast.makeText(getApplicationContext(),
							"请填写用户名", Toast.LENGTH_SHORT);
					mytoast.show();
				} else if (passwordString.equals("")) {
					Toast mytoast = Toast.makeText(getApplicationContext(),
							"请填写密码", Toast.LENGTH_SHORT);
					mytoast.show();
				} else {
					mytask my = new mytask();
					// The two strings arrive in doInBackground as params[0] and params[1], so
					// their order matters.
					my.execute(usernameString, passwordString);
				}
			}

		});

		isplaintext_CheckBox
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// HideReturnsTransformationMethod shows the typed characters, while
						// PasswordTransformationMethod masks them.
						if (isplaintext_CheckBox.isChecked())
							passwordEditText
									.setTransformationMethod(HideReturnsTransformationMethod
											.getInstance());
						else
							passwordEditText
									.setTransformationMethod(PasswordTransformationMethod
											.getInstance());
					}
				});
	}

	/**
	 * Encodes the login outcome as a String: "1" for success, "0" for no network, and any other
	 * value is the message from user.init, shown as is.
	 */
	class mytask extends AsyncTask<Object, ProgressBar, String> {
		private String usernameString;
		private String passwordString;

		@Override
		protected String doInBackground(Object... params) {
			usernameString = (String) params[0];
			passwordString = (String) params[1];
			user myUser = user.getInstance();
			String resultString = myUser.init(getApplicationContext(),
					usernameString, passwordString);
			// user.init signals success by returning null; any non-null value is error text.
			if (resultString == null) {
				finish();
				// The order data load runs on its own thread, so "1" is returned without waiting
				// for it.
				new Thread(){
					public void run() {
						basenetinit order = new basenetinit(loginActivity.this);
						order.init_order();
					}
				}.start();
				return "1";
			} else if (!netIsRight.getNet(getApplicationContext())) {
				return "0";
			} else {
				return resultString;
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			login_ProgressBar.setMax(100);
			login_ProgressBar.incrementProgressBy(10);
			login_ProgressBar.setVisibility(View.VISIBLE);
		}

		@Override
		protected void onProgressUpdate(ProgressBar... values) {

			super.onProgressUpdate(values);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			login_ProgressBar.setVisibility(View.VISIBLE);

			// Strings other than "1" and "0" are shown verbatim as the error.
			if (result.equals("1") || result.equals("0")) {
				if (result.equals("1")) {
					Toast.makeText(getApplicationContext(), "登陆成功", Toast.LENGTH_LONG).show();
					finish();
				} else {
					Toast.makeText(loginActivity.this, "亲，网络连了么？", Toast.LENGTH_LONG).show();
					// On both failure paths the static user.customer is reset to null.
					user.customer = null;
				}
			} else {
				Toast.makeText(getApplicationContext(), result, Toast.LENGTH_LONG).show();
				user.customer = null;
			}
			// The bar is hidden at the end, whatever the result.
			login_ProgressBar.setVisibility(View.GONE);
		}

	}
}
