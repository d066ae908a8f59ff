/*
 * Shows a full-screen network error page with no title bar, a header reading 网络错误 and a cancel
 * button that closes the page.
 */
package com.example.net;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.example.base.Headlayout;
import com.example.wwjx.R;

public class NetErrorActivity extends Activity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The title bar has to be removed before setContentView, because Android rejects window
		// feature requests once the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.neterrorlayout);
		Headlayout headlayout=(Headlayout) findViewById(R.id.neterror_head);
		headlayout.setTvText("网络错误");
		
		Button button = (Button)findViewById(R.id.neterror_cancel);
		button.setOnClickListener(new 	View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

}
