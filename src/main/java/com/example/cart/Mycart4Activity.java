/*
 * Checkout screen for a cart. It receives the chosen item ids, quantities and total through the
 * launching Intent, fills the recipient from the default address stored in SQLite, offers the
 * delivery slots still left today, and on submit posts the order as a URL-encoded form. onCreate
 * binds the views and listeners, and onResume reloads the address and slots each time the screen
 * comes back to the front. post sends the request and reads the JSON reply; on success it clears
 * the bought items from the local cart table and opens ShoppingRetActivity with the order id and
 * total. The is_good flag stops repeated submissions.
 */
package com.example.cart;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.base.Headlayout;
import com.example.base.user;
import com.example.manage.addressListActivity;
import com.example.sqlite.DatabaseHelper;
import com.example.wwjx.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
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
import org.json.JSONObject;

public class Mycart4Activity extends Activity
{
	private Headlayout headlayout; // 头部view

	private TextView tel_TextView, address_TextView, time_TextView, method_TextView, totalcost_TextView,name_TextView,
			sex_TextView,message_TextView;// 电话textview，地址编辑框的，时间和支付方式
	private ImageView method_ImageView, time_ImageView;// 加号imageView
	private Button ok_Button;
	// data
	private String[] method = { "货到付款", "支付宝" }, time = { "10:30-11:30",
			"12:30-1:30", "14:30-15:30", "16:30-17:30", "18:30-19:30",
			"20:00-20:30", "20:30-21:00", "21:00-21:30", "21:30-22:00",
			"22:00-22:30", "22:30-23:00" };
	/**
	 * Item ids and quantities are paired by index: entry i of list_num is the quantity for entry i
	 * of list_id, and post needs list_num to be at least as long as list_id.
	 */
	private List<String> list_id = new ArrayList<String>();
	private List<Integer> list_num = new ArrayList<Integer>();
	/**
	 * Total passed in by the previous screen; here it is only displayed, and the server returns
	 * its own total.
	 */
	private double total_cost;
	private String url = "http://shop.example/web/api/buy.asp";

	/**
	 * Set to true just before post runs and reset to false on every failure path, so a tap is
	 * ignored only while a submission is running or after one has succeeded.
	 */
	private Boolean is_good = false;// 判断是否已经不能再点击提交了

	/**
	 * Runs after onCreate and again whenever the screen returns, for example from the address list
	 * opened by the address icon, so the default address and remaining time slots are reloaded
	 * each time.
	 */
	@Override
	protected void onResume()
	{
		super.onResume();
		init_address();
		getDate();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// init_data
		Intent intent = getIntent();
		// These replace the empty lists the fields were created with.
		list_id = intent.getStringArrayListExtra("list_id");
		list_num = intent.getIntegerArrayListExtra("list_num");
		total_cost = intent.getDoubleExtra("total_cost", 0);

		// init_view
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mcart5layout);
		headlayout = (Headlayout) findViewById(R.id.mcart5_head);
		headlayout.setTvText("购物车");

		// 负责时间的textview
		time_TextView = (TextView) findViewById(R.id.mcart5layout_time);

		method_TextView = (TextView) findViewById(R.id.mcart5layout_method);
		method_TextView.setText("货到付款");

		address_TextView = (TextView) findViewById(R.id.mcart5layout_address);
		tel_TextView = (TextView) findViewById(R.id.mcart5layout_tel);

		// 总额的textview
		totalcost_TextView = (TextView) findViewById(R.id.mcart5layout_totalcost);
		// 时间 ImageView
		time_ImageView = (ImageView) findViewById(R.id.mycart5layout_add_time);
		// 性别textview
		sex_TextView = (TextView) findViewById(R.id.mcart5layout_sex);
		// 留言textview
		message_TextView = (TextView) findViewById(R.id.mcart5layout_message);
		// 收货人姓名
		name_TextView = (TextView) findViewById(R.id.mcart5layout_name);
		// 支付方式ImageView
		method_ImageView = (ImageView) findViewById(R.id.mycart5layout_add_method);
		// 提交
		ok_Button = (Button) findViewById(R.id.mcart5layout_ok);

