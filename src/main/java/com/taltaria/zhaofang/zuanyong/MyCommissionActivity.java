/*
 * Shows the user's commission totals, a paged list of commission records with pull-to-load-more,
 * and the bank card used for withdrawals. Each time the screen resumes it resets paging and fires
 * three requests: totals, the first page of records and the card list. The records use shared
 * state: page, mPageSize and isPull link getMyCommissionList with the pull task. The withdraw
 * button checks three things in order: a card exists, then a withdrawal password is set, and only
 * then opens withdrawal with the chosen card.
 */
package com.taltaria.zhaofang.zuanyong;

import com.taltaria.zhaofang.config.URL;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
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
import com.taltaria.zhaofang.AccountActivity;
import com.taltaria.zhaofang.R;
import com.taltaria.zhaofang.adapter.CommissionAdapter;
import com.taltaria.zhaofang.base.BaseActivity;
import com.taltaria.zhaofang.bean.Account;
import com.taltaria.zhaofang.bean.Commission;
import com.taltaria.zhaofang.bean.MyCommission;
import com.taltaria.zhaofang.config.Global;
import com.taltaria.zhaofang.personCenter.AddCardActivity;
import com.taltaria.zhaofang.personCenter.NewTiXianPwdActivity;
import com.taltaria.zhaofang.personCenter.TiXianActivity;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.annotation.view.ViewInject;

public class MyCommissionActivity extends BaseActivity{

	@ViewById(R.id.mycommission_list)
	PullToRefreshListView mycommissionListView;
	CommissionAdapter adapter;

	@ViewInject(id = R.id.bank_name)
	TextView bank_name;
	@ViewInject(id = R.id.tailNo)
	TextView tailNo;
	@ViewInject(id = R.id.ic_bank)
	ImageView ic_bank;
	
	@ViewInject(id = R.id.tixian, click="tiXian")
	TextView tixian;
	
	@ViewInject(id = R.id.commission)
	TextView mCommission;
	@ViewInject(id = R.id.commissed)
	TextView mCommissed;
	@ViewInject(id = R.id.card)
	View cardView;
	
	/**
	 * The adapter holds this same list, so it is changed in place and notifyDataSetChanged redraws
	 * it.
	 */
	List<Commission> mCommissionList = new ArrayList<Commission>();
	/**
	 * page is the next page to request and mPageSize is the page count from the last response.
	 * After page 1 loads with pagesize 3, page becomes 2, two pulls load pages 2 and 3, and then
	 * page 4 exceeds 3 and stops loading.
	 */
	int page = 1;
	int mPageSize = 0;
	/**
	 * These Gson TypeTokens keep the generic list types so XiaomingHttp can deserialize the JSON
	 * arrays.
	 */
	final Type mAccountListType = new TypeToken<ArrayList<Account>>() {}.getType();
	final Type mCommissionListType = new TypeToken<ArrayList<Commission>>() {}.getType();

	/**
	 * Only ACCOUNT_REQUEST_CODE is handled in onActivityResult; after card or password setup,
	 * onResume reloads everything.
	 */
	private static final int ACCOUNT_REQUEST_CODE = 3121;
	private static final int PWD_REQUEST_CODE = 3125;
	private static final int CARD_REQUEST_CODE = 3128;
	/**
	 * accountStr and accountId hold the selected card's label and id, which are passed to the
	 * withdrawal screen.
	 */
	String accountStr;
	int accountId = 0;
	
	boolean isPull = false;
	
