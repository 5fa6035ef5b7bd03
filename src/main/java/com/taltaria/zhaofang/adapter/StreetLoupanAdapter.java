/*
 * Binds StreetLoupan records to reused rows with a cover picture and four text fields. A row is
 * inflated only when no recycled view is offered, and its fields are reached through the
 * ViewHolder kept as the view's tag.
 */
package com.taltaria.zhaofang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltaria.zhaofang.R;
import com.taltaria.zhaofang.bean.StreetLoupan;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

/**
 * Adapter for the buildings near the street-view point: cover, name, address, price and
 * distance in metres; data must be non-null.
 */
public class StreetLoupanAdapter extends BaseAdapter {

	/**
	 * A scratch reference reassigned on every getView call.
	 */
	private ViewHolder holder;
	private Context context;
	private List<StreetLoupan> data;
	private FinalBitmap fb;

	public StreetLoupanAdapter(Context context, List<StreetLoupan> data) {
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
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflation and the five lookups happen once per new row; recycled rows go straight to
		// binding.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_street_loupan, null);
			holder = new ViewHolder();
			holder.cover = (ImageView) convertView.findViewById(R.id.iv_street_cover);
			holder.name = (TextView) convertView.findViewById(R.id.tv_street_name);
			holder.addr = (TextView) convertView.findViewById(R.id.tv_street_addr);
			holder.price = (TextView) convertView.findViewById(R.id.tv_street_price);
			holder.distance = (TextView) convertView.findViewById(R.id.tv_street_distance);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		StreetLoupan loupan = data.get(position);
		// The cover URL is passed on every bind, so a reused row is pointed at the current
		// building's picture.
		fb.display(holder.cover, loupan.cover);
		holder.name.setText(loupan.name);
		holder.addr.setText(loupan.addr);
		// The price gets a fixed label in front and is shown as received.
		holder.price.setText("均价:" + loupan.price);
		// The distance gets the metre suffix; for example, 350 shows as "350米".
		holder.distance.setText(loupan.distance + "米");
		return convertView;
	}

	static class ViewHolder {
		ImageView cover;
		TextView name;
		TextView addr;
		TextView price;
		TextView distance;
	}

}
