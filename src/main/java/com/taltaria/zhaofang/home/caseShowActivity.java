/*
 * Shows a paged list of cases fetched from the server, where each response appends to one shared
 * list that the adapter reads. The first page loads in onCreate, and every pull-to-refresh asks
 * for the next page. Tapping a row copies that case's fields into a Loupan, opens
 * StreetViewActivity with it, and reports a click for the case's own id.
 */
package com.taltaria.zhaofang.home;

import com.taltaria.zhaofang.config.URL;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.taltaria.util.FinalBitmap;
import com.taltaria.util.XiaomingCallback;
import com.taltaria.util.XiaomingHttp;
import com.taltaria.zhaofang.R;
import com.taltaria.zhaofang.base.BaseActivity;
import com.taltaria.zhaofang.bean.Loupan;
import com.taltaria.zhaofang.bean.LoupanCase;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class caseShowActivity extends BaseActivity {
	private FinalBitmap fb;
	private PullToRefreshListView searchListView;
	private LoupanCase mLoupan;
	/**
	 * Goes into the next request's URL and rises by one on each successful response, so the first
	 * load asks for page 1 and the first pull asks for page 2.
	 */
	private int mPage = 1;
	private int mPageSize;
	private caseAdapter adapter;
	/**
	 * Gson needs this TypeToken to keep the generic ArrayList<LoupanCase> type when it parses a
	 * list response; it is handed to http.get.
	 */
	final Type mLoupanListType = new TypeToken<ArrayList<LoupanCase>>() {
	}.getType();
	/**
	 * Only ever grows: pages are appended in the order they arrive. The adapter and the item-click
	 * handler both index into it.
	 */
	List<LoupanCase> mloupanList = new ArrayList<LoupanCase>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_case_show);
		InitUI();
		getCaseData();
	}

	private void InitUI() {
		// getView uses this loader for cover images, and the default drawable set below shows when
		// an image fails to load.
		fb = new FinalBitmap(mContext);
		Bitmap bmp = BitmapFactory.decodeResource(mContext.getResources(),
				R.drawable.pic_search_default);
		fb.configLoadfailImage(bmp);
		((TextView) findViewById(R.id.title)).setText("全景看房");
		adapter = new caseAdapter();
		searchListView = (PullToRefreshListView) findViewById(R.id.case_list);
		searchListView.setAdapter(adapter);
		searchListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Each pull starts a GetDataTask, which requests the next page; its
						// onPostExecute then hides the refresh header.
						new GetDataTask().execute();
					}
				});

		searchListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// the pull-to-refresh header takes position 0
				LoupanCase lCase = mloupanList.get(position - 1);
				Intent intent = new Intent(caseShowActivity.this,
						StreetViewActivity.class);
				Loupan loupan = new Loupan();
				// The building id comes from hid, while the click report below uses the case's own
				// id.
				loupan.id = lCase.hid;
				loupan.cover = lCase.cover;
				loupan.name = lCase.name;
				loupan.addr = lCase.addr;
				loupan.price = lCase.price;
				loupan.streetscape = lCase.streetscape;
				loupan.dache_tips = lCase.dache_tips;
				loupan.lat = lCase.lat;
				loupan.lng = lCase.lng;
				// The integer flag maps to a boolean: 1 gives true, and any other value gives
				// false.
				loupan.is_dache = lCase.is_dache == 1;
				intent.putExtra("Loupan", loupan);
				startActivity(intent);
				setClickNum(lCase.id);
			}
		});
	}

	private void setClickNum(String id) {
		XiaomingHttp http = new XiaomingHttp(this);
		String url = URL.API_URL + "CaseManagement/setClickNum?id=" + id;
		// Both callbacks are empty, so the outcome of the click report is ignored.
		http.getJson(url, new XiaomingCallback<String>() {
			@Override
			public void onSuccess(JSONObject jsonObject) {
			}

			@Override
			public void onError(String error, Context context) {
			}
		});
	}

	private void getCaseData() {
		XiaomingHttp http = new XiaomingHttp(this);
		String url = URL.API_URL + "CaseManagement/getCaseList?page=" + mPage;
		http.get(url, new XiaomingCallback<LoupanCase>() {

			@Override
			public void onSuccess(ArrayList<LoupanCase> list,
					int pageSize) {
				// Even an empty page advances the counter and shows the toast, so if page 3 is
				// empty, the next pull asks for page 4.
				mloupanList.addAll(list);
				mPage += 1;
				mPageSize = pageSize;
				adapter.notifyDataSetChanged();
				if (list.size() == 0) {
					Toast.makeText(mContext, "没有相关楼盘！", Toast.LENGTH_SHORT).show();
				}

			}

			@Override
			public void onError(String info, Context context) {
				super.onError(info, context);
			}
		}, mLoupanListType);
	}

	private class GetDataTask extends AsyncTask<Void, Void, Integer> {

		@Override
		protected Integer doInBackground(Void... params) {
			getCaseData();
			return 0;
		}

		@Override
		protected void onPostExecute(Integer result) {
			searchListView.onRefreshComplete();
			super.onPostExecute(result);
		}
	}

	private class caseAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mloupanList == null ? 0 : mloupanList.size();

		}

		@Override
		public Object getItem(int position) {
			// Returns null only for an empty list; getView is called only for positions below
			// getCount, so there it gets a real item.
			return mloupanList == null || mloupanList.size() == 0 ? null
					: mloupanList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (mloupanList == null) {
				return null;
			}
			ViewHolder holder;
			// A new row layout is inflated only when there is no recycled view; otherwise its
			// child views come back from the holder stored in the tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(mContext,
						R.layout.listview_loupan_case, null);
				holder.name = (TextView) convertView.findViewById(R.id.tv_name);
				holder.money = (TextView) convertView
						.findViewById(R.id.tv_money);
				holder.addr = (TextView) convertView.findViewById(R.id.tv_addr);
				holder.cover = (ImageView) convertView
						.findViewById(R.id.iv_cover);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			mLoupan = (LoupanCase) getItem(position);
			// A price made only of digits gets the unit suffix, and the number part is coloured.
			// For "8500", the text is "8500元/平米", div is 4, and characters 0–3 are coloured. Any
			// other price, null included, is shown as it is.
			if (mLoupan.price != null && mLoupan.price.matches("^[0-9]+$")) {
				String text = mLoupan.price + "元/平米";
				SpannableString sstr = new SpannableString(text);
				int div = text.indexOf("元");
				sstr.setSpan(
						new ForegroundColorSpan(getResources().getColor(
								R.color.lightblue)), 0, div,
						sstr.SPAN_EXCLUSIVE_EXCLUSIVE);
				holder.money.setText(sstr);
			} else {
				holder.money.setText(mLoupan.price);
			}
			holder.name.setText(mLoupan.name);
			holder.addr.setText(mLoupan.addr);
			fb.display(holder.cover, mLoupan.cover);

			return convertView;
		}
	}

	class ViewHolder {
		TextView name;
		TextView addr;
		TextView money;
		ImageView cover;
	}

	@Override
	public void goBack(View view) {
		finish();
		// Leaves with the bottom slide animations.
		overridePendingTransition(R.anim.slide_in_bottom,
				R.anim.slide_out_bottom);
	}

}
