/*
 * Registration form. On confirm, the fields are checked in a fixed order, and the first failing
 * check shows a toast and stops. Once all checks pass, the name, password and email are posted as
 * a UTF-8 form to the registration API. The JSON reply decides whether regResultActivity opens in
 * its success or failure mode. A checkbox toggles plain-text display of both password fields, and
 * cancel just closes the screen.
 */
package com.example.wwjx;

import android.app.Activity;
import android.content.Intent;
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
import android.widget.Toast;

import com.example.base.Headlayout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class registerActivity extends Activity {

	private CheckBox isplaintext_CheckBox;
	private EditText nameEditText;
	private EditText emailEditText;
	private EditText password1EditText;
	private EditText password2EditText;
	private Button regokButton;
	private Button reg_cancelButton;
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.registerlayout);
		Headlayout headlayout = (Headlayout)findViewById(R.id.reg_head);
		headlayout.setTvText("注册");
		headlayout.setCVGONE();
		isplaintext_CheckBox = (CheckBox)findViewById(R.id.reglayou_isplaintext);
		nameEditText = (EditText)findViewById(R.id.reglayout_name);
		emailEditText = (EditText)findViewById(R.id.reglayout_email);
		password1EditText = (EditText)findViewById(R.id.reglayout_password1);
		password2EditText = (EditText)findViewById(R.id.reglayout_password2);
		regokButton = (Button)findViewById(R.id.reglayout_regok);
		reg_cancelButton = (Button)findViewById(R.id.registerlayout_cancel);
		// Both password fields start masked, matching the unchecked checkbox.
		password1EditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
		password2EditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
		regokButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String nameString = nameEditText.getText().toString();
				String emailString = emailEditText.getText().toString();
				String password1 = password1EditText.getText().toString();
				String password2 = password2EditText.getText().toString();
				// Checks run in this order: name, email, first password, its length, match with
				// the second password, then email format. So an empty email is reported as missing
				// before its format is tested.
				if (nameString.equals("")) {
					Toast mytoastToast = Toast.makeText(registerActivity.this, "请填写用户名", Toast.LENGTH_LONG);
					mytoastToast.show();
				}else if (emailString.equals("")) {
					Toast mytoastToast = Toast.makeText(registerActivity.this, "请填写email", Toast.LENGTH_LONG);
					mytoastToast.show();
				}else if (password1.equals("")) {
					Toast mytoastToast = Toast.makeText(registerActivity.this, "请填写用户名密码", Toast.LENGTH_LONG);
					mytoastToast.show();
				}else if (password1.length() < 6) {
					Toast mytoastToast = Toast.makeText(registerActivity.this, "密码位数太低，不安全哦",Toast.LENGTH_LONG);
					mytoastToast.show();
				}else if (!password2.equals(password1)) {
					Toast mytoastToast = Toast.makeText(registerActivity.this, "两次输入密码不匹配", Toast.LENGTH_LONG);
					mytoastToast.show();
				}else if(!checkEmail(emailString)){
					Toast mytoastToast = Toast.makeText(registerActivity.this, "不是有效的email地址，请再次输入",Toast.LENGTH_LONG);
					mytoastToast.show();
					emailEditText.setText("");
				}else {
					String uriAPI = "http://reg.example/web/api/reg.asp";  
		          
		            HttpPost httpRequest = new HttpPost(uriAPI);  
		              
		            /*  
		             * Post参数：用户名、密码、email */  
		            List <NameValuePair> params = new ArrayList <NameValuePair>();  
		            // These form field names are what the server reads. password1 is the one sent,
		            // after it was checked equal to password2.
		            params.add(new BasicNameValuePair("username", nameString));  
		            params.add(new BasicNameValuePair("userpass", password1));
		            params.add(new BasicNameValuePair("email", emailString));
		            try {   
		                //发出HTTP request   
		                httpRequest.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));  
		                //取得HTTP response  
		                HttpResponse httpResponse = new DefaultHttpClient().execute(httpRequest);  
		                  
		                //若状态码为200 ok   
		                if(httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {  
		                    //取出回应字串 
		                	String regretString = EntityUtils.toString(httpResponse.getEntity());
		                	// A null body is treated as a connection failure.
		                	if (regretString == null) {
		                		Toast mytoastToast = Toast.makeText(registerActivity.this, "网络连接失败", Toast.LENGTH_LONG);
		                		mytoastToast.show();
							}else{
								try {
									// A reply without an "error" object or its fields throws
									// JSONException, which is only printed, so the user sees no
									// message.
									JSONObject regretJsonObject = new JSONObject(regretString);
									JSONObject error = regretJsonObject.getJSONObject("error");
									int errnum = error.getInt("errnum");
									String errmsg = error.getString("errmsg");
									// errnum 1 means the server refused; any other value, 0
									// included, is treated as success.
									if (errnum == 1) {
										Toast mytoastToast = Toast.makeText(registerActivity.this, errmsg, Toast.LENGTH_LONG);
										mytoastToast.show();
										Intent intent = new Intent(registerActivity.this, regResultActivity.class);
										intent.putExtra("message", errmsg);
										intent.putExtra("isGood", false);
										// This activity is not finished on failure, so leaving the
										// result screen returns to the still-filled form.
										startActivity(intent);
									}
									else {
										Toast mytoastToast = Toast.makeText(registerActivity.this, "注册成功", Toast.LENGTH_LONG);
				                		mytoastToast.show();
				                		Intent intent = new Intent(registerActivity.this, regResultActivity.class);
				                		intent.putExtra("message", "");
				                		intent.putExtra("isGood", true);
				                		startActivity(intent);
				                		// On success the form is closed, so Back from the result
				                		// screen does not return to it.
				                		finish();
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
		                } else{  
		                    // Non-200 responses and the exceptions below are only logged to
		                    // stdout; the user gets no toast.
		                    System.out.println("Error Response: "+httpResponse.getStatusLine().toString());  
		                }  
		            } catch (ClientProtocolException e)  {  
		            	System.out.println(e.getMessage());  
		            	e.printStackTrace();  
		            } catch (IOException e) {  
		            	System.out.println(e.getMessage());  
		                e.printStackTrace();  
		            } catch (Exception e) {  
		            	// The broad catch also traps runtime failures raised while building or
		            	// sending the request.
		            	System.out.println(e.getMessage());  
		                e.printStackTrace();  
		            }  
				}//最终的else
			}
		});
		
		isplaintext_CheckBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isplaintext_CheckBox.isChecked()) 
				{
					password1EditText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
					password2EditText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				}
				else {
					password1EditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
					password2EditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
				}
			}
		});
		
		reg_cancelButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	//正则表达试email
	public boolean checkEmail(String email){
		Pattern pattern = Pattern.compile("^([a-zA-Z0-9_-])+@([a-zA-Z0-9_-])+(\\.([a-zA-Z0-9_-])+)+$");
		Matcher matcher = pattern.matcher(email);
		// matches() tests the whole string, so any extra character anywhere makes the check fail.
		return matcher.matches();
	}
	
	
}
