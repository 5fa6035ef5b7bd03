/*
 * Binds ListAccount records to reused card rows showing bank icon, name, card tail and holder. A
 * row is inflated only when no recycled view is offered, and its fields are reached through the
 * ViewHolder stored as the view's tag.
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
import com.taltaria.zhaofang.bean.ListAccount;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

/**
 * Adapter for the user's bank cards: bank, last four digits of the card and holder; data must be
 * non-null.
 */
public class MyAccountAdapter extends BaseAdapter {

	/**
	 * A scratch reference reassigned on every getView call.
	 */
	private ViewHolder holder;
	private Context context;
	private List<ListAccount> data;
	private FinalBitmap fb;

	public MyAccountAdapter(Context context, List<ListAccount> data) {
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
		// Inflation and the four lookups happen once per new row; recycled rows skip straight to
		// binding.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_my_account, null);
			holder = new ViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.iv_bank_icon);
			holder.name = (TextView) convertView.findViewById(R.id.tv_bank_name);
			holder.tailNo = (TextView) convertView.findViewById(R.id.tv_tail_no);
			holder.holder = (TextView) convertView.findViewById(R.id.tv_holder);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ListAccount account = data.get(position);
		// The icon URL is passed again on every bind, so a reused row switches to the current
		// account's icon.
		fb.display(holder.icon, account.icon);
		holder.name.setText(account.name);
		// Example: "6222001234" shows the prefix followed by "1234"; a null number shows only the
		// prefix.
		holder.tailNo.setText("尾号" + AccountAdapter.tailNo(account.account));
		holder.holder.setText(account.holder);
		return convertView;
	}

	static class ViewHolder {
		ImageView icon;
		TextView name;
		TextView tailNo;
		TextView holder;
	}

}
