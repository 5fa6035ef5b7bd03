/*
 * Shows a user's collected Loupan listings from listview_mycollecting_item, each with cover, name,
 * address, average price and an optional selection icon. A listing's visibility field decides
 * whether the icon shows, and its status field decides which drawable is used. Tapping the icon
 * flips status between 0 and 1 on the Loupan object itself, then calls notifyDataSetChanged so
 * getView redraws the row. Cover loading is limited by isLoadImage together with a tag on each
 * cover ImageView that records the listing it last showed.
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

public class MyCollectingAdapter extends BaseAdapter {

	/**
	 * Reassigned on every getView call, so it only refers to the row being bound at that moment.
	 */
	private ViewHolder holder;
	private Context context;
	private List<Loupan> data;
	/**
	 * Stays true until the last row has been bound once; until then every bind loads the cover.
	 */
	boolean isLoadImage;
	FinalBitmap fb;

	public MyCollectingAdapter(Context context, List<Loupan> data) {
		super();
		this.context = context;
		this.data = data;
		fb = new FinalBitmap(context);
		Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(),R.drawable.pic_detail_default);
		fb.configLoadfailImage(bitmap);
		isLoadImage = true;
	}

	@Override
	public int getCount() {
		// The list passed to the constructor must be non-null, since size() is called on it
		// without a check.
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.listview_mycollecting_item, null);
			holder = new ViewHolder();
			holder.cover = (ImageView) convertView.findViewById(R.id.cover);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.addr = (TextView) convertView.findViewById(R.id.addr);
			holder.price = (TextView) convertView.findViewById(R.id.price);
			holder.status = (ImageView) convertView.findViewById(R.id.status);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final Loupan loupan = (Loupan) getItem(position);
		// The tag is compared by reference. A recycled row whose cover was last set for a
		// different Loupan object reloads, and a row rebound to the same object skips the load
		// once the first pass is over.
		if(isLoadImage || holder.cover.getTag() != loupan){
			holder.cover.setTag(loupan);
			fb.display(holder.cover,loupan.cover);
		}
		// Binding the last position ends the first pass; after it a row reloads its cover only
		// when it shows another listing's, as a recycled row does.
		if(position + 1 == data.size()){
			isLoadImage = false;
		}
		holder.name.setText(loupan.name);
		holder.addr.setText(loupan.addr);
		holder.price.setText("均价:"+loupan.price);
		// Visibility 0 hides the icon, and 1 shows it with a listener attached. Any other value
		// leaves the icon's visibility as the recycled row last had it.
		if(loupan.visibility==0){//不可编辑
			holder.status.setVisibility(View.GONE);
		}else if(loupan.visibility==1){//可编辑
			holder.status.setVisibility(View.VISIBLE);
			if(loupan.status==1){
				holder.status.setBackgroundResource(R.drawable.ic_selected);
			}else{
				holder.status.setBackgroundResource(R.drawable.ic_noselect);
			}
			// The listener captures this bind's loupan and replaces any listener left from a
			// previous bind of the recycled row. Status values other than 0 or 1 are left as they
			// are.
			holder.status.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					if(loupan.status==1){
						loupan.status=0;
					}else if(loupan.status==0){
						loupan.status=1;
					}
					// Rebinding every visible row is what swaps the icon between ic_selected and
					// ic_noselect after a tap.
					MyCollectingAdapter.this.notifyDataSetChanged();
				}
			});
		}
		return convertView;
	}

	static class ViewHolder {
		ImageView cover;
		TextView name;
		TextView addr;
		TextView price;
		ImageView status;
	}

}
