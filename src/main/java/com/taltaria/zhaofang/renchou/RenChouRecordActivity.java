/*
 * Lists the user's subscription records page by page and lets each row be cancelled or paid.
 * onResume resets mPage to 1 and calls getFinancings. Its callback clears the list on page 1,
 * appends the page, advances mPage, stores the page count and refreshes the adapter.
 * Pull-to-refresh runs GetDataTask, which loads the next page while mPage <= mPageSize.
 * FinancingAdapter draws rows from the shared mFinancingList, styles the action button by status,
 * and sends clicks either to cancel, which writes the server's status and title back into the row,
 * or to pay, which opens RenChouPayActivity.
 */
package com.taltaria.zhaofang.renchou;

import com.taltaria.zhaofang.config.URL;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.taltaria.util.L;
import com.taltaria.util.ListUtils;
import com.taltaria.util.ViewById;
import com.taltaria.util.XiaomingCallback;
import com.taltaria.util.XiaomingHttp;
import com.taltaria.zhaofang.R;
import com.taltaria.zhaofang.base.BaseActivity;
import com.taltaria.zhaofang.bean.Financing;
import com.taltaria.zhaofang.bean.StatusAction;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RenChouRecordActivity extends BaseActivity {

	@ViewById(R.id.renchoujilu_list)
	PullToRefreshListView renchoujiluListView;
	@ViewById(R.id.title)
	private TextView title;
	List<Financing> mFinancingList = new ArrayList<Financing>();
	FinancingAdapter adapter;
	/**
	 * Next page to request. It starts at 1 and is incremented only after a successful load.
	 */
	int mPage = 1;
	/**
	 * Zero until the first response, so a pull before then fetches nothing.
	 */
	int mPageSize;
	/**
	 * Captures the generic type ArrayList<Financing> through Gson's TypeToken so the response can
	 * be parsed as a list.
	 */
	final Type mListType = new TypeToken<ArrayList<Financing>>() {
	}.getType();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tuangou_record);
		title.setText("认筹记录");
		initList();

	}

	static class ViewHolder {
		TextView project;
		TextView time;
		TextView money;
		TextView explain;
		TextView over_time;
		TextView show_renchou_xieyi;
		Button deal;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Restarting at page 1 makes the next load clear and reload the list, for example after
		// returning from the pay screen.
		mPage = 1;
		getFinancings();
	}

	private void initList() {
		adapter = new FinancingAdapter(mContext, mFinancingList);
		renchoujiluListView.setAdapter(adapter);
		renchoujiluListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						new GetDataTask().execute();
					}
				});
	}

	private class GetDataTask extends AsyncTask<Void, Void, Integer> {

		@Override
		protected Integer doInBackground(Void... params) {

			// Fetches only while pages remain; the task returns 0 whether or not a request was
			// made.
			if (mPage <= mPageSize) {
				getFinancings();
			}
			return 0;
		}

		@Override
		protected void onPostExecute(Integer result) {
			renchoujiluListView.onRefreshComplete();
			super.onPostExecute(result);
		}
	}

	class FinancingAdapter extends BaseAdapter {

		private Context context;
		private List<Financing> data;
		/**
		 * One holder field is reused and reassigned on every getView call.
		 */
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
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// Rows are inflated once and then reused, with their views looked up through the tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.listview_renchoujilu_item, null);
				holder = new ViewHolder();
				holder.project = (TextView) convertView
						.findViewById(R.id.project_value);
				holder.time = (TextView) convertView
						.findViewById(R.id.tv_starttime);
				holder.over_time = (TextView) convertView
						.findViewById(R.id.tv_over_time);
				holder.money = (TextView) convertView
						.findViewById(R.id.money_value);
				holder.explain = (TextView) convertView
						.findViewById(R.id.explain_value);
				holder.deal = (Button) convertView.findViewById(R.id.deal);
				holder.show_renchou_xieyi = (TextView) convertView
						.findViewById(R.id.show_renchou_xieyi);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.project.setText(data.get(position).name);
			holder.time.setText(data.get(position).time);
			holder.over_time.setText(data.get(position).over_time);
			holder.money.setText(data.get(position).money);
			holder.explain.setText(data.get(position).tips);
			// The status is captured when the row is bound, so the click listener uses the value
			// from the last bind.
			final int status = data.get(position).status;
			final StatusAction action = data.get(position).status_action;
			holder.deal.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 1: 可取消，点击后进入状态 2 并请求取消
					if (status == 1) {
						// The row is marked before the server answers, and cancel's callback then
						// overwrites it with the server's status.
						data.get(position).status = 2;
						notifyDataSetChanged();
						cancel(data, position);
					}
					// 0: 待支付
					if (status == 0) {
						pay(data, position);
					}
				}
			});
			// status_action must be non-null for every row.
			holder.deal.setText(action.title);

			holder.show_renchou_xieyi.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,
							TuanGouXieYiActivity.class);
					intent.putExtra("show", true);
					intent.putExtra("financing", data.get(position));
					context.startActivity(intent);
				}
			});

			// Statuses 0 and 1 are shown in blue. setOnClickListener above has already made the
			// button clickable again, so a recycled row starts enabled before 2 and 3 disable it
			// and turn it grey.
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
			String url = URL.API_URL + "Renchou/cancel?id="
					+ list.get(position).id;
			http.getJson(url, new XiaomingCallback<String>() {
				@Override
				public void onSuccess(JSONObject json) {
					try {
						JSONObject data = json.getJSONObject("data");
						// The server's reply sets both the status and the button label for this
						// row.
						list.get(position).status = data.getInt("status");
						list.get(position).status_action.title = data
								.getString("title");
						notifyDataSetChanged();
					} catch (JSONException e) {
						Log.e("JSONException", e.getMessage());
					}
				}
			});
		}

		private void pay(List<Financing> list, int position) {
			Intent intent = new Intent(context, RenChouPayActivity.class);
			// The whole Financing is passed as the serializable extra that RenChouPayActivity
			// reads in onCreate.
			intent.putExtra("financing", list.get(position));
			L.i(list.get(position).toString());
			context.startActivity(intent);
			anim();
		}
	}

	private void getFinancings() {
		XiaomingHttp http = new XiaomingHttp(mContext);
		String url = URL.API_URL + "Renchou/myRenchou?page=" + mPage;
		http.get(url, new XiaomingCallback<Financing>() {
			@Override
			public void onSuccess(ArrayList<Financing> list, int pageSize) {
				// Page 1 replaces the list, and later pages are appended to it.
				if (mPage == 1) {
					mFinancingList.clear();
				}
				mFinancingList.addAll(list);
				mPage++;
				mPageSize = pageSize;
				adapter.notifyDataSetChanged();
				// Shows the "no records" empty view on the list.
				ListUtils.setListEmptyView(mContext, renchoujiluListView, "暂无记录");
			}
		}, mListType);
	}
}
