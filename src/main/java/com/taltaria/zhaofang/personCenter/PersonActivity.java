/*
 * Shows the personal-center screen. On every resume it reads the shared Global.userInfo to fill in
 * the name, avatar, credit and sign-in state, and asks the server through XiaomingHttp whether
 * today's sign-in is done. Taps on the rows go through one onClick switch. Most taps start another
 * screen; the sign-in row instead calls the sign endpoint and updates the shown credit and
 * Global.userInfo in place. InitUI runs in onCreate before onResume because initLoginStatus writes
 * to the views that InitUI looks up.
 */
package com.taltaria.zhaofang.personCenter;

import com.taltaria.zhaofang.config.URL;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.taltaria.util.XiaomingCallback;
import com.taltaria.util.XiaomingHttp;
import com.taltaria.util.XiaomingImageDisplay;
import com.taltaria.util.XiaomingResponse;
import com.taltaria.zhaofang.R;
import com.taltaria.zhaofang.base.BaseActivity;
import com.taltaria.zhaofang.bean.CheckSign;
import com.taltaria.zhaofang.bean.Credit;
import com.taltaria.zhaofang.config.Global;
import com.taltaria.zhaofang.renchou.TuangouListActivity;
import com.taltaria.zhaofang.zuanyong.RegisterAgentActivity;
import com.taltaria.zhaofang.zuanyong.ZuanYongActivity;

import net.tsz.afinal.FinalBitmap;

