/*
 * Static about page: passes "About us" to the Headlayout header and renders a fixed HTML
 * description into a single text view. The description uses headings, paragraphs and highlighted
 * spans.
 */
package com.example.more;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.view.Window;
import android.widget.TextView;

import com.example.base.Headlayout;
import com.example.wwjx.R;

public class aboutActivity extends Activity{
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	
		// Called before setContentView, as Android requires for window features, to drop the
		// default title bar.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.more_about_layout);
		Headlayout headLL = (Headlayout) findViewById(R.id.more_about_head);
		headLL.setTvText("关于我们");
		
		// Concatenated into one HTML document in which h2 headings split the text into three
		// sections. The span style attributes mark phrases for red text.
		String more_robo = "<html><head></head><body><h2>关于云谷优选</h2><p>云谷优选（简称“云谷”）是由湖北汽车工业学院在校学生创办的一家专注于本地化电子商务平台开发与应用的互联网平台，该平台全力打造专注于本地化便捷网络生活的一站式生活平台。云谷以校园区为核心，实现一公里社区辐射，为社区范围内的师生、白领和居民提供社区网络超市等精品生活平台。" +
				"云谷全力打造便捷、低碳的本地化网络生活，构建基于互联网平台的现代服务产业，做湖北省本地化电子商务的开拓者。</p>" +
				"<h2>关于云谷优选·网络超市</h2>" +
				"<p>云谷·网络超市是湖北汽车工业学院云谷优选工作室旗下的重要平台之一，是一种全新的社区网上超市，提供送货上门、精准送达等优质终端服务，现已全面上线。" +
				"云谷·网络超市是一个以零食为主的快消品网上超市，主要服务对象为高校及周边社区，在线销售各类食品饮料、生活用品、文体用品以及其他快速消费品，" +
				"依托云谷优选社区物流体系，为消费者提供“<span style=\"color:red;\">半h精准送货上门</span>”及“云谷优选宅急送”服务，让顾客足不出户即可享受社区超市购物的体验与乐趣。" +
				"<br/>云谷·网络超市的宗旨是“低价、快速、精准、贴心”。</p>" +
				"<h2>关于云谷优选创业团队</h2>" +
				"<p>云谷创业团队是一个<span style=\"color:red;\">非常优秀的创业团队</span>。创业团队（核心）成员为湖北汽车工业学院学生，专业背景涵括软件工程，电子信息科学与技术，学历层次均为本科，团队成员优势互补，协作意识好，凝聚力强。" +
				"<br/>1.团队理念：一个人可以走得很远，但一群人可以走得更远；" +
				"<br/>2.服务理念：<span style=\"color:red;\">精心服务，云谷优选</span>。</p></body></html>";
		TextView more_text = (TextView) findViewById(R.id.more_about_textview);
		// fromHtml returns a Spanned, so the formatting survives inside a plain TextView without a
		// WebView.
		more_text.setText(Html.fromHtml(more_robo));
		
	}
}
