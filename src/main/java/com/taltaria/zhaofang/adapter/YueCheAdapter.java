/*
 * Lists Loupan listings from listview_yueche_item in the same way as the plain listing adapter,
 * adding a booking button on each row. getView binds name, address, price and a cover loaded
 * through FinalBitmap with a placeholder bitmap. Tapping the button starts YueCheActivity with
 * that listing's address under the extra "end" and its is_vip flag under "isVip".
 */
package com.taltaria.zhaofang.adapter;

import android.content.Context;
import android.content.Intent;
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
import com.taltaria.zhaofang.yueche.YueCheActivity;

import java.util.List;

public class YueCheAdapter extends BaseAdapter {

	private List<Loupan> mLoupanList;
	private LayoutInflater inflater;
	/**
	 * Overwritten on every bind, which is why the click listener reads its item again rather than
	 * using this field.
	 */
	private Loupan mLoupan;
	private Context mContext;
	FinalBitmap fb;

	public YueCheAdapter(Context context, List<Loupan> loupanList) {
		this.mLoupanList = loupanList;
		this.inflater = LayoutInflater.from(context);
		this.mContext = context;
		fb = new FinalBitmap(context);
		Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(),R.drawable.pic_search_default);
		fb.configLoadfailImage(bitmap);
	}

	@Override
	public int getCount() {
		return mLoupanList == null ? 0 : mLoupanList.size();
	}

	@Override
	public Object getItem(int position) {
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
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.listview_yueche_item, null);
			viewHolder.tv = (TextView) convertView
					.findViewById(R.id.title);
			viewHolder.money = (TextView) convertView
					.findViewById(R.id.money);
			viewHolder.desc = (TextView) convertView
					.findViewById(R.id.desc);
			viewHolder.cover = (ImageView) convertView
					.findViewById(R.id.thumb);
			viewHolder.yueche = (ImageView) convertView
					.findViewById(R.id.yueche);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		mLoupan = (Loupan) getItem(position);
		// Digit-only prices such as "6200" get the per-square-metre suffix. Anything else,
		// including null, is shown unchanged.
		if(mLoupan.price != null && mLoupan.price.matches("^[0-9]+$")){
			viewHolder.money.setText(mLoupan.price + "元/平米");
		}else{
			viewHolder.money.setText(mLoupan.price);
		}
		viewHolder.tv.setText(mLoupan.name);
		viewHolder.desc.setText(mLoupan.addr);
		fb.display(viewHolder.cover, mLoupan.cover);
		//预约
		viewHolder.yueche.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The item is looked up at click time, because mLoupan may by then hold another
				// row's listing.
				Loupan loupan = (Loupan) getItem(position);
				String end = loupan.addr;
				Intent intent = new Intent(mContext,YueCheActivity.class);
				intent.putExtra("end", end);
				intent.putExtra("isVip", loupan.is_vip);
				mContext.startActivity(intent);
			}
		});
		return convertView;
	}

	private static class ViewHolder {
		TextView tv, money, desc;
		ImageView cover;
		ImageView yueche;
	}
}
