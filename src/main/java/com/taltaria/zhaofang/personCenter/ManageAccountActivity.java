/*
 * Lists the user's bank accounts from UserBank/getList and lets them be deleted in two taps of the
 * right-hand button. The first tap shows a selection control on every row. The second tap removes
 * the selected rows from mAccountList, collects their ids in mIdList and posts them to
 * UserBank/delete. mAccountList is the list given to the adapter, and notifyDataSetChanged is
 * called after each change to it.
 */
package com.taltaria.zhaofang.personCenter;

import com.taltaria.zhaofang.config.URL;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.taltaria.util.ViewById;
import com.taltaria.util.XiaomingCallback;
import com.taltaria.util.XiaomingHttp;
import com.taltaria.util.XiaomingParam;
import com.taltaria.util.XiaomingResponse;
import com.taltaria.zhaofang.R;
import com.taltaria.zhaofang.adapter.ManageAccountAdapter;
import com.taltaria.zhaofang.base.BaseActivity;
import com.taltaria.zhaofang.bean.ListAccount;
import com.taltaria.zhaofang.config.Global;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

public class ManageAccountActivity extends BaseActivity {

	@ViewById(R.id.manageaccount_list)
	ListView manageaccountListView;
	/**
	 * The click attribute binds this button to the btn_right method below.
	 */
	@ViewInject(id = R.id.btn_right, click = "btn_right")
	Button btn_right;
	@ViewById(R.id.status)
	ImageView statusImageView;
	@ViewById(R.id.blank_hint)
	TextView blank_hint;
	
	List<ListAccount> mAccountList = new ArrayList<ListAccount>();
	List<Integer> mIdList = new ArrayList<Integer>();
	private TextView title;
	private boolean isDel = false;
	ManageAccountAdapter adapter;
	/**
	 * Captures the generic type ArrayList<ListAccount> so the JSON reply can be parsed into a
	 * list.
	 */
	final Type mListType = new TypeToken<ArrayList<ListAccount>>() {
	}.getType();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_manageaccount);
		InitUI();
		initList();
		getAccounts();
	}

	private void InitUI() {
		title = (TextView) findViewById(R.id.title);
		title.setText("管理帐户");
		btn_right.setText("管理");
		btn_right.setVisibility(View.VISIBLE);
	}

	private void initList() {
		adapter = new ManageAccountAdapter(mContext, mAccountList);
		manageaccountListView.setAdapter(adapter);
	}

	public void getAccounts() {
		XiaomingHttp http = new XiaomingHttp(mContext);
		http.get(URL.API_URL + "UserBank/getList", new XiaomingCallback<ListAccount>() {

			@Override
			public void onSuccess(ArrayList<ListAccount> accountList, int pagesize) {
				// Rows are appended rather than replaced. An empty reply shows blank_hint in place
				// of the list.
				mAccountList.addAll(accountList);
				adapter.notifyDataSetChanged();
				if (mAccountList.size() == 0) {
					blank_hint.setVisibility(View.VISIBLE);
					manageaccountListView.setVisibility(View.GONE);
				} else {
					blank_hint.setVisibility(View.GONE);
					manageaccountListView.setVisibility(View.VISIBLE);
				}
			}
		}, mListType);
	}

	public void btn_right(View v) {
		// isDel tracks which mode the button is in: false means the next tap enters selection
		// mode, and true means it applies the deletion.
		if (!isDel) {
			btn_right.setText("删除");
			for (ListAccount acc : mAccountList) {
				acc.visibility = ListAccount.VISIBLE;
			}
			isDel = true;
		} else {
			List<ListAccount> del = new LinkedList<ListAccount>();
			mIdList.clear();
			for (ListAccount acc : mAccountList) {
				acc.visibility = ListAccount.GONE;
				if (acc.status == ListAccount.SELECTED) {
					del.add(acc);
					mIdList.add(acc.id);
				}
			}
			// Selected rows leave the local list before the server replies. Only the ids picked in
			// this pass are sent, because mIdList is cleared above.
			mAccountList.removeAll(del);
			btn_right.setText("管理");
			isDel = false;
			if (del.size() > 0)
				deleteCards();
		}
		adapter.notifyDataSetChanged();
	}

	private void deleteCards() {
		XiaomingHttp http = new XiaomingHttp(mContext);
		XiaomingParam param = new XiaomingParam();
		for (int i = 0; i < mIdList.size(); i++) {
			// Builds indexed keys: ids 7 and 12 become id[0]=7 and id[1]=12.
			String key = "id[" + i + "]";
			String value = "" + String.valueOf(mIdList.get(i));
			param.put(key, value);
		}
		http.post(URL.API_URL + "UserBank/delete", param, new XiaomingCallback<XiaomingResponse>() {

			@Override
			public void onPostSuccess(XiaomingResponse response) {
				// Resets the stored account position to 0 after a deletion, then shows the
				// server's message.
				Global.accountPosition = 0;
				Toast.makeText(mContext, response.info, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
