/*
 * Lists the user's ride bookings in a pull-to-refresh list, loading page one at start and a
 * further page on each pull while pages remain. getYueCheList appends each reply to mYueCheList,
 * advances mPage, records the server's page count and sets the empty-list message. GetDataTask
 * checks mPage against mPageSize before asking for more.
 */
package com.taltaria.zhaofang.xiaoli;

import com.taltaria.zhaofang.config.URL;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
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
import com.taltaria.zhaofang.adapter.YueCheJiLuAdapter;
import com.taltaria.zhaofang.bean.YueChe;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 我的约车列表
 * 
 */
public class YueCheJiLuActivity extends BaseActivity {

	@ViewById(R.id.mycommission_list)
	PullToRefreshListView yueCheListView;
 
	YueCheJiLuAdapter adapter;

	// Response list
	List<YueChe> mYueCheList = new ArrayList<YueChe>();

	// Current Page
	int mPage = 1;

	// Max Page
	int mPageSize;

	// Response list type
	final Type mListType = new TypeToken<ArrayList<YueChe>>() {
	}.getType();

	@ViewById(R.id.title)
	private TextView title;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Requested before super.onCreate and setContentView, because window features cannot be
		// requested once content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_yuechejilu);
		title.setText("约车记录");
		
		initList();
		getYueCheList();
	}

	/**
	 * Load data list
	 */
	private void initList() {
		// The adapter wraps the same list that replies append to, so notifyDataSetChanged is
		// enough to show the new rows.
		adapter = new YueCheJiLuAdapter(mContext, mYueCheList);
		yueCheListView.setAdapter(adapter);
		yueCheListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			/**
			 * 下拉刷新
			 */
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				new GetDataTask().execute();
			}
		});
	}

	/**
	 * Get Data from network
	 */
	private void getYueCheList() {
		XiaomingHttp http = new XiaomingHttp(mContext);
		String url = URL.API_URL + "User/dache?page=" + mPage;
		http.get(url, new XiaomingCallback<YueChe>() {

			@Override
			public void onSuccess(ArrayList<YueChe> list, int totalPage) {
				mYueCheList.addAll(list);
				adapter.notifyDataSetChanged();
				// mPage now names the next page to load. With totalPage 2 it reaches 3 after the
				// second reply, and pulls stop loading.
				mPage++;
				mPageSize = totalPage;
				ListUtils.setListEmptyView(mContext,
						yueCheListView, "暂无记录");
			}
		}, mListType);
	}


	/**
	 * 还有下一页时加载下一页数据
	 */
	private class GetDataTask extends AsyncTask<Void, Void, Integer> {

		@Override
		protected Integer doInBackground(Void... params) {
				// mPageSize is 0 until the first reply, so a pull before then fetches nothing.
				if (mPage <= mPageSize)
					getYueCheList();
			return 0;
		}

		@Override
		protected void onPostExecute(Integer result) {

			// Call onRefreshComplete when the list has been refreshed.
			yueCheListView.onRefreshComplete();
			super.onPostExecute(result);
		}
	}
	/**
	 * Takes a View so that it can serve as a click handler; it just closes the page.
	 */
	public void back(View view) {
		this.finish();
	}
}
