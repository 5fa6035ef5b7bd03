/*
 * Builds the first-run guide pages in code, one centered vertical layout per title, and hands them
 * to a ViewPager through ViewPagerAdapter. The last page also gets a button that opens the main
 * screen and closes the guide.
 */
package com.taltaria.zhaofang.home;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltaria.zhaofang.R;
import com.taltaria.zhaofang.adapter.ViewPagerAdapter;
import com.taltaria.zhaofang.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 首次启动引导页：几页说明，最后一页的按钮进入主界面
 */
public class GuideActivity1 extends BaseActivity {

	private static final String[] TITLES = { "地图找房，周边楼盘一目了然", "预约看房，专车接送上门",
			"安居贷款，轻松圆您安家梦" };
	/**
	 * Indexed with the same i as TITLES, so it needs at least as many entries or page building
	 * throws.
	 */
	private static final String[] COLORS = { "#E8F4FD", "#FDF3E8", "#EAF7EA" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide1);
		ViewPager pager = (ViewPager) findViewById(R.id.guide_pager);
		List<View> pages = new ArrayList<View>();
		for (int i = 0; i < TITLES.length; i++) {
			LinearLayout page = new LinearLayout(this);
			page.setOrientation(LinearLayout.VERTICAL);
			page.setGravity(Gravity.CENTER);
			page.setBackgroundColor(Color.parseColor(COLORS[i]));
			TextView title = new TextView(this);
			title.setText(TITLES[i]);
			title.setTextSize(22);
			title.setTextColor(Color.parseColor("#333333"));
			page.addView(title);
			// Only the last page gets the start button, so the user reaches it by paging through
			// every title.
			if (i == TITLES.length - 1) {
				Button start = new Button(this);
				start.setText("立即体验");
				start.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						startMain();
					}
				});
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				// LayoutParams margins are in pixels, so this gap varies with screen density.
				params.topMargin = 60;
				page.addView(start, params);
			}
			pages.add(page);
		}
		pager.setAdapter(new ViewPagerAdapter(pages));
	}

	private void startMain() {
		startActivity(new Intent(this, MainActivity.class));
		// Finishing keeps the guide off the back stack, so Back from the main screen does not
		// return here.
		finish();
	}
}
