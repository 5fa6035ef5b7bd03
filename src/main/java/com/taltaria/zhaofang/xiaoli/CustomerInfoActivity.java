/*
 * Shows one customer's name, telephone and a record list. The name and telephone from the intent
 * are shown at once. getCustomerInfo then fetches the record by the intent's "id", and
 * loadCustomerInfo replaces those two values and adds one row to the adapter's list.
 * Pull-to-refresh only waits three seconds and ends the indicator; it never reloads data.
 */
package com.taltaria.zhaofang.xiaoli;

import com.taltaria.zhaofang.config.URL;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.taltaria.zhaofang.base.BaseActivity;
import com.taltaria.util.ViewById;
import com.taltaria.util.XiaomingCallback;
import com.taltaria.util.XiaomingHttp;
import com.taltaria.zhaofang.R;
import com.taltaria.zhaofang.adapter.CustomerInfoAdapter;
import com.taltaria.zhaofang.bean.CustomerInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomerInfoActivity extends BaseActivity {
	/**
	 * Assigned in onCreate before getCustomerInfo, which passes it to the HTTP helper.
	 */
	Context mContext;
	/**
	 * 客户id
	 */
	int mId;
	@ViewById(R.id.name)
	TextView nameTextView;
	@ViewById(R.id.telephone)
	TextView telephoneTextView;
	ListView customerInfoListView;
	CustomerInfoAdapter adapter;
	List<CustomerInfo> customerInfos;
	@ViewById(R.id.customerinfo_list)
	PullToRefreshListView mPullRefreshListView;
	@ViewById(R.id.title)
	private TextView title;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content view is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_customerinfo);
		title.setText("客户信息");
		Intent intent = getIntent();
		// A missing "id" extra gives 0, which is still sent in the request.
		mId = intent.getIntExtra("id", 0);
		nameTextView.setText(intent.getStringExtra("name"));
		telephoneTextView.setText(intent.getStringExtra("telephoneET"));
		// Must be set before getCustomerInfo, which builds the HTTP helper from it.
		mContext = this;
		// initList has to run first so customerInfos and adapter exist when the response arrives.
		initList();
		getCustomerInfo();
	}
	
	private void initList(){
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				new GetDataTask().execute();
			}
		});
		
		customerInfoListView = mPullRefreshListView.getRefreshableView();
		customerInfos = new ArrayList<CustomerInfo>();
		adapter = new CustomerInfoAdapter(this, customerInfos);
		customerInfoListView.setAdapter(adapter);
	}
	
	
	private class GetDataTask extends AsyncTask<Void, Void, Integer> {
        @Override
        protected Integer doInBackground(Void... params) {
                try {
                        // The refresh only waits 3 seconds here; no data is fetched again.
                        Thread.sleep(3000);
                } catch (InterruptedException e) {
                }
                return 0;
        }
        @Override
        protected void onPostExecute(Integer result) {
        	mPullRefreshListView.onRefreshComplete();
                super.onPostExecute(result);
        }
	}
	
	


	private void getCustomerInfo() {
		XiaomingHttp http = new XiaomingHttp(mContext);
		String url = URL.API_URL + "Qmyx/customerData?id="
				+ mId;
		http.getJson(url, new XiaomingCallback<String>(){
			@Override
			public void onSuccess(JSONObject json) {
				loadCustomerInfo(json);
			}
		});
		
	}
	

	
	private void loadCustomerInfo(JSONObject json) {
		// A missing or wrongly typed key throws JSONException, which is swallowed: fields already
		// set, such as name and telephone, keep their new values and no row is added.
		try {
			JSONObject data = json.getJSONObject("data");
			nameTextView.setText(data.getString("name"));
			telephoneTextView.setText(data.getString("telphone"));
			CustomerInfo customerInfo = new CustomerInfo();
			customerInfo.louPan = data.getString("pre_house");
			// The city is shown wrapped in parentheses, e.g. "(x)".
			customerInfo.city = "("+data.getString("city")+")";
			// "time" is year-month-day split by '-'; any other form leaves date and year empty.
			String[] times = data.getString("time").split("-");
			if(times.length > 2){
				// For a time of "a-b-c", date becomes "b月c日" and year becomes "a".
				customerInfo.date = times[1]+"月"+times[2]+"日";
				customerInfo.year = times[0];
			}
			customerInfo.status = data.getInt("status");
			// One row is added per response, and the list is never cleared.
			customerInfos.add(customerInfo);
			adapter.notifyDataSetChanged();
		} catch (JSONException e) {
		}
		
	}

	
	


	public void back(View view) {
		finish();
	}

}
