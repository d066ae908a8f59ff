/*
 * Guestbook screen that fetches message pages from a web API into the local "message" table, pages
 * them from that table into a list adapter, and posts new messages. onCreate empties the table and
 * downloads page 1. A background thread then waits two seconds and posts to mUIHandler, which
 * copies rows from the current page's offset into the adapter and downloads the next page, so that
 * page is already stored when more is requested. Pull-up loads repeat that step, while pull-down
 * refresh only redraws; page_n is the counter shared by loadData and init.
 */
package com.example.wwjx;

import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.base.Headlayout;
import com.example.base.HttpDownloader;
import com.example.base.user;
import com.example.listview.PullDownView;
import com.example.listview.ScrollOverListView;
import com.example.sqlite.DatabaseHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageActivity extends ActivityGroup implements
		PullDownView.OnPullDownListener {
	private PullDownView mPullDownView;
	private ScrollOverListView message_ListView;
	/**
	 * The same adapter is set on both list views, so one notifyDataSetChanged redraws both.
	 */
	private messageAdapter adapter;
	ListView mListView;
	TextView message_editTextView;
	Button message_sendButton;
	/**
	 * Text captured when send is pressed; the confirm callback posts this value, not whatever the
	 * field holds at confirmation.
	 */
	private String whatString;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.messagelayout);
		Headlayout headlayout=(Headlayout) findViewById(R.id.message_head);
		headlayout.setTvText("留言");
		headlayout.setNumTonv();
		mPullDownView = (PullDownView) findViewById(R.id.pull_down_view);
		mPullDownView.setOnPullDownListener(this);
		mListView = mPullDownView.getListView();
		message_sendButton = (Button) findViewById(R.id.message_send);
		message_editTextView = (TextView) findViewById(R.id.message_edit);
		adapter = new messageAdapter(this);
		message_ListView = (ScrollOverListView) findViewById(R.id.message_listview);
		message_ListView.setAdapter(adapter);
		mListView.setAdapter(adapter);
		mPullDownView.enableAutoFetchMore(true, 1);
		DatabaseHelper dbHelper = new DatabaseHelper(this, "my_db");
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		
		// Removing every row first means the query below finds none, so init fetches page 1 fresh
		// and earlier messages are not shown twice.
		db.delete("message",	null, null);
		Cursor c = db.query("message", null, null, null, null, null, null);
		if (c.getCount() ==0) {
			c.close();
			db.close();
			init(page_n);
		} else {
			c.close();
			db.close();
		}
		// Starts the delayed first load; it follows init so the table already holds page 1 when
		// loadData reads it.
		init_loadData();
		message_sendButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				whatString = message_editTextView.getText().toString();
				// Empty input and input over 140 characters each get an info dialog and nothing is
				// sent; for example, 141 characters is refused and 140 passes.
				if (whatString.length() == 0) {
					new AlertDialog.Builder(MessageActivity.this).setTitle("提示")
							.setMessage("请输入内容 为空，请输入")
							.setPositiveButton("我知道了", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {

								}
							}).show();
				} else if (whatString.length() > 140) {
					new AlertDialog.Builder(MessageActivity.this).setTitle("提示")
							.setMessage("您输入的内容超过140字，请检查 ")
							.setPositiveButton("我知道了", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
								}
							}).show();
				} else {
					AlertDialog.Builder builder = new AlertDialog.Builder(MessageActivity.this);
					builder.setMessage("确认留言吗？");
					builder.setTitle("提示");

					builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int which) {
							// sid comes from the first row of the local user table; when that
							// table is empty, getUserString shows a toast and sid is null.
							String sid = getUserString("sid");
							HttpPost httpPost = new HttpPost("http://api.shop.example/web/api/writeguestbook.asp");
							List<NameValuePair> params = new ArrayList<NameValuePair>();
							params.add(new BasicNameValuePair("sid", sid));
							params.add(new BasicNameValuePair("content", whatString));
							try {
								httpPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
								HttpResponse httpResponse = new DefaultHttpClient().execute(httpPost);
								// Only a 200 response is read. Its "error" object carries errnum:
								// 1 shows errmsg, and any other value shows the success toast.
								// Other statuses show nothing.
								if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
									String ret_massage = EntityUtils.toString(httpResponse
											.getEntity());
									if(ret_massage == null ){
										Toast mytoastToast = Toast.makeText(getApplicationContext(),"网络连接失败", Toast.LENGTH_LONG);
										mytoastToast.show();
										
									}else{
										try {
											JSONObject	jsonObject1=new JSONObject(ret_massage).getJSONObject("error");
											int errnum=jsonObject1.getInt("errnum");
											String errmsg=jsonObject1.getString("errmsg");
											if(errnum==1){
												Toast mytoastToast = Toast.makeText(getApplicationContext(),errmsg, Toast.LENGTH_LONG);
												mytoastToast.show();
											}else{
										
												Toast mytoastToast = Toast.makeText(getApplicationContext(),"留言成功", Toast.LENGTH_LONG);
												mytoastToast.show();}
											
										} catch (JSONException e) {
											e.printStackTrace();
											System.out.println("messageactivity json error");
										}
									
									}
									
								}
							} catch (ClientProtocolException e) {
								System.out.println("messageactivity 网络错误");
								e.printStackTrace();
							} catch (IOException e) {
								System.out.println("messageactivity 网络错误");
								e.printStackTrace();
							}
							

						}
					});
					builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int which) {

						}
					});
					builder.create().show();

				}
			}
		});
	}

	/**
	 * Reads the column named by what from the first row of "user". Returns null when what is null
	 * or the table is empty, with a not-logged-in toast in the latter case.
	 */
	public String getUserString(String what) {
		if (what != null) {
			DatabaseHelper dbHelper = new DatabaseHelper(getApplicationContext(), "my_db");
			SQLiteDatabase db = dbHelper.getReadableDatabase();
			Cursor c = db.query("user", null, null, null, null, null, null);
			if (c.moveToFirst() == false) {
				Toast mytostToast = Toast.makeText(getApplicationContext(), "您当前未登陆", Toast.LENGTH_LONG);
				mytostToast.show();
				c.close();
				db.close();
			}
			else {
				String returnString = c.getString(c.getColumnIndex(what));
				c.close();
				db.close();
				return returnString;
			}
		}
		return null;
	}

	private static final int WHAT_DID_LOAD_DATA = 0;

	private static final int WHAT_DID_REFRESH = 1;

	private static final int WHAT_DID_MORE = 2;

	/**
	 * 初始化完成后加载
	 */
	private void init_loadData() {
		// The worker thread only sleeps and sends a message; all list and view updates happen in
		// mUIHandler.
		new Thread(new Runnable() {

			public void run() {
				try {
					Thread.sleep(2000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				Message msg = mUIHandler.obtainMessage(MessageActivity.WHAT_DID_LOAD_DATA);
				msg.sendToTarget();
			}
		}).start();
	}

	/**
	 * Created while the activity is constructed, so it is bound to that thread's looper and may
	 * touch views. Each message code matches one background trigger.
	 */
	private Handler mUIHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case WHAT_DID_LOAD_DATA:
				// Post-increment reads the current page and advances the counter. For example,
				// with page_n at 1, loadData(1) reads from row 0, page_n becomes 2, and init(2)
				// appends page 2 to the table for the next load.
				loadData(page_n++);
				MessageActivity.this.init(page_n);
				adapter.notifyDataSetChanged();
				mPullDownView.notifyDidLoad();
				break;
			// Refresh neither reloads nor refetches; it only redraws the adapter and ends the
			// pull-down state.
			case WHAT_DID_REFRESH:
				adapter.notifyDataSetChanged();
				mPullDownView.notifyDidRefresh();
				break;
			case WHAT_DID_MORE:
				loadData(page_n++);
				MessageActivity.this.init(page_n);
				adapter.notifyDataSetChanged();
				mPullDownView.notifyDidMore();
				break;
			}
		}
	};

	/**
	 * Next page to read from the table and then to fetch; it starts at 1 and only grows.
	 */
	private int page_n = 1;

	public void onRefresh() {
		new Thread(new Runnable() {

			public void run() {
				try {
					Thread.sleep(2000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				Message msg = mUIHandler.obtainMessage(MessageActivity.WHAT_DID_REFRESH);
				msg.sendToTarget();
			}
		}).start();
	}

	public void onMore() {
		new Thread(new Runnable() {
			public void run() {
				try {
					Thread.sleep(2000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				Message msg = mUIHandler.obtainMessage(MessageActivity.WHAT_DID_MORE);
				msg.sendToTarget();
			}
		}).start();
	}

	/**
	 * Reads from row (page - 1) * 10 to the end of the table, assuming ten rows per page; for
	 * example, page 2 starts at row 10. If that offset is past the last row, the cursor lands
	 * after the end and nothing is added.
	 */
	public void loadData(int page) {

		DatabaseHelper helper = new DatabaseHelper(this, "my_db");
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor c = db.query("message", null, null, null, null, null,
				null);
		if (c.moveToFirst()) {
			c.moveToPosition((page - 1) * 10);
			while (!c.isAfterLast()) {
				String txString = c.getString(c.getColumnIndex("name"));
				String cString = c.getString(c.getColumnIndex("time"));
				String messageString = c.getString(c.getColumnIndex("content"));
				String replyString = c.getString(c.getColumnIndex("reply"));
				// Values are passed in the order name, time, content, reply, matching the table's
				// column names read above.
				adapter.add(txString, cString, messageString, replyString);
				c.moveToNext();
			}
		}
		c.close();
		db.close();
	}

	/**
	 * 表示当前的页面
	 */
	void init(int page) {
		// 建SQLiteOpenHelper子类的实例
		DatabaseHelper dbHelper = new DatabaseHelper(this, "my_db");
		// 对数据进行读写操作
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		// 对json进行解析
		try {
			// Downloads the requested page with the current sid and inserts one row per entry of
			// "result" into the still-open database.
			HttpDownloader downloader = new HttpDownloader();
			user myUser = user.getInstance();
			String jsonString = downloader
					.download("http://api.shop.example/web/api/getguestbook.asp?Page="
							+ page + "&sid=" + myUser.getsid());
			try {
				JSONObject jsonObject = new JSONObject(jsonString);
				JSONArray mybigArray = jsonObject.getJSONArray("result");
				for (int i = 0; i < mybigArray.length(); i++) {
					JSONObject myjsonObject = mybigArray.getJSONObject(i);
					String name = myjsonObject.getString("username");
					String content = myjsonObject.getString("content");
					String dateandtime = myjsonObject.getString("dateandtime");
					String reply= myjsonObject.getString("reply");
					ContentValues cv = new ContentValues();
					cv.put("name", name);
					cv.put("time", dateandtime);
					cv.put("content", content);
					cv.put("reply", reply);
					db.insert("message", null, cv);
				}
			} catch (JSONException e) {
				// A JSON parse error stops inserting at the failing entry but keeps rows already
				// inserted. The outer catch silently swallows any other exception, such as a
				// failed download.
				System.out.println("json error");
				e.printStackTrace();
			}

		} catch (Exception e) {

		}
		// Reached on every path, because both catch blocks fall through to here.
		db.close();

	}

}
