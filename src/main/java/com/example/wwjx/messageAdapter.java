/*
 * Backs a message list. add appends one entry holding a name, time, content and reply; clean
 * empties the list; getView binds entry N to row N of the messageitem layout.
 */
package com.example.wwjx;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.Vector;

public class messageAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	/**
	 * ViewHolder here only carries the four strings of one message; it holds no views.
	 */
	private Vector<ViewHolder> mModels = new Vector<ViewHolder>();
	private Context myContext;

	public messageAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
		myContext = context;
	}
	
	public void add(String name,String time,String content,String reply){
		ViewHolder modeHolder = new ViewHolder();
		modeHolder.name = name;
		modeHolder.time = time;
		modeHolder.content = content;
		modeHolder.reply = reply;
		mModels.add(modeHolder);
	}
	
	public void clean(){
		mModels.clear();
	}

	@Override
	public int getCount() {
		return mModels.size();
	}

	@Override
	public Object getItem(int position) {
		// A position past the end returns null instead of throwing.
		return position >= getCount() ? null : mModels.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as is and only a new row is inflated. Every text is set again
		// below, so no stale values remain.
		if (convertView==null) {
			convertView = mInflater.inflate(R.layout.messageitem, null);
		}
		ViewHolder model = mModels.get(position);
		convertView.setTag(position);
		TextView name = (TextView) convertView.findViewById(R.id.messageitem_name);
		TextView time = (TextView) convertView.findViewById(R.id.messageitem_time);
		TextView content = (TextView) convertView.findViewById(R.id.messageitem_content);
		TextView reply = (TextView) convertView.findViewById(R.id.messageitem_reply);
		name.setText(model.name);
		time.setText(model.time);
		content.setText(model.content);
		// The reply gets a fixed label prefix; a null reply shows as "null" after it.
		reply.setText("物吧回复： " + model.reply);
		return convertView;
	}
	class ViewHolder{
		public String name;
		public String time;
		public String content;
		public String reply;
	}
	
}
