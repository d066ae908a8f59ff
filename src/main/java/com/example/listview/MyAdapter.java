/*
 * Adapter for a book list: add stores each item's image URL, name, current and original price and
 * book id as a ViewHolder in mModels, and getView binds one of them into a row built from
 * R.layout.list. Rows are reused through a temp_ViewHolder kept as the view's tag, so lookups by
 * id happen only when a row is first inflated. Each bind also attaches an add-to-cart handler that
 * rewrites the item's row in the SQLite table mcart and updates the Headlayout count, then asks
 * ImageLoader for the row's picture.
 */
package com.example.listview;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.base.Headlayout;
import com.example.sqlite.DatabaseHelper;
import com.example.wwjx.R;

import java.io.IOException;
import java.util.Vector;

public class MyAdapter extends BaseAdapter {
	Vector<ViewHolder> mModels = new Vector<ViewHolder>();
	LayoutInflater mInflater;
	ScrollOverListView mListView;
	Context myContent;
	boolean mBusy = false;
	ImageLoader mImageLoader ;
	Headlayout headlayout ;
	SyncImageLoader syncImageLoader;
	public MyAdapter(Context context, ScrollOverListView listview,Headlayout head) {
		mInflater = LayoutInflater.from(context);
		this.mListView = listview;
		myContent = context;
		this.headlayout = head ;
		syncImageLoader = new SyncImageLoader();
		mImageLoader = new ImageLoader() ;
	}

	public void setFlagBusy(boolean busy) {
		this.mBusy = busy;
	}

	/**
	 * Only empties mModels; it does not call notifyDataSetChanged.
	 */
	public void clean() {
		mModels.clear();
	}

	// 在ListView中添加数据
	public void add(String url, String str, double currentCost,
			double originalCost, int id) {
		ViewHolder model = new ViewHolder();
		model.img = url;
		model.name = str;
		model.currentcost = currentCost;
		model.originalcost = originalCost;
		model.bookid = id;
		mModels.add(model);

	}

	// 总共有几个成员
	@Override
	public int getCount() {
		return mModels.size();
	}

	// 第i个成员
	@Override
	public Object getItem(int i) {
		// Returns null for an index at or past the end; a negative index reaches Vector.get and
		// throws.
		if (i >= getCount()) {
			return null;
		}
		return mModels.get(i);
	}

	// 第i个成员的id
	@Override
	public long getItemId(int i) {
		// The id is the position itself, so ids shift when models are cleared and added again.
		return i;
	}

	// position其中的一个视图的显示
	@Override
	public View getView(int position, View covertView, ViewGroup parent) {
		// Unlike getItem, this indexes mModels directly, so position must be below getCount.
		final ViewHolder model = mModels.get(position);

		temp_ViewHolder holder;
		// 如果第一次没加载那么需要通过inflate得到list.xml这个布局来初始化列表Ui View上的一个子项
		if (covertView == null) {
			covertView = LayoutInflater.from(myContent).inflate(R.layout.list,
					null);
			holder = new temp_ViewHolder();
			holder.img = (ImageView) covertView.findViewById(R.id.tupian);
			holder.name = (TextView) covertView.findViewById(R.id.name);
			holder.currentcost = (TextView) covertView
					.findViewById(R.id.currentcost);
			holder.originalcost = (TextView) covertView
					.findViewById(R.id.originalcost);
			covertView.setTag(holder);
		} else {
			holder = (temp_ViewHolder) covertView.getTag();
		}
		
		// A double price prints with its decimal part, so 12.5 shows as 12.5元 and 30 as 30.0元.
		holder.currentcost.setText(model.currentcost + "元");
		holder.originalcost.setText(model.originalcost + "元");
		// Set on every bind because reused rows keep their views; it draws the original price
		// struck through.
		holder.originalcost.getPaint().setFlags(
				Paint.STRIKE_THRU_TEXT_FLAG);
		// 为图书名称设置textview
		holder.name.setText(model.name);
		// The button is looked up and given a new listener on each bind, and the listener captures
		// this position's model, so a reused row adds the item it currently shows.
		ImageButton list_imageButton = (ImageButton) covertView
				.findViewById(R.id.list_image);
		list_imageButton.setOnClickListener(new View.OnClickListener() {

			// 点击“加入购物车“是表明该书被添加
			@Override
			public void onClick(View v) {
				// A new helper and database handle are opened on each click and closed at the end
				// of onClick.
				DatabaseHelper dh = new DatabaseHelper(myContent, "my_db");

				SQLiteDatabase database = dh.getReadableDatabase();
				// 选择使用的数据表
				String tableName = "mcart";
				// 使用的数据表中的域名
				String clause = "bookid=?";
				String[] clause_value = { String.valueOf(model.bookid) };
				// Any existing cart row for this bookid is deleted first, so adding again leaves
				// one row with booknum 1. Headlayout.subBook(1) runs only when exactly one row was
				// deleted, before Headlayout.addBook(1) runs after a successful insert.
				int i = database.delete(tableName, clause, clause_value);
				if (i == 1) {
					Headlayout.subBook(1);
					headlayout.setNumTonv();

				}
				ContentValues value = new ContentValues();
				// 添加使用的数据表的各个域的数据
				value.put("bookid", String.valueOf(model.bookid));
				value.put("bookname", model.name);
				value.put("booknum", 1);
				value.put("price", model.currentcost);
				value.put("zhuang", model.img);
				// SQLiteDatabase.insert returns -1 on failure; then only the failure toast is
				// shown and the count is not raised.
				long index = database.insert(tableName, null, value);
				if (index != -1) {
					Toast.makeText(myContent, "成功加入购物车", Toast.LENGTH_LONG).show();
					Headlayout.addBook(1);
					headlayout.setNumTonv();

				} else {
					Toast.makeText(myContent, "加入购物车失败", Toast.LENGTH_LONG).show();
				}
				database.close();
			}
		});

		// 使用异步加载图片
		try {
			// An IOException from reading the cached file is only printed, and the row view is
			// still returned.
			mImageLoader.loadImage(model.img,this,holder);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return covertView;

	}

	// 列表中一个子项的界面对应的存储类，如果不要存储类的话，
	// 那么每次getView显示的时候，都得findViewById来得到对应的view，
	// 这样影响速度；而用存储类的话，那么就可以省略此步骤且不用每次都new对象创建产生备份和删除的操作，一次创建重复使用，
	// 这样就提升了速度。

	static class temp_ViewHolder {
		// 商品名
		public TextView name;
		// 商品的现在价格
		public TextView currentcost;
		// 商品的原来价格
		public TextView originalcost;
		public ImageView img;

	}
}
