/*
 * Feeds a ViewPager with one freshly built zoomable view per URL. Each view is added in
 * instantiateItem and removed in destroyItem, while setPrimaryItem passes the page in front to the
 * ImageShowViewPager.
 */
package com.taltaria.zhaofang.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.taltaria.zhaofang.widget.ImageShowViewPager;
import com.taltaria.zhaofang.widget.TouchImageView;

import java.util.ArrayList;

import net.tsz.afinal.FinalBitmap;

/**
 * Pager of zoomable pictures, one TouchImageView per URL. The page shown is handed to the
 * ImageShowViewPager as its current view, which it needs before any touch.
 */
public class ImagePagerAdapter extends PagerAdapter {

	private Context context;
	private ArrayList<String> data;
	private FinalBitmap fb;

	public ImagePagerAdapter(Context context, ArrayList<String> data) {
		super();
		this.context = context;
		this.data = data;
		fb = FinalBitmap.create(context);
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the view itself as the page key, so identity is enough to match
		// the two.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Pages are not recycled: each instantiation builds a new view and starts a new image
		// load.
		TouchImageView imageView = new TouchImageView(context);
		fb.display(imageView, data.get(position));
		container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		// The cast below requires the container to be an ImageShowViewPager; any other pager would
		// throw ClassCastException here.
		super.setPrimaryItem(container, position, object);
		((ImageShowViewPager) container).mCurrentView = (TouchImageView) object;
	}

}
