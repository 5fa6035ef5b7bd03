/*
 * Binds Loan records to reused rows of four text fields. A row is inflated only when no recycled
 * view is offered, and its fields are found again through the ViewHolder kept as the view's tag.
 */
package com.taltaria.zhaofang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taltaria.zhaofang.R;
import com.taltaria.zhaofang.bean.Loan;

import java.util.List;

/**
 * Adapter for loan applications: building, city, loan name and time; data must be non-null.
 */
public class ShenDaiJiLuAdapter extends BaseAdapter {

	/**
	 * A scratch reference set on every getView call, not per-row state.
	 */
	private ViewHolder holder;
	private Context context;
	private List<Loan> data;

	public ShenDaiJiLuAdapter(Context context, List<Loan> data) {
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
		// The position doubles as the item id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only a new row is inflated and searched; recycled rows reuse the cached fields.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_shen_dai_ji_lu, null);
			holder = new ViewHolder();
			holder.loupan = (TextView) convertView.findViewById(R.id.tv_loan_loupan);
			holder.city = (TextView) convertView.findViewById(R.id.tv_loan_city);
			holder.credit = (TextView) convertView.findViewById(R.id.tv_loan_name);
			holder.time = (TextView) convertView.findViewById(R.id.tv_loan_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// All four fields are rebound on each call, so a recycled row never keeps its previous
		// loan's text.
		Loan loan = data.get(position);
		holder.loupan.setText(loan.loupan_name);
		holder.city.setText(loan.city);
		holder.credit.setText(loan.credit_name);
		holder.time.setText(loan.time);
		return convertView;
	}

	static class ViewHolder {
		TextView loupan;
		TextView city;
		TextView credit;
		TextView time;
	}

}
