/*
 * Paged list of the user's messages with pull-to-refresh. getMessages requests the page held in
 * page. On success it appends the results, stores the page count sent with them in mPageSize and
 * advances page by one. onCreate loads the first page directly. Pulling down resets page to 1 and
 * clears the list before fetching again, and pulling up fetches the next page only while page is
 * not past mPageSize. Tapping a message opens its detail by id.
 */
package com.taltaria.zhaofang.personCenter;

import com.taltaria.zhaofang.config.URL;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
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
import com.taltaria.zhaofang.adapter.MessageAdapter;
import com.taltaria.zhaofang.base.BaseActivity;
import com.taltaria.zhaofang.bean.Message;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class MyMessageActivity extends BaseActivity {
	@ViewById(R.id.mymessage_list)
	PullToRefreshListView mymessageListView;
	MessageAdapter adapter;
	@ViewById(R.id.title)
	private TextView title;
	@ViewById(R.id.back)
	ImageView back;
	List<Message> mMessageList;
	/**
	 * Next page to request, starting at 1. It grows only after a successful response.
	 */
	int page = 1;
	/**
	 * Page count from the last response. It stays 0 until a response arrives, and until then
	 * GetDataTask fetches nothing.
	 */
	int mPageSize = 0;
	int mFrom;
	final Type mListType = new TypeToken<ArrayList<Message>>() {} .getType();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mymessage);
		title.setText("我的消息");
		// The from extra defaults to 1. Only 0 shows the back icon, and only 1 adds the
		// slide-to-bottom exit animation in goBack.
		mFrom = getIntent().getIntExtra("from", 1);
		if(mFrom==0) {
			back.setVisibility(View.VISIBLE);
		} else {
			back.setVisibility(View.GONE);
		}
		initList();
		getMessages();
	}

	private void initList() {
		mMessageList = new ArrayList<Message>();
		adapter = new MessageAdapter(mContext, mMessageList);
		mymessageListView.setAdapter(adapter);
		mymessageListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(mContext, MessageDetailActivity.class);
				// the pull-to-refresh header occupies position 0
				intent.putExtra("id", mMessageList.get(position-1).id);
				startActivity(intent);
				overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			}
		});
		mymessageListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						String label = DateUtils.formatDateTime(mContext
								.getApplicationContext(), System
								.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);
						refreshView.getLoadingLayoutProxy(true, false)
								.setLastUpdatedLabel(label);

						// The list is cleared and the adapter notified before the fetch, so the
						// old rows disappear at once and the first page replaces them instead of
						// being appended after them.
						page = 1;
						mMessageList.clear();
						adapter.notifyDataSetChanged();
						new GetDataTask().execute();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						new GetDataTask().execute();
					}
				});
	}


	private void getMessages() {
		XiaomingHttp http = new XiaomingHttp(mContext);
		String url = URL.API_URL + "User/message?page="+page;
		http.get(url, new XiaomingCallback<Message>() {

			@Override
			public void onSuccess(ArrayList<Message> messages, int pageSize) {
				mMessageList.addAll(messages);
				adapter.notifyDataSetChanged();
				mPageSize = pageSize;
				page++;

				ListUtils.setListEmptyView(mContext, mymessageListView, "暂无消息");
			}
			
		}, mListType);
	}



	private class GetDataTask extends AsyncTask<Void, Void, Integer> {
		@Override
		protected Integer doInBackground(Void... params) {
			// Example: with mPageSize 3, page is 4 once pages 1 to 3 have loaded, so a further
			// pull-up fetches nothing and only ends the refresh indicator.
			if (page <= mPageSize)
				getMessages();
			return 0;
		}

		@Override
		protected void onPostExecute(Integer result) {
			// The refresh indicator ends here whether or not a request was started.
			mymessageListView.onRefreshComplete();
			super.onPostExecute(result);
		}
	}
	@Override
	public void goBack(View view) {
		finish();
		if(mFrom==1)
			overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out_bottom);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goBack(null);
		}
		return super.onKeyDown(keyCode, event);
	}
}
