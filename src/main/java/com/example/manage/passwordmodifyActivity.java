/*
 * Lets the user change the account password. The OK button checks the three fields, sends the old
 * and new password together with the name and sid from user.getInstance() to changepwd.asp as a
 * GET request, and reads the JSON reply. On error.errnum 0 it toasts success and closes the
 * screen; on 1 it toasts the server's message; any other reply or any exception leaves the screen
 * open. Cancel just closes the screen, and the checkbox switches all three fields between hidden
 * and visible text.
 */
package com.example.manage;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Toast;

import com.example.base.Headlayout;
import com.example.base.user;
import com.example.wwjx.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URI;
import java.net.URLEncoder;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

public class passwordmodifyActivity extends Activity
{
	private Button passwordmodify_cancel_Button;
	private Button passwordmodify_ok_Button;
	private EditText passwordmodify_old_EditText;
	private EditText passwordmodify_new_EditText;
	private EditText passwordmodify_againnew_EditText;
	private CheckBox passwordmodify_Isplaintext_CheckBox;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.passwordmodify);
		
		Headlayout mhead = (Headlayout) findViewById(R.id.passwordmodify_head);
		mhead.setTvText("密码修改");
		
		passwordmodify_cancel_Button = (Button) findViewById(R.id.passwordmodify_cancel);
		passwordmodify_ok_Button = (Button) findViewById(R.id.passwordmodify_ok);
		
		passwordmodify_againnew_EditText = (EditText) findViewById(R.id.passwordmodify_againnew);
		passwordmodify_new_EditText = (EditText) findViewById(R.id.passwordmodify_new);
		passwordmodify_old_EditText = (EditText) findViewById(R.id.passwordmodify_old);
		passwordmodify_Isplaintext_CheckBox = (CheckBox) findViewById(R.id.passwordmodify_isplaintext);
		
		passwordmodify_ok_Button.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View arg0)
			{
				String oldpassString = passwordmodify_old_EditText.getText().toString();
				String newpassString = passwordmodify_new_EditText.getText().toString();
				String ensurepassString = passwordmodify_againnew_EditText.getText().toString();
				// Checks run in order and stop at the first problem: an empty old, new or
				// confirmation field, then a mismatch. For example, with old filled, new "a" and
				// confirm "b", the mismatch toast shows and both new fields are cleared, but the
				// old one is kept.
				if(oldpassString.equals(""))
				{
					Toast.makeText(getApplicationContext(),"请输入原密码" ,Toast.LENGTH_LONG).show();
				}
				else if(newpassString.equals(""))
				{
					Toast.makeText(getApplicationContext(),"请输入新密码" ,Toast.LENGTH_LONG).show();
				}
				else if(ensurepassString.equals(""))
				{
					Toast.makeText(getApplicationContext(),"请输入确定密码" ,Toast.LENGTH_LONG).show();
				}
				else if( !(newpassString.equals(ensurepassString)))
				{
					Toast.makeText(getApplicationContext(),"两次输入密码不同，请再次输入" ,Toast.LENGTH_LONG).show();
					passwordmodify_new_EditText.setText("");
					passwordmodify_againnew_EditText.setText("");
				}
				else
				{
					user myuser = user.getInstance();
					String nameString = myuser.getname();
					String sidString = myuser.getsid();
					BufferedReader bf = null;
					try 
					{
						// Name and sid go through Uri.encode and the passwords through URLEncoder
						// with UTF-8, so characters such as & or spaces cannot split the query
						// string. A malformed string makes the URI constructor throw, which lands
						// in the catch below.
						String string = "http://api.shop.example/web/api/changepwd.asp?username=" + Uri.encode(nameString) + "&sid=" +  Uri.encode(sidString) +
								"&oldpass=" +  URLEncoder.encode(oldpassString, "UTF-8") +
								"&newpass=" + URLEncoder.encode(newpassString, "UTF-8");
						URI url = new URI(string);
						HttpClient c = new DefaultHttpClient();
						HttpGet request = new HttpGet();
						request.setURI(url);
						// execute blocks until the server answers, so the rest of the click
						// handler runs only after the reply has arrived.
						HttpResponse response = c.execute(request);
						bf = new BufferedReader(new InputStreamReader(
								response.getEntity().getContent()));
						
						//获取从网址得到数据
						StringBuffer sb = new StringBuffer("");
						String line ="";
						// Each line is joined again with the platform line separator; JSONObject
						// ignores that whitespace when parsing.
						String NL = System.getProperty("line.separator");
						while((line=bf.readLine())!=null)
						{
								sb.append(line+NL);
						}
						bf.close();//关闭链接通道
						 
						String path_string = sb.toString();//得到字符串
						//解析json
						JSONObject jsonObject = new JSONObject(path_string);
						// The reply must hold an error object with errnum and errmsg. If either is
						// missing, a JSONException is thrown and only the console message below is
						// printed.
						JSONObject  errorJsonObject = jsonObject.getJSONObject("error");
						int errornum = errorJsonObject.getInt("errnum");
						String errormsg = errorJsonObject.getString("errmsg");
						if(errornum == 0)
						{
							Toast.makeText(getApplicationContext(), "修改密码成功", Toast.LENGTH_LONG).show();
							passwordmodifyActivity.this.finish();
						}
						// errnum values other than 0 and 1 fall through both checks and show
						// nothing.
						if(errornum == 1)
						{
							Toast.makeText(getApplicationContext(), "修改密码失败"+errormsg, Toast.LENGTH_LONG).show();
						}
					} 
					catch (Exception e) 
					{
					   // Failures print to the console only; no toast is shown and the screen
					   // stays open.
					   System.out.println("修改密码网络连接失败");
					}finally{
						// bf may already have been closed on the normal path, and closing a
						// BufferedReader again has no effect. This close therefore matters only
						// when an exception struck before that point.
						if (bf != null)
						{
							try {
								 bf.close();
							} catch (IOException e) {
									 System.out.println(e.toString());
							}
						}
					}
				}
			}
		});
		
		passwordmodify_cancel_Button.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				passwordmodifyActivity.this.finish();
			}
		});
		
		passwordmodify_Isplaintext_CheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				// Checked shows all three fields as visible password text and unchecked masks them
				// again, so the three fields always share one mode.
				if(isChecked)
				{
					passwordmodify_old_EditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
					passwordmodify_new_EditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
					passwordmodify_againnew_EditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				}
				else
				{
					passwordmodify_old_EditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
					passwordmodify_new_EditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
					passwordmodify_againnew_EditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
				}
			}
		});
	}
}
