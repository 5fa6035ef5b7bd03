/*
 * Adapter for search results, each showing a cover image, name, money with a 元 suffix and tips.
 * The constructor sets up one FinalBitmap loader with a simple displayer and a fallback image for
 * failed loads, and getView uses it for each cover. Tapping the row's iv_renchou image turns the
 * item into a Financing and opens RenChouPayActivity with it.
 */
package com.taltaria.zhaofang.adapter;

import android.content.Context;
import android.content.Intent;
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
import com.taltaria.zhaofang.bean.Financing;
import com.taltaria.zhaofang.bean.FinancingSearchItem;
import com.taltaria.zhaofang.renchou.RenChouPayActivity;

import java.util.List;

import net.tsz.afinal.bitmap.display.SimpleDisplayer;

public class FinancingSearchAdapter extends BaseAdapter {

	private Context context;
	private List<FinancingSearchItem> data;
	private ViewHolder holder;
	FinalBitmap fb;

	public FinancingSearchAdapter(Context context, List<FinancingSearchItem> data) {
		this.context = context;
		this.data = data;
		this.fb = new FinalBitmap(context);
		fb.configDisplayer(new SimpleDisplayer());
		// Decoded once here and reused by the loader for every cover that fails to load.
		Bitmap defaultBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.pic_search_default);
		fb.configLoadfailImage(defaultBitmap);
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
			convertView = LayoutInflater.from(context).inflate(R.layout.listview_financing_search_item, null);
			holder = new ViewHolder();
			holder.cover = (ImageView) convertView.findViewById(R.id.cover);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.money = (TextView) convertView.findViewById(R.id.money_value);
			holder.explain = (TextView) convertView.findViewById(R.id.explain_value);
			holder.iv_renchou = (ImageView) convertView.findViewById(R.id.iv_renchou);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Marked final so the click listener below can read this row's item.
		final FinancingSearchItem financingitem = (FinancingSearchItem) getItem(position);
		fb.display(holder.cover, financingitem.cover_path);
		holder.name.setText(financingitem.name);
		// For example, money 5000 shows as "5000元".
		holder.money.setText(financingitem.money + "元");
		holder.explain.setText(financingitem.tips);
		holder.iv_renchou.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, RenChouPayActivity.class);
				// Only id, order_no, name, money and tips are copied, with money turned into a
				// String because Financing stores it that way; other Financing fields stay at
				// their defaults.
				Financing financing = new Financing();
				financing.id = financingitem.id;
				financing.order_no = financingitem.order_no;
				financing.name = financingitem.name;
				financing.money = "" + financingitem.money;
				financing.tips = financingitem.tips;
				intent.putExtra("financing", financing);
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	/**
	 * Holds the row's child views so findViewById runs only on first inflation; the adapter's
	 * single holder field points at the row being bound.
	 */
	static class ViewHolder {
		ImageView cover;
		TextView name;
		TextView money;
		TextView explain;
		ImageView iv_renchou;
	}

}
