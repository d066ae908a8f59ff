/*
 * Loads every row of the address table in the "my_db" SQLite database into mModels and shows each
 * one as a list row. The constructor loads the rows straight away through adddata, and adddata
 * only appends, so reloading needs clean() first. Each row's edit button opens
 * NewAddadressActivity with that row's fields as extras. Its delete button asks for confirmation,
 * deletes the row by addressId, then drops the entry from mModels and redraws. The boolean given
 * to the constructor hides the delete buttons.
 */
package com.example.manage;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.example.sqlite.DatabaseHelper;
import com.example.wwjx.R;

import java.util.Vector;

public class addressAdapte extends BaseAdapter {
	Context myContext;
	LayoutInflater mInflater;
	/**
	 * When true, getView hides each row's delete button; set only from the constructor.
	 */
	Boolean is_mcart=false;
	
	public addressAdapte(Context context,Boolean is){
		this.mInflater=LayoutInflater.from(context);
		myContext=context;
		is_mcart=is;
		// Filling mModels here means the adapter already has rows when it is first attached to a
		// ListView.
		adddata();
	}
	/**
	 * A plain record holding one address row's columns as strings; it caches no views.
	 */
	class ViewHolder{
		public String name;
		public String id;
		public String sex;
		public String school;
		public String hotel;
		public String num;
		public String tel;
	}
	/**
	 * The backing list for getCount, getItem and getView; an index here is the list position.
	 */
	public Vector<ViewHolder> mModels = new Vector<ViewHolder>();
	/**
	 * Appends to whatever is already in mModels, so two calls without clean() in between list
	 * every address twice.
	 */
	public void adddata(){
		 DatabaseHelper dbHelper =new DatabaseHelper(myContext, "my_db");
	     SQLiteDatabase db =dbHelper.getReadableDatabase();
	     Cursor c=db.query("address", null, null, null, null, null, null);
	     // On an empty table moveToFirst leaves the cursor after the last row, so the loop body
	     // never runs and the list stays empty.
	     c.moveToFirst();
		for(;c.isAfterLast()==false;c.moveToNext()){
			String id=c.getString(c.getColumnIndex("addressId"));
			String name=c.getString(c.getColumnIndex("name"));
			String sex=c.getString(c.getColumnIndex("sex"));
			String school=c.getString(c.getColumnIndex("school"));
			String hotel=c.getString(c.getColumnIndex("hotel"));
			String num=c.getString(c.getColumnIndex("num"));
			String tel=c.getString(c.getColumnIndex("tel"));
			ViewHolder modeHolder =new ViewHolder();
			modeHolder.name=name;
			modeHolder.id=id;
			modeHolder.sex=sex;
			modeHolder.school=school;
			modeHolder.hotel=hotel;
			modeHolder.num=num;
			modeHolder.tel=tel;
			mModels.add(modeHolder);
			
		}
		c.close();
		db.close();
	}
	public void clean(){
		mModels.clear();
	}
	public int getCount() {
		 return mModels.size();
	}
	public Object getItem(int position) {
		// A position past the end yields null instead of throwing.
		if (position >= getCount())
	            return null;
	    return mModels.get(position);
	}
	public long getItemId(int position) {
		 // The id is just the position, so it shifts when an earlier entry is deleted.
		 return position;
	}
	public  View getView(final int position,View convertView,ViewGroup parent){
		 final int pos=position;
		 if (convertView==null){
			 // A recycled convertView is reused, but the child views below are looked up again on
			 // every call because no holder is stored.
			 convertView=mInflater.inflate(R.layout.addressitem, null);
		 }
		
		 final ViewHolder model=mModels.get(position);
		 convertView.setTag(position);
		 TextView mTextView=(TextView) convertView.findViewById(R.id.addressitem_name);
		 TextView sexTextView=(TextView) convertView.findViewById(R.id.addressitem_sex);
		 TextView addressTextView=(TextView) convertView.findViewById(R.id.addressitem_address);
		 TextView telTextView=(TextView) convertView.findViewById(R.id.addressitem_tel);
		 mTextView.setText(model.name);
		 sexTextView.setText(model.sex);
		 // The three parts are joined with no separator, e.g. "A" + "B" + "3" gives "AB3"; a null
		 // part appears as the text "null".
		 addressTextView.setText(model.school+model.hotel+model.num);
		 telTextView.setText(model.tel);
		 final String  idString=model.id;
		 Button add_Button=(Button) convertView.findViewById(R.id.addressitem_edit);
		 add_Button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Passing addressid along with the fields lets the edit screen tell which existing
				// row it is changing.
				Intent intent=new Intent(myContext,NewAddadressActivity.class);
				intent.putExtra("name", model.name);
				intent.putExtra("sex", model.sex);
				intent.putExtra("school", model.school);
				intent.putExtra("hotel", model.hotel);
				intent.putExtra("num", model.num);
				intent.putExtra("tel", model.tel);
				intent.putExtra("addressid", model.id);
				myContext.startActivity(intent);
			}
		});
		 Button detele_Button=(Button) convertView.findViewById(R.id.addressitem_delete);
		 if(is_mcart)
			 detele_Button.setVisibility(View.GONE);
		 detele_Button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new AlertDialog.Builder(myContext)
                .setTitle("确认")
                .setMessage("确定删除吗？")
                .setPositiveButton("是", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                    	// The row is deleted from the table first, then from mModels, and
                    	// notifyDataSetChanged redraws the list without reloading from the
                    	// database.
                    	DatabaseHelper dbHelper =new DatabaseHelper(myContext, "my_db");
       		    	 SQLiteDatabase db =dbHelper.getReadableDatabase();
       		    	 String whereClause="addressId=?";
       				String[] whereArgs={idString};
       				db.delete("address", whereClause, whereArgs);
       				db.close();
       				System.out.println("delete");
       				// Removes the entry at the position captured when this row was bound.
       				mModels.remove(pos);
       			 notifyDataSetChanged();
                    }
                })
                .setNegativeButton("否",null)
                .show();
			}
		});
		 return convertView;
	}
}
