/*
 * Renders each CustomerInfo row: its loupan, city, date and year texts plus a five-step progress
 * strip. Rows are recycled through a ViewHolder stored in the view tag, so getView first resets
 * every step to hidden and grey and then lights the steps the status reaches.
 */
package com.taltaria.zhaofang.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltaria.zhaofang.R;
import com.taltaria.zhaofang.bean.CustomerInfo;

import java.util.List;

public class CustomerInfoAdapter extends BaseAdapter {

	private Context context;
	private List<CustomerInfo> data;
	/**
	 * One holder field shared across calls; it only points at the row currently being bound.
	 */
	private ViewHolder holder;

	public CustomerInfoAdapter(Context context, List<CustomerInfo> data) {
		this.context = context;
		this.data = data;
	}

	@Override
	public int getCount() {
		// Reads the caller's list directly, so changes to it show after notifyDataSetChanged.
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are just positions, not stable item ids.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated without a parent, so the layout root's params are not applied against the
			// ListView.
			convertView = LayoutInflater.from(context).inflate(R.layout.listview_customerinfo_item, null);
			holder = new ViewHolder();
			holder.loupan = (TextView) convertView.findViewById(R.id.loupan);
			holder.city = (TextView) convertView.findViewById(R.id.city);
			holder.date = (TextView) convertView.findViewById(R.id.date);
			holder.year = (TextView) convertView.findViewById(R.id.year);
			holder.img_step1 = (ImageView) convertView.findViewById(R.id.img_step1);
			holder.img_step2 = (ImageView) convertView.findViewById(R.id.img_step2);
			holder.img_step3 = (ImageView) convertView.findViewById(R.id.img_step3);
			holder.img_step4 = (ImageView) convertView.findViewById(R.id.img_step4);
			holder.img_step5 = (ImageView) convertView.findViewById(R.id.img_step5);
			holder.text_step1 = (TextView) convertView.findViewById(R.id.text_step1);
			holder.text_step2 = (TextView) convertView.findViewById(R.id.text_step2);
			holder.text_step3 = (TextView) convertView.findViewById(R.id.text_step3);
			holder.text_step4 = (TextView) convertView.findViewById(R.id.text_step4);
			holder.text_step5 = (TextView) convertView.findViewById(R.id.text_step5);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		CustomerInfo customerInfo = data.get(position);
		holder.loupan.setText(customerInfo.louPan);
		holder.city.setText(customerInfo.city);
		holder.date.setText(customerInfo.date);
		holder.year.setText(customerInfo.year);
		// The reset is required because a recycled row keeps the marks of whatever item it showed
		// before.
		holder.img_step1.setVisibility(View.GONE);
		holder.img_step2.setVisibility(View.GONE);
		holder.img_step3.setVisibility(View.GONE);
		holder.img_step4.setVisibility(View.GONE);
		holder.img_step5.setVisibility(View.GONE);
		holder.text_step1.setTextColor(Color.rgb(200, 200, 200));
		holder.text_step2.setTextColor(Color.rgb(200, 200, 200));
		holder.text_step3.setTextColor(Color.rgb(200, 200, 200));
		holder.text_step4.setTextColor(Color.rgb(200, 200, 200));
		holder.text_step5.setTextColor(Color.rgb(200, 200, 200));
		// Each status also marks all earlier steps (intentional fall-through)
		switch (customerInfo.status) {
		// Status 4 shows the icons and black text of steps 3, 2 and 1; status 6 lights all five;
		// 0, 1 or anything above 6 leaves every step grey.
		case 6:
			holder.img_step5.setVisibility(View.VISIBLE);
			holder.text_step5.setTextColor(Color.BLACK);
		case 5:
			holder.img_step4.setVisibility(View.VISIBLE);
			holder.text_step4.setTextColor(Color.BLACK);
		case 4:
			holder.img_step3.setVisibility(View.VISIBLE);
			holder.text_step3.setTextColor(Color.BLACK);
		case 3:
			holder.img_step2.setVisibility(View.VISIBLE);
			holder.text_step2.setTextColor(Color.BLACK);
		case 2:
			holder.img_step1.setVisibility(View.VISIBLE);
			holder.text_step1.setTextColor(Color.BLACK);
		}
		return convertView;
	}

	/**
	 * Caches the fourteen child views so findViewById runs only when a row is first inflated.
	 */
	static class ViewHolder {
		TextView loupan;
		TextView city;
		TextView date;
		TextView year;
		ImageView img_step1;
		ImageView img_step2;
		ImageView img_step3;
		ImageView img_step4;
		ImageView img_step5;
		TextView text_step1;
		TextView text_step2;
		TextView text_step3;
		TextView text_step4;
		TextView text_step5;
	}

}
