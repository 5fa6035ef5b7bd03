/*
 * A referral entry screen whose buttons share one onClick handler: it records which view was
 * pressed in viewId, checks login, and passes the user's agent flag to toByAgent, which picks the
 * destination. Non-agents are sent to agent registration whichever button they pressed. Agents
 * reach the recommend, customer or commission screens. The rules link opens without any login
 * check.
 */
package com.taltaria.zhaofang;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.taltaria.zhaofang.base.BaseActivity;
import com.taltaria.zhaofang.config.Global;
import com.taltaria.zhaofang.xiaoli.ChooseLoupanActivity;
import com.taltaria.zhaofang.zuanyong.MyCommissionActivity;
import com.taltaria.zhaofang.zuanyong.MyCustomerActivity;
import com.taltaria.zhaofang.xiaoli.RegisterAgentActivity;
import com.taltaria.zhaofang.xiaoli.RulesActivity;
import com.taltaria.zhaofang.xiaoli.TextViewPlus;

import net.tsz.afinal.annotation.view.ViewInject;

public class ZuanYongActivity extends BaseActivity {

	@ViewInject(id = R.id.title)
	TextView title;
	@ViewInject(click = "onClick", id = R.id.register)
	Button registerBtn;
	@ViewInject(click = "toRules", id = R.id.rules)
	TextViewPlus rules;
	@ViewInject(click = "onClick", id = R.id.woyaotuijian)
	TextViewPlus woyaotuijianBtn;
	@ViewInject(click = "onClick", id = R.id.wodekehu)
	TextViewPlus wodekehuBtn;
	@ViewInject(click = "onClick", id = R.id.wodeyongjin)
	TextViewPlus wodeyongjinBtn;
	/**
	 * Id of the last clicked button, written by onClick before toByAgent reads it to choose a
	 * screen.
	 */
	int viewId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zuanyong);
		title.setText("推荐赚佣");
	}

	public void onClick(View v) {
		viewId = v.getId();
		// Global.userInfo is read only after isLogin returns true; a failed check leaves viewId
		// set but starts nothing from here.
		if (isLogin()) {
			toByAgent(Global.userInfo.is_agent);
		}
	}

	private void toByAgent(boolean isAgent) {
		// For a non-agent the pressed button does not matter, since each one leads to
		// registration.
		if (!isAgent) {
			Intent intent = new Intent(mContext, RegisterAgentActivity.class);
			startActivity(intent);
		} else {
			// An agent pressing register still opens the registration screen; an id not listed in
			// these branches starts nothing.
			if (viewId == R.id.register) {
				Intent intent = new Intent(mContext, RegisterAgentActivity.class);
				startActivity(intent);
			} else if (viewId == R.id.woyaotuijian) {
				Intent intent = new Intent(mContext, ChooseLoupanActivity.class);
				// Only the recommend branch passes a type extra to the screen it opens.
				intent.putExtra("type", Global.ZUAN_YONG);
				startActivity(intent);
			} else if (viewId == R.id.wodekehu) {
				Intent intent = new Intent(mContext, MyCustomerActivity.class);
				startActivity(intent);
			} else if (viewId == R.id.wodeyongjin) {
				Intent intent = new Intent(mContext, MyCommissionActivity.class);
				startActivity(intent);
			}

		}

	}

	public void toRules(View v) {
		Intent intent = new Intent(mContext, RulesActivity.class);
		startActivity(intent);
	}

	/** 触摸屏幕返回 */
	@Override
	public void goBack(View view) {
		finish();
		overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out_bottom);
	}

	/** 按back键返回 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Same bottom-slide exit as goBack; the key event is then handed on to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out_bottom);
		}
		return super.onKeyDown(keyCode, event);
	}
}
