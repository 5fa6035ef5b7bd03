/*
 * Binds Customer records to reused rows of five text fields. A row is inflated only when no
 * recycled view is offered, and its fields are reached through the ViewHolder stored as the view's
 * tag.
 */
package com.taltaria.zhaofang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taltaria.zhaofang.R;
import com.taltaria.zhaofang.bean.Customer;

import java.util.List;

/**
 * Adapter for the agent's customers: name, phone, intended building, time and status; data must
 * be non-null.
 */
public class CustomerAdapter extends BaseAdapter {

	/**
	 * A scratch reference reassigned on every getView call, not per-row state.
	 */
	private ViewHolder holder;
	private Context context;
	private List<Customer> data;

	public CustomerAdapter(Context context, List<Customer> data) {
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
		// The position doubles as the item id, so an id follows the list order rather than the
		// customer.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only a new row pays for inflation and the five lookups; recycled rows reuse the cached
		// ones.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_customer, null);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.tv_customer_name);
			holder.telphone = (TextView) convertView.findViewById(R.id.tv_customer_phone);
			holder.house = (TextView) convertView.findViewById(R.id.tv_customer_house);
			holder.time = (TextView) convertView.findViewById(R.id.tv_customer_time);
			holder.status = (TextView) convertView.findViewById(R.id.tv_customer_status);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// All five fields are set on every bind, so a recycled row shows only the current
		// customer's values.
		Customer customer = data.get(position);
		holder.name.setText(customer.name);
		holder.telphone.setText(customer.telphone);
		holder.house.setText(customer.pre_house);
		holder.time.setText(customer.time);
		// The status value is shown as-is, with no mapping to another text.
		holder.status.setText(customer.status);
		return convertView;
	}

	static class ViewHolder {
		TextView name;
		TextView telphone;
		TextView house;
		TextView time;
		TextView status;
	}

}
