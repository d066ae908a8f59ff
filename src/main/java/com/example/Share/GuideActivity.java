package com.example.Share;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.example.wwjx.MainActivity;
import com.example.wwjx.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Shown on first use: four pages in a ViewPager; the last page's button opens the main screen.
 */
public class GuideActivity extends Activity {
	private List<View> views = new ArrayList<View>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_guide);
		int[] pages = { R.layout.guide_view01, R.layout.guide_view02, R.layout.guide_view03, R.layout.guide_view04 };
		for (int page : pages) {
			views.add(getLayoutInflater().inflate(page, null));
		}
		views.get(pages.length - 1).findViewById(R.id.startBtn).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(GuideActivity.this, MainActivity.class));
				finish();
			}
		});
		ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
		viewPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return views.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				container.addView(views.get(position));
				return views.get(position);
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
	}
}
