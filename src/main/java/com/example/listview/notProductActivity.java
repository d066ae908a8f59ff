/*
 * Shows the server's no-items message, passed in the msg extra by TestListViewActivity, under a
 * header titled like the list screen; the back button only finishes. Because the list screen
 * finishes itself right after starting this one, going back skips it and returns to the screen
 * below it.
 */
package com.example.listview;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.example.base.Headlayout;
import com.example.wwjx.R;

public class notProductActivity extends Activity {
       
		@Override
	    protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
	          //接受msg
	        Intent intent = getIntent();
	        String msgString = intent.getStringExtra("msg");
	        setContentView(R.layout.notproductlayout);
	        //设置内容
	        TextView content=(TextView)findViewById(R.id.notproductlayout_tv);
	        content.setText(msgString);
	    	Headlayout headlayout = (Headlayout) findViewById(R.id.notproductlayout_head); 
	        headlayout.setTvText("商品列表");
	        //设置返回键事件
	        Button back = (Button)findViewById(R.id.notproductlayout_back);
			back.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View arg0) {
					notProductActivity.this.finish();
				}
			});
	    }
}
