/*
 * Collects the user's missing name and/or ID number, as flagged by the nameInvalid and idInvalid
 * extras that PublicMethod.identityAuthentication sets. initView makes visible only the input rows
 * those flags call for. infoCommit validates the flagged fields and posts them to
 * User/updateUserInfo. On success it copies the values into Global.userInfo and finishes with
 * result code PublicMethod.IDAU and the extra IDAU=OK.
 */
package com.taltaria.zhaofang.renchou;

import com.taltaria.zhaofang.config.URL;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.taltaria.util.IDCard;
import com.taltaria.util.XiaomingCallback;
import com.taltaria.util.XiaomingHttp;
import com.taltaria.util.XiaomingParam;
import com.taltaria.util.XiaomingResponse;
import com.taltaria.zhaofang.R;
import com.taltaria.zhaofang.base.BaseActivity;
import com.taltaria.zhaofang.bean.Financing;
import com.taltaria.zhaofang.config.Global;

import java.text.ParseException;

public class IdnumberCommitActivity extends BaseActivity {
	private TextView tv_title;
	private EditText et_name;
	private EditText et_id_number;
	/**
	 * Both flags default to false when the extras are missing.
	 */
	private boolean needInputName;
	private boolean needInputId;
	private RelativeLayout rl_name;
	private RelativeLayout rl_id;
	private Financing mFinancing;
	private int hid;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tuangou_inputinfo);
		initView();
	}

	private void initView() {
		tv_title = (TextView) findViewById(R.id.title);
		tv_title.setText("身份认证");
		et_name = (EditText) findViewById(R.id.et_name);
		et_id_number = (EditText) findViewById(R.id.et_id_number);
		needInputName = getIntent().getBooleanExtra("nameInvalid", false);
		needInputId = getIntent().getBooleanExtra("idInvalid", false);
		mFinancing = (Financing) getIntent().getSerializableExtra("financing");
		rl_name = (RelativeLayout) findViewById(R.id.rl_name);
		rl_id = (RelativeLayout) findViewById(R.id.rl_id);
		// Only the rows needed are made visible, and the separator under the last visible row is
		// hidden. Example: name only shows the name row and hides v_name_line; name and ID show
		// both rows and hide v_id_line.
		if (needInputName) {
			rl_name.setVisibility(View.VISIBLE);
			if (needInputId) {
				rl_id.setVisibility(View.VISIBLE);
				findViewById(R.id.v_id_line).setVisibility(View.INVISIBLE);
			}else {
				findViewById(R.id.v_name_line).setVisibility(View.INVISIBLE);
			}
		}else {
			// Reached when only the ID is flagged, and also when neither flag is set.
			rl_id.setVisibility(View.VISIBLE);
			findViewById(R.id.v_id_line).setVisibility(View.INVISIBLE);
		}
	}
	public void infoCommit(View v) {
		XiaomingHttp http = new XiaomingHttp(this);
		XiaomingParam param = new XiaomingParam();
		// Trimmed and final so the callback can store the same values it sent.
		final String username = et_name.getText().toString().trim();
		final String id_number = et_id_number.getText().toString().trim();
		//检查输入是否合法
		if (needInputName) {
			if (TextUtils.isEmpty(username)) {
				Toast.makeText(this, "用户名为空", Toast.LENGTH_SHORT).show();
				return;
			}
			param.put("username", username);
		}
		if (needInputId) {
			try {
				// IDCardValidate returns "ok" for a valid number; any other return value is a
				// message that is shown to the user, and the request is not sent.
				String result = IDCard.IDCardValidate(id_number);
				if (result.equals("ok")) {
					param.put("id_number", id_number);
				}else {
					Toast.makeText(this, result, Toast.LENGTH_SHORT).show();
					return;
				}
			} catch (ParseException e) {
				// A ParseException from the validator is treated as an invalid ID.
				Toast.makeText(this, "身份证号码有误", Toast.LENGTH_SHORT).show();
				return;
			}
		}
		http.post(URL.API_URL + "User/updateUserInfo", param , new XiaomingCallback<XiaomingResponse>(){
			@Override
			public void onPostSuccess(XiaomingResponse response) {
				if (response.status) {
					Toast.makeText(IdnumberCommitActivity.this	, "信息提交成功", Toast.LENGTH_SHORT).show();
					// Global.userInfo is updated only after the server confirms, so a later
					// identityAuthentication check sees the new values.
					if (needInputName) {
						Global.userInfo.username = username;
					}
					if (needInputId) {
						Global.userInfo.id_number = id_number;
					}
					Intent intent = new Intent();
					intent.putExtra("IDAU", "OK");
					// Returns IDAU (17) as the result code, the same value the caller used as its
					// request code.
					IdnumberCommitActivity.this.setResult(PublicMethod.IDAU, intent);
					IdnumberCommitActivity.this.finish();
				}else {
					// On failure the screen stays open with the server's info message so the user
					// can retry.
					Toast.makeText(IdnumberCommitActivity.this, "信息提交失败:" + response.info, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
}
