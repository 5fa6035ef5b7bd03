/*
 * Shows the user's financing records as a paged pull-to-refresh list from Renchou/myRenchou. mPage
 * is the next page to fetch. onResume resets it to 1 and reloads; each successful response adds
 * its rows and moves mPage on, and a page-1 response replaces the list. Pulling runs GetDataTask,
 * which fetches the next page only while mPage has not passed the mPageSize from the last
 * response.
 */
package com.taltaria.zhaofang.xiaoli;

import com.taltaria.zhaofang.config.URL;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.taltaria.zhaofang.base.BaseActivity;
import com.taltaria.util.ListUtils;
import com.taltaria.util.ViewById;
import com.taltaria.util.XiaomingCallback;
import com.taltaria.util.XiaomingHttp;
import com.taltaria.zhaofang.R;
import com.taltaria.zhaofang.adapter.FinancingAdapter;
import com.taltaria.zhaofang.bean.Financing;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class RenChouJiLuActivity extends BaseActivity{
	
	@ViewById(R.id.title)
	private TextView title;
	
	@ViewById(R.id.renchoujilu_list)
	PullToRefreshListView renchoujiluListView;
	
	List<Financing> mFinancingList = new ArrayList<Financing>();
	FinancingAdapter adapter;
	int mPage = 1;
	int mPageSize;
	/**
	 * The anonymous TypeToken subclass keeps the generic ArrayList<Financing> type, which a class
	 * literal cannot carry, so http.get can parse the list.
	 */
	final Type mListType = new TypeToken<ArrayList<Financing>>() {
	}.getType();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// It comes after super.onCreate but still before setContentView, which is what
		// requestWindowFeature needs.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_renchoujilu);
		title.setText("认筹记录");
		initList();
	}
	@Override
	public void onResume(){
		super.onResume();
		mPage = 1;
		getFinancings();
	}
	
	private void initList() {
		adapter = new FinancingAdapter(mContext, mFinancingList);
		renchoujiluListView.setAdapter(adapter);
		renchoujiluListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				new GetDataTask().execute();
			}
		});
		
	}
	
	private void getFinancings() {
		XiaomingHttp http = new XiaomingHttp(mContext);
		String url = URL.API_URL + "Renchou/myRenchou?page=" + mPage ;
		http.get(url, new XiaomingCallback<Financing>() {
			@Override
			public void onSuccess(ArrayList<Financing> list, int pageSize) {
				// Clearing only on page 1 lets onResume replace the list, while later pages are
				// appended.
				if (mPage == 1) mFinancingList.clear();
				mFinancingList.addAll(list);
				mPage++;
				// pageSize from the server limits paging. With pageSize 3, pulls fetch pages 2 and
				// 3 and then stop once mPage reaches 4.
				mPageSize = pageSize;
				adapter.notifyDataSetChanged();
				// 给Listview设置空View
				ListUtils.setListEmptyView(mContext, renchoujiluListView, "暂无记录");
			}
		}, mListType);
	}
	
	private class GetDataTask extends AsyncTask<Void, Void, Integer> {
		
		@Override
		protected Integer doInBackground(Void... params) {
			// mPageSize is 0 until the first response, so a pull before then fetches nothing.
			if (mPage <= mPageSize) {
				getFinancings();
			}
			return 0;
		}

		@Override
		protected void onPostExecute(Integer result) {
			// Stops the refresh indicator as soon as doInBackground returns.
			renchoujiluListView.onRefreshComplete();
			super.onPostExecute(result);
		}
	}
	
}
