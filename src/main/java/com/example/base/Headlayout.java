/*
 * Draws a header bar with a home button, a title, a cart icon and a count badge, inflated from a
 * layout. The cart count lives in a static field shared by every header. Welcome sets it, and
 * addBook and subBook change it. A header shows the count only when setNumTonv runs, which happens
 * once in the inflating constructor. Tapping the cart checks the mcart table at that moment to
 * choose between two cart screens.
 */
package com.example.base;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.cart.mycartActivity;
import com.example.sqlite.DatabaseHelper;
import com.example.wwjx.CartActivity;
import com.example.wwjx.MainActivity;
import com.example.wwjx.R;

public class Headlayout extends RelativeLayout
{
		ImageView iv;
		TextView tv;
		ImageView cv;
		TextView nv;
		Context mycontent;
		/**
		 * The count is static so that classes without a header view can update it. addBook and
		 * subBook change it by the given amount, for example 2 followed by subBook(3) gives -1.
		 */
		static int num=0;

		public static int getNum(){
			return num;
		}	
		
		//设置初始购物车数量
		public static void SetNum(int x)
		{
			num = x;
		}
		
		//购物车增加书本数量
		public static void addBook(int x){
			num = num + x;
		}
		
		//购物车减少书本数量
		public static void subBook(int x){
			num = num - x;
		}
		//购物车数量到界面
		public  void setNumTonv()
		{
			// Only zero hides the badge. Any other value, including a negative one, is shown as
			// text.
			if(num == 0)
			{
				nv.setVisibility(View.GONE);
			}
			else
			{
				nv.setVisibility(View.VISIBLE);
				nv.setText(String.valueOf(num));
			}
		
		}
		
        /**
         * Only the AttributeSet constructor inflates the layout and finds the views. On an
         * instance built here, iv, tv, cv and nv are null.
         */
        public Headlayout(Context context)
        {         
           super(context);
        }
        
        public Headlayout(Context context,AttributeSet attrs)
        {
                super(context, attrs);
                mycontent = context;
                
                // With attachToRoot set to true, the children are added directly to this layout,
                // so the findViewById calls below find them.
                LayoutInflater.from(context).inflate(R.layout.head, this, true);
                iv = (ImageView) findViewById(R.id.head_home);
                tv = (TextView) findViewById(R.id.head_text);
                cv = (ImageView) findViewById(R.id.head_cart);
                nv = (TextView) findViewById(R.id.head_num);
                
                cv.setOnClickListener(new OnClickListener()
                {
					public void onClick(View v) {
						// The table is read at click time rather than using num, so the choice
						// follows the rows actually stored. If it has rows, mycartActivity opens;
						// if it is empty, CartActivity opens.
						DatabaseHelper dbHelper = new DatabaseHelper(mycontent,"my_db");
						SQLiteDatabase db = dbHelper.getReadableDatabase();
						Cursor c = db.query("mcart", null, null, null, null, null, null);
						
						if(c.moveToFirst()){
							c.close();
							db.close();
							Intent iIntent = new Intent(mycontent,mycartActivity.class);
							mycontent.startActivity(iIntent);
						}
						else{
							c.close();
							db.close();
							Intent iIntent = new Intent(mycontent,CartActivity.class);
							mycontent.startActivity(iIntent);
						}
					}
                });
                
                iv.setOnClickListener(new OnClickListener(){
                	
 					@Override
 					public void onClick(View v) {
 						Intent iIntent = new Intent(mycontent,MainActivity.class);
						mycontent.startActivity(iIntent);
 					}
                });
                // This shows the shared count as it stands at construction. Later changes to num
                // appear only after another setNumTonv call.
                setNumTonv();
        }


        public void setTvText(String string)
        {
            tv.setText(string);
        }
        
        public void setIVGONE()
        {
            iv.setVisibility(View.GONE);
        }

        public void setCVGONE()
        {
            cv.setVisibility(View.GONE);
            // The badge is hidden together with the cart icon so it does not float alone.
            nv.setVisibility(View.GONE);
        }
}
