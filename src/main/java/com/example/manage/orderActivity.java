/*
 * Builds a paged order list: order ids are read from the local orderid table, each id's details
 * are downloaded as JSON and stored in the orderlist table, and stored rows are copied into the
 * adapter ten at a time. onCreate clears orderlist and downloads the first page, then a delayed
 * message on mUIHandler shows that page and downloads the next with init. Each "more" request
 * repeats show-then-download until is_overBoolean is set. page_n, crr_n and orderidist are the
 * shared paging state, and tapping a row opens OrderInfoActivity with that row's order id.
 */
package com.example.manage;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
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
import com.example.wwjx.R;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class orderActivity extends Activity implements PullDownView.OnPullDownListener
{
		ListView mListView;
		PullDownView mPullDownView;// 自动["下拉"、"更多"]刷新View
		private ScrollOverListView message_ListView;//信息列表
		private static final int WHAT_DID_LOAD_DATA = 0;// 已经加载完数据
		private static final int WHAT_DID_REFRESH = 1;// 已经下拉完数据
		private static final int WHAT_DID_MORE = 2;// 已经加载跟多

		TextView message_editTextView;
		Button message_sendButton;
		
		/**
		 * Next page to copy from orderlist into the adapter; starts at 1 and grows by one after
		 * each loadData.
		 */
		int page_n = 1;
		/**
		 * Number of ids taken from orderidist so far, which is also the 1-based index of the last
		 * id tried; it keeps growing past the list size once the ids run out.
		 */
		int crr_n = 0;
		/**
		 * Set by init once a call finds no id left; after that, WHAT_DID_MORE no longer loads
		 * anything.
		 */
		Boolean is_overBoolean = false;
		/**
		 * Every order id read from the orderid table, in query order; init walks it through crr_n.
		 */
		ArrayList<String> orderidist = new ArrayList<String>();
		oderadpter adapter;

		@Override
		protected void onCreate(Bundle savedInstanceState)
		{
			super.onCreate(savedInstanceState);
			// 让标题消失，在oncreat里必须先调用这个。
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			// 再设置窗体setContentView。
			setContentView(R.layout.oiderview);

			// 设置头部标题
			Headlayout mhead = (Headlayout) findViewById(R.id.oider_head);
			mhead.setTvText("订单列表");
			// 设置显示界面也就是Header
			mPullDownView = (PullDownView) findViewById(R.id.pull_down_view);
			// 设置监听
			mPullDownView.setOnPullDownListener(this);
			mListView = mPullDownView.getListView();
			adapter = new oderadpter(this);
			// 显示列表界面
			mListView.setAdapter(adapter);
			mListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
			{

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id)
				{
					String pidString = adapter.getItemOrderId(position);
					
					Intent intent = new Intent();
					intent.setClass(orderActivity.this, OrderInfoActivity.class);
					intent.putExtra("id", pidString);
					startActivity(intent);
				}

			});

			message_ListView = (ScrollOverListView) findViewById(R.id.mydorderlist);
			// Both list views share this one adapter instance, so its changes show in both.
			message_ListView.setAdapter(adapter);
			// 启动更多
			mPullDownView.enableAutoFetchMore(true, 1);

			//读入id数据库，读入数据库
			init_idList();
			DatabaseHelper dbHelper = new DatabaseHelper(orderActivity.this, "my_db");
			SQLiteDatabase db = dbHelper.getReadableDatabase();
			// orderlist is emptied on every start, so the count checked below is zero and the
			// first page is always downloaded fresh.
			db.delete("orderlist", null, null);
			Cursor c = db.query("orderlist", null, null, null, null, null,
					null);
			if (c.getCount() == 0)
			{
				c.close();
				db.close();
				// 初始化数据库
				init(page_n);
			} 
			else
			{
				c.close();
				db.close();
			}
			
			init_loadData();
		}

		private void init_loadData()
		{
			// The thread only waits two seconds and then posts WHAT_DID_LOAD_DATA; all database
			// and adapter work happens in mUIHandler.
			new Thread(new Runnable()
			{
				@Override
				public void run()
				{
					try
					{
						// 模拟子线程进行耗时操作
						Thread.sleep(2000);
					} catch (InterruptedException e)
					{
						e.printStackTrace();
					}
					// 发送加载数据完成的消息
					Message msg = mUIHandler.obtainMessage(WHAT_DID_LOAD_DATA);
					msg.sendToTarget();
				}

			}).start();
		}

		@Override
		public void onRefresh()
		{
			new Thread(new Runnable()
			{
				@Override
				public void run()
				{
					try
					{
						// 模拟子线程进行耗时操作
						Thread.sleep(2000);
					} catch (InterruptedException e)
					{
						e.printStackTrace();
					}
					// 发送加载数据完成的消息
					Message msg = mUIHandler.obtainMessage(WHAT_DID_REFRESH);
					msg.sendToTarget();
				}

			}).start();
		}

		@Override
		public void onMore()
		{
			new Thread(new Runnable()
			{
				@Override
				public void run()
				{
					try
					{
						// 模拟子线程进行耗时操作
						Thread.sleep(2000);
					} catch (InterruptedException e)
					{
						e.printStackTrace();
					}
					// 发送加载完成的消息
					Message msg = mUIHandler.obtainMessage(WHAT_DID_MORE);
					msg.sendToTarget();
				}

			}).start();
		}

		/**
		 * Created as a field while the activity is built on the main thread, so handleMessage runs
		 * there and may touch views and the adapter.
		 */
		Handler mUIHandler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				switch (msg.what)
				{
				case WHAT_DID_LOAD_DATA:
					// Shows page page_n from the database, then advances page_n and downloads the
					// following page so it is already stored before the next request. Example: the
					// first load shows rows 0 to 9, page_n becomes 2, and init stores ids 11 to
					// 20.
					loadData(page_n++);
					// 初始化第N页
					init(page_n);
					//信息更新
					
					adapter.notifyDataSetChanged();
					// 完成加载数据
					mPullDownView.notifyDidLoad();
					break;
					
				// A refresh downloads and rereads nothing; it only re-notifies the adapter with
				// the rows it already holds.
				case WHAT_DID_REFRESH:
					adapter.notifyDataSetChanged();
					// 完成下拉刷新
					mPullDownView.notifyDidRefresh();
					break;
					
				case WHAT_DID_MORE:
					// Once is_overBoolean is true this case does nothing, not even notifyDidMore.
					if(is_overBoolean == false)
					{
						loadData(page_n++);
						// 初始化第N页
						init(page_n);
						//信息更新
						
						adapter.notifyDataSetChanged();
						// 完成加载更多
						mPullDownView.notifyDidMore();
					}
					break;
					
				}
			}
		};

		/**
		 * Adds to the adapter every orderlist row from position (n-1)*10 to the last row. init
		 * stores one page beyond what has been shown, so this range is normally that page: n = 2
		 * starts at row 10. On an empty table moveToFirst fails and nothing is added. If the
		 * offset is past the last row, moveToPosition leaves the cursor after the last row and the
		 * loop adds nothing.
		 */
		public void loadData(int n)
		{
			DatabaseHelper helper = new DatabaseHelper(orderActivity.this,
					"my_db");// 打开或创建my_db数据库
			SQLiteDatabase db = helper.getReadableDatabase();

			Cursor c = db.query("orderlist", null, null, null, null, null,
					null);
			if (c.moveToFirst())
			{
				c.moveToPosition((n-1)*10);//移到n页
				while (!c.isAfterLast())
				{
					String oder = c.getString(c.getColumnIndex("orderid"));
					String time = c.getString(c.getColumnIndex("datetime"));
					String sta = c.getString(c.getColumnIndex("status"));
					String tol = c.getString(c.getColumnIndex("total"));
					adapter.add(oder,time,sta,tol);
					c.moveToNext();
				}

			}
			c.close();
			db.close();
		}
		
		
		//读入所有id
		void init_idList()
		{
			DatabaseHelper dbHelper = new DatabaseHelper(orderActivity.this, "my_db");
			SQLiteDatabase db = dbHelper.getReadableDatabase();
			
			Cursor c = db.query("orderid", null, null, null, null, null, null);
			if(c.moveToFirst())
			{
				while(!c.isAfterLast())
				{
					String idString = c.getString(c.getColumnIndex("orderid"));
					orderidist.add(idString);
					c.moveToNext();
				}
			}
			c.close();
			db.close();
		}
		
		//订单数据库操作
		void init(int page)
		{
			DatabaseHelper dbHelper = new DatabaseHelper(orderActivity.this, "my_db");
			SQLiteDatabase db = dbHelper.getReadableDatabase();
			
			for(int j=0; j<10; j++)
			{
				crr_n++;
				// Example with 23 ids: the calls store ids 1-10, then 11-20, then 21-23, stopping
				// at j = 3 with is_overBoolean false; the next call stops at j = 0 and sets it
				// true.
				if(crr_n > orderidist.size())
				{
					// 本次一条也没取到才算取完，否则这一页还要显示
					is_overBoolean = (j == 0);
					break;
				}
				// A failure other than JSON parsing, such as a download error, shows a toast and
				// moves on to the next id, so a page can end up with fewer than ten rows.
				try 
				{
					HttpDownloader downloader = new HttpDownloader();
					user myUser = user.getInstance();
					String urlString = "http://api.shop.example/web/api/Showorder.asp?orderid=" + orderidist.get(crr_n - 1) + "&sid=" + myUser.getsid();
					String jsoString = downloader.download(urlString);
					
					try
					{
						// The reply must hold a result object with every field read below. A
						// missing field throws JSONException, which skips this order without a
						// toast.
						JSONObject jsonObject = new JSONObject(jsoString);
						JSONObject  myjsonObject = jsonObject.getJSONObject("result");
						String orderid = myjsonObject.getString("orderid");
						Double orderprice =myjsonObject.getDouble("orderprice");
						Double fee = myjsonObject.getDouble("fee");
						Double total = myjsonObject.getDouble("total");
						String username = myjsonObject.getString("username");
						String tel = myjsonObject.getString("tel");
						String email = myjsonObject.getString("email");
						String message = myjsonObject.getString("message");
						String datetime = myjsonObject.getString("dateandtime");
						String status = myjsonObject.getString("status");
						String prolist = myjsonObject.getString("prolist");
						
						ContentValues cv = new ContentValues();
						cv.put("orderid", orderid);
						cv.put("orderprice", orderprice);
						cv.put("username", username);
						cv.put("fee", fee);
						cv.put("total", total);
						cv.put("tel", tel);
						cv.put("email", email);
						cv.put("message", message);
						cv.put("datetime", datetime);
						cv.put("status", status);
						cv.put("prolist", prolist);
						db.insert("orderlist", null, cv);
						
					} catch (JSONException e)
					{
						System.out.println("json error");
						e.printStackTrace();
					}
				} 
				catch (Exception e)
				{
					Toast.makeText(orderActivity.this, "网络连接失败", Toast.LENGTH_LONG).show();
				}
			}
			db.close();
		}
}
