/*
 * Lists the user's bank accounts and returns the tapped one to the caller as an activity result.
 * initList attaches an adapter to the shared mAccountList before getAccounts fetches
 * UserBank/getList, so the success callback only has to append to that same list and notify the
 * adapter. Any key press finishes the activity without setting a result.
 */
package com.taltaria.zhaofang.xiaoli;

import com.taltaria.zhaofang.config.URL;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.taltaria.zhaofang.base.BaseActivity;
import com.taltaria.util.ViewById;
import com.taltaria.util.XiaomingCallback;
import com.taltaria.util.XiaomingHttp;
import com.taltaria.zhaofang.R;
import com.taltaria.zhaofang.adapter.AccountAdapter;
import com.taltaria.zhaofang.bean.Account;
import com.taltaria.zhaofang.config.Global;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class AccountActivity extends BaseActivity {

	@ViewById(R.id.account_list)
	ListView accountListView;

	AccountAdapter adapter;
	List<Account> mAccountList = new ArrayList<Account>();
	/**
	 * Gson needs this TypeToken-derived Type to deserialize the response as an ArrayList of
	 * Account.
	 */
	final Type mListType = new TypeToken<ArrayList<Account>>() {
	}.getType();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account);

		initList();

		getAccounts();

	}

	private void initList() {

		adapter = new AccountAdapter(mContext, mAccountList);
		accountListView.setAdapter(adapter);
		accountListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The chosen position is also stored in the static Global.accountPosition.
				Global.accountPosition = position;
				Intent intent = new Intent(AccountActivity.this,
						TiXianActivity.class);
				Account account = mAccountList.get(position);
				String name = account.name;
				String accountStr = account.account;
				// Only the last four characters of the account go back to the caller; for example,
				// account 6222021234567890 gives tailNo 7890. An account shorter than four
				// characters makes substring throw.
				String tailNo = accountStr.substring(accountStr.length() - 4);
				intent.putExtra("name", name);
				intent.putExtra("tailNo", tailNo);
				intent.putExtra("id", account.id + "");
				setResult(RESULT_OK, intent);
				finish();

			}

		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		finish();
		return true;
	}

	public void getAccounts() {
		XiaomingHttp http = new XiaomingHttp(mContext);
		http.get(URL.API_URL + "UserBank/getList",
				new XiaomingCallback<Account>() {

					@Override
					public void onSuccess(ArrayList<Account> accountList,
							int pageSize) {
						mAccountList.addAll(accountList);
						adapter.notifyDataSetChanged();
					}

				}, mListType);

	}
}
