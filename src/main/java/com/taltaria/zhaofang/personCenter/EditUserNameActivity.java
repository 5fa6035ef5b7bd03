/*
 * Lets the user change their username. The field is pre-filled from Global.userInfo. On save, the
 * text is posted to the server's User/updateUserInfo endpoint. Only when the response status is
 * true is the new name written back into Global.userInfo and the screen closed. Empty input is
 * rejected locally with a toast before any request is made.
 */
package com.taltaria.zhaofang.personCenter;

import com.taltaria.zhaofang.config.URL;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.taltaria.util.XiaomingCallback;
import com.taltaria.util.XiaomingHttp;
import com.taltaria.util.XiaomingParam;
import com.taltaria.util.XiaomingResponse;
import com.taltaria.zhaofang.R;
import com.taltaria.zhaofang.base.BaseActivity;
import com.taltaria.zhaofang.config.Global;

public class EditUserNameActivity extends BaseActivity{

	private EditText et_username;
	private TextView tv_save;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_editusername);
		InitUI();
	}

	private void InitUI() {
		((TextView)findViewById(R.id.title)).setText("更改用户名");
		et_username = (EditText) findViewById(R.id.et_username);
		// When the stored username equals the mobile number, the name counts as not yet set, so
		// the field stays empty with a hint instead of showing the number.
		if (Global.userInfo.mobile.equals(Global.userInfo.username)) {
			et_username.setHint("用户名: 未设置");
		}else {
			et_username.setText(""+Global.userInfo.username);
		}
		// The save control is the layout's right-hand title button, relabelled and made visible
		// here rather than declared as a save button in the layout.
		Button tv_save = (Button) findViewById(R.id.btn_right);
		tv_save.setText("保存  ");
		tv_save.setVisibility(View.VISIBLE);
		tv_save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the exact empty string is rejected; whitespace-only text is sent to the
				// server as it is.
				if ("".equals(et_username.getText().toString())) {
					Toast.makeText(EditUserNameActivity.this, "用户名为空", Toast.LENGTH_SHORT).show();
				} else {
					XiaomingHttp xhttp = new XiaomingHttp(EditUserNameActivity.this);
					XiaomingParam param = new XiaomingParam();
					param.put("username", et_username.getText().toString());
					xhttp.post(URL.API_URL + "User/updateUserInfo", param, new XiaomingCallback<XiaomingResponse>(){
						@Override
						public void onPostSuccess(XiaomingResponse response) {
							if (response.status) {
								Toast.makeText(EditUserNameActivity.this, "修改用户名成功", Toast.LENGTH_SHORT).show();
								// The global copy changes only after the server confirms. It
								// re-reads the field text at that moment rather than the value
								// that was sent.
								Global.userInfo.username = et_username.getText().toString();
								finish();
							} else {
								Toast.makeText(EditUserNameActivity.this, "修改用户名失败:" + response.info, Toast.LENGTH_SHORT).show();
							}
						}
					});
				}
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity and is then still passed on to the superclass.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
