/*
 * Shows the two guide pages in a swipeable pager, with a close button that finishes the activity.
 */
package com.taltaria.zhaofang.home;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.taltaria.zhaofang.R;
import com.taltaria.zhaofang.adapter.ViewPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/*
 * 使用指南页
 * */
public class GuideImgActivity extends Activity {
	private ViewPager viewPager;
	List<View> list;
	private ImageView iv_close;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide_img);
		
		// From API 19 the status bar is made translucent so the guide layout can draw beneath it.
		if (Build.VERSION.SDK_INT >= 19) {
			getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		viewPager = (ViewPager) findViewById(R.id.viewPagers);
		list = new ArrayList<View>();

		View view1 = getLayoutInflater().inflate(R.layout.guideimageone, null);
		View view2 = getLayoutInflater().inflate(R.layout.guideimagetwo, null);

		list.add(view1);
		list.add(view2);
		// Page order follows the list: guideimageone first, then guideimagetwo.
		viewPager.setAdapter(new ViewPagerAdapter(list));

		iv_close = (ImageView) findViewById(R.id.iv_close);
		iv_close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}


	
}
