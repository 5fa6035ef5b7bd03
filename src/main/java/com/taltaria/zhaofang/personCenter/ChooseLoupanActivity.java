/*
 * Lists loupans for one area page by page and lets the user pick one. With "type" 1, the default,
 * the area comes from the caller's adcode extra, and a tap returns the loupan's id and name as the
 * result. With any other type the area is Global.currentAdcode, and a tap opens RecommendActivity;
 * this screen also closes when that returns RESULT_OK. Each getLoupanData call appends the next
 * page to mloupanList and advances mPage. Pull-to-refresh asks for another page, and search starts
 * again from page 1 with a keyword.
 */
package com.taltaria.zhaofang.personCenter;

import com.taltaria.zhaofang.config.URL;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.taltaria.util.ViewById;
import com.taltaria.util.XiaomingCallback;
import com.taltaria.util.XiaomingHttp;
import com.taltaria.zhaofang.R;
import com.taltaria.zhaofang.adapter.MyCollectingAdapter;
import com.taltaria.zhaofang.base.BaseActivity;
import com.taltaria.zhaofang.bean.Loupan;
import com.taltaria.zhaofang.config.Global;
import com.taltaria.zhaofang.zuanyong.RecommendActivity;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

public class ChooseLoupanActivity extends BaseActivity {
	/**
	 * Marks the RecommendActivity launch so onActivityResult can recognise its result.
	 */
	private static final int RECOMMEND_REQUEST_CODE = 1231;
	@ViewById(R.id.title)
	private TextView title;
	@ViewById(R.id.search_list)
	PullToRefreshListView searchListView;
	@ViewInject(id = R.id.search_input)
	EditText inputEditText;
	
	MyCollectingAdapter mLoupanAdapter;
	
	/**
	 * Shared by the adapter and the click handler; each page load appends to it, and only search
	 * empties it.
	 */
	List<Loupan> mloupanList = new ArrayList<Loupan>();
	/**
	 * mPage is the next page to request, starting at 1. mPageSize holds the page count from the
	 * last response and stays 0 until the first response arrives.
	 */
	int mPage = 1;
	String keyword;
	int mPageSize, type;
	
	String adcode;
	
	/**
	 * Gson type handed to XiaomingHttp so a response is parsed as a list of Loupan.
	 */
	final Type listType = new TypeToken<ArrayList<Loupan>>() {}.getType();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_loupan);
		title.setText("选择楼盘");
		
		type = getIntent().getIntExtra("type", 1);
		if (type == 1) {
			adcode = getIntent().getStringExtra("adcode");
		} else {
			adcode =Global.currentAdcode;
		}
		
		initList();
		// Set before the first request so the first query carries an empty keyword.
		if (keyword == null) {
			keyword = "";
		}
		getLoupanData();
	}
	
	
	
	private void initList() {
		mLoupanAdapter = new MyCollectingAdapter(mContext, mloupanList);
		searchListView.setAdapter(mLoupanAdapter);
		searchListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (type == 1) {
					// Positions are shifted by one: position 1 maps to mloupanList index 0,
					// matching the header row that PullToRefreshListView places above the items.
					Loupan loupan = mloupanList.get(position-1);
					Bundle bundle = new Bundle();
					// "hid" and "name" are the keys AnjudaiActivity reads for its loupan choice.
					bundle.putString("hid", loupan.id);
					bundle.putString("name", loupan.name);
					Intent intent = new Intent();
					intent.putExtras(bundle);
					setResult(Activity.RESULT_OK, intent);
					finish();
				} else {
					Loupan loupan = mloupanList.get(position-1);
					Intent intent = new Intent(mContext, RecommendActivity.class);
					intent.putExtra("hid", loupan.id);
					intent.putExtra("name", loupan.name);
					startActivityForResult(intent, RECOMMEND_REQUEST_CODE);
				}
				
			}
		});
		searchListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				new GetDataTask().execute();
			}
		});
	}
	/**
	 * Requests the next page only while mPage <= mPageSize. For example, with 3 pages reported,
	 * pulls after the first load fetch pages 2 and 3, and later pulls only end the refresh. The
	 * request is itself asynchronous, so onRefreshComplete can run before the new page arrives.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, Integer> {
		@Override
		protected Integer doInBackground(Void... params) {
			if (mPage <= mPageSize) {
				getLoupanData();
			}
			return 0;
		}

		@Override
		protected void onPostExecute(Integer result) {
			searchListView.onRefreshComplete();
		}
	}
	/**
	 * Builds the query from adcode, the encoded keyword and mPage, with fixed lng, lat and
	 * is_tuijian values. On success the page is appended, mPage moves on by one and mPageSize
	 * takes the reported count.
	 */
	private void getLoupanData() {
		XiaomingHttp xiaoming = new XiaomingHttp(this);
		String url = URL.API_URL + "Loupan/getList?adcode="
				+ adcode + "&keyword=" + Uri.encode(keyword) + "&page=" + mPage
				+ "&lng=1&lat=1&is_tuijian=1";
		xiaoming.get(url, new XiaomingCallback<Loupan>() {

			@Override
			public void onSuccess(ArrayList<Loupan> list, int pageSize) {
				mloupanList.addAll(list);
				mPage++;
				mPageSize = pageSize;
				mLoupanAdapter.notifyDataSetChanged();
			}
		}, listType);
	}
	
	
	/**
	 * 按关键字搜索楼盘
	 */
	public void search(View view) {
		// An empty keyword is refused, so clearing the search box does not bring back the
		// unfiltered list. Otherwise the list is emptied and redrawn before page 1 for the new
		// keyword is requested, so rows from the old query are not mixed in.
		keyword = inputEditText.getText().toString().trim();
		if (TextUtils.isEmpty(keyword)) {
			Toast.makeText(mContext, "搜索内容不能为空！", Toast.LENGTH_SHORT).show();
			return;
		}
		mPage = 1;
		mloupanList.clear();
		mLoupanAdapter.notifyDataSetChanged();
		getLoupanData();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A RESULT_OK from RecommendActivity closes this screen as well; a cancel keeps the list
		// open.
		if (requestCode == RECOMMEND_REQUEST_CODE
				&& resultCode == Activity.RESULT_OK) {
			finish();
		}
	}
}
