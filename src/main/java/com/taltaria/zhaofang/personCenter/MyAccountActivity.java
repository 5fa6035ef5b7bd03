/*
 * Lists the user's bank cards, fetched from UserBank/getList, with a header button that opens the
 * card-actions menu. The list is reloaded on every onResume, so changes made in screens started
 * from here appear when the user comes back. Tapping a card passes that card in the account extra
 * to AccountInfoActivity.
 */
package com.taltaria.zhaofang.personCenter;

import com.taltaria.zhaofang.config.URL;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.taltaria.util.ViewById;
import com.taltaria.util.XiaomingCallback;
import com.taltaria.util.XiaomingHttp;
import com.taltaria.zhaofang.AccountInfoActivity;
import com.taltaria.zhaofang.R;
import com.taltaria.zhaofang.adapter.MyAccountAdapter;
import com.taltaria.zhaofang.base.BaseActivity;
import com.taltaria.zhaofang.bean.ListAccount;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

public class MyAccountActivity extends BaseActivity{	
	@ViewById(R.id.myaccount_list)
	ListView accountListView;
	@ViewById(R.id.blank_hint)
	TextView blank_hint;
	@ViewInject(id = R.id.more, click = "btn_right")
	ImageView moreImageView;
	private MyAccountAdapter adapter;
	private List<ListAccount> mAccountList = new ArrayList<ListAccount>();
	/**
	 * A TypeToken keeps the generic element type that erasure would otherwise drop, so the HTTP
	 * helper can be given the full list-of-ListAccount type to parse into.
	 */
	final Type mListType = new TypeToken<ArrayList<ListAccount>>(){}.getType();	
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(com.taltaria.zhaofang.R.layout.activity_myaccount);
		InitUI();
		// initList runs before the first onResume, so the adapter already exists when the
		// getAccounts callback uses it.
		initList();
	}
	
	public void btn_right(View v){
		Intent intent = new Intent(mContext, MyAccountMoreActivity.class);
		startActivity(intent);
		overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out_bottom);
	}

	private void InitUI() {

		// The shared title bar's right button is made visible, its text emptied and its background
		// set to the more icon.
		Button btnright = (Button) findViewById(R.id.btn_right);
		btnright.setText("");
		btnright.setVisibility(View.VISIBLE);
		btnright.setBackgroundResource(R.drawable.btn_more);
		((TextView) findViewById(com.taltaria.zhaofang.R.id.title))
				.setText("我的银行卡");
	}
	@Override
	public void onResume() {
		super.onResume();
		getAccounts();
	}
	private void initList() {
		adapter = new MyAccountAdapter(mContext, mAccountList);
		accountListView.setAdapter(adapter);
		
		accountListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				ListAccount account = mAccountList.get(position);
				Intent intent = new Intent(mContext, AccountInfoActivity.class);
				intent.putExtra("account", account);
				startActivity(intent);
			}
		});
	}
	
	public void getAccounts() {
		XiaomingHttp http = new XiaomingHttp(this);
		http.get(URL.API_URL + "UserBank/getList", new XiaomingCallback<ListAccount>() {

			@Override
			public void onSuccess(ArrayList<ListAccount> accountList, int pagesize) {
				// The list is cleared and refilled in place rather than replaced. This keeps the
				// same object that was handed to the adapter and is read by the click listener. An
				// empty result hides the list and shows the blank hint instead.
				mAccountList.clear();
				mAccountList.addAll(accountList);
				adapter.notifyDataSetChanged();	
				if(mAccountList.size()==0){
					blank_hint.setVisibility(View.VISIBLE);
					accountListView.setVisibility(View.GONE);
				}else{
					blank_hint.setVisibility(View.GONE);
					accountListView.setVisibility(View.VISIBLE);
				}
			}
			
		}, mListType);
	}
}
