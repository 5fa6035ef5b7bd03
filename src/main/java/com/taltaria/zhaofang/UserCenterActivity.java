/*
 * A user-center screen that shows the signed-in user's avatar and turns each injected view into a
 * link to another screen through the click handler named in its annotation. Most handlers start
 * the target screen and then play a right-to-left slide, while the portrait and back paths use a
 * bottom slide instead. The avatar is read from the shared Global.userInfo when the screen is
 * created. The portrait screen is started for a result, so a new avatar value returned from it is
 * written back into Global.userInfo and displayed again. The customer and commission entries are
 * gated on login and agent status.
 */
package com.taltaria.zhaofang;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltaria.zhaofang.base.BaseActivity;
import com.taltaria.util.XiaomingImageDisplay;
import com.taltaria.zhaofang.config.Global;
import com.taltaria.zhaofang.widget.BadgeTextView;
import com.taltaria.zhaofang.xiaoli.HintActivity;
import com.taltaria.zhaofang.xiaoli.MyAccountActivity;
import com.taltaria.zhaofang.xiaoli.MyCollectingActivity;
import com.taltaria.zhaofang.zuanyong.MyCommissionActivity;
import com.taltaria.zhaofang.zuanyong.MyCustomerActivity;
import com.taltaria.zhaofang.personCenter.MyMessageActivity;
import com.taltaria.zhaofang.personCenter.PortraitActivity;
import com.taltaria.zhaofang.xiaoli.RegisterAgentActivity;
import com.taltaria.zhaofang.xiaoli.RenChouJiLuActivity;
import com.taltaria.zhaofang.xiaoli.ShenDaiJiLuActivity;
import com.taltaria.zhaofang.xiaoli.YueCheJiLuActivity;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.annotation.view.ViewInject;

public class UserCenterActivity extends BaseActivity {
	/**
	 * Each click string must match a public method taking a View, so renaming a go* method means
	 * updating its annotation too.
	 */
	@ViewInject(id = R.id.portrait, click = "goPortrait")
	ImageView portraitRoundImageView;
	@ViewInject(id = R.id.profile, click = "goProfile")
	TextView profileTextView;
	@ViewInject(id = R.id.badge, click = "goMessage")
	BadgeTextView badgeView;
	@ViewInject(id = R.id.collecting, click = "goCollecting")
	TextView collectingTextView;
	@ViewInject(id = R.id.yueche, click = "goYueChe")
	TextView yueCheTextView;
	@ViewInject(id = R.id.renchou, click = "goRenChou")
	TextView renChouTextView;
	@ViewInject(id = R.id.account, click = "goAccount")
	TextView accountTextView;
	@ViewInject(id = R.id.customer, click = "goCustomer")
	TextView customerTextView;
	@ViewInject(id = R.id.commission, click = "goCommission")
	TextView commissionTextView;
	@ViewInject(id = R.id.loan, click = "goLoan")
	TextView loanTextView;

	/**
	 * Request code for the portrait screen; onActivityResult matches on this value, not on the
	 * result code.
	 */
	private static final int UPLOAD_SUCCESS = 1;
	FinalBitmap fb;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_center);
		setAvatar();
	}

	/**
	 * Called from onCreate after the layout is set, and again after a portrait result, building a
	 * fresh FinalBitmap each time; with no user info the image view is left as it was.
	 */
	private void setAvatar() {
		fb = FinalBitmap.create(this);
		if (Global.userInfo != null) {
			String avatar = Global.userInfo.avatar;
			XiaomingImageDisplay.setImg(fb, portraitRoundImageView, avatar);
		}
	}

	private void setBadge() {
		badgeView.setBadge("20");
	}

	/**
	 * Started for a result so that onActivityResult can pick up the uploaded avatar; it enters
	 * with the same bottom slide that goBack uses to leave.
	 */
	public void goPortrait(View v) {
		Intent intent = new Intent(this, PortraitActivity.class);
		startActivityForResult(intent, UPLOAD_SUCCESS);
		overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out_bottom);
	}

	public void goProfile(View v) {
		Intent intent = new Intent(this, ProfileActivity1.class);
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
		startActivity(new Intent(this, RenChouJiLuActivity.class));
		anim();
	}

	public void goAccount(View v) {
		startActivity(new Intent(this, MyAccountActivity.class));
		anim();
	}

	public void goCustomer(View v) {
		// Without a login this opens the login screen, and until the user info has arrived it does
		// nothing; non-agents get the register hint instead.
		if (!isLogin() || Global.userInfo == null) {
			return;
		}
		// Agents open their customer list; a logged-in non-agent gets the hint screen, whose OK
		// action leads to agent registration.
		if (Global.userInfo.is_agent) {
			startActivity(new Intent(this, MyCustomerActivity.class));
			anim();
		} else {
			showHint();
		}
	}

	public void goCommission(View v) {
		// Same login and agent gate as goCustomer.
		if (!isLogin() || Global.userInfo == null) {
			return;
		}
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

	/**
	 * Shared by most navigation handlers so that forward screens enter from the right and this one
	 * leaves to the left.
	 */
	public void anim() {
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The result code is not checked; an intent without an "avatar" extra yields null, which
		// is stored in Global.userInfo and passed on to setAvatar.
		if (requestCode == UPLOAD_SUCCESS && data != null && Global.userInfo != null) {
			String avatar = data.getStringExtra("avatar");
			Global.userInfo.avatar = avatar;
			setAvatar();
		}
	}

	/** 触摸屏幕返回 */
	@Override
	public void goBack(View view) {
		finish();
		overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out_bottom);
	}

	private void showHint() {
		Intent intent = new Intent(mContext, HintActivity.class);
		intent.putExtra("contentWebview", "请先注册经纪人");
		intent.putExtra("ok", "注册");
		// The callback is registered statically on HintActivity before the hint screen starts, so
		// it has to be set first; doOk builds its intent from the context it is given but starts
		// it from this activity.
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

	/** 按back键返回 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key finishes with the same bottom slide as goBack, and the event is still
		// handed on to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out_bottom);
		}
		return super.onKeyDown(keyCode, event);
	}
}
