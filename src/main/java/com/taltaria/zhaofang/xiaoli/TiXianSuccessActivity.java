/*
 * Confirmation page shown after a withdrawal; both the ok button and any key press close it.
 */
package com.taltaria.zhaofang.xiaoli;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.taltaria.zhaofang.base.BaseActivity;
import com.taltaria.zhaofang.R;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 提现后的提现成功页面
 * 
 */
public class TiXianSuccessActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tixiansuccess);
	}

	@ViewInject(click = "ok", id = R.id.ok)
	TextView okTextView;

	public void ok(View v) {
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Every key, not only back, closes the page and is reported as handled.
		finish();
		return true;
	}
}
