package com.example.fenlei;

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
 * The big categories, rows of the bsort table, each drawn with sortitem2.
 */
public class ImageAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	public List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

	public ImageAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
		DatabaseHelper dbHelper = new DatabaseHelper(context, "my_db");
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor c = db.query("bsort", null, null, null, null, null, null);
		for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("anclassid", c.getInt(c.getColumnIndex("anclassid")));
			map.put("anclass", c.getString(c.getColumnIndex("anclass")));
			list.add(map);
		}
		c.close();
		db.close();
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ImgTextWrapper wrapper;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.sortitem2, null);
			wrapper = new ImgTextWrapper();
			wrapper.textView = (TextView) convertView.findViewById(R.id.sortitem2_text);
			convertView.setTag(wrapper);
		} else {
			wrapper = (ImgTextWrapper) convertView.getTag();
		}
		wrapper.textView.setText((String) list.get(position).get("anclass"));
		return convertView;
	}
}
