/*
 * Passes "Join us" to the Headlayout header and shows fixed contact markup in a text view, parsed
 * by Html.fromHtml.
 */
package com.example.more;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import com.example.base.Headlayout;
import com.example.wwjx.R;

public class joinActivity extends Activity{
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	
		setContentView(R.layout.more_join_layout);
		Headlayout headLL = (Headlayout) findViewById(R.id.more_join_head);
		headLL.setTvText("加入我们");
		TextView more_join_text = (TextView) findViewById(R.id.more_join_textview);
		// Same hotline and mail text as the contact page, but here the addresses are plain text
		// rather than mailto anchors, and there are no html or body wrapper tags.
		String more_join_robo = "<p>一、云谷优选（简称“云谷”）客户服务热线：13000000000(长)600000（短）；" +
				"<br/>工作时间：每天09：30-23:30。</p><p>二、云谷邮件联系方式：1.客户服务：service@shop.example" +
				"<br/>2.意见反馈：service@shop.example" +
				"<br/>3.商务合作：service@shop.example" +
				"<br/>4.加入我们：service@shop.example" +
				"<br/>(请在邮件的主题上加上你要咨询及反馈的内容)</p>" +
				"<p>如果您有任何疑问或意见，欢迎咨询及反馈，云谷将竭尽全力为您服务</p>";
		more_join_text.setText(Html.fromHtml(more_join_robo));
	}
}
