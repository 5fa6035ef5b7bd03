/*
 * Lists the user's bank accounts and lets several be deleted at once. getAccounts loads the list
 * from the server into mAccountList, which the adapter shows. operate toggles delete mode:
 * entering it shows each row's checkbox through visibility. Leaving it removes rows whose status
 * is SELECTED, queues their ids in mIdList, and calls deleteCards to post those ids. The local
 * list changes before the server replies.
 */
package com.taltaria.zhaofang.xiaoli;

import com.taltaria.zhaofang.config.URL;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.taltaria.zhaofang.base.BaseActivity;
import com.taltaria.util.ViewById;
import com.taltaria.util.XiaomingCallback;
import com.taltaria.util.XiaomingHttp;
import com.taltaria.util.XiaomingParam;
import com.taltaria.util.XiaomingResponse;
import com.taltaria.zhaofang.R;
import com.taltaria.zhaofang.adapter.ManageAccountAdapter;
import com.taltaria.zhaofang.bean.ListAccount;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

public class ManageAccountActivity extends BaseActivity
{
	/**
	 * The adapter holds this same list, so every change must be followed by notifyDataSetChanged.
	 */
	List<ListAccount> mAccountList = new ArrayList<ListAccount>();
	/**
	 * Holds the ids that deleteCards sends; operate fills it.
	 */
	List<Integer> mIdList = new ArrayList<Integer>();
	ManageAccountAdapter adapter;
	@ViewById(R.id.manageaccount_list)
	ListView manageaccountListView;
	@ViewInject(id = R.id.operate, click = "operate")
	TextView operateTextView;
	@ViewById(R.id.status)
	ImageView statusImageView;

	/**
	 * True while checkboxes are shown, meaning the next operate call performs the deletion.
	 */
	private boolean isDel = false;
	/**
	 * An anonymous TypeToken subclass keeps the generic ArrayList<ListAccount> type for parsing
	 * the reply.
	 */
	final Type mListType = new TypeToken<ArrayList<ListAccount>>()
	{}.getType(); // .getType()相当于.class
	@ViewById(R.id.blank_hint)
	TextView blank_hint;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_manageaccount);

		initList();

		getAccounts();
	}

	private void initList()
	{
		adapter = new ManageAccountAdapter(mContext, mAccountList);
		manageaccountListView.setAdapter(adapter);
	}

	public void getAccounts()
	{
		XiaomingHttp http = new XiaomingHttp(mContext);
		String url = URL.API_URL + "UserBank/getList";
		http.get(url, new XiaomingCallback<ListAccount>()
		{
			@Override
			public void onSuccess(ArrayList<ListAccount> accountList,
					int pagesize)
			{
				// Appends to the existing rows; onCreate calls this once, on an empty list.
				mAccountList.addAll(accountList);
				adapter.notifyDataSetChanged();

				// An empty result shows the blank hint in place of the list.
				if (mAccountList.size() == 0)
				{
					blank_hint.setVisibility(View.VISIBLE);
					manageaccountListView.setVisibility(View.GONE);
				}
				else
				{
					blank_hint.setVisibility(View.GONE);
					manageaccountListView.setVisibility(View.VISIBLE);
				}
			}
		}, mListType);
	}

	public void operate(View v)
	{
		if (!isDel)
		{
			operateTextView.setText("删除");

			for (ListAccount acc : mAccountList)
				acc.visibility = ListAccount.VISIBLE;
			isDel = true;
		}
		else
		{
			// Rows are collected first so mAccountList is not changed while it is being iterated,
			// which would throw ConcurrentModificationException.
			List<ListAccount> del = new LinkedList<ListAccount>();
			for (ListAccount acc : mAccountList)
			{
				acc.visibility = ListAccount.GONE;
				if (acc.status == ListAccount.SELECTED)
				{
					del.add(acc);
					mIdList.add(acc.id);
				}
			}
			mAccountList.removeAll(del);

			operateTextView.setText("管理");
			isDel = false;

			// No request is sent when nothing was ticked, but leaving delete mode still hides
			// every checkbox.
			if (del.size() > 0)
				deleteCards();
		}

		adapter.notifyDataSetChanged();
	}

	private void deleteCards()
	{
		XiaomingHttp http = new XiaomingHttp(mContext);
		String url = URL.API_URL + "UserBank/delete";
		XiaomingParam param = new XiaomingParam();
		// Ids are sent as indexed keys; for example, ids 7 and 9 become id[0]=7 and id[1]=9.
		for (int i = 0; i < mIdList.size(); i++)
		{
			String key = "id[" + i + "]";
			param.put(key, "" + mIdList.get(i));
		}
		http.post(url, param, new XiaomingCallback<XiaomingResponse>()
		{
			@Override
			public void onPostSuccess(XiaomingResponse response)
			{
				// Only the server's info text is shown, because the rows were already removed
				// locally.
				Toast.makeText(mContext, response.info, Toast.LENGTH_SHORT)
						.show();
			}
		});
	}
}
