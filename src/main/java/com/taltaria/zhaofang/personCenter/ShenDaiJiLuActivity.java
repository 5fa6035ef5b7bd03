/*
 * Lists the user's loan records page by page in a pull-to-refresh list. getData requests the page
 * in mPage, appends the results to mLoanList (which the adapter shares), advances mPage and stores
 * the server's page count in mPageSize. A pull runs GetDataTask, which requests the next page only
 * while mPage is within that count, then ends the refresh indicator.
 */
package com.taltaria.zhaofang.personCenter;

import com.taltaria.zhaofang.config.URL;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.taltaria.util.ListUtils;
import com.taltaria.util.ViewById;
import com.taltaria.util.XiaomingCallback;
import com.taltaria.util.XiaomingHttp;
import com.taltaria.zhaofang.R;
import com.taltaria.zhaofang.adapter.ShenDaiJiLuAdapter;
import com.taltaria.zhaofang.base.BaseActivity;
import com.taltaria.zhaofang.bean.Loan;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

//申贷记录
public class ShenDaiJiLuActivity extends BaseActivity {
	@ViewById(R.id.title)
	private TextView title;
	@ViewById(R.id.myloan_list)
	PullToRefreshListView mPullRefreshListView;
	ListView myloanListView;
	Context mContext;
	List<Loan> mLoanList = new ArrayList<>();
	ShenDaiJiLuAdapter adapter;
	/**
	 * mPageSize stays 0 until the first reply arrives, so a pull before then loads nothing.
	 * Example: after page 1 with pageSize 3, mPage is 2 and pulls load pages 2 and 3; then mPage 4
	 * exceeds 3 and pulls only end the refresh.
	 */
	int mPage = 1;
	int mPageSize = 0;
	/**
	 * Gson type token that tells the HTTP helper to decode the reply as a list of Loan.
	 */
	final Type mListType = new TypeToken<ArrayList<Loan>>() {
	}.getType();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView, so this comes first in
		// onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myloan);
		mContext = this;
		InitUI();
		initList();
		getData();

	}

	private void InitUI() {

		title.setText("申贷记录");

	}

	private void initList() {
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				new GetDataTask().execute();
			}
		});
		myloanListView = mPullRefreshListView.getRefreshableView();
		// The adapter holds the same mLoanList instance that getData appends to, so
		// notifyDataSetChanged is enough to show new rows.
		adapter = new ShenDaiJiLuAdapter(mContext, mLoanList);
		myloanListView.setAdapter(adapter);

	}

	private class GetDataTask extends AsyncTask<Void, Void, Integer> {

		@Override
		protected Integer doInBackground(Void... params) {
			if (mPage <= mPageSize) {

				getData();
			}
			return 0;
		}

		@Override
		protected void onPostExecute(Integer result) {
			mPullRefreshListView.onRefreshComplete();
			super.onPostExecute(result);
		}

	}

	public void getData() {
		XiaomingHttp http = new XiaomingHttp(mContext);
		String url = URL.API_URL + "Credit/myCreditLog?page=" + mPage;
		http.get(url, new XiaomingCallback<Loan>() {
			// This overload receives the page items and the total page count. Items are appended,
			// never replaced, and the empty-list view is set after each load.
			public void onSuccess(ArrayList<Loan> list, int pageSize) {
				mLoanList.addAll(list);
				adapter.notifyDataSetChanged();
				mPageSize = pageSize;
				mPage++;
				ListUtils.setListEmptyView(mContext, myloanListView, "暂无记录");

			}
		}, mListType);
	}

}
