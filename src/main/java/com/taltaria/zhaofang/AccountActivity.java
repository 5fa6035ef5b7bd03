/*
 * Lists the accounts returned by UserBank/getList and hands the tapped one back to the caller as a
 * result. onCreate builds the adapter around mAccountList before it requests data, because the
 * request callback appends into that same list and refreshes the adapter. A tap stores the
 * position in Global.accountPosition, puts name, the last four characters and id into a result
 * Intent, and finishes.
 */
package com.taltaria.zhaofang;

import com.taltaria.zhaofang.config.URL;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.taltaria.util.ViewById;
import com.taltaria.util.XiaomingCallback;
import com.taltaria.util.XiaomingHttp;
import com.taltaria.zhaofang.adapter.AccountAdapter;
import com.taltaria.zhaofang.base.BaseActivity;
import com.taltaria.zhaofang.bean.Account;
import com.taltaria.zhaofang.config.Global;
import com.taltaria.zhaofang.personCenter.TiXianActivity;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class AccountActivity extends BaseActivity {
    @ViewById(R.id.account_list)
    ListView accountListView;

    AccountAdapter adapter;
    List<Account> mAccountList = new ArrayList<Account>();
    /**
     * Captures the full generic type ArrayList<Account> so the HTTP helper can turn the response
     * into a typed list, which a plain class literal cannot express.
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
        accountListView
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        Global.accountPosition = position;
                        Intent intent = new Intent();
                        intent.setClass(AccountActivity.this,
                                TiXianActivity.class);
                        Account one = mAccountList.get(position);
                        String name = one.name;
                        String account = one.account;
                        // Keeps only the last four characters, e.g. account "6222000012345678"
                        // gives tailNo "5678".
                        String tailNo = account.substring(account.length() - 4);
                        intent.putExtra("name", name);
                        intent.putExtra("tailNo", tailNo);
                        intent.putExtra("id", one.id);
                        // The caller reads these extras in onActivityResult with RESULT_OK.
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Any key, not only back, closes the screen and is consumed; with no result set here, the
        // caller gets RESULT_CANCELED.
        finish();
        return true;
    }

    public void getAccounts() {
        XiaomingHttp http = new XiaomingHttp(mContext);
        http.get(URL.API_URL + "UserBank/getList",
                new XiaomingCallback<Account>() {
                    @Override
                    public void onSuccess(ArrayList<Account> data, int pagesize) {
                        // Appends rather than replaces, so a second call would add the rows again
                        // after the first set.
                        mAccountList.addAll(data);
                        adapter.notifyDataSetChanged();
                    }
                }, mListType);
    }

}
