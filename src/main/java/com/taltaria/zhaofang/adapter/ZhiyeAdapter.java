/*
 * Binds a list of contacts to rows of item_zhiye, showing each contact's name and number. Rows are
 * reused through the ViewHolder kept in each row's tag, so findViewById runs only when a row is
 * first inflated.
 */
package com.taltaria.zhaofang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taltaria.zhaofang.R;
import com.taltaria.zhaofang.bean.Zheye;

import java.util.ArrayList;

/**
 * Adapter for the building's service contacts: a name and a phone number per row.
 */
public class ZhiyeAdapter extends BaseAdapter {

	/**
	 * Shared by every getView call and overwritten on each one; only the holder of the row being
	 * bound is current.
	 */
	private ViewHolder holder;
	private Context context;
	private ArrayList<Zheye> data;

	public ZhiyeAdapter(Context context, ArrayList<Zheye> data) {
		super();
		this.context = context;
		this.data = data;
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
		// The position doubles as the id, so ids are not stable when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_zhiye, null);
			holder = new ViewHolder();
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Zheye zheye = data.get(position);
		holder.tv_name.setText(zheye.getName());
		holder.tv_num.setText(zheye.getNum());
		return convertView;
	}

	static class ViewHolder {
		TextView tv_name;
		TextView tv_num;
	}

}