		// 现阶段 只能选择此方式
		method_ImageView.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				Toast.makeText(Mycart4Activity.this, "现阶段只支持货到付款", Toast.LENGTH_LONG).show();
			}
		});

		ImageView add_addressImageView = (ImageView) findViewById(R.id.mycart5layout_add_address);
		// 点更换地址出 跳到addresslistactivity
		add_addressImageView.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(Mycart4Activity.this,
						addressListActivity.class);
				intent.putExtra("ismcart", true);
				startActivity(intent);
			}
		});
		// Totals above 5 are shown unchanged; otherwise 1 is added to the shown amount, so 4.5
		// displays as 5.5元. Only the label changes, and no total is included in the posted order.
		if (total_cost > 5)
		{
			totalcost_TextView.setText(total_cost + "元");
		} else
		{
			totalcost_TextView.setText(total_cost + 1 + "元");
		}
		ok_Button.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				// The flag is raised before post so that a second tap during the request does
				// nothing; post lowers it again if the order cannot be placed.
				if (!is_good)
				{
					is_good = true;
					post(url);
				}
			}
		});

	}

	/**
	 * Builds the form from the current label texts and the item lists, posts it synchronously and
	 * handles the JSON reply. Every return path except success clears is_good so the user can try
	 * again.
	 */
	public void post(String url)
	{

		// 得到 httppost请求
		HttpPost httpRequest =new HttpPost(url);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		user myuserUser = user.getInstance();
		// 拿到 fromtel的数据
		String sid = myuserUser.getsid();//
		String sex = sex_TextView.getText().toString();
		String realname = name_TextView.getText().toString();
		String tel = tel_TextView.getText().toString();
		String email = myuserUser.getUserEmail();
		String time = time_TextView.getText().toString();
		String message = message_TextView.getText().toString();
		String address = address_TextView.getText().toString();

		// 判断 一些必要信息是否已经填写
		if (address.equals("") || time.equals("")
				|| time.equals("sorry，今天不再送货"))
		{
			// Reached when the address or time is empty, or when the time label holds the
			// no-delivery message set by getDate, which counts as missing input.
			Toast.makeText(this, "亲,信息填写完整了吗？", Toast.LENGTH_LONG).show();
			is_good = false;
			return;
		}

		// 穿sid
		params.add(new BasicNameValuePair("sid", sid));
		// 传goodsnum
		int size = list_id.size();
		// goodsnum tells the server how many indexed pairs follow; with two ids the loop adds
		// goods[0][bookid], goods[0][num], goods[1][bookid] and goods[1][num].
		params.add(new BasicNameValuePair("goodsnum", String.valueOf(size)));
		String booknum, bookidString;
		// goods[0][bookid]:输入id
		// goods[0][num]:输入数量
		for (int i = 0; i < size; ++i)
		{
			bookidString = "goods[" + i + "]" + "[bookid]";
			booknum = "goods[" + i + "]" + "[num]";
			params.add(new BasicNameValuePair(bookidString, list_id.get(i)));// 书的id
			params.add(new BasicNameValuePair(booknum, String.valueOf(list_num
					.get(i))));// 书的数量
		}

		// 穿参数
		params.add(new BasicNameValuePair("userzhenshiname", realname));
		// 穿地址
		params.add(new BasicNameValuePair("shouhuodizhi", address));
		// 穿电话
		params.add(new BasicNameValuePair("tel", tel));

		// 穿sex，如果等于男就1否则0
		if (sex.equals("男"))
		{
			// Any text other than exactly 男, including an empty label, is sent as 0.
			params.add(new BasicNameValuePair("sex", String.valueOf(1)));
		} else
		{
			params.add(new BasicNameValuePair("sex", String.valueOf(0)));
		}

		// 穿email
		params.add(new BasicNameValuePair("useremail", email));
		// 穿message
		params.add(new BasicNameValuePair("message", message));
		// 穿time
		params.add(new BasicNameValuePair("time", time));
		
		// UTF-8 form encoding keeps the Chinese field values intact in the request body.
		try
		{

			 // 发出HTTP request
			 httpRequest.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			// 取得HTTP response
			HttpResponse httpResponse = new DefaultHttpClient()
					.execute(httpRequest);
			System.out.println("" + httpResponse.getStatusLine().getStatusCode());
			/* 请求成功 */
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK)
			{
				/* 取得返回的字串 */
				String strResult = EntityUtils.toString(httpResponse.getEntity());
				JSONObject jsonObject = new JSONObject(strResult);
				// 成功后 会返回总价格和订单号,这里先看 error，有error的话 不需要从sqlite删除商品
				// 如果 错误 toast 弹出错误的消息
				JSONObject j_errorJsonObject = jsonObject.getJSONObject("error");
				// The reply must carry an error object. An errnum of "1" means the order was
				// rejected, so the local cart is left untouched and errmsg is shown. A missing key
				// throws and ends in the generic catch below.
				if (j_errorJsonObject.getString("errnum").equals("1"))
				{
					Toast.makeText(
							this,
							"错误：" + j_errorJsonObject.getString("errmsg"),
							Toast.LENGTH_LONG).show();
					is_good = false;
					return;
				}

				// 成功了
				// 删掉 sqlite里的 此商品
				new Thread()
				{

					@Override
					public void run()
					{
						// Runs on a background thread with one delete per bought id. The code
						// after start does not wait for it, so the next screen can open before the
						// rows are gone. The header count is then reduced by the number of ids,
						// not by the summed quantities.
						DatabaseHelper dbHelper = new DatabaseHelper(
								Mycart4Activity.this, "my_db");
						SQLiteDatabase db = dbHelper.getReadableDatabase();
						for (int i = 0; i < list_id.size(); ++i)
						{

							String whereClause = "bookid=?";
							String[] whereArgs = { list_id.get(i) };
							db.delete("mcart", whereClause, whereArgs);
						}
						db.close();
					}
				}.start();

				// 刷新 head上的 购物车数目
				Headlayout.subBook(list_id.size());

				// 将json数据切开调到跳转界面，并显示total和订单Number
				JSONObject jsonObject2 = jsonObject.getJSONObject("result");
				// On success the result object supplies the server's total and order id for
				// ShoppingRetActivity. finish removes this screen, so going back does not return
				// to an order that was already submitted.
				String totalString = jsonObject2.getString("total");
				String orderidString = jsonObject2.getString("orderid");
				Intent intent = new Intent(this, ShoppingRetActivity.class);
				intent.putExtra("total", totalString);
				intent.putExtra("orderid", orderidString);
				startActivity(intent);
				finish();
			} else
			{
				is_good = false;
				System.out.println("Error Response: "
						+ httpResponse.getStatusLine().toString());
			}

		} catch (ClientProtocolException e)
		{
			is_good = false;
			System.out.println(e.getMessage());
			e.printStackTrace();
		} catch (IOException e)
		{
			is_good = false;
			System.out.println(e.getMessage());
			e.printStackTrace();
		} catch (Exception e)
		{
			// Also catches JSON errors from a malformed reply, so any failure leaves the screen
			// open with submission enabled again.
			is_good = false;
			System.out.println(e.getMessage());
			e.printStackTrace();
		}

	}

	// 查询默认地址加到界面上
	public void init_address()
	{
		// Fills name, phone, address and sex from the first row flagged isdefault = 1. The address
		// is school, hotel and num joined without separators. With no such row, the labels keep
		// what they showed before.
		DatabaseHelper dbHelper = new DatabaseHelper(this, "my_db");
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor c = db.rawQuery("select * from address where isdefault=?",
				new String[] { "1" });
		if (c.moveToFirst())
		{
			name_TextView.setText(c.getString(c.getColumnIndex("name")));
			tel_TextView.setText(c.getString(c.getColumnIndex("tel")));
			address_TextView.setText(c.getString(c.getColumnIndex("school"))
					+ c.getString(c.getColumnIndex("hotel"))
					+ c.getString(c.getColumnIndex("num")));
			sex_TextView.setText(c.getString(c.getColumnIndex("sex")));

		}
		c.close();
		db.close();
	}

	/**
	 * Works out which of the fixed time slots can still be chosen today. It shows the first open
	 * slot and sets the picker icon to offer the rest.
	 */
	private void getDate()
	{
		// 获取当前时间
		Date date = new Date();
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday. This gives w from 0 for Sunday to
		// 6 for Saturday, so the branch below is taken on Friday (5) and Saturday (6).
		int w = c.get(Calendar.DAY_OF_WEEK) - 1;
		if (w < 0)
			w = 0;
		int hour = c.get(Calendar.HOUR_OF_DAY);
		int min = c.get(Calendar.MINUTE);
		if (w == 5 || w == 6)
		{
			// 周五、周六也支持最后一班 22:30-23:00 送货
			int size = time.length;
			// Each passed cut-off removes the earliest remaining slot, so size counts the open
			// slots, which are the last size entries of time. At 14:00 the 11 and 13 cut-offs
			// fire, size is 9, and the list starts at 14:30-15:30.
			if(hour>=11)
			size--;
			if(hour>=13)
				size--;
			if(hour>=15)
				size--;
			if(hour>=17)
				size--;
			if(hour>=19)
				size--;
			
			// The half-hour slots close five minutes before they start; at 20:26 the 20:00-20:30
			// slot is dropped.
			if (hour==20 && min>25 || hour >20)
				size--;
			if (hour == 20 && min>55 || hour >20)
				size--;
			if (hour == 21 && min>25 || hour >21)
				size--;
			if (hour == 21 && min>55 || hour >21)
				size--;
			if (hour == 22 && min>25 || hour >22)
				size--;
			if (hour == 22 && min>55 || hour >22)
				size--;
			
			// size reaches 0 only after 22:55, when all eleven cut-offs have fired.
			if (size == 0)
			{
				time_TextView.setText("sorry，今天不再送货");
				return;
			}
			String[] temptime = new String[size];
			for (int i = 0; i < size; i++)
			{
				temptime[i] = time[time.length - size + i];
			}
			// num is the index in time of the first offered slot, so time[num + which] is the same
			// string as the temptime[which] picked in the dialog.
			final int num = time.length - size;
			time_TextView.setText(temptime[0]);
			// The picker listener is installed only when slots remain, and each resume replaces it
			// with the current list.
			time_ImageView.setOnClickListener(new OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					new AlertDialog.Builder(Mycart4Activity.this)
							.setTitle("请选择")
							.setIcon(android.R.drawable.ic_dialog_info)
							.setSingleChoiceItems(temptime, 0,
									new DialogInterface.OnClickListener()
									{
										public void onClick(
												DialogInterface dialog,
												int which)
										{
											time_TextView
													.setText(time[num + which]);
											dialog.dismiss();
										}
									} )

							.setNegativeButton("取消", null).show();

				}
			});
			return;
		} else
		{
			// Other days use the same cut-offs but never offer the last slot, 22:30-23:00. For
			// that reason there is no 22:55 check, and a single remaining slot already means no
			// delivery.
			int size = time.length;
			if(hour>=11)
			size--;
			if(hour>=13)
				size--;
			if(hour>=15)
				size--;
			if(hour>=17)
				size--;
			if(hour>=19)
				size--;
			
			if (hour==20 && min>25 || hour >20)
				size--;
			if (hour == 20 && min>55 || hour >20)
				size--;
			if (hour == 21 && min>25 || hour >21)
				size--;
			if (hour == 21 && min>55 || hour >21)
				size--;
			if (hour == 22 && min>25 || hour >22)
				size--;
	
			// 只剩最后一班时也不再送货
			if (size <= 1)
			{
				time_TextView.setText("sorry，今天不再送货");
				return;
			}
			// Copies every remaining slot except the last. At 21:30 size is 3 and the list holds
			// 21:30-22:00 and 22:00-22:30, whereas a Friday or Saturday at that time would also
			// list 22:30-23:00.
			String[] temptime = new String[size - 1];
			for (int i = 0; i < size - 1; i++)
			{
				temptime[i] = time[time.length - size + i];
			}
			// 不包括 最后一个
			final int num = time.length - size;
			time_TextView.setText(temptime[0]);
			time_ImageView.setOnClickListener(new OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					new AlertDialog.Builder(Mycart4Activity.this)
							.setTitle("请选择")
							.setIcon(android.R.drawable.ic_dialog_info)
							.setSingleChoiceItems(temptime, 0,
									new DialogInterface.OnClickListener()
									{
										public void onClick(
												DialogInterface dialog,
												int which)
										{
											time_TextView
													.setText(time[num + which]);
											dialog.dismiss();
										}
									} )

							.setNegativeButton("取消", null).show();

				}
			});

			return;
		}

	}
}
