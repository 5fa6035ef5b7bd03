/*
 * Binds Account records to list rows. Each row is inflated once and then reused, with its child
 * views cached in a ViewHolder stored as the row's tag. The static tailNo helper is also called by
 * the other bank-card adapters.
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
import com.taltaria.zhaofang.bean.Account;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

/**
 * Adapter for choosing a bank card: bank icon, bank name and the last four digits of the card;
 * data must be non-null.
 */
public class AccountAdapter extends BaseAdapter {

	/**
	 * A scratch reference reassigned on every getView call; it holds no state between rows.
	 */
	private ViewHolder holder;
	private Context context;
	private List<Account> data;
	private FinalBitmap fb;

	public AccountAdapter(Context context, List<Account> data) {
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
		// A null convertView means no recycled row is available, so the layout is inflated and its
		// views looked up once. Later calls reuse them through the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_account, null);
			holder = new ViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.iv_bank_icon);
			holder.name = (TextView) convertView.findViewById(R.id.tv_bank_name);
			holder.tailNo = (TextView) convertView.findViewById(R.id.tv_tail_no);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Account account = data.get(position);
		// Each bind passes the current account's icon URL, so a reused row is pointed at the new
		// account's icon.
		fb.display(holder.icon, account.icon);
		holder.name.setText(account.name);
		holder.tailNo.setText("(" + tailNo(account.account) + ")");
		return convertView;
	}

	/**
	 * The last four characters of the card number, or the whole number when it is shorter.
	 */
	static String tailNo(String card) {
		// Examples: null gives "", "123" gives "123", and "6222001234" gives "1234".
		if (card == null || card.length() <= 4) {
			return card == null ? "" : card;
		}
		return card.substring(card.length() - 4);
	}

	static class ViewHolder {
		ImageView icon;
		TextView name;
		TextView tailNo;
	}

}
