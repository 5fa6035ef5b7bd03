/*
 * Shows booking records, one listview_yuechejilu_item row per YueChe entry. Each row shows the
 * record's date, its time of day, its price, and exactly one of two badges chosen by
 * is_reimbursed. getView splits the raw time string with toTimes before binding, and rows are
 * recycled through a ViewHolder kept in the view tag.
 */
package com.taltaria.zhaofang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taltaria.zhaofang.R;
import com.taltaria.zhaofang.bean.YueChe;

import java.util.List;

public class YueCheJiLuAdapter extends BaseAdapter {

	private ViewHolder holder;
	private Context context;
	private List<YueChe> data;

	public YueCheJiLuAdapter(Context context, List<YueChe> data) {
		super();
		this.context = context;
		this.data = data;
	}

	@Override
	public int getCount() {
		// The list passed to the constructor must be non-null.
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
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.listview_yuechejilu_item, null);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.date = (TextView) convertView.findViewById(R.id.date);
			holder.money = (TextView) convertView.findViewById(R.id.money);
			// The two badges are kept as plain Views, because only their visibility is changed.
			holder.weibaoxiao = convertView.findViewById(R.id.weibaoxiao);
			holder.yibaoxiao = convertView.findViewById(R.id.yibaoxiao);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		String time = data.get(position).time;
		// Index 0 holds the formatted date, and index 1 holds the hour and minute.
		String times[] = toTimes(time);
		holder.time.setText(times[1]);
		holder.date.setText(times[0]);
		holder.money.setText(data.get(position).price);
		boolean status = data.get(position).is_reimbursed;
		// The badges are mutually exclusive. false shows weibaoxiao and hides yibaoxiao, and true
		// does the reverse, so a recycled row never shows both.
		if (status==false) {
			holder.weibaoxiao.setVisibility(View.VISIBLE);
			holder.yibaoxiao.setVisibility(View.GONE);
		} else {
			holder.weibaoxiao.setVisibility(View.GONE);
			holder.yibaoxiao.setVisibility(View.VISIBLE);
		}
		return convertView;
	}
	
	/**
	 * Expects a date and a time separated by a space, with the date split by dashes into at least
	 * three parts and the time containing a colon. For example, "A-B-C D:E:F" yields "B月C日" and
	 * "D:E", because the text from the last colon onward is dropped. A missing space or too few
	 * dash parts throws ArrayIndexOutOfBoundsException, a time with no colon makes substring
	 * throw, and a null rawTime throws NullPointerException.
	 */
	private String[] toTimes(String rawTime){
		String[] times= new String[2];
		String[] str = rawTime.split(" ");
		String[] dates = str[0].split("-");
		times[0] = dates[1]+"月"+dates[2]+"日";
		times[1] = str[1].substring(0, str[1].lastIndexOf(":"));
		return times;
	}
	
	static class ViewHolder {
		TextView time;
		TextView date;
		TextView money;
		View weibaoxiao;
		View yibaoxiao;

	}

}
