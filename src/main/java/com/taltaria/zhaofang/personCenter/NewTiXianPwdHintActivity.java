/*
 * Prompt asking whether to set a withdrawal password. No just closes it, while ok opens
 * NewTiXianPwdActivity and also closes the prompt, so going back does not return to it.
 */
package com.taltaria.zhaofang.personCenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.taltaria.zhaofang.R;
import com.taltaria.zhaofang.base.BaseActivity;

import net.tsz.afinal.annotation.view.ViewInject;

public class NewTiXianPwdHintActivity extends BaseActivity {
	@ViewInject(id = R.id.no, click = "no")
	TextView noTextView;
	@ViewInject(id = R.id.ok, click = "ok")
	TextView okTextView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tixianpwdhint);
	}
	public void no(View v) {
		finish();
	}
	public void ok(View v) {
		Intent intent = new Intent(mContext, NewTiXianPwdActivity.class);
		startActivity(intent);
		finish();
	}
}
