/*
 * Lists the HuXing entries of a showcase, one item_yangban row per entry, showing only its image
 * description. getData and setData expose the backing list to callers, and getView recycles rows
 * through a ViewHolder kept in the view tag.
 */
package com.taltaria.zhaofang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taltaria.zhaofang.R;
import com.taltaria.zhaofang.bean.HuXing;

import java.util.List;

public class YangbanAdapter extends BaseAdapter {

	private List<HuXing> data;
	private ViewHolder holder;
	private Context context;

	public YangbanAdapter(Context context, List<HuXing> accountList) {
		super();
		this.context = context;
		this.data = accountList;
	}

	@Override
	public int getCount() {
		// The list must not be null, neither from the constructor nor from setData.
		return data.size();
	}

	public List<HuXing> getData() {
		return data;
	}

	/**
	 * Swaps the list without refreshing the view; callers must call notifyDataSetChanged
	 * afterwards for the rows to change.
	 */
	public void setData(List<HuXing> data) {
		this.data = data;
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
					R.layout.item_yangban, null);
			holder = new ViewHolder();
			holder.tv_huxing = (TextView) convertView
					.findViewById(R.id.tv_huxing);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Concatenating with "" turns whatever getImgDesc returns into a String for setText; a
		// null becomes the text "null".
		holder.tv_huxing.setText(data.get(position).getImgDesc()+"");
		return convertView;
	}

	static class ViewHolder {
		TextView tv_huxing;
	}
	
}