	/**
	 * Set to true only when getAccounts receives at least one account.
	 */
	boolean hasCard = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mycommission);
		initList();
	}
	
	@Override
	public void onResume(){
		super.onResume();
		// Resetting page and isPull makes the list clear and reload from page 1 each time the
		// screen returns to the front.
		page = 1;
		isPull = false;
		getMyCommission();
		getMyCommissionList();
		getAccounts();
	}
	
	private void setTiXianBtn(boolean hasCommission){
		if(hasCommission){
			tixian.setClickable(true);
			tixian.setTextColor(Color.WHITE);
		}else{
			// With no commission the button is grayed and stops taking clicks.
			tixian.setClickable(false);
			tixian.setTextColor(Color.GRAY);
		}
	}
	
	private void initList(){
		adapter = new CommissionAdapter(mContext, mCommissionList);
		mycommissionListView.setAdapter(adapter);
		mycommissionListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Marks this as a pull, so getMyCommissionList appends instead of clearing.
				isPull = true;
				new GetDataTask().execute();
			}

		});
	}
	
	public void tiXian(View v){
		if(!hasCard){
			Intent intent = new Intent(mContext, AddCardActivity.class);
			startActivityForResult(intent, CARD_REQUEST_CODE);
		}else{
			// With a card but no withdrawal password set, the password must be created before
			// withdrawing.
			if(!Global.userInfo.set_withdrawl_psw){
				Intent intent = new Intent(mContext, NewTiXianPwdActivity.class);
				startActivityForResult(intent, PWD_REQUEST_CODE);
			}else{
				Intent intent = new Intent(mContext, TiXianActivity.class);
				intent.putExtra("account", accountStr);
				intent.putExtra("id", accountId);
				startActivity(intent);
			}
		}
	}
	
	public void back(View view) {
		finish();
	}
	
	
	private void getMyCommission(){
		XiaomingHttp http = new XiaomingHttp(this);
		String url = URL.API_URL + "Qmyx/getCommission";
		http.get(url, new XiaomingCallback<MyCommission>() {

			@Override
			public void onSuccess(MyCommission commission) {
				// This is an exact string comparison: only the string "0" disables the button.
				if(commission.commission.equals("0")){
					setTiXianBtn(false);
				}else{
					setTiXianBtn(true);
				}
				mCommission.setText(commission.commission);
				mCommissed.setText(commission.commissed);
			}

		}, MyCommission.class);
	}
	
	
	private void getMyCommissionList() {
		// a pull loads the next page on top of the current list
		if(!isPull){
			mCommissionList.clear();
		}
		// Reset right away so the next call that is not a pull clears the list again.
		isPull = false;

		XiaomingHttp http = new XiaomingHttp(this);
		String url = URL.API_URL + "Qmyx/commission?page="
				+ page;
		http.get(url, new XiaomingCallback<Commission>() {

			@Override
			public void onSuccess(ArrayList<Commission> commissions,
					int pagesize) {
				mCommissionList.addAll(commissions);
				adapter.notifyDataSetChanged();
				mPageSize = pagesize;
				// page only advances after a successful response, so a failed request retries the
				// same page.
				page++;
				ListUtils.setListEmptyView(mContext, mycommissionListView, "暂无记录");
			}

		}, mCommissionListType);
	}
	
	private class GetDataTask extends AsyncTask<Void, Void, Integer> {

		@Override
		protected Integer doInBackground(Void... params) {
			// No request is made once every page has loaded, but the refresh indicator is still
			// dismissed in onPostExecute.
			if(page <= mPageSize){
				getMyCommissionList();
			}
			return 0;
		}

		@Override
		protected void onPostExecute(Integer result) {
			mycommissionListView.onRefreshComplete();
			super.onPostExecute(result);
		}
	}
	
	public void getAccounts() {
		XiaomingHttp http = new XiaomingHttp(this);
		String url = URL.API_URL + "UserBank/getList";
		http.get(url, new XiaomingCallback<Account>() {

			@Override
			public void onSuccess(ArrayList<Account> accountList, int pagesize) {
				// An empty account list hides the card area and leaves hasCard false, so
				// withdrawing leads to adding a card.
				if(accountList.size() != 0){
					cardView.setVisibility(View.VISIBLE);
					hasCard = true;
					// Global.accountPosition picks the card to show and must be less than the list
					// size.
					Account account = accountList.get(Global.accountPosition);
					FinalBitmap fb = FinalBitmap.create(mContext);
					fb.display(ic_bank, account.icon);
					bank_name.setText(account.name);
					// Takes the last four characters, so an account ending in 5678 shows "(5678)".
					// Accounts shorter than four characters would throw here.
					String tailNoStr = account.account.substring(account.account.length() - 4);
					tailNo.setText("("+ tailNoStr + ")");
					accountStr = account.name + "(" + tailNoStr + ")";
					accountId = account.id;
				}else{
					cardView.setVisibility(View.GONE);
				}
			}
		}, mAccountListType);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Updates the shown card name, tail and id from the account picked in AccountActivity.
		if (requestCode == ACCOUNT_REQUEST_CODE && resultCode == RESULT_OK) {
			String name = data.getStringExtra("name");
			bank_name.setText(name);
			String tailNoStr = data.getStringExtra("tailNo");
			tailNo.setText("("+ tailNoStr + ")");
			accountId = data.getIntExtra("id", 0);
		}
	}
	
	public void toAccountList(View v){
		Intent intent = new Intent(this, AccountActivity.class);
		startActivityForResult(intent, ACCOUNT_REQUEST_CODE);
	}
}
