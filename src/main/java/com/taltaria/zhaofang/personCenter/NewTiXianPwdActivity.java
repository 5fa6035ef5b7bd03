/*
 * Screen for setting a first withdrawal password. save checks that both fields are filled and
 * match, then postData sends the password to User/changeWithdrawlPsw. On success the server's
 * message is shown, Global.userInfo is marked as having a password, RESULT_OK is set and the
 * screen closes.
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

public class NewTiXianPwdActivity extends BaseActivity {
	@ViewById(R.id.title)
	TextView titleTextView;
	@ViewById(R.id.pwd_value)
	EditText pwdET;
	@ViewById(R.id.confirm_value)
	EditText confirmET;
	@ViewById(R.id.save)
	Button saveButton;
	String mPwd;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settixianpwd);
		mContext = this;
		titleTextView.setText("设置提现密码");
	}
	public void save(View v) {
		// The password is kept in a field because postData reads it after validation.
		mPwd = pwdET.getText().toString();
		if(TextUtils.isEmpty(mPwd)) {
			Toast.makeText(mContext, "请输入六位密码", Toast.LENGTH_SHORT).show();
			return;
		}
		String confirm = confirmET.getText().toString();
		if(TextUtils.isEmpty(confirm)) {
			Toast.makeText(mContext, "请重新输入一遍", Toast.LENGTH_SHORT).show();
			return;
		}
		// Each check stops at the first failure with a toast, so nothing is sent unless both
		// entries are present and identical.
		if(!mPwd.equals(confirm)) {
			Toast.makeText(mContext, "两次输入的密码不一致", Toast.LENGTH_SHORT).show();
			return;
		}
		
		postData();
	}
	private void postData() {
		XiaomingHttp http = new XiaomingHttp(mContext);
		XiaomingParam param = new XiaomingParam();
		param.put("new_psw", mPwd);
		String url = URL.API_URL + "User/changeWithdrawlPsw";
		http.post(url, param, new XiaomingCallback<XiaomingResponse>() {

			@Override
			public void onPostSuccess(XiaomingResponse response) {
				Toast.makeText(mContext, response.info, Toast.LENGTH_SHORT).show();
				// Updating the global flag makes MyAccountMoreActivity open the modify screen
				// instead of this one next time.
				Global.userInfo.set_withdrawl_psw = true;
				Intent intent = new Intent();
				setResult(RESULT_OK, intent);
				finish();
			}
			
		});
	}
}
