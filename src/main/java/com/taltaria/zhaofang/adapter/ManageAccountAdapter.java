/*
 * Binds ListAccount records to reused card rows and keeps each row's select mark in step with its
 * record. getView draws the mark from status, and a tap changes the record, then asks the list to
 * redraw. Because the record holds the state, a recycled row shows the right mark after rebinding.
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
 * Adapter for managing bank cards. While an account's visibility is 1 its select mark shows, and
 * a tap on the mark flips its status between 0 and 1.
 */
public class ManageAccountAdapter extends BaseAdapter {

	/**
	 * A scratch reference reassigned on every getView call.
	 */
	private ViewHolder holder;
	private Context context;
	private List<ListAccount> data;
	private FinalBitmap fb;

	public ManageAccountAdapter(Context context, List<ListAccount> data) {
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
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_manage_account, null);
			holder = new ViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.iv_bank_icon);
			holder.name = (TextView) convertView.findViewById(R.id.tv_bank_name);
			holder.tailNo = (TextView) convertView.findViewById(R.id.tv_tail_no);
			holder.holder = (TextView) convertView.findViewById(R.id.tv_holder);
			holder.status = (ImageView) convertView.findViewById(R.id.status);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Declared final so the click listener can capture this row's record.
		final ListAccount account = data.get(position);
		fb.display(holder.icon, account.icon);
		holder.name.setText(account.name);
		// Example: card "6222001234" shows the prefix followed by "1234"; tailNo handles null and
		// short numbers.
		holder.tailNo.setText("尾号" + AccountAdapter.tailNo(account.account));
		holder.holder.setText(account.holder);
		if (account.visibility == ListAccount.VISIBLE) {
			holder.status.setVisibility(View.VISIBLE);
			if (account.status == ListAccount.SELECTED) {
				holder.status.setBackgroundResource(R.drawable.ic_selected);
			} else {
				holder.status.setBackgroundResource(R.drawable.ic_noselect);
			}
			// A new listener replaces the old one on each bind, so a recycled row toggles the
			// account it now shows, not the one it showed before.
			holder.status.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (account.status == ListAccount.SELECTED) {
						account.status = ListAccount.UNSELECT;
					} else {
						account.status = ListAccount.SELECTED;
					}
					// notifyDataSetChanged runs getView again, which redraws the mark from the
					// changed status.
					ManageAccountAdapter.this.notifyDataSetChanged();
				}
			});
		} else {
			// A GONE view takes no space and receives no taps, even though its earlier listener is
			// still attached.
			holder.status.setVisibility(View.GONE);
		}
		return convertView;
	}

	static class ViewHolder {
		ImageView icon;
		TextView name;
		TextView tailNo;
		TextView holder;
		ImageView status;
	}

}
