/*
 * Lets the user choose how many copies of one book go into the cart and saves that choice to the
 * local mcart table. onCreate reads the book's id, name, image URL, price and starting quantity
 * from the launching Intent, shows them, and fetches the picture through loadImageFromUrl. The
 * plus and minus buttons change only num. The confirm button writes num to the database and
 * adjusts Headlayout's static book count. A count of zero goes through a confirmation dialog that
 * deletes the row instead.
 */
package com.example.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.base.Headlayout;
import com.example.listview.DebugUtil;
import com.example.listview.MD5;
import com.example.sqlite.DatabaseHelper;
import com.example.wwjx.R;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class ShoppingActivity extends Activity{
	/**
	 * Quantity the confirm button saves. onCreate replaces it with the Intent's "num" extra, which
	 * falls back to 1.
	 */
	private int num=1;
	private Headlayout headlayout;
	private String bookid,bookname,product_image;
	private Double jiage;
	/**
	 * Displays num only. The confirm handler reads the num field, not this text, so a value typed
	 * here by hand is not what gets stored.
	 */
	private EditText numEditText;
	private ImageView product_imageImageView;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shopping2layout);
		headlayout=(Headlayout) findViewById(R.id.shopping2_head);
		headlayout.setTvText("加入购物车");
		Intent intent=getIntent();
		bookid=intent.getStringExtra("id");
		num=intent.getIntExtra("num", 1);
		bookname=intent.getStringExtra("name");
		product_image=intent.getStringExtra("zhuang");
		// Stored as given into the price column; 0.0 when the Intent carries no "jiage" extra.
		jiage=intent.getDoubleExtra("jiage", 0.0);
		TextView nameTextView=(TextView) findViewById(R.id.shopping_name2);
		product_imageImageView=(ImageView) findViewById(R.id.shopping_image);
		nameTextView.setText(bookname);
		numEditText=(EditText) findViewById(R.id.shopping2_num);
		numEditText.setText(num+"");
		// The picture is fetched before any listener is set. An IOException from the download or
		// the cache file, or a null bitmap, both lead to the launcher icon below.
		Bitmap mBitmap = null;
		try {
			System.out.println(product_image);
			mBitmap = loadImageFromUrl(product_image);
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (mBitmap != null) {
			product_imageImageView.setImageBitmap(mBitmap);
		} else {
			product_imageImageView.setImageResource(R.drawable.ic_launcher);
		}
		ImageButton imageButton=(ImageButton) findViewById(R.id.shopping_add);
		imageButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				num++;
				numEditText.setText(num+"");
			}
		});
		ImageButton subimageButton=(ImageButton) findViewById(R.id.shopping_sub);
		subimageButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Stops at zero, so num never goes negative. Zero is the value that makes confirm
				// offer deletion.
				if(num!=0){
					num--;
					numEditText.setText(num+"");
				}
			}
		});
		Button button=(Button) findViewById(R.id.cartlayout_shopping);
		button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				DatabaseHelper dbHelper =new DatabaseHelper(ShoppingActivity.this, "my_db");
				SQLiteDatabase db = dbHelper.getReadableDatabase();
				String  mwhereClause="bookid=?";
				String mwhereArgs[]={bookid};
				// With a number above zero any existing row for this book is removed first, lowering
				// the header count. The insert below then replaces the old quantity instead of adding
				// a second row.
				if(num>0&&db.delete("mcart", mwhereClause, mwhereArgs)==1){
					Headlayout.subBook(1);
				}
				// With zero the row stays until "是" removes it and closes the screen. "否" leaves both.
				if(num<=0){
					// show() returns at once, so this handler runs on and closes db below before
					// the user answers. The positive button therefore opens its own connection.
					new AlertDialog.Builder(ShoppingActivity.this)
					.setTitle("确认")
					.setMessage("确定删除该商品吗？")
					.setPositiveButton("是", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							DatabaseHelper dbHelper =new DatabaseHelper(ShoppingActivity.this, "my_db");
							SQLiteDatabase db = dbHelper.getReadableDatabase();
							String  mwhereClause="bookid=?";
							String mwhereArgs[]={bookid};
							if(db.delete("mcart", mwhereClause, mwhereArgs)==1){
								Headlayout.subBook(1);
							}
							db.close();
							finish();
							
						}
					})
					.setNegativeButton("否", null)
					.show();
				}
				// Example: a book already in the cart with quantity 2, confirmed at 5. The delete
				// above returns 1, so subBook(1) runs. The insert succeeds, so addBook(1) runs.
				// The count is unchanged and the single row now holds booknum 5. For a new book
				// the delete returns 0 and only addBook runs.
				if(num>0){
					ContentValues mContentValues=new ContentValues();
					mContentValues.put("bookid",bookid);
					mContentValues.put("bookname",bookname);
					mContentValues.put("booknum",num);
					mContentValues.put("price",jiage);
					mContentValues.put("zhuang",product_image);
					long insertflag = db.insert("mcart", null, mContentValues);
					// insert returns -1 on failure. The header counter grows by 1 only on success.
					if(insertflag!=-1){
						Headlayout.addBook(1);
						headlayout.setNumTonv();
					}
					// Closes whether or not the insert worked. With num at zero the screen stays
					// open so the dialog can be answered.
					finish();
				}
				db.close();
			}
		});
		Button button2=(Button) findViewById(R.id.shopping_cancel);
		button2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	/**
	 * Returns the image at url as a Bitmap, caching the raw bytes on external storage when it is
	 * mounted. IOExceptions from network or file access reach onCreate's catch. Returns null when
	 * the bytes do not decode.
	 */
	private Bitmap loadImageFromUrl(String url) throws IOException {
		DebugUtil.debug(url);
        Bitmap mBitmap=null;
        if(Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) //判断sd卡是否存在
        {
            // The cache file is named by MD5.getMD5 of the URL inside a wwjx8 folder. If that
            // folder is absent, opening the output stream below throws.
            File fileIcon=new File(Environment.getExternalStorageDirectory()+"/wwjx8/"+MD5.getMD5(url)); //getExternalStorageDirectory()获得sd卡的目录
            if(!fileIcon.exists())//没缓存的情况下执行下载
            {
                URL m=new URL(url);
                InputStream i=(InputStream)m.getContent();
                DataInputStream in=new DataInputStream(i);
                FileOutputStream out=new FileOutputStream(fileIcon);
                byte[] buffer=new byte[1024];
                int byteread=0;
                try {
                    while((byteread=in.read(buffer))!=-1)
                        out.write(buffer,0,byteread);//文件写入sd卡
                } catch (IOException e) {
                    // 下载中断：关掉流，删掉不完整的缓存文件，下次重新下载
                    in.close();
                    out.close();
                    fileIcon.delete();
                    throw e;
                }
                in.close();
                out.close();
                Drawable.createFromStream(i,"src");//从输入流中创建Drawable
                // Recursion goes one level deep: the file now exists, so the second call skips the
                // download and decodes from the cache.
                return loadImageFromUrl(url); //重新从sd卡读取
            }
            FileInputStream fis=new FileInputStream(fileIcon);
            mBitmap=BitmapFactory.decodeStream(fis);
            fis.close();
        }
        else
        {
             // Without mounted storage nothing is cached, so each call downloads again.
             URL m=new URL(url); //若没装sd卡,则直接从网络中读取图片
             InputStream i=(InputStream)m.getContent();
             mBitmap=BitmapFactory.decodeStream(i);
         }
        return mBitmap;
   }
}
