/*
 * Shows the logged-in user's profile from Global.userInfo and opens other screens to change the
 * avatar, username and identity verification. The avatar screen is started for a result under
 * UPLOAD_SUCCESS, and the returned avatar is written back into Global.userInfo before the image
 * reloads. The verification result arrives under PublicMethod.IDAU. InitUI and onResume read
 * Global.userInfo without a null check, so the screen needs a logged-in user; PersonActivity opens
 * it only after isLogin succeeds.
 */
package com.taltaria.zhaofang.personCenter;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.taltaria.util.XiaomingImageDisplay;
import com.taltaria.zhaofang.R;
import com.taltaria.zhaofang.base.BaseActivity;
import com.taltaria.zhaofang.config.Global;
import com.taltaria.zhaofang.renchou.PublicMethod;

import net.tsz.afinal.FinalBitmap;

//个人资料页面
public class ProfileActivity extends BaseActivity implements View.OnClickListener {

	private RelativeLayout rl_avatar;

	private TextView tv_id_number;

	private RelativeLayout rl_IdnumberCommit;

	private TextView tv_title;

	FinalBitmap fb;

	/**
	 * Request code for the avatar screen, matched in onActivityResult.
	 */
	private static final int UPLOAD_SUCCESS = 1;

	private ImageView iv_avatar;

	private TextView tv_phone;

	private TextView tv_username;

	private RelativeLayout rl_name;

	private ImageView iv_arrow2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_profile);
		InitUI();
		setAvatar();

	}

	private void setAvatar() {
		fb = FinalBitmap.create(this);
		if (Global.userInfo != null) {
			String avatar = Global.userInfo.avatar;
			XiaomingImageDisplay.setImg(fb, iv_avatar, avatar);
		}
	}

	private void InitUI() {
		tv_title = (TextView) findViewById(R.id.title);
		tv_title.setText("个人资料");
		tv_id_number = (TextView) findViewById(R.id.tv_id_number);
		iv_avatar = (ImageView) findViewById(R.id.iv_avatar);
		rl_avatar = (RelativeLayout) findViewById(R.id.rl_avatar);
		rl_avatar.setOnClickListener(this);
		rl_IdnumberCommit = (RelativeLayout) findViewById(R.id.rl_IdnumberCommit);
		rl_IdnumberCommit.setOnClickListener(this);
		iv_arrow2 = (ImageView) findViewById(R.id.iv_arrow2);

		tv_phone = (TextView) findViewById(R.id.tv_phone);
		// The phone number is set as a hint, not as text.
		tv_phone.setHint(Global.userInfo.mobile + "");

		tv_username = (TextView) findViewById(R.id.tv_username);
		// A username equal to the mobile number counts as not set.
		if (Global.userInfo.mobile.equals(Global.userInfo.username)) {
			tv_username.setText("未设置");
		} else {
			tv_username.setText(Global.userInfo.username + "");
		}

		// The user counts as verified only when both id_number and username are non-empty; the
		// arrow shows only for unverified users.
		if (TextUtils.isEmpty(Global.userInfo.id_number)  || TextUtils.isEmpty(Global.userInfo.username) ) {
			tv_id_number.setHint("未认证");
			iv_arrow2.setVisibility(View.VISIBLE);
		} else {
			tv_id_number.setHint("已认证");
			iv_arrow2.setVisibility(View.INVISIBLE);
		}
		rl_name = (RelativeLayout) findViewById(R.id.rl_name);
		rl_name.setOnClickListener(this);

	}

	/**
	 * Back finishes with a slide-to-bottom animation and still passes the key to the default
	 * handler.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out_bottom);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		Intent intents;
		switch (v.getId()) {

		case R.id.rl_avatar:
			Intent intent = new Intent(this, PortraitActivity.class);
			startActivityForResult(intent, UPLOAD_SUCCESS);
			overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out_bottom);
			break;
		case R.id.rl_name:
			intents = new Intent(this, EditUserNameActivity.class);
			startActivity(intents);
			anim();
			break;
		case R.id.rl_IdnumberCommit:
			// 跳转到认证页面
			if (PublicMethod.identityAuthentication(this)) {
				Toast.makeText(getApplicationContext(), "您已经认证", Toast.LENGTH_SHORT).show();
			}
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Both request codes need a non-null data Intent; a child screen that returns no data
		// leaves the avatar and verification state unchanged.
		if (requestCode == UPLOAD_SUCCESS && data != null) {
			String avatar = data.getStringExtra("avatar");
			Global.userInfo.avatar = avatar;
			setAvatar();
		}
		if (requestCode == PublicMethod.IDAU && data != null) {
			// Verification success also re-reads the username from Global.userInfo.
			if (data.getStringExtra("IDAU").equals("OK")) {
				tv_id_number.setHint("已认证");
				iv_arrow2.setVisibility(View.INVISIBLE);
				tv_username.setText(Global.userInfo.username + "");

			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// EditUserNameActivity is started without a result, so the new name is picked up here from
		// Global.userInfo when the user returns.
		if (Global.userInfo.mobile.equals(Global.userInfo.username)) {
			tv_username.setText("未设置");
		} else {
			tv_username.setText(Global.userInfo.username + "");
		}
	}
}
