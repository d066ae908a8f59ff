package com.example.cart;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.example.base.Headlayout;
import com.example.base.user;
import com.example.dialog.ShoppingActivity;
import com.example.sqlite.DatabaseHelper;
import com.example.wwjx.CartActivity;
import com.example.wwjx.R;
import com.example.wwjx.loginActivity;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * The cart while the mcart table holds books: each row with a check box, the fee and total of the
 * checked rows, and the way on to the checkout.
 */
public class mycartActivity extends Activity {
	private Headlayout headlayout;
	private TextView feeTextView, totalTextView;
	private CartAdapter adapter = new CartAdapter();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mcartlayout0);
		headlayout = (Headlayout) findViewById(R.id.mcart_head);
		headlayout.setTvText("购物车");
		feeTextView = (TextView) findViewById(R.id.mcartlayout0_fee);
		totalTextView = (TextView) findViewById(R.id.mcarlayout0_totalcost);
		((ListView) findViewById(R.id.listView1)).setAdapter(adapter);

		Button clearButton = (Button) findViewById(R.id.mcartlayout0_clear_mcart);
		clearButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				DatabaseHelper dbHelper = new DatabaseHelper(mycartActivity.this, "my_db");
				SQLiteDatabase db = dbHelper.getReadableDatabase();
				db.delete("mcart", null, null);
				db.close();
				Headlayout.SetNum(0);
				headlayout.setNumTonv();
				startActivity(new Intent(mycartActivity.this, CartActivity.class));
				finish();
			}
		});

		Button accountButton = (Button) findViewById(R.id.mycartlayout0_account_button);
		accountButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (user.customer == null) {
					startActivity(new Intent(mycartActivity.this, loginActivity.class));
					return;
				}
				ArrayList<String> list_id = new ArrayList<String>();
				ArrayList<Integer> list_num = new ArrayList<Integer>();
				for (CartRow row : adapter.rows) {
					if (row.checked) {
						list_id.add(row.bookid);
						list_num.add(row.num);
					}
				}
				Intent intent = new Intent(mycartActivity.this, Mycart4Activity.class);
				intent.putStringArrayListExtra("list_id", list_id);
				intent.putIntegerArrayListExtra("list_num", list_num);
				intent.putExtra("total_cost", sum());
				startActivity(intent);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		HashSet<String> unchecked = new HashSet<String>();
		for (CartRow row : adapter.rows) {
			if (!row.checked) {
				unchecked.add(row.bookid);
			}
		}
		adapter.rows.clear();
		DatabaseHelper dbHelper = new DatabaseHelper(this, "my_db");
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor c = db.query("mcart", null, null, null, null, null, null);
		for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
			CartRow row = new CartRow();
			row.bookid = c.getString(c.getColumnIndex("bookid"));
			row.name = c.getString(c.getColumnIndex("bookname"));
			row.num = c.getInt(c.getColumnIndex("booknum"));
			row.price = c.getDouble(c.getColumnIndex("price"));
			row.zhuang = c.getString(c.getColumnIndex("zhuang"));
			row.checked = !unchecked.contains(row.bookid);
			adapter.rows.add(row);
		}
		c.close();
		db.close();
		adapter.notifyDataSetChanged();
		headlayout.setNumTonv();
		showCost();
	}

	/** Sum of price x number over the checked rows. */
	private double sum() {
		double sum = 0;
		for (CartRow row : adapter.rows) {
			if (row.checked) {
				sum += row.price * row.num;
			}
		}
		return sum;
	}

	/** The fee is 1 while the sum is 5 or less, as Mycart4Activity shows it. */
	private void showCost() {
		double sum = sum();
		int fee = sum > 5 ? 0 : 1;
		feeTextView.setText("运费：" + fee + "元");
		totalTextView.setText("合计：" + (sum + fee) + "元");
	}

	static class CartRow {
		String bookid, name, zhuang;
		int num;
		double price;
		boolean checked;
	}

	class CartAdapter extends BaseAdapter {
		ArrayList<CartRow> rows = new ArrayList<CartRow>();

		public int getCount() {
			return rows.size();
		}

		public Object getItem(int position) {
			return rows.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(mycartActivity.this).inflate(R.layout.mcartlist, null);
			}
			final CartRow row = rows.get(position);
			((TextView) convertView.findViewById(R.id.nametext)).setText(row.name);
			((TextView) convertView.findViewById(R.id.numedit)).setText("数量：" + row.num);
			((TextView) convertView.findViewById(R.id.unittext)).setText("单价：" + row.price + "元");
			CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.mcartlist_ischeckbox);
			checkBox.setOnCheckedChangeListener(null);
			checkBox.setChecked(row.checked);
			checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					row.checked = isChecked;
					showCost();
				}
			});
			convertView.findViewById(R.id.mcartlist_edit).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent(mycartActivity.this, ShoppingActivity.class);
					intent.putExtra("id", row.bookid);
					intent.putExtra("num", row.num);
					intent.putExtra("name", row.name);
					intent.putExtra("zhuang", row.zhuang);
					intent.putExtra("jiage", row.price);
					startActivity(intent);
				}
			});
			return convertView;
		}
	}
}
