/*
 * Binds a list of Loupan records to ListView rows built from listview_loupan_item, showing name,
 * address, price and a cover image. The constructor prepares a FinalBitmap instance and hands it a
 * placeholder bitmap through configLoadfailImage. getCount and getItem tolerate a null list.
 * getView reuses recycled rows through a ViewHolder kept in the row's tag, then fills the row from
 * getItem(position).
 */
package com.taltaria.zhaofang.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltaria.util.FinalBitmap;
import com.taltaria.zhaofang.R;
import com.taltaria.zhaofang.bean.Loupan;

import java.util.List;

public class LoupanListAdapter extends BaseAdapter {

	private List<Loupan> mLoupanList;
	private LayoutInflater inflater;
	/**
	 * Holds whichever item was bound last; getView overwrites it on every call, so it means
	 * nothing between calls.
	 */
	private Loupan mLoupan;
	private Context mContext;
	FinalBitmap fb;

	public LoupanListAdapter(Context context, List<Loupan> loupanList) {
		this.mLoupanList = loupanList;
		this.inflater = LayoutInflater.from(context);
		this.mContext = context;
		fb = new FinalBitmap(context);
		Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(),R.drawable.pic_search_default);
		fb.configLoadfailImage(bitmap);
	}

	@Override
	public int getCount() {
		// A null list reports zero rows, so the ListView never asks getView for a position.
		return mLoupanList == null ? 0 : mLoupanList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null for a null or empty list instead of calling get on it.
		return mLoupanList != null && mLoupanList.size() != 0 ? mLoupanList
				.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (mLoupanList == null) {
			return null;
		}
		ViewHolder viewHolder;
		// A null convertView means a new row is needed: it is inflated once, and its child views
		// are looked up once and cached in the tag. Recycled rows skip both steps.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.listview_loupan_item, null);
			viewHolder.tv = (TextView) convertView
					.findViewById(R.id.title);
			viewHolder.money = (TextView) convertView
					.findViewById(R.id.money);
			viewHolder.desc = (TextView) convertView
					.findViewById(R.id.desc);
			viewHolder.cover = (ImageView) convertView
					.findViewById(R.id.thumb);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		mLoupan = (Loupan) getItem(position);
		// Only digit-only prices get the per-square-metre suffix, so "8500" shows as "8500元/平米". A
		// value such as "待定" or "1.2万" is shown unchanged, and null is passed straight to setText.
		if(mLoupan.price != null && mLoupan.price.matches("^[0-9]+$")){
			viewHolder.money.setText(mLoupan.price + "元/平米");
		}else{
			viewHolder.money.setText(mLoupan.price);
		}
		viewHolder.tv.setText(mLoupan.name);
		viewHolder.desc.setText(mLoupan.addr);
		fb.display(viewHolder.cover, mLoupan.cover);
		return convertView;
	}

	private static class ViewHolder {
		TextView tv, money, desc;
		ImageView cover;
	}
}
