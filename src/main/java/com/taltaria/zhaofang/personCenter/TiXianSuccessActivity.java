/*
 * Confirmation screen after a withdrawal; tapping the ok view closes it.
 */
package com.taltaria.zhaofang.personCenter;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.taltaria.zhaofang.R;
import com.taltaria.zhaofang.base.BaseActivity;

import net.tsz.afinal.annotation.view.ViewInject;

public class TiXianSuccessActivity extends BaseActivity {
	@ViewInject(id = R.id.ok, click = "ok")
	TextView okTextView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tixiansuccess);
	}

	public void ok(View v) {
		finish();
	}

	/**
	 * Every key, not only back, closes the screen, and returning true skips the default key
	 * handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		finish();
		return true;
	}
}
