/*
 * Static contact page: passes the title "Contact us" to the Headlayout header, then renders a
 * fixed HTML block into one text view with Html.fromHtml. The block lists a service hotline,
 * working hours and mailto links.
 */
package com.example.more;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.view.Window;
import android.widget.TextView;

import com.example.base.Headlayout;
import com.example.wwjx.R;

public class ContactActivity extends Activity{
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Must run before setContentView, because Android rejects window feature requests once the
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.more_lianxi_layout);
		Headlayout headLL = (Headlayout) findViewById(R.id.more_lianxi_head);
		headLL.setTvText("联系我们");
		
		String more_robo = "<html><head></head><body><p>一、云谷优选（简称“云谷”）客户服务热线：13000000000(长)600000（短）；" +
				"<br/>工作时间：每天09：30-23:30。</p><p>二、云谷邮件联系方式：" +
				"<br/>1.客户服务：<a href=\"mailto:service@shop.example\">service@shop.example</a>" +
				"<br/>2.意见反馈：<a href=\"mailto:service@shop.example\">service@shop.example</a>" +
				"<br/>3.商务合作：<a href=\"mailto:service@shop.example\">service@shop.example</a>" +
				"<br/>4.加入我们：<a href=\"mailto:service@shop.example\">service@shop.example</a>" +
				"<br/>(请在邮件的主题上加上你要咨询及反馈的内容)</p>" +
				"<p>如果您有任何疑问或意见，欢迎咨询及反馈，云谷将竭尽全力为您服务</p></body></html>";
		TextView more_text = (TextView) findViewById(R.id.more_lianxi_textview);
		// Html.fromHtml turns the markup into styled text, so the p and br tags become line breaks
		// and each anchor becomes a link span.
		more_text.setText(Html.fromHtml(more_robo));
		
	}

}