//个人中心页面
public class PersonActivity extends BaseActivity implements View.OnClickListener {
	private ImageView iv_avatar;
	private TextView tv_username;// 用户名
	private TextView tv_sign;// 是否签到
	private TextView tv_credit;
	private RelativeLayout rl_sign;
	private RelativeLayout rl_person;
	private TextView tv_zuanyou;
	private TextView tv_tuan;
	private TextView tv_userCenter;
	private TextView tv_daikuan;
	private LinearLayout ll_setting;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_person);
		InitUI();
	}

	/**
	 * Looks up the views and registers this activity as click listener on the rows that respond;
	 * iv_avatar, tv_username, tv_sign and tv_credit only display data.
	 */
	private void InitUI() {
		ll_setting = (LinearLayout) findViewById(R.id.ll_setting);
		ll_setting.setOnClickListener(this);
		tv_zuanyou = (TextView) findViewById(R.id.tv_zuanyou);
		tv_zuanyou.setOnClickListener(this);
		tv_tuan = (TextView) findViewById(R.id.tv_tuan);
		tv_tuan.setOnClickListener(this);
		tv_userCenter = (TextView) findViewById(R.id.tv_userCenter);
		tv_userCenter.setOnClickListener(this);
		tv_daikuan = (TextView) findViewById(R.id.tv_daikuan);
		tv_daikuan.setOnClickListener(this);
		iv_avatar = (ImageView) findViewById(R.id.iv_avatar);
		tv_username = (TextView) findViewById(R.id.tv_username);
		rl_sign = (RelativeLayout) findViewById(R.id.rl_sign);
		rl_sign.setOnClickListener(this);
		tv_sign = (TextView) findViewById(R.id.tv_sign);
		tv_credit = (TextView) findViewById(R.id.tv_credit);
		rl_person = (RelativeLayout) findViewById(R.id.rl_person);
		rl_person.setOnClickListener(this);

	}

	/**
	 * Called from each onResume, so the screen follows changes made by screens started from here;
	 * a null Global.userInfo is treated as logged out.
	 */
	public void initLoginStatus() {
		if (Global.userInfo != null) {

			tv_username.setVisibility(View.VISIBLE);
			if (TextUtils.isEmpty(Global.userInfo.username)) {
				tv_username.setText(Global.userInfo.mobile);
			} else {
				tv_username.setText(Global.userInfo.username);
			}
			setAvatar();
			tv_credit.setVisibility(View.VISIBLE);
			tv_credit.setText("当前积分: " + Global.userInfo.credit);
			// Replaces the text set just above with a labelled form. An empty username, or one
			// equal to the mobile number, counts as unset, so the phone number shows instead.
			if (Global.userInfo.mobile.equals(Global.userInfo.username) || "".equals(Global.userInfo.username)) {
				tv_username.setText("手机号: " + Global.userInfo.mobile);
			} else {
				tv_username.setText("用户名: " + Global.userInfo.username);
			}
			// Sign-in state comes from the server, not from Global.userInfo.qiandao. The sign row
			// stops being clickable once signed, so a second sign request cannot be sent from it.
			XiaomingHttp http = new XiaomingHttp(this);
			http.get(URL.API_URL + "User/checkSign", new XiaomingCallback<CheckSign>() {

				@Override
				public void onSuccess(CheckSign checkSign) {
					if (checkSign.qiandao) {
						tv_sign.setText(" 已签到");
						rl_sign.setClickable(false);
					} else {
						tv_sign.setText(" 签到领积分");
						rl_sign.setClickable(true);
					}

				}
			}, CheckSign.class);
		} else {
			// The logged-out state leaves the sign row clickable; a tap then goes through the
			// isLogin check in onClick.
			tv_username.setText("未登录");
			tv_sign.setText(" 签到领积分");
			tv_credit.setVisibility(View.INVISIBLE);
			rl_sign.setClickable(true);
			iv_avatar.setImageResource(R.drawable.default_avatar);
		}

	}

	/**
	 * Builds a FinalBitmap loader that shows default_avatar while loading, then hands the stored
	 * avatar value to XiaomingImageDisplay.
	 */
	private void setAvatar() {
		FinalBitmap fb = FinalBitmap.create(this);
		fb.configLoadingImage(R.drawable.default_avatar);
		if (Global.userInfo != null) {
			String avatar = Global.userInfo.avatar;
			XiaomingImageDisplay.setImg(fb, iv_avatar, avatar);
		}
	}

	@Override
	public void onClick(View v) {
		Intent mIntent;
		// The profile, sign-in, commission and manage-center rows act only when isLogin() returns
		// true; the loan, group-buying and settings rows open without that check.
		switch (v.getId()) {
		case R.id.rl_person:
			if (isLogin()) {
				Intent intent = new Intent(this, ProfileActivity.class);
				startActivity(intent);
				anim();
			}
			break;
		case R.id.rl_sign:
			if (isLogin()) {
				XiaomingHttp http = new XiaomingHttp(this);
				http.get(URL.API_URL + "User/sign", new XiaomingCallback<Credit>() {

					@Override
					public void onSuccess(Credit credit) {
						Toast.makeText(PersonActivity.this, "今天签到: +" + credit.credit + "积分", Toast.LENGTH_SHORT).show();
						// Both credit strings must parse as integers. Example: stored "20" plus
						// reward "5" gives 25, which is shown at once; the stored value is then
						// replaced by the server's total field.
						int total = Integer.parseInt(Global.userInfo.credit) + Integer.parseInt(credit.credit);
						Global.userInfo.credit = total + "";
						tv_credit.setText("当前积分: " + Global.userInfo.credit);
						Global.userInfo.credit = credit.total;
						Global.userInfo.qiandao = true;
						tv_sign.setText(" 已签到");
						rl_sign.setClickable(false);
					}
				}, Credit.class);
			}
			break;
		case R.id.tv_daikuan:
			mIntent = new Intent(this, AnjudaiActivity.class);
			// Passes the shoufudai view id as the "id" extra for AnjudaiActivity.
			mIntent.putExtra("id", R.id.shoufudai);
			startActivity(mIntent);
			animBottomToUp();
			break;
		case R.id.tv_zuanyou:

			if (isLogin()) {
				// Users without agent status go to agent registration; agents go straight to the
				// commission screen.
				if (!Global.userInfo.is_agent) {
					Intent intent = new Intent(mContext, RegisterAgentActivity.class);
					startActivity(intent);
				} else {
					mIntent = new Intent(this, ZuanYongActivity.class);
					startActivity(mIntent);
				}
				animBottomToUp();
			}
			break;
		case R.id.tv_tuan:
			mIntent = new Intent(this, TuangouListActivity.class);
			startActivity(mIntent);
			animBottomToUp();
			break;
		case R.id.tv_userCenter:
			if (isLogin()) {
				mIntent = new Intent(this, ManageCenterActivity.class);
				mIntent.putExtra("title", "更多");
				mIntent.putExtra("intro", "大家好，我是更多界面");
				jumpTo(mIntent);
			}
			break;
		case R.id.ll_setting:
			mIntent = new Intent(this, MoreActivity.class);
			mIntent.putExtra("title", "更多");
			startActivity(mIntent);
			animBottomToUp();
			break;
		}
	}

	/**
	 * Sends the same sign request as the sign-row click, but leaves the reply and the response
	 * argument unused.
	 */
	public void Sign(XiaomingResponse response) {
		XiaomingHttp http = new XiaomingHttp(this);
		http.get(URL.API_URL + "User/sign", new XiaomingCallback<Credit>() {

			@Override
			public void onSuccess(Credit credit) {

			}
		}, Credit.class);

	}

	@Override
	public void onResume() {
		super.onResume();
		// Refreshing here rather than only in onCreate picks up profile or login changes when the
		// user returns to this screen.
		initLoginStatus();

	}

}
