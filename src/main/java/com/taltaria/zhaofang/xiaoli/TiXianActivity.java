/*
 * Withdrawal form that shows the chosen account, checks that an amount and a password were
 * entered, then posts id, money and password to the withdraw endpoint. On a true status it opens
 * the success page and closes itself; otherwise it toasts the server's message. The account id
 * comes from the starting Intent. Picking another account replaces it, and that result updates
 * both the label and the id.
 */
package com.taltaria.zhaofang.xiaoli;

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

import com.taltaria.zhaofang.base.BaseActivity;
import com.taltaria.util.ViewById;
import com.taltaria.util.XiaomingCallback;
import com.taltaria.util.XiaomingHttp;
import com.taltaria.util.XiaomingParam;
import com.taltaria.util.XiaomingResponse;
import com.taltaria.zhaofang.R;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 提现
 * 
 */
public class TiXianActivity extends BaseActivity {

	@ViewInject(click = "tiXian", id = R.id.tixian)
	Button tixianButton;

	@ViewById(R.id.account_value)
	TextView accountTextView;

	@ViewById(R.id.money_value)
	EditText money;

	@ViewById(R.id.pwd_value)
	EditText pwd;

	/**
	 * Filled by isCorrect and read by postData, so postData must run only after isCorrect has
	 * succeeded.
	 */
	String pwdStr;
	String moneyStr;

	@ViewInject(click = "cancel", id = R.id.cancel)
	Button cancelButton;

	/**
	 * Account id sent with the withdrawal; it is 0 when the Intent has no id extra.
	 */
	int id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tixian);

		Intent intent = getIntent();
		accountTextView.setText(intent.getStringExtra("account"));
		id = intent.getIntExtra("id", 0);
	}

	/**
	 * Checks the amount first, so with both fields empty only the amount message shows. The
	 * strings are not trimmed, so a single space counts as filled.
	 */
	private boolean isCorrect() {
		boolean flag = false;
		moneyStr = money.getText().toString();
		pwdStr = pwd.getText().toString();
		if (TextUtils.isEmpty(moneyStr)) {
			Toast.makeText(mContext, "请输入金额！", Toast.LENGTH_SHORT).show();
		}else if (TextUtils.isEmpty(pwdStr)) {
			Toast.makeText(mContext, "请输入密码！", Toast.LENGTH_SHORT).show();
		} else {
			flag = true;
		}
		return flag;
	}

	public void tiXian(View v) {
		if (isCorrect()) {
			postData();
		}
	}

	private void postData() {
		
		XiaomingHttp http = new XiaomingHttp(TiXianActivity.this);
		XiaomingParam param = new XiaomingParam();
		param.put("id", ""+id);
		param.put("money", moneyStr);
		param.put("password", pwdStr);
		http.post(URL.API_URL + "Qmyx/withdraw", param, new XiaomingCallback<XiaomingResponse>() {

			@Override
			public void onPostSuccess(XiaomingResponse response) {
				super.onPostSuccess(response);
				if (response.status) {
					Intent intent = new Intent(mContext,
							TiXianSuccessActivity.class);

					startActivity(intent);
					// Finishing removes the form, so going back from the success page does not
					// return to it.
					finish();
				} else {
					Toast.makeText(mContext, response.info, Toast.LENGTH_SHORT)
							.show();
				}
			}
		});
	}

	public void cancel(View v) {
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back closes the form, and the default key handling still runs afterwards.
			finish();
		}

		return super.onKeyDown(keyCode, event);
	}

	public void selectAccount(View v) {
		Intent intent = new Intent(this, AccountActivity.class);
		// Request code 0 is the one that onActivityResult checks.
		startActivityForResult(intent, 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any other result, such as a cancel, keeps the current account label and id.
		if (requestCode == 0 && resultCode == RESULT_OK) {
			String name = data.getStringExtra("name");
			String tailNo = data.getStringExtra("tailNo");
			// The label becomes the name followed by the tail number, so a name with tail 1234
			// shows as name(1234).
			accountTextView.setText(name + "(" + tailNo + ")");
			id = data.getIntExtra("id",0);
		}
	}

}
