/*
 * Confirmation screen that shows a phone number from the "telephoneET" extra. ok dials the number
 * directly with ACTION_CALL, and no simply closes the screen with a fade.
 */
package com.taltaria.zhaofang.xiaoli;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.taltaria.zhaofang.base.BaseActivity;
import com.taltaria.zhaofang.R;

import net.tsz.afinal.annotation.view.ViewInject;

public class CallActivity extends BaseActivity {
	@ViewInject(id = R.id.content)
	TextView contentTV ;
	@ViewInject(click = "no", id = R.id.no)
	TextView noTextView ;
	@ViewInject(click = "ok", id = R.id.ok)
	TextView okTextView ;
	String mTelephone;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_call);
		mTelephone = getIntent().getStringExtra("telephoneET");
	      // The full text, extension included, is displayed before mTelephone is cut down to the
	      // part that is dialled; for example, "4001234567转888" is shown as is but dials
	      // 4001234567.
	      contentTV.setText(mTelephone);
	      // 去掉“转”后面的分机号
	      mTelephone = mTelephone.split("转")[0];
	}

	public void no(View v) {
		finish();
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}

	public void ok(View v) {
		Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + mTelephone));
		startActivity(intent);
		finish();
	}
}
