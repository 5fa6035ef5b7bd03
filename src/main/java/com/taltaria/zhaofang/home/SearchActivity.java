/*
 * A search screen that lists either subscription items (RENCHOU) or property listings (LOUPAN and
 * FILTER), chosen by the "searchType" extra. Each change in the typed text calls search, which
 * resets the page, increments mSearchId and clears the list before issuing a fresh request. Each
 * request captures mSearchId, so a response that arrives after a newer search is dropped. Accepted
 * responses append to the shared list, advance mPage and store the reported page count.
 * Pull-to-refresh uses these to load the next page. FILTER mode queries by an int array of
 * condition ids and switches to LOUPAN as soon as the text changes.
 */
package com.taltaria.zhaofang.home;

import com.taltaria.zhaofang.config.URL;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.taltaria.util.L;
import com.taltaria.util.ViewById;
import com.taltaria.util.XiaomingCallback;
import com.taltaria.util.XiaomingHttp;
import com.taltaria.zhaofang.R;
import com.taltaria.zhaofang.adapter.FinancingSearchAdapter;
import com.taltaria.zhaofang.adapter.LoupanListAdapter;
import com.taltaria.zhaofang.base.BaseActivity;
import com.taltaria.zhaofang.bean.FinancingSearchItem;
import com.taltaria.zhaofang.bean.Loupan;
import com.taltaria.zhaofang.config.Global;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

