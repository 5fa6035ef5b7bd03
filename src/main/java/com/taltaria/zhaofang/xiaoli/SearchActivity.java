/*
 * Lets the user search building listings or, when started with searchType 0, financing items, and
 * shows the results page by page in a pull-to-refresh list. onCreate reads the mode and wires the
 * list through initList, and in listing mode it also runs a first load. Each change in the text
 * length calls search(), which resets the page, bumps searchCount, clears the list and fetches
 * page one. Pull-to-refresh then fetches later pages while mPage is at most mPageSize. Each reply
 * appends to the shared list and advances mPage, and it is dropped when a newer search has
 * started.
 */
package com.taltaria.zhaofang.xiaoli;

import com.taltaria.zhaofang.config.URL;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.taltaria.zhaofang.base.BaseActivity;
import com.taltaria.util.ViewById;
import com.taltaria.util.XiaomingCallback;
import com.taltaria.util.XiaomingHttp;
import com.taltaria.zhaofang.home.LoupanDetailActivity;
import com.taltaria.zhaofang.R;
import com.taltaria.zhaofang.adapter.FinancingSearchAdapter;
import com.taltaria.zhaofang.adapter.LoupanListAdapter;
import com.taltaria.zhaofang.bean.FinancingSearchItem;
import com.taltaria.zhaofang.bean.Loupan;
import com.taltaria.zhaofang.config.Global;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 搜索页面：可搜索楼盘、人物
 *
 */
public class SearchActivity extends BaseActivity {

    /** Search listView */
    @ViewById(R.id.search_list)
    PullToRefreshListView searchListView;

    @ViewById(R.id.status)
    ImageView statusImageView;
    /** Search input */
    @ViewInject(id = R.id.search_input)
    EditText inputEditText;

    @ViewInject(id = R.id.operate, click = "operate")
    TextView operateTextView;
    /**
     * initList creates only one of these two adapters, chosen by searchType; the other stays null.
     */
    LoupanListAdapter mLoupanAdapter;
    FinancingSearchAdapter renchouAdapter;

    /**
     * These are the backing lists handed to the adapters. They are cleared and appended in place
     * and never replaced, so the adapters keep seeing the same objects.
     */
    List<Loupan> mloupanList = new ArrayList<Loupan>();
    List<FinancingSearchItem> mFinancingList = new ArrayList<FinancingSearchItem>();

    /** Record search input length */
    private int strLength;
    /** Search Keyword */
    private String keyword;
    /** Current Page */
    private int mPage = 1;
    /**
     * Starts at 1. The first listing load uses a fixed keyword and moves this to 2, and every
     * later load uses keyword.
     */
    private int loadCount = 1;
    /** Max Page */
    private int mPageSize;
    /** Counts the searches; a reply to an earlier search is dropped */
    private int searchCount;

    /**
     * Search Type
     */
    int searchType;
    /** 搜索人物*/
    public static final int RENCHOU = 0;
    /** 搜索楼盘*/
    public static final int LOUPAN = 1;

