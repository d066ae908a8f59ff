package com.example.search;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.sqlite.DatabaseHelper;
import com.example.wwjx.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The search history: one cell per row of the history table.
 */
public class GridAdapter extends BaseAdapter {
	private Context myContext;
	public List<Map<String, Object>> mmodels = new ArrayList<Map<String, Object>>();

	public GridAdapter(Context context) {
		myContext = context;
	}

	public void loaddata() {
		DatabaseHelper dbHelper = new DatabaseHelper(myContext, "my_db");
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor c = db.query("history", null, null, null, null, null, null);
		for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("what", c.getString(c.getColumnIndex("what")));
			map.put("type", c.getString(c.getColumnIndex("type")));
			mmodels.add(map);
		}
		c.close();
		db.close();
	}

	public void clear() {
		mmodels.clear();
	}

	public int getCount() {
		return mmodels.size();
	}

	public Object getItem(int position) {
		return mmodels.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(myContext).inflate(R.layout.search_grid_item, null);
		}
		TextView text = (TextView) convertView.findViewById(R.id.item_text);
		text.setText((String) mmodels.get(position).get("what"));
		return convertView;
	}
}