public class SearchActivity extends BaseActivity {
	@ViewInject(id = R.id.search_input)
	EditText inputEditText;
	@ViewById(R.id.search_list)
	PullToRefreshListView searchListView;
	@ViewById(R.id.status)
	ImageView statusImageView;
	List<Loupan> mloupanList = new ArrayList<Loupan>();
	List<FinancingSearchItem> mFinancingList = new ArrayList<FinancingSearchItem>();
	/**
	 * mPage is the next page to request and mPageSize is the page count from the last accepted
	 * response. loadCount of 1 marks the first LOUPAN load, and mSearchId tags requests so stale
	 * callbacks can be recognised.
	 */
	private int mPage = 1, mPageSize, loadCount = 1, mSearchId;
	private String keyword;
	FinancingSearchAdapter renchouAdapter;
	LoupanListAdapter mLoupanAdapter;
	int searchType;
	/**
	 * The last trimmed input length seen, used so that only length changes start a search.
	 */
	private int strLength;
	public static final int RENCHOU = 0, LOUPAN = 1, FILTER = 2;
	final Type mFinancingListType = new TypeToken<ArrayList<FinancingSearchItem>>() {}.getType();
	final Type mLoupanListType = new TypeToken<ArrayList<Loupan>>() {}.getType();
	private int[] conditionID;
	@ViewInject(id = R.id.btn_right, click = "btn_right")
	Button btn_right;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		// Defaults to LOUPAN. RENCHOU loads nothing until the user types.
		searchType = getIntent().getIntExtra("searchType", 1);
		initList();
		if (searchType == LOUPAN) {
			getLoupanData();
		} else if (searchType == FILTER) {
			// getFilterData reads indices 0 through 4, so the array needs at least five entries.
			conditionID = getIntent().getIntArrayExtra("filterList");
			getFilterData();
		}
	}

	private void initList() {
		searchListView.setEmptyView(statusImageView);
		inputEditText.addTextChangedListener(new TextWatcher() {//监测输入框，如果改变了，就重新加载listview
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,int arg3) {
				// Once the text changes, FILTER mode is left for good, and later searches and
				// pages use keyword queries.
				if (searchType == FILTER) {
					searchType = LOUPAN;
				}
				// Only a change in trimmed length triggers a search. Adding a trailing space, or
				// replacing one character with another, sends nothing.
				if (arg0.toString().trim().length() != strLength) {
					search(null);
				}
				strLength = arg0.toString().trim().length();
			}
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,int arg2, int arg3) {}
			@Override
			public void afterTextChanged(Editable arg0) {}
		});
		if (searchType == RENCHOU) {
			renchouAdapter = new FinancingSearchAdapter(mContext, mFinancingList);
			searchListView.setAdapter(renchouAdapter);
			searchListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,int position, long arg3) {
					// Subtracts one from position, so row 1 maps to the first list item.
					FinancingSearchItem financingSearchItem = mFinancingList.get(position - 1);
					Intent intent = new Intent(mContext, LoupanDetailActivity.class);
					// Only the hid is passed, as a string under "financing", unlike the LOUPAN
					// branch, which passes the whole object.
					intent.putExtra("financing", financingSearchItem.hid + "");
					startActivity(intent);
				}
			});
		} else {
			if (searchType == LOUPAN|| searchType == FILTER) {
				mLoupanAdapter = new LoupanListAdapter(mContext, mloupanList);
				searchListView.setAdapter(mLoupanAdapter);
				searchListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int position, long arg3) {
						Loupan loupan = mloupanList.get(position - 1);
						Intent intent = new Intent(mContext,LoupanDetailActivity.class);
						intent.putExtra("Loupan", loupan);
						startActivity(intent);
					}
				});
			}
			// This listener is registered only in this branch, so the RENCHOU list gets no
			// pull-to-refresh handler.
			searchListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {//刷新楼盘列表
						@Override
						public void onRefresh(PullToRefreshBase<ListView> refreshView) {
							new GetDataTask().execute();
						}
					});
		}
	}

	private void getRenChouData() {
		XiaomingHttp http = new XiaomingHttp(this);
		String url =  URL.API_URL + "Loupan/getList?adcode="+ Global.currentAdcode + "&keyword=" + encodeParam(keyword)+ "&page=" + mPage;
		// Snapshot compared in the callback against the current mSearchId.
		final int searchId = mSearchId;
		http.get(url, new XiaomingCallback<FinancingSearchItem>() {
			@Override
			public void onSuccess(ArrayList<FinancingSearchItem> list,int pageSize) {
				if (searchId != mSearchId) return;//关键词已变，丢弃旧结果
				mFinancingList.addAll(list);
				mPage++;
				mPageSize = pageSize;
				renchouAdapter.notifyDataSetChanged();
				if (list.size() == 0) {
					Toast.makeText(mContext, "没有相关楼盘！", Toast.LENGTH_SHORT).show();
				}
			}
		}, mFinancingListType);
	}

	private void getLoupanData() {
		XiaomingHttp http = new XiaomingHttp(this);
		String url;
		// The first load uses a fixed keyword and bumps loadCount. Later loads use the typed
		// keyword. Both query the national adcode with lng and lat set to 1.
		if (loadCount == 1) {//首次进入检索页面时使用默认关键词
			url = URL.API_URL + "Loupan/getList?adcode=national&keyword=远洋新干线&page=" + mPage + "&lng=1&lat=1";
			loadCount++;
		} else {
			url = URL.API_URL + "Loupan/getList?adcode=national&keyword=" + encodeParam(keyword) + "&page=" + mPage + "&lng=1&lat=1";
		}
		final int searchId = mSearchId;
		http.get(url, new XiaomingCallback<Loupan>() {
			@Override
			public void onSuccess(ArrayList<Loupan> list, int pageSize) {
				if (searchId != mSearchId) return;//关键词已变，丢弃旧结果
				mloupanList.addAll(list);
				mPage++;
				mPageSize = pageSize;
				mLoupanAdapter.notifyDataSetChanged();
				if (list.size() == 0) {
					Toast.makeText(mContext, "没有相关楼盘！", Toast.LENGTH_SHORT).show();
				}
			}

		}, mLoupanListType);
	}

	private static String encodeParam(String value) {
		if (value == null) {
			return null;
		}
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}

	public void search(View view) {//在开始时，或者键入关键词时执行
		mPage = 1;//把page设置为1
		// Makes the callbacks of all earlier requests fail their searchId check.
		mSearchId++;
		// Removes every space, not only the outer ones, so " a b " becomes "ab".
		keyword = inputEditText.getText().toString().trim().replace(" ", "");//获取键入的关键词
		// In FILTER mode the page and id are still reset, but nothing is cleared or fetched.
		if (searchType == RENCHOU) {
			mFinancingList.clear();
			getRenChouData();
		} else if ((searchType == LOUPAN)) {
			mloupanList.clear();
			getLoupanData();
		}
	}

	public void getFilterData() {
		XiaomingHttp http = new XiaomingHttp(this);
		// Index mapping: 0 adcode, 1 price, 2 apartment, 3 decoration, 4 sign. The URL writes
		// index 3 before index 2.
		String url = URL.API_URL + "Loupan/searchList?adcode="+ conditionID[0] + "&price_id=" + conditionID[1]+ "&dec_id=" + conditionID[3]
				+ "&apartment_id=" + conditionID[2] + "&is_sign="+ conditionID[4] + "&page=" + mPage;
		L.i("url:"+url);
		final int searchId = mSearchId;
		http.get(url, new XiaomingCallback<Loupan>() {

			@Override
			public void onSuccess(ArrayList<Loupan> list, int pageSize) {
				if (searchId != mSearchId) return;//关键词已变，丢弃旧结果
				mloupanList.addAll(list);
				mPage++;
				mPageSize = pageSize;
				mLoupanAdapter.notifyDataSetChanged();
				if (list.size() == 0) {
					Toast.makeText(mContext, "没有相关楼盘！", Toast.LENGTH_SHORT).show();
				}

			}

			@Override
			public void onError(String info, Context mContext) {
				super.onError(info, mContext);
			}
		}, mLoupanListType);
	}

	/**
	 * Requests the next page for the current mode only while mPage ≤ mPageSize. After page 3 of 3
	 * is loaded, mPage is 4 and nothing is requested. While mPageSize is still 0, no page is
	 * requested.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, Integer> {//异步线程

		@Override
		protected Integer doInBackground(Void... params) {//后台
			if (searchType == RENCHOU) {
				if (mPage <= mPageSize) {
					getRenChouData();
				}
			} else if (searchType == LOUPAN) {
				if (mPage <= mPageSize) {
					getLoupanData();
				}
			} else if (searchType == FILTER) {
				if (mPage <= mPageSize) {
					getFilterData();
				}
			}
			return 0;
		}

		@Override
		protected void onPostExecute(Integer result) {//结束后
			// Ends the refresh indicator whether or not a page was requested.
			searchListView.onRefreshComplete();
			super.onPostExecute(result);
		}
	}

	@Override
	public void goBack(View view) {
		finish();
		overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out_bottom);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key runs goBack, so the screen finishes with the slide animation, and the event
		// still goes on to super.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			goBack(null);
		}
		return super.onKeyDown(keyCode, event);
	}
}
