/*
 * Shows the user's loan application records in a pull-to-refresh list, fetched page by page.
 * onCreate binds the adapter to mLoanList and loads page one. Each pull runs GetDataTask, which
 * requests the next page only while mPage is at most mPageSize. Every reply appends to the shared
 * list, advances mPage, stores the server's page count and sets the empty-list message.
 */
package com.taltaria.zhaofang.xiaoli;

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
import com.taltaria.zhaofang.base.BaseActivity;
import com.taltaria.util.ListUtils;
import com.taltaria.util.ViewById;
import com.taltaria.util.XiaomingCallback;
import com.taltaria.util.XiaomingHttp;
import com.taltaria.zhaofang.R;
import com.taltaria.zhaofang.adapter.ShenDaiJiLuAdapter;
import com.taltaria.zhaofang.bean.Loan;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class ShenDaiJiLuActivity extends BaseActivity {
    ListView myloanListView;
    ShenDaiJiLuAdapter adapter;
    List<Loan> mLoanList = new ArrayList<Loan>();

    /**
     * Assigned in onCreate before initList, which passes it to the adapter. getData also hands it
     * to the http helper and ListUtils, so it must be set before either runs.
     */
    Context mContext;
    @ViewById(R.id.myloan_list)
    PullToRefreshListView mPullRefreshListView;

    int mPage = 1;
    /**
     * Starts at 0, so a pull before the first reply loads nothing.
     */
    int mPageSize = 0;
    final Type mListType = new TypeToken<ArrayList<Loan>>() {
    }.getType();
    @ViewById(R.id.title)
    private TextView title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before the content view is set, so this call comes
        // ahead of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myloan);
        mContext = this;
        title.setText("申贷记录");

        initList();
        getData();
    }

    private void initList() {
        // 给ListView绑定下拉刷新监听
        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            // 下拉刷新
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                new GetDataTask().execute();
            }
        });

        // The adapter goes on the inner ListView held by the pull-to-refresh wrapper.
        myloanListView = mPullRefreshListView.getRefreshableView();
        adapter = new ShenDaiJiLuAdapter(mContext, mLoanList);
        myloanListView.setAdapter(adapter);
    }

    public void getData() {
        XiaomingHttp http = new XiaomingHttp(mContext);
        String url = URL.API_URL + "Credit/myCreditLog?page=" + mPage;
        http.get(url, new XiaomingCallback<Loan>() {
            @Override
            public void onSuccess(ArrayList<Loan> list, int totalPage) {
                // Pages are appended, so the list grows with each pull, and mPage then points at
                // the next page to request.
                mLoanList.addAll(list);
                adapter.notifyDataSetChanged();
                mPageSize = totalPage;
                mPage++;
                // Runs after each reply to attach the no-records message as the list's empty view.
                ListUtils.setListEmptyView(mContext, myloanListView, "暂无记录");
            }
        }, mListType);
    }

    private class GetDataTask extends AsyncTask<Void, Void, Integer> {

        @Override
        protected Integer doInBackground(Void... params) {
            // Example: with totalPage 3, loading pages 1, 2 and 3 leaves mPage at 4, and later
            // pulls fetch nothing more.
            if (mPage <= mPageSize)
                getData();
            return 0;
        }

        @Override
        protected void onPostExecute(Integer result) {

            // Call onRefreshComplete when the list has been refreshed.
            mPullRefreshListView.onRefreshComplete();
            super.onPostExecute(result);
        }
    }

}
