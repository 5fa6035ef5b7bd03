/*
 * Displays the account number, name and holder of a ListAccount passed in the intent extra
 * "account", filling three text views once in onCreate.
 */
package com.taltaria.zhaofang.xiaoli;

import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;
import com.taltaria.zhaofang.bean.ListAccount;

import com.taltaria.zhaofang.base.BaseActivity;
import com.taltaria.util.ViewById;
import com.taltaria.zhaofang.R;

public class AccountInfoActivity extends BaseActivity {

	@ViewById(R.id.title)
	TextView titleTextView;

	@ViewById(R.id.id_value)
	TextView idTextView;

	@ViewById(R.id.name_value)
	TextView nameTextView;

	@ViewById(R.id.owner_value)
	TextView ownerTextView;

	Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_accountinfo);
		mContext = this;
		titleTextView.setText("账户信息");
		initView();
	}

	private void initView() {
		// The extra is cast without a check, so the caller must put a ListAccount under this key.
		// A missing extra gives null, and the setText calls below then throw.
		ListAccount account = (ListAccount) getIntent().getSerializableExtra(
				"account");

		idTextView.setText(account.account);
		nameTextView.setText(account.name);
		ownerTextView.setText(account.holder);
	}

}
