/*
 * Full-screen pager over the floor-plan images listed in Global.imgList. It opens at the index
 * given by the "position" extra and shows a one-based "current/total" counter, which updates as
 * pages change. The screen finishes in onPause, so leaving it in any way also closes it.
 */
package com.taltaria.zhaofang.personCenter;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltaria.zhaofang.R;
import com.taltaria.zhaofang.adapter.ImagePagerAdapter;
import com.taltaria.zhaofang.base.BaseActivity;
import com.taltaria.zhaofang.config.Global;
import com.taltaria.zhaofang.widget.ImageShowViewPager;

import java.util.ArrayList;

/**
 * 户型图展示
 * 
 */
public class HuXingActivity extends BaseActivity {

	private ArrayList<String> imgsUrl;
	private ImagePagerAdapter mAdapter;
	private int pos;
	private ImageShowViewPager image_pager;
	private ImageView ib_back;
	private TextView tv_current, tv_size;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_huxing);
		// Requires the starting intent to carry extras; getInt yields 0 when "position" is absent.
		pos = getIntent().getExtras().getInt("position");
		// initView must run first, because initViewPager and the page listener use image_pager,
		// tv_current and tv_size.
		initView();
		initData();
		initViewPager();
	}

	private void initData() {
		if(Global.imgList != null && Global.imgList.size() > 0){
			// Uses the global list itself, so the pager shows whatever that list holds.
			imgsUrl = Global.imgList;
		}else {
			imgsUrl = new ArrayList<String>();
		}
	}

	private void initView() {
		image_pager = (ImageShowViewPager) findViewById(R.id.image_pager);
		image_pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Pages are zero-based, while the counter is shown one-based.
				tv_current.setText((position + 1) + "");
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}

		});
		ib_back = (ImageView) findViewById(R.id.ib_back);
		ib_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tv_current = (TextView) findViewById(R.id.tv_current);
		tv_size = (TextView) findViewById(R.id.tv_size);
	}

	private void initViewPager() {
		// With an empty list no adapter is set, and the counter reads "/0".
		if (imgsUrl != null && imgsUrl.size() != 0) {
			mAdapter = new ImagePagerAdapter(getApplicationContext(), imgsUrl);
			image_pager.setAdapter(mAdapter);
		}
		image_pager.setCurrentItem(pos);
		// For example, 5 images with pos 2 show "3" and "/5".
		tv_size.setText("/" + imgsUrl.size());
		tv_current.setText((pos + 1) + "");
	}

	@Override
	public void onPause() {
		super.onPause();
		// Finishing here means the viewer is not kept after the user leaves it.
		finish();
	}
}