    /**
     * Gson element types for the two reply lists, passed with each get request to name the list
     * type of the reply.
     */
    final Type mFinancingListType = new TypeToken<ArrayList<FinancingSearchItem>>() {}.getType();
    final Type mLoupanListType = new TypeToken<ArrayList<Loupan>>() {}.getType();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        //判断搜索人或者楼盘：
        Intent intent = getIntent();
        // A missing extra falls back to listing mode. Only the values 0 and 1 get an adapter in
        // initList.
        searchType = intent.getIntExtra("searchType", LOUPAN);//默认进入楼盘列表
        initList();
        // Financing mode shows an empty list until the user types, because no load is started
        // here.
        if (searchType == LOUPAN)
            getLoupanData();
    }

    /**
     * 初始化搜索框监听、列表适配器和下拉刷新
     */
    private void initList() {
        // The watcher fires on every edit, but searching is keyed to the trimmed length rather
        // than to the text itself.
        inputEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                String str = s.toString().trim();
                int len = str.length();
                //输入长度变化则重新搜索
                if (len != strLength) {
                    // Example: typing a trailing space after "ab" keeps the trimmed length at 2,
                    // so no search runs. Replacing a selected letter with another letter also
                    // keeps the length and skips the search.
                    search(null);
                }
                // Stored after the check so that the next edit compares against this one.
                strLength = len;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        if (searchType == RENCHOU) {
            renchouAdapter = new FinancingSearchAdapter(mContext, mFinancingList);
            searchListView.setAdapter(renchouAdapter);
            searchListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The list index is position minus one because the pull-to-refresh list counts
                    // its header row as position 0. Tapping the first result gives position 1,
                    // which maps to element 0.
                    FinancingSearchItem financingSearchItem = mFinancingList.get(position - 1);

                    Intent intent = new Intent(mContext, LoupanDetailActivity.class);
                    // Concatenating with an empty string turns the numeric hid into a string
                    // extra.
                    intent.putExtra("financing", "" + financingSearchItem.hid);
                    startActivity(intent);
                }
            });
        } else {
            if (searchType == LOUPAN) {
                this.mLoupanAdapter = new LoupanListAdapter(mContext, mloupanList);
                searchListView.setAdapter(this.mLoupanAdapter);
                searchListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        Loupan loupan = mloupanList.get(position - 1);
                        // The chosen listing travels through the shared static field, not the
                        // Intent, so it must be set before startActivity.
                        Global.currentLoupan = loupan;

                        // 跳到楼盘详情页
                        Intent intent = new Intent();
                        intent.setClass(mContext, LoupanDetailActivity.class);
                        startActivity(intent);
                    }
                });
            }
        }

        // 给ListView绑定下拉刷新监听
        searchListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            // 下拉刷新
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Each pull starts a new task, which fetches the next page only if one remains.
                new GetDataTask().execute();
            }
        });
    }

    /**
     * 获取搜索人物后的数据
     */
    private void getRenChouData() {

        XiaomingHttp http = new XiaomingHttp(SearchActivity.this);
        // Same endpoint as the listing search, scoped by Global.currentAdcode and the current
        // mPage.
        String url = URL.API_URL + "Loupan/getList?adcode=" + Global.currentAdcode + "&keyword=" + keyword + "&page=" + mPage;
        // Snapshot of searchCount taken when the request starts, so the reply can tell whether a
        // newer search has run since.
        final int count = searchCount;
        http.get(url, new XiaomingCallback<FinancingSearchItem>() {

            @Override
            public void onSuccess(ArrayList<FinancingSearchItem> list, int totalPage) {
                // Example: typing "a" then "ab" moves searchCount to 1 and then 2. A late reply
                // for "a" carries 1 and is dropped, so its rows never mix into the results for
                // "ab".
                if (count != searchCount) return;
                mFinancingList.addAll(list);
                // mPage now names the next page to fetch and mPageSize holds the server's page
                // count; GetDataTask compares the two.
                mPage++;
                mPageSize = totalPage;
                renchouAdapter.notifyDataSetChanged();

                // An empty page, including an empty first page, shows a no-results toast.
                if (list.size() == 0)
                    Toast.makeText(mContext, "没有相关楼盘！", Toast.LENGTH_SHORT).show();
            }

        }, mFinancingListType);
    }

    /**
     * 获取搜索楼盘后的数据
     */
    private void getLoupanData() {
        XiaomingHttp http = new XiaomingHttp(SearchActivity.this);
        String url;
        // The first load uses a fixed keyword and stores it in keyword, so a pull before any
        // typing continues that same query. loadCount then moves to 2, and all later loads,
        // including those from search(), use the typed keyword.
        if (loadCount == 1) {
            url = URL.API_URL + "Loupan/getList?adcode=national&keyword=远洋新干线&page=" + mPage + "&lng=" + 1 + "&lat=" + 1;
            keyword = "远洋新干线";
            loadCount++;
        } else {
            url = URL.API_URL + "Loupan/getList?adcode=national&keyword=" + keyword + "&page=" + mPage + "&lng=" + 1 + "&lat=" + 1;
        }
        final int count = searchCount;
        http.get(url, new XiaomingCallback<Loupan>() {

            @Override
            public void onSuccess(ArrayList<Loupan> list, int totalPage) {
                // Same stale-reply check as in the financing search.
                if (count != searchCount) return;
                mloupanList.addAll(list);
                mPage++;
                mPageSize = totalPage;
                mLoupanAdapter.notifyDataSetChanged();

                if (list.size() == 0)
                    Toast.makeText(mContext, "没有相关楼盘！", Toast.LENGTH_SHORT).show();
            }

        }, mLoupanListType);
    }

    /**
     * Search
     *
     * @param v
     */
    public void search(View v) {
        // Resetting mPage before the fetch makes the reply land as page one. The list is cleared
        // so that rows for the old keyword do not remain.
        mPage = 1;
        // Bumping the counter makes any reply still in flight for the previous keyword fail its
        // count check.
        searchCount++;
        // Inner spaces are removed as well as outer whitespace, so "a b" searches for "ab".
        keyword = inputEditText.getText().toString().trim().replace(" ", "");
        //根据搜索类型清除list：
        if (searchType == RENCHOU) {
            mFinancingList.clear();
            getRenChouData();
        } else if (searchType == LOUPAN) {
            mloupanList.clear();
            getLoupanData();
        }

    }

    /**
     * 还有下一页时加载下一页数据
     */
    private class GetDataTask extends AsyncTask<Void, Void, Integer> {

        @Override
        protected Integer doInBackground(Void... params) {
            if (searchType == RENCHOU) {
                // Example: after one reply with totalPage 2, mPage is 2 and a pull loads page 2.
                // After the second reply mPage is 3, and further pulls do nothing. mPageSize is 0
                // until the first reply, so an earlier pull loads nothing.
                if (mPage <= mPageSize)
                    getRenChouData();
            } else if (searchType == LOUPAN) {
                if (mPage <= mPageSize)
                    getLoupanData();
            }

            return 0;
        }

        @Override
        protected void onPostExecute(Integer result) {

            // Call onRefreshComplete when the list has been refreshed.
            searchListView.onRefreshComplete();
            super.onPostExecute(result);
        }
    }

    //返回按钮
    @Override
    public void goBack(View view) {
        this.finish();
        // The slide animation is set right after finish so that it applies to this activity's
        // exit.
        overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out_bottom);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            // Back finishes with the slide animation, and the default key handling still runs
            // afterwards because super is called.
            this.goBack(null);
        }
        return super.onKeyDown(keyCode, event);
    }


}
