/*
 * Binds Commission records to reused rows of three text fields. A row is inflated only when no
 * recycled view is offered, and its fields are found again through the ViewHolder kept as the
 * view's tag.
 */
package com.taltaria.zhaofang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taltaria.zhaofang.R;
import com.taltaria.zhaofang.bean.Commission;

import java.util.List;

/**
 * Adapter for commission records: amount, remark and time; data must be non-null.
 */
public class CommissionAdapter extends BaseAdapter {

	/**
	 * A scratch reference set on every getView call, not state kept per row.
	 */
	private ViewHolder holder;
	private Context context;
	private List<Commission> data;

	public CommissionAdapter(Context context, List<Commission> data) {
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
		// Item ids are simply positions, so an id changes when the list order changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflation and lookups happen only for a new row; recycled rows go straight to binding.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_commission, null);
			holder = new ViewHolder();
			holder.account = (TextView) convertView.findViewById(R.id.tv_commission_account);
			holder.remark = (TextView) convertView.findViewById(R.id.tv_commission_remark);
			holder.time = (TextView) convertView.findViewById(R.id.tv_commission_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Every field is rebound on each call, so a recycled row never keeps text from its
		// previous record.
		Commission commission = data.get(position);
		holder.account.setText(commission.account);
		holder.remark.setText(commission.remark);
		holder.time.setText(commission.create_time);
		return convertView;
	}

	static class ViewHolder {
		TextView account;
		TextView remark;
		TextView time;
	}

}
