/*
 * Changes the user's withdrawal password. save checks the three fields in turn and stops at the
 * first problem with a toast. postData then sends the old and new values to
 * User/changeWithdrawlPsw. On success it marks Global.userInfo as having a withdrawal password and
 * returns RESULT_OK to the caller.
 */
package com.taltaria.zhaofang.personCenter;

import com.taltaria.zhaofang.config.URL;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.taltaria.zhaofang.R;
import com.taltaria.zhaofang.base.BaseActivity;
import com.taltaria.zhaofang.config.Global;

public class ModifyTiXianPwdActivity extends BaseActivity {
	
	@ViewById(R.id.old_pwd_value)
	EditText oldPwdET;
	@ViewById(R.id.new_pwd_value)
	EditText newPwdET;
	@ViewById(R.id.confirm_value)
	EditText confirmET;
	@ViewById(R.id.save)
	Button saveButton;
	@ViewById(R.id.title)
	TextView titleTextView;
	
	/**
	 * save stores these values and postData reads them, so postData depends on save having run
	 * first.
	 */
	String mOldPwd;
	String mNewPwd;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_tixian_pwd);
		mContext = this;
		titleTextView.setText("设置提现密码");
	}
	
	public void save(View v) {
		mOldPwd = oldPwdET.getText().toString();
		// Checks run in this order: old password, new password, confirmation, then whether the new
		// password matches the confirmation. Only empty fields and a mismatch are rejected here.
		if (TextUtils.isEmpty(mOldPwd)) {
			Toast.makeText(mContext, "请输入六位旧密码", Toast.LENGTH_SHORT).show();
		} else {
			mNewPwd = newPwdET.getText().toString();
			if (TextUtils.isEmpty(mNewPwd)) {
				Toast.makeText(mContext, "请输入六位新密码", Toast.LENGTH_SHORT).show();
			} else {
				String confirm = confirmET.getText().toString();
				if (TextUtils.isEmpty(confirm)) {
					Toast.makeText(mContext, "请重新输入一遍", Toast.LENGTH_SHORT).show();
				} else {
					if (! mNewPwd.equals(confirm)) {
						Toast.makeText(mContext, "两次输入的密码不一致", Toast.LENGTH_SHORT).show();
					} else {
						postData();
					}
				}
			}
		}
	}
	
	private void postData() {
		XiaomingHttp http = new XiaomingHttp(mContext);
		XiaomingParam param = new XiaomingParam();
		param.put("old_psw", mOldPwd);
		param.put("new_psw", mNewPwd);
		String url = URL.API_URL + "User/changeWithdrawlPsw";
		http.post(url, param, new XiaomingCallback<XiaomingResponse>() {

			@Override
			public void onPostSuccess(XiaomingResponse response) {
				Toast.makeText(mContext, response.info, Toast.LENGTH_SHORT).show();
				// Updates the cached profile locally so other screens see that the password is set
				// without reloading user info.
				Global.userInfo.set_withdrawl_psw = true;
				Intent intent = new Intent();
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}
}
