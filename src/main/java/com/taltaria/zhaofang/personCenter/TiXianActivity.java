/*
 * Withdrawal form: takes an amount and password, posts them with the chosen account id to
 * Qmyx/withdraw, and opens TiXianSuccessActivity on success. The account arrives in the "account"
 * and "id" extras and can be swapped through AccountActivity, whose result updates both the label
 * and the id. afinal's ViewInject click attributes bind the buttons to tiXian and cancel by method
 * name, so renaming those methods breaks the wiring.
 */
package com.taltaria.zhaofang.personCenter;

import com.taltaria.zhaofang.config.URL;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.taltaria.util.ViewById;
import com.taltaria.util.XiaomingCallback;
import com.taltaria.util.XiaomingHttp;
import com.taltaria.util.XiaomingParam;
import com.taltaria.util.XiaomingResponse;
import com.taltaria.zhaofang.AccountActivity;
import com.taltaria.zhaofang.R;
import com.taltaria.zhaofang.base.BaseActivity;

import net.tsz.afinal.annotation.view.ViewInject;

public class TiXianActivity extends BaseActivity {
	@ViewInject(id = R.id.tixian, click = "tiXian")
	Button tixianButton;
	@ViewInject(id = R.id.cancel, click = "cancel")
	Button cancelButton;
	@ViewById(R.id.money_value)
	EditText money;
	@ViewById(R.id.pwd_value)
	EditText pwd;
	@ViewById(R.id.account_value)
	TextView accountTextView;
	String moneyStr;
	String pwdStr;
	/**
	 * Account id sent as the "id" parameter; it is 0 when no id extra was given.
	 */
	int id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tixian);
		accountTextView.setText(getIntent().getStringExtra("account"));
		id = getIntent().getIntExtra("id", 0);
	}

	/**
	 * Stores both fields into moneyStr and pwdStr, which postData sends, so it must run first. It
	 * checks only for emptiness and shows a toast for the first empty field.
	 */
	private boolean isCorrect() {
		boolean correct = false;
		moneyStr = money.getText().toString();
		pwdStr = pwd.getText().toString();
		if (TextUtils.isEmpty(moneyStr)) {
			Toast.makeText(mContext, "请输入金额！", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(pwdStr)) {
			Toast.makeText(mContext, "请输入密码！", Toast.LENGTH_SHORT).show();
		} else {
			correct = true;
		}

		return correct;

	}

	public void tiXian(View v) {
		if (isCorrect()) {
			// 提交
			postData();
		}
	}

	private void postData() {
		XiaomingHttp http = new XiaomingHttp(this);
		XiaomingParam param = new XiaomingParam();
		// The id is sent as a string; the money and password go exactly as typed.
		param.put("id", "" + this.id);
		param.put("money", moneyStr);
		param.put("password", pwdStr);
		http.post(URL.API_URL + "Qmyx/withdraw", param, new XiaomingCallback<XiaomingResponse>() {

			@Override
			public void onPostSuccess(XiaomingResponse response) {
				super.onPostSuccess(response);
				// A false status keeps the form open and shows the server's info text; success
				// replaces this screen with the success screen.
				if (response.status) {
					startActivity(new Intent(mContext, TiXianSuccessActivity.class));
					finish();
				} else {
					Toast.makeText(mContext, response.info, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	public void cancel(View v) {
		finish();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);

	}

	/**
	 * Request code 0 is the one onActivityResult checks.
	 */
	public void selectAccount(View v) {
		Intent intent = new Intent(this, AccountActivity.class);
		startActivityForResult(intent, 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only an OK result is applied. Example: name "Card" and tailNo "1234" show as
		// "Card(1234)", and id takes the returned id, or 0 if it is absent.
		if (requestCode == 0 && resultCode == RESULT_OK) {
			String name = data.getStringExtra("name");
			String tailNo = data.getStringExtra("tailNo");
			accountTextView.setText(name + "(" + tailNo + ")");
			id = data.getIntExtra("id", 0);
		}
	}

}
