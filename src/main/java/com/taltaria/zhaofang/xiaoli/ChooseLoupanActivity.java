/*
 * Shows a paged, searchable list of Loupan items from the server and lets the user pick one. With
 * type 1 (the default), adcode comes from the intent, and the pick is returned to the caller as
 * "hid" and "name" extras. With any other type, adcode comes from Global and the pick opens
 * RecommendActivity; a RESULT_OK from it closes this screen too. getLoupanData appends each page
 * to the shared list and advances mPage. Pull-to-refresh asks for the next page while mPage is
 * within mPageSize, and search restarts at page 1 with the new keyword.
 */
package com.taltaria.zhaofang.xiaoli;

import com.taltaria.zhaofang.config.URL;
import android.content.Intent;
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
import com.taltaria.zhaofang.base.BaseActivity;
import com.taltaria.util.ViewById;
import com.taltaria.util.XiaomingCallback;
import com.taltaria.util.XiaomingHttp;
import com.taltaria.zhaofang.R;
import com.taltaria.zhaofang.adapter.MyCollectingAdapter;
import com.taltaria.zhaofang.bean.Loupan;
import com.taltaria.zhaofang.config.Global;
import com.taltaria.zhaofang.zuanyong.RecommendActivity;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

public class ChooseLoupanActivity extends BaseActivity{

	@ViewById(R.id.title)
	private TextView title;	
	@ViewById(R.id.search_list)
	PullToRefreshListView searchListView;
	@ViewInject(id=R.id.search_input)
	EditText inputEditText;
	/**
	 * Backs the adapter; getLoupanData only appends to it, so search clears it before loading page
	 * 1.
	 */
	List<Loupan> mloupanList = new ArrayList<>();
	/**
	 * Next page to request; it starts at 1 and goes up by one after each successful load.
	 */
	int mPage=1;
	String keyword;
	String adcode;
	MyCollectingAdapter mLoupanAdapter;
	int type;
	/**
	 * Holds the pageSize from the last response and is 0 before any response, so a refresh before
	 * then loads nothing (1 > 0).
	 */
	int mPageSize;
	final Type listType = new TypeToken<ArrayList<Loupan>>(){}.getType();
	private static final int RECOMMEND_REQUEST_CODE =1231;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_loupan);
		title.setText("选择楼盘");
		// A missing "type" extra counts as 1, the return-a-result mode.
		type = getIntent().getIntExtra("type", 1);
		if(type == 1){
			adcode = getIntent().getStringExtra("adcode");
		}else{
			adcode = Global.currentAdcode;
		}
		initList();
		// Without this, string concatenation would put "keyword=null" into the first request URL.
		if(keyword==null) keyword = "";
		getLoupanData();
	}
	
	private void initList() {
		mLoupanAdapter = new MyCollectingAdapter(mContext, mloupanList);
        searchListView.setAdapter(mLoupanAdapter);
        searchListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
		             if(type ==1){
		            	 // List positions are offset by one, so row position 1 maps to mloupanList
		            	 // index 0.
		            	 Loupan loupan = mloupanList.get(position-1);
							Bundle bundle = new Bundle();
							bundle.putString("hid",
									loupan.id);
							bundle.putString("name", loupan.name);
							Intent intent = new Intent();
							intent.putExtras(bundle);
							setResult(RESULT_OK, intent);
							ChooseLoupanActivity.this.finish();
		             }else{
		            	 Loupan loupan = mloupanList.get(position-1);
		            	 Intent intent = new Intent(mContext,RecommendActivity.class);
		            	 intent.putExtra("hid", loupan.id);
		            	 intent.putExtra("name", loupan.name);
		            	 startActivityForResult(intent, RECOMMEND_REQUEST_CODE);
		             }
						
			}
		});
        searchListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				 // A refresh loads the following page and appends it; it does not reload the list.
				 new GetDataTask().execute();
			}
		});
	}

	 private class GetDataTask extends AsyncTask<Void, Void, Integer> {
	      @Override
		protected Integer doInBackground(Void... params) {
				// Bound check, e.g. with mPageSize 3 and mPage 4 no request is sent and the task
				// only ends the refresh.
				if(mPage > mPageSize){
				}else{
					getLoupanData();
				}
				return 0;
		}
	      @Override
		protected void onPostExecute(Integer result) {
				searchListView.onRefreshComplete();
		}

	  }
	
	private void getLoupanData() {
		XiaomingHttp http=new XiaomingHttp(this);
        // Only adcode, keyword and page vary; lng, lat and is_tuijian are fixed at 1.
        String url= URL.API_URL + "Loupan/getList?adcode="+adcode+"&keyword="+keyword+"&page="+mPage+"&lng=1&lat=1&is_tuijian=1";
        http.get(url, new XiaomingCallback<Loupan>() {
            @Override
            public void onSuccess(ArrayList<Loupan> list,int pageSize) {
            	mloupanList.addAll(list);
            	mPage++;
            	// The latest response's pageSize replaces the earlier one and becomes the bound
            	// for the next refresh.
            	mPageSize=pageSize;
            	mLoupanAdapter.notifyDataSetChanged();
            }
        },listType);
	}
	
	public void search(View v){
		// A search restarts at page 1; with an empty keyword only the toast shows and the current
		// list, keyword and page stay.
		String input = inputEditText.getText().toString().trim();
		if(TextUtils.isEmpty(input)){
			Toast.makeText(mContext, "搜索内容不能为空！", Toast.LENGTH_SHORT).show();
		}else{
			mPage=1;
			keyword = input;
			mloupanList.clear();
			getLoupanData();
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A RESULT_OK from RecommendActivity also closes this screen, so the user goes back past
		// the list.
		if(requestCode ==RECOMMEND_REQUEST_CODE){
			if(resultCode==RESULT_OK)
			finish();
		}
	}


}
