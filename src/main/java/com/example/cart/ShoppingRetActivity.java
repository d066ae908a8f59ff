/*
 * Shows the result of a placed order. The total and order id arrive as string extras from
 * Mycart4Activity and are written into the layout. A background thread calls
 * basenetinit.init_order, and the return button opens MainActivity and closes this screen.
 */
package com.example.cart;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.example.base.Headlayout;
import com.example.net.basenetinit;
import com.example.wwjx.MainActivity;
import com.example.wwjx.R;

/*
 * 这里显示购物车的订单结果，可以看view布局
 */
public class ShoppingRetActivity extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 接收订单数据
		Intent intent = getIntent();
		String totalString = intent.getStringExtra("total");
		String orderidString = intent.getStringExtra("orderid");
		setContentView(R.layout.shoppingretlayout);

		Headlayout headlayout = (Headlayout) findViewById(R.id.shoppingret_head);
		headlayout.setTvText("购物结果");
		TextView totalTextView = (TextView) findViewById(R.id.shoppingret_total);
		totalTextView.setText(totalString + "元");
		TextView orderidTextView = (TextView) findViewById(R.id.shoppingret_orderid);
		orderidTextView.setText(orderidString);
		Button retButton = (Button) findViewById(R.id.shoppingret_ret);
		// 重新读取订单
		new Thread()
		{

			@Override
			public void run()
			{
				// Runs on its own thread that nobody waits for, and it gets the application
				// context instead of this activity.
				basenetinit order = new basenetinit(getApplicationContext());
				order.init_order();

			}

		}.start();

		// finish removes this screen, so going back from MainActivity does not show the result
		// again.
		retButton.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				Intent intent = new Intent(ShoppingRetActivity.this,
						MainActivity.class);
				startActivity(intent);
				finish();
			}
		});
	}
}
