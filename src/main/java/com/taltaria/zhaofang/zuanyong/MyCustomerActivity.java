/*
 * Lists the user's customers page by page, loading page 1 when the screen opens and the next page
 * on each pull. Responses are appended to a list shared with the adapter. Tapping a customer opens
 * CustomerInfoActivity with their numeric id, name and phone.
 */
package com.taltaria.zhaofang.zuanyong;

import com.taltaria.zhaofang.config.URL;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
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
import com.taltaria.zhaofang.adapter.CustomerAdapter;
import com.taltaria.zhaofang.base.BaseActivity;
import com.taltaria.zhaofang.bean.Customer;
import com.taltaria.zhaofang.xiaoli.CustomerInfoActivity;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class MyCustomerActivity extends BaseActivity{

	@ViewById(R.id.mycustomer_list)
	PullToRefreshListView mycustomerListView;

	/**
	 * Created in initList and shared with the adapter; it only grows, since nothing here clears
	 * it.
	 */
	List<Customer> mCustomers;
	CustomerAdapter adapter;

	/**
	 * page is the page requested next by getCustomers; it starts at 1 and only grows.
	 */
	int page = 1;
	final Type mListType = new TypeToken<ArrayList<Customer>>() {
	}.getType();
	
	@ViewById(R.id.title)
	private TextView title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mycustomer);
		title.setText("我的客户");
		initList();
		getCustomers();

	}

	private void initList() {
		mCustomers = new ArrayList<Customer>();
		adapter = new CustomerAdapter(mContext, mCustomers);
		mycustomerListView.setAdapter(adapter);

		mycustomerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// customer.id is a string and is parsed into an int, so a non-numeric id throws
				// NumberFormatException.
				Customer customer = (Customer) parent.getItemAtPosition(position);
				Intent intent = new Intent(mContext, CustomerInfoActivity.class);
				intent.putExtra("id", Integer.parseInt(customer.id));
				intent.putExtra("name", customer.name);
				// The phone number is sent under the "telephoneET" key.
				intent.putExtra("telephoneET", customer.telphone);
				startActivity(intent);
			}
		});
		mycustomerListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// page is raised before the request, and no upper limit is checked, so pulls past
				// the last page still send requests.
				page++;
				new GetDataTask().execute();
			}

		});
	}
	
	public void back(View view) {
		finish();
	}

	private void getCustomers() {
		XiaomingHttp http = new XiaomingHttp(mContext);
		String url = URL.API_URL + "Qmyx/mycustomer?page=" + page;
		http.get(url, new XiaomingCallback<Customer>() {

			@Override
			public void onSuccess(ArrayList<Customer> customers, int pagesize) {
				// New rows are appended after the existing ones, and the empty-list view is
				// refreshed afterwards.
				mCustomers.addAll(customers);
				adapter.notifyDataSetChanged();
				ListUtils.setListEmptyView(mContext, mycustomerListView, "暂无记录");
			}

		}, mListType);
	}

	private class GetDataTask extends AsyncTask<Void, Void, Integer> {

		@Override
		protected Integer doInBackground(Void... params) {
			// Only starts the request; the refresh indicator is dismissed in onPostExecute once
			// this returns.
			getCustomers();
			return 0;
		}

		@Override
		protected void onPostExecute(Integer result) {
			mycustomerListView.onRefreshComplete();
			super.onPostExecute(result);
		}
	}
}
