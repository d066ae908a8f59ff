/*
 * Shows one order's details, looked up in the local orderlist table by the id passed in the
 * intent. The row's header columns go into labelled text views. Its prolist column, a JSON array
 * of products, is parsed into maps held in list, which back the product ListView. Tapping a
 * product opens the commodity screen with that product's id, and the back button closes this
 * screen.
 */
package com.example.manage;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.example.base.Headlayout;
import com.example.listview.commodityActivity;
import com.example.sqlite.DatabaseHelper;
import com.example.wwjx.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderInfoActivity extends Activity {
    private TextView timeTextView;
	private TextView satusTextView;
	private TextView feeTextView;
	private TextView totalTextView;
	private TextView nameTextView;
	private TextView telTextView;
	private TextView priceTextView;
	private TextView idTextView;
	private ListView books_ListView;
	/**
	 * Holds one map per product; id is kept as an Integer for the click handler, and the display
	 * values are stored as prefixed strings.
	 */
	private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);	
		this.setContentView(R.layout.bookinfotateil);
		Headlayout headlayout=(Headlayout)this.findViewById(R.id.orderinfodateilhead);
		headlayout.setTvText("订单详情");
		Intent intent=this.getIntent();
		String idString=intent.getStringExtra("id");
		String name=null;
		String satus=null;
		String time=null;
		String total=null;
		String tel=null;
		if(idString!=null){
			DatabaseHelper dbHelper=new DatabaseHelper(OrderInfoActivity.this,"my_db");
			SQLiteDatabase database=dbHelper.getReadableDatabase();
			Cursor cursor=database.rawQuery("select * from orderlist where orderid=?",new String[]{idString});
			// Only the first matching row is read; if none match, the header fields stay null, and
			// string concatenation shows them as "null" in the labels.
			if(cursor.moveToFirst()){
				name=cursor.getString(cursor.getColumnIndex("username"));
				satus=cursor.getString(cursor.getColumnIndex("status"));
				time=cursor.getString(cursor.getColumnIndex("datetime"));
				total=cursor.getString(cursor.getColumnIndex("total"));
				tel=cursor.getString(cursor.getColumnIndex("tel"));
				String jsonlist=cursor.getString(cursor.getColumnIndex("prolist"));
				// A JSONException stops parsing at the bad element, so the products read before it
				// stay in list.
				try {
					JSONArray jsonArray=new JSONArray(jsonlist);
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObject=jsonArray.getJSONObject(i);
						int id=jsonObject.getInt("id");
					        String proname=jsonObject.getString("proname");
					        int pronum=jsonObject.getInt("pronum");
						double pro_price=jsonObject.getDouble("price");
						double prictcount=jsonObject.getDouble("prictcount");
						Map<String, Object> map=new HashMap<String,Object>();
						map.put("id", id);
						map.put("proname", proname);
						// The count and unit price are stored with their label prefixes already
						// attached, so the adapter binds them as ready-made text.
						map.put("pronum", "数目："+pronum);
						map.put("pro_price", "单价："+pro_price);
						map.put("prictcout", prictcount);
						list.add(map);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			cursor.close();
			database.close();
		    idTextView=(TextView)this.findViewById(R.id.orderinfodetailid);
		    idTextView.setText("订单号："+idString);
		    timeTextView=(TextView)this.findViewById(R.id.orderinfodateiltime);
		    timeTextView.setText("时间为："+time);
		    satusTextView=(TextView)this.findViewById(R.id.orderinfodateilsatus);
		    satusTextView.setText("状态为："+satus);
		    totalTextView=(TextView)this.findViewById(R.id.orderinfodateilprice);
		    totalTextView.setText("合计："+total+"元");
		    nameTextView=(TextView)this.findViewById(R.id.orderinfodateilname);
		    nameTextView.setText("姓名："+name);
		    telTextView=(TextView)this.findViewById(R.id.orderinfodateiltel);
		    telTextView.setText("电话："+tel);
		    books_ListView=(ListView)this.findViewById(R.id.orderinfodateillist);
		}
		// Only proname, pronum and pro_price are bound to item views; the other keys stay in each
		// map unbound.
		SimpleAdapter adapter = new SimpleAdapter(this, list, R.layout.order_book_item, new String[] {"proname", "pronum", "pro_price"},
				new int[] {R.id.order_book_item_name, R.id.order_book_item_num, R.id.order_book_item_price});
		books_ListView.setAdapter(adapter);
		books_ListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// arg2 is the row position, which matches the index in list because the adapter is
				// built directly over it; the id is sent as a string extra named bookid.
				int bookid=(Integer)list.get(arg2).get("id");
				Intent intent = new Intent(OrderInfoActivity.this,commodityActivity.class);
				intent.putExtra("bookid",String.valueOf(bookid));
				startActivity(intent);
			}
		});
		Button backButton=(Button)this.findViewById(R.id.orderinfodateilback);
		backButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
		    OrderInfoActivity.this.finish();		
			}
			
		});
		}}
