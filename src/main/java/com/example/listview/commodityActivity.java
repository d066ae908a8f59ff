/*
 * Shows one product's details and lets the user put a chosen quantity into the mcart table.
 * onCreate downloads the product JSON for the bookid extra, copies its fields into members, fills
 * the text views and loads the image through loadImageFromUrl. The plus and minus buttons change
 * num. The add-to-cart button writes num as booknum, after first deleting any row with the same
 * bookid. Headlayout's static addBook and subBook follow those inserts and deletes, and setNumTonv
 * redraws the header count.
 */
package com.example.listview;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.base.Headlayout;
import com.example.base.HttpDownloader;
import com.example.sqlite.DatabaseHelper;
import com.example.wwjx.R;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class commodityActivity extends Activity {

	private Headlayout headlayout;
	private String bookid;
	//商品名称
	private String product_nameString;
	//商品价格
	private Double product_priceDouble;
	//商品图片
	private String product_imageString;
	//商品库存
	private int product_ProductNumInt;
	//商品访问次数
	private int product_visitotimesInt;
	//商品积分
	private int product_scoreInt;
	
	/**
	 * Quantity to put in the cart; it starts at 1, and the minus button stops it at 0.
	 */
	int num =1;
	private TextView NumTextView;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.commoditylayout);
        //获取布局
        headlayout = (Headlayout) findViewById(R.id.commodity_head);
        //加减数字的中间显示
        NumTextView = (TextView) findViewById(R.id.commodity_num);
        //加减控件
        ImageView addImageButton = (ImageView)findViewById(R.id.commodity_jia);
        addImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                num++;
				NumTextView.setText(""+num);
            }
        });
        ImageView subImageButton = (ImageView)findViewById(R.id.commodity_jian);
        subImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
				// Never goes below 0; when num is 0, the add button only removes an existing cart
				// entry.
				if(num!=0){
					num--;
					NumTextView.setText(""+num);
				}
            }
        });
        //设置textviewText
        headlayout.setTvText("商品详情");
        headlayout.setNumTonv();
        
        //取出intent里挟带的bookid
    	Intent intent = getIntent();
    	// bookid from TestListViewActivity, used both in the request URL and as the mcart key.
    	bookid = intent.getStringExtra("bookid");
    	
        /* 根据bookId获取数据*/
        try {
			HttpDownloader hd = new HttpDownloader();
			// The download runs in onCreate on the UI thread; any failure is swallowed and leaves
			// the fields at their defaults (null name and price, 0 stock, visits and score).
			String jsonString = hd.download("http://shop.example/web/api/listpro.asp?id="+bookid);
			try {
		        JSONObject jsonObject = new JSONObject(jsonString);
				JSONArray mybigArray = jsonObject.getJSONArray("result");

			    // If result holds several elements, the values of the last one remain.
			    for (int i = 0; i < mybigArray.length(); i++) {
			        // 依次取出数组中的json对象
			    	JSONObject myjsonObject = mybigArray.getJSONObject(i);
			        myjsonObject.getInt("bookid");
			        //给变量赋值
			        product_nameString = myjsonObject.getString("bookname");
			        product_priceDouble = myjsonObject.getDouble("huiyuanjia");
			        product_imageString = myjsonObject.getString("zhuang");
			        product_ProductNumInt = myjsonObject.getInt("kucun");
			        product_visitotimesInt = myjsonObject.getInt("liulancount");
			        product_scoreInt = myjsonObject.getInt("yeshu");
			      }
		    } catch (JSONException e) {
		        System.out.println("json error");
		        e.printStackTrace();
		    }
		} catch (Exception e) {
		}
        
		TextView product_name = (TextView)findViewById(R.id.product_name);
		//商品名字
		product_name.setText(product_nameString);
		//商品价格
		TextView product_price = (TextView)findViewById(R.id.product_price);
		// String concatenation prints "null" for the price when no data arrived.
		product_price.setText("单价："+product_priceDouble+"元");
		//商品库存量
		TextView product_ProductNum = (TextView)findViewById(R.id.product_ProductNum);
		product_ProductNum.setText("商品数量："+product_ProductNumInt);
		//商品访问次数
		TextView product_visittotimes = (TextView)findViewById(R.id.product_visittotimes);
		product_visittotimes.setText("游览次数："+product_visitotimesInt);
		//商品积分
		TextView product_score = (TextView)findViewById(R.id.product_score);
		product_score.setText("赠送积分："+product_scoreInt);
		//商品图片
		try {
				 // Any exception while loading the image is swallowed, and the image view is left
				 // as it was.
				 Bitmap imgBitmap = loadImageFromUrl("http://shop.example/"+product_imageString);
				 if (imgBitmap != null) {  
					 ImageView iamge = (ImageView) findViewById(R.id.product_iamge);
					 iamge.setImageBitmap(imgBitmap); 
			     }
			} catch (Exception e) {
			}
			
			Button commodity_back = (Button) findViewById(R.id.commodity_back);
			Button product_putin = (Button) findViewById(R.id.product_putin);
			//点击返回事件
			commodity_back.setOnClickListener(new View.OnClickListener() {		
				@Override
				public void onClick(View v) {
					//finsh() 直接返回上一个界面
					finish();
				}
			});
			//点击加入购物车事件
			product_putin.setOnClickListener(new View.OnClickListener() {	
				@Override
				public void onClick(View v) {
					if(product_ProductNumInt == 0){
						// Stock 0 also covers product data that never arrived.
						Toast.makeText(getApplicationContext(), "库存不足，请原谅", Toast.LENGTH_LONG).show();
					}else{
						//加入sqlite中
						DatabaseHelper dbHelper = new DatabaseHelper(commodityActivity.this, "my_db");
				        SQLiteDatabase db = dbHelper.getReadableDatabase();
				        //如果有重复的先删除
				        String whereClause = "bookid=?";// 删除的条件
						String[] whereArgs = {bookid};// 删除的条件参数
						// delete returns the number of rows removed; a nonzero count means the
						// product was already in the cart, so the header count drops by one before
						// the insert adds it back.
						boolean is_havaBookBoolean = db.delete("mcart", whereClause, whereArgs) != 0;
						//删除成功
						if(is_havaBookBoolean){
							Headlayout.subBook(1);
							headlayout.setNumTonv();
						}
						// With num 0 nothing is inserted and the screen stays open, so the tap
						// only removes an existing entry.
						if(num>0){
								ContentValues cv = new ContentValues();
					            cv.put("bookid", bookid);
					            cv.put("bookname", product_nameString);
					            cv.put("booknum", num);
					            cv.put("price", product_priceDouble);
					            // Stores the full image URL here, while the product table keeps
					            // only the relative path.
					            cv.put("zhuang", "http://shop.example/"+product_imageString);
					            // insert returns -1 on failure; then there is no toast and no
					            // count change, but the screen still finishes.
					            if(db.insert("mcart", null, cv) == -1){
					            	//如果insert不成功
					            }else{
					            	Toast.makeText(commodityActivity.this, "成功加入购物车", Toast.LENGTH_LONG).show();
					            	Headlayout.addBook(1);
									headlayout.setNumTonv();
					            }
					            finish();
					    }
						db.close();
				    
					}
				}
			});
    }
    
    /**
     * When external storage is mounted, a file under /shop/ named by the MD5 of the URL acts as a
     * cache. On a miss the image is downloaded into that file and the method calls itself to
     * decode from the file. Without mounted storage the stream is decoded directly and nothing is
     * cached.
     */
    private Bitmap loadImageFromUrl(String url) throws IOException {
		   DebugUtil.debug(url);
		   Bitmap bmp = null;
		   if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			   File file = new File(Environment.getExternalStorageDirectory()+"/shop/"+MD5.getMD5(url));
			   if(!file.exists()){
				   //先下载到本地缓存文件，再从缓存文件读取
				   URL m = new URL(url);
				   InputStream i = (InputStream) m.getContent();
				   DataInputStream in = new DataInputStream(i);
				   FileOutputStream out = new FileOutputStream(file);
				   byte[] buffer = new byte[1024];
				   int byteread = 0;
				   
				   try {
					   while ((byteread = in.read(buffer)) != -1) {
						   out.write(buffer, 0, byteread);
					   }
				   } catch (IOException e) {
					   // 下载中断：关掉流，删掉不完整的缓存文件，下次重新下载
					   in.close();
					   out.close();
					   file.delete();
					   throw e;
				   }
				   in.close();
				   out.close();
				   Drawable.createFromStream(i, "src");
				   // The second call finds the file just written and takes the decode branch.
				   return loadImageFromUrl(url);
			   }else{
				   FileInputStream fis = new FileInputStream(file);
				   // decodeStream returns null for data it can't decode, and onCreate then leaves
				   // the image view unchanged.
				   bmp = BitmapFactory.decodeStream(fis);
				   fis.close();
			   }
		   } else {
			   URL m = new URL(url);
		       InputStream i = (InputStream) m.getContent();
		       bmp = BitmapFactory.decodeStream(i);
		   }
		   return bmp;
	}

}
