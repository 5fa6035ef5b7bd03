/*
 * Adapter for Financing records, each showing name, times, money, tips and an action button
 * labelled by status_action.title. The button follows the status: 0 opens RenChouPayActivity, 1
 * cancels on the server, and 2 and 3 show it greyed and not clickable. A separate link opens
 * TuanGouXieYiActivity for the same record. Cancelling writes the server-returned status and title
 * back into the shared list and refreshes it.
 */
package com.taltaria.zhaofang.adapter;

import com.taltaria.zhaofang.config.URL;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.taltaria.util.L;
import com.taltaria.util.XiaomingCallback;
import com.taltaria.util.XiaomingHttp;
import com.taltaria.zhaofang.R;
import com.taltaria.zhaofang.bean.Financing;
import com.taltaria.zhaofang.bean.StatusAction;
import com.taltaria.zhaofang.renchou.RenChouPayActivity;
import com.taltaria.zhaofang.renchou.TuanGouXieYiActivity;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FinancingAdapter extends BaseAdapter {

	private Context context;
	private List<Financing> data;
	private ViewHolder holder;

	public FinancingAdapter(Context context, List<Financing> data) {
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
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.listview_renchoujilu_item, null);
			holder = new ViewHolder();
			holder.project = (TextView) convertView.findViewById(R.id.project_value);
			holder.time = (TextView) convertView.findViewById(R.id.tv_starttime);
			holder.over_time = (TextView) convertView.findViewById(R.id.tv_over_time);
			holder.money = (TextView) convertView.findViewById(R.id.money_value);
			holder.explain = (TextView) convertView.findViewById(R.id.explain_value);
			holder.deal = (Button) convertView.findViewById(R.id.deal);
			holder.show_renchou_xieyi = (TextView) convertView.findViewById(R.id.show_renchou_xieyi);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.project.setText(data.get(position).name);
		holder.time.setText(data.get(position).time);
		holder.over_time.setText(data.get(position).over_time);
		holder.money.setText(data.get(position).money);
		holder.explain.setText(data.get(position).tips);
		// status and action are read once at bind time; the click listener uses this captured
		// value, so it acts on the status the row showed when drawn.
		final int status = data.get(position).status;
		final StatusAction action = data.get(position).status_action;
		// Setting a click listener makes the button clickable again, which is why the status
		// checks below must come after it to disable rows with status 2 or 3 on recycled views.
		holder.deal.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (status == 1) {
					// Marks the row as status 2 before the request so it redraws greyed at once;
					// the server reply then overwrites status and title.
					data.get(position).status = 2;
					notifyDataSetChanged();
					cancel(data, position);
				}
				if (status == 0) {
					pay(data, position);
				}
			}
		});
		holder.deal.setText(action.title);
		holder.show_renchou_xieyi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(context, TuanGouXieYiActivity.class);
				intent.putExtra("show", true);
				intent.putExtra("financing", data.get(position));
				context.startActivity(intent);
			}
		});
		// Statuses 0 and 1 get blue text, while 2 and 3 get grey text with clicks disabled.
		if (status == 0) {
			holder.deal.setTextColor(Color.rgb(40, 157, 252));
		}
		if (status == 2) {
			holder.deal.setClickable(false);
			holder.deal.setTextColor(Color.rgb(102, 102, 102));
		}
		if (status == 1) {
			holder.deal.setTextColor(Color.rgb(40, 157, 252));
		}
		if (status == 3) {
			holder.deal.setClickable(false);
			holder.deal.setTextColor(Color.rgb(102, 102, 102));
		}
		return convertView;
	}

	private void cancel(final List<Financing> list, final int position) {
		XiaomingHttp http = new XiaomingHttp(context);
		// The id goes in the query string, e.g. id 17 gives API_URL followed by
		// "Renchou/cancel?id=17".
		String url = URL.API_URL + "Renchou/cancel?id=" + list.get(position).id;
		http.getJson(url, new XiaomingCallback<String>() {
			@Override
			public void onSuccess(JSONObject object) {
				try {
					JSONObject data = object.getJSONObject("data");
					// Expects {"data":{"status":..., "title":...}}; a missing key is only logged,
					// leaving the local status 2 in place.
					list.get(position).status = data.getInt("status");
					list.get(position).status_action.title = data.getString("title");
					notifyDataSetChanged();
				} catch (JSONException e) {
					Log.e("JSONException", e.getMessage());
				}
			}
		});
	}

	private void pay(List<Financing> financingList, int position) {
		Intent intent = new Intent(context, RenChouPayActivity.class);
		// Passes the whole Financing as an extra, so the class must be Serializable or Parcelable.
		intent.putExtra("financing", financingList.get(position));
		L.i(financingList.get(position).toString());
		context.startActivity(intent);
	}

	static class ViewHolder {
		TextView project;
		TextView time;
		TextView over_time;
		TextView money;
		TextView explain;
		TextView show_renchou_xieyi;
		Button deal;
	}

}
