/*
 * Holds order rows as maps with the keys num, time, state and total, filled through add and shown
 * with the orderlist layout. View lookups are cached in a ViewHolder stored as the row view's tag.
 * The class also acts as an item-click listener: when it is registered on a ListView, tapping a
 * row opens OrderInfoActivity with that row's num passed as the "id" extra.
 */
package com.example.manage;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.wwjx.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class oderadpter extends BaseAdapter implements AdapterView.OnItemClickListener {
	Context myContext;
	LayoutInflater mInflater;
	/**
	 * Each map always holds four String values under fixed keys, so getView can cast them safely.
	 */
	List<Map<String, Object>> mData = new ArrayList<Map<String, Object>>();
	class ViewHolder
    {
            TextView numTextView;
            TextView timeTextView;
            TextView stateTextView;
            TextView totaltView;
    }
    public oderadpter( Context context){
            this.mInflater = LayoutInflater.from(context);
            this.myContext = context;
    }
    /**
     * Appends one row without calling notifyDataSetChanged, so a caller adding rows after the
     * adapter is attached has to call it to refresh the list.
     */
    public void add(String num,String time,String state,String total)
    {
            Map<String, Object>  map= new HashMap<String, Object>();
            map.put("num", num);
            map.put("time", time);
            map.put("state", state);
            map.put("total", total);
            mData.add(map);
    }

    @Override
    public int getCount()
    {
            return mData.size();
    }

    @Override
    public Object getItem(int position)
    {
            if (position >= getCount())
                    return null;
            return mData.get(position);
    }

    @Override
    public long getItemId(int position)
    {
            return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // findViewById runs only when a new row is inflated; a recycled view supplies its
            // cached holder through getTag.
            if (convertView == null)
            {
                    holder=new ViewHolder();
                    convertView = mInflater.inflate(R.layout.orderlist, null);
                    holder.numTextView=(TextView) convertView.findViewById(R.id.num_orderlist);
                    holder.timeTextView=(TextView) convertView.findViewById(R.id.time_orderlist);
                    holder.stateTextView=(TextView) convertView.findViewById(R.id.state_orderlist);
                    holder.totaltView=(TextView) convertView.findViewById(R.id.cost_orderlist);
                    convertView.setTag(holder);
            }
            else
            {
                    holder = (ViewHolder)convertView.getTag();
            }
            // Values are cast back to String; add stores only Strings, so the cast holds.
            holder.numTextView.setText((String) mData.get(position).get("num"));
            holder.timeTextView.setText((String) mData.get(position).get("time"));
            holder.stateTextView.setText((String) mData.get(position).get("state"));
            holder.totaltView.setText((String) mData.get(position).get("total"));
                    return convertView;
    }
	/**
	 * Returns the row's num as its order id; an index outside mData throws from ArrayList.get.
	 */
	public String getItemOrderId(int t){
		return (String) mData.get(t).get("num");
	}
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
			long arg3) {
		// Takes the adapter from the clicked list rather than using this, and the cast throws
		// ClassCastException if that list's adapter is not an oderadpter.
		oderadpter myadapter=(oderadpter) arg0.getAdapter();
		String id =myadapter.getItemOrderId(arg2);
		// Starting the activity from myContext, the context given at construction, opens the
		// detail screen.
		Intent intent =new Intent(myContext,OrderInfoActivity.class);
		intent.putExtra("id", id);
		myContext.startActivity(intent);
	}

}
