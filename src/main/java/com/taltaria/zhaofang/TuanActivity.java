/*
 * Lists group-buy projects in a pull-to-refresh list, one page at a time from Loupan/getRenchou.
 * getRenChouData appends each page to mFinancingList, which the adapter also reads, advances mPage
 * and records the page count from the response. A pull runs GetDataTasks, which asks for the next
 * page only while mPage is not greater than mPageSize. Tapping an item opens the project detail by
 * its hid, and the search icon opens SearchActivity with searchType 0.
 */
package com.taltaria.zhaofang;

import com.taltaria.zhaofang.config.URL;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.taltaria.zhaofang.base.BaseActivity;
import com.taltaria.util.XiaomingCallback;
import com.taltaria.util.XiaomingHttp;
import com.taltaria.zhaofang.adapter.TuangouAdapter;
import com.taltaria.zhaofang.bean.FinancingSearchItem;
import com.taltaria.zhaofang.xiaoli.SearchActivity;
import com.taltaria.zhaofang.home.LoupanDetailActivity;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class TuanActivity extends BaseActivity implements
		View.OnClickListener {
	private TextView title;
	private ImageView iv_search;
	PullToRefreshListView searchListView;

	/**
	 * Backing list shared with the adapter; entries are only ever appended.
	 */
	List<FinancingSearchItem> mFinancingList = new ArrayList<FinancingSearchItem>();

	/**
	 * Next page to request, starting at 1; mPageSize holds the page count last reported and stays
	 * 0 until the first response.
	 */
	private int mPage = 1;
	private int mPageSize;
	private String keyword;

	/**
	 * Captures the generic list type so the response is parsed into FinancingSearchItem objects.
	 */
	final Type mFinancingListType = new TypeToken<ArrayList<FinancingSearchItem>>() {
	}.getType();

	TuangouAdapter renchouAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tuan);
		InitUI();
		// The list view must be found before initRenchouList hands it the adapter.
		searchListView = (PullToRefreshListView) findViewById(R.id.tuangou_list);
		initRenchouList();
	}

	private void InitUI() {

		title = (TextView) findViewById(R.id.title);
		title.setText("团购优惠");
		iv_search = (ImageView) findViewById(R.id.iv_search);
		iv_search.setVisibility(View.VISIBLE);
		iv_search.setOnClickListener(this);
	}

	private void initRenchouList() {
		renchouAdapter = new TuangouAdapter(this, mFinancingList);
		searchListView.setAdapter(renchouAdapter);
		getRenChouData();
		searchListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onRefresh(PullToRefreshBase<ListView> refreshView) {
						new GetDataTasks().execute();
					}
				});

		searchListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions are one ahead of mFinancingList indexes, so a tap at position 1 reads
				// the first item.
				FinancingSearchItem financingSearchItem = mFinancingList
						.get(position - 1);
				Intent intent = new Intent(TuanActivity.this,
						LoupanDetailActivity.class);
				// The hid is passed as a string under the key "financing".
				intent.putExtra("financing", financingSearchItem.hid + "");
				startActivity(intent);
			}
		});
	}

	private void getRenChouData() {
		XiaomingHttp xiaomingHttp = new XiaomingHttp(this);
		String url = URL.API_URL + "Loupan/getRenchou?page=" + mPage;
		xiaomingHttp.get(url,
				new XiaomingCallback<FinancingSearchItem>() {
					@Override
					public void onSuccess(ArrayList<FinancingSearchItem> list,
							final int pageSize) {
						// Pages are appended, never replaced, so a pull loads more items instead
						// of reloading the first page.
						mFinancingList.addAll(list);
						System.out.println("list.size()" + list.size());
						mPage++;
						mPageSize = pageSize;
						renchouAdapter.notifyDataSetChanged();
						// The toast appears only if the list is still empty after a page arrives.
						if (mFinancingList.size() == 0) {
							Toast.makeText(mContext, "没有相关楼盘！", Toast.LENGTH_SHORT)
									.show();
						}
					}
				}, mFinancingListType);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_search:
			Intent intent = new Intent(this, SearchActivity.class);
			intent.putExtra("searchType", 0);
			startActivity(intent);
			overridePendingTransition(R.anim.slide_in_bottom,
					R.anim.slide_out_bottom);

			break;
		}
	}

	private class GetDataTasks extends AsyncTask<Void, Void, Integer> {
		@Override
		protected Integer doInBackground(Void... params) {
			// E.g. with a page count of 3, after the first page mPage is 2 and a pull loads more;
			// after the third page mPage is 4 and pulls only end the refresh. Before the first
			// response mPageSize is 0, so pulls request nothing.
			if (mPage <= mPageSize) {
				// This only starts the request; doInBackground returns at once, so
				// onRefreshComplete can run before the new page arrives.
				getRenChouData();
			}
			return 0;
		}

		@Override
		protected void onPostExecute(Integer result) {

			// Hides the refresh indicator; onPostExecute runs on the UI thread.
			searchListView.onRefreshComplete();
			super.onPostExecute(result);
		}
	}

}
