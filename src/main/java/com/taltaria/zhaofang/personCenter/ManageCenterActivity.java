/*
 * A personal centre menu that opens one screen per entry. Most handlers start their activity and
 * play anim(). goPortrait instead waits for a result under request code UPLOAD_SUCCESS. goCustomer
 * and goCommission open their screens only when Global.userInfo.is_agent is true, so they need a
 * signed-in user. Otherwise showHint displays a prompt whose OK button leads to agent
 * registration. Back, whether by goBack or the back key, closes the screen with the same slide-out
 * animation.
 */
package com.taltaria.zhaofang.personCenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltaria.zhaofang.R;
import com.taltaria.zhaofang.base.BaseActivity;
import com.taltaria.zhaofang.config.Global;
import com.taltaria.zhaofang.renchou.RenChouRecordActivity;
import com.taltaria.zhaofang.widget.HintActivity;
import com.taltaria.zhaofang.zuanyong.MyCommissionActivity;
import com.taltaria.zhaofang.zuanyong.MyCustomerActivity;
import com.taltaria.zhaofang.zuanyong.RegisterAgentActivity;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.annotation.view.ViewInject;

public class ManageCenterActivity extends BaseActivity {
	/**
	 * Each click attribute names the method below that handles taps on that view.
	 */
	@ViewInject(id = R.id.portrait, click = "goPortrait")
	ImageView portraitRoundImageView;
	@ViewInject(id = R.id.yueche, click = "goYueChe")
	TextView yueCheTextView;
	@ViewInject(id = R.id.renchou, click = "goRenChou")
	TextView renChouTextView;
	@ViewInject(id = R.id.account, click = "goAccount")
	TextView accountTextView;
	@ViewInject(id = R.id.collecting, click = "goCollecting")
	TextView collectingTextView;
	@ViewInject(id = R.id.commission, click = "goCommission")
	TextView commissionTextView;
	@ViewInject(id = R.id.loan, click = "goLoan")
	TextView loanTextView;
	@ViewInject(id = R.id.title)
	TextView title;
	@ViewInject(id = R.id.badge, click = "goMessage")
	TextView badgeView;

	FinalBitmap fb;
	private static final int UPLOAD_SUCCESS = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_center);
		InitUI();
	}

	private void InitUI() {
		title.setText("管理中心");
	}

	public void goPortrait(View v) {
		Intent intent = new Intent(this, PortraitActivity.class);
		startActivityForResult(intent, UPLOAD_SUCCESS);
		overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out_bottom);
	}

	public void goProfile(View v) {
		Intent intent = new Intent(this, ProfileActivity.class);
		// The same "from" extra of 0 is passed to the profile, message and collection screens.
		intent.putExtra("from", 0);
		startActivity(intent);
		anim();
	}

	public void goMessage(View v) {
		Intent intent = new Intent(this, MyMessageActivity.class);
		intent.putExtra("from", 0);
		startActivity(intent);
		anim();
	}

	public void goCollecting(View v) {
		Intent intent = new Intent(this, MyCollectingActivity.class);
		intent.putExtra("from", 0);
		startActivity(intent);
		anim();
	}

	public void goYueChe(View v) {
		startActivity(new Intent(this, YueCheJiLuActivity.class));
		anim();
	}

	public void goRenChou(View v) {
		startActivity(new Intent(this, RenChouRecordActivity.class));
		anim();
	}

	public void goAccount(View v) {
		startActivity(new Intent(this, MyAccountActivity.class));
		anim();
	}

	public void goCustomer(View v) {
		// Reads Global.userInfo directly, so it must already have been set, for example by a
		// login.
		if (Global.userInfo.is_agent) {
			startActivity(new Intent(this, MyCustomerActivity.class));
			anim();
		} else {
			showHint();
		}
	}

	public void goCommission(View v) {
		if (Global.userInfo.is_agent) {
			startActivity(new Intent(this, MyCommissionActivity.class));
			anim();
		} else {
			showHint();
		}
	}

	public void goLoan(View v) {
		startActivity(new Intent(this, ShenDaiJiLuActivity.class));
		anim();
	}

	@Override
	public void goBack(View view) {
		finish();
		overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out_bottom);
	}

	private void showHint() {
		Intent intent = new Intent(mContext, HintActivity.class);
		intent.putExtra("contentWebview", "请先注册经纪人");
		intent.putExtra("ok", "注册");
		// The callback is registered before HintActivity starts, so the hint's OK button opens
		// RegisterAgentActivity.
		HintActivity.setCallback(new HintActivity.XiaoliCallback() {

			@Override
			public void doOk(Context context) {
				Intent intent = new Intent(context, RegisterAgentActivity.class);
				startActivity(intent);
			}
		});
		startActivity(intent);
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out_bottom);
		}
		return super.onKeyDown(keyCode, event);
	}
}
