/*
 * Screen that shows a message and an OK label taken from the starting intent's extras. OK runs the
 * statically registered callback and then closes the screen; no closes it with the platform fade
 * animations.
 */
package com.taltaria.zhaofang.widget;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.taltaria.zhaofang.R;
import com.taltaria.zhaofang.base.BaseActivity;

import net.tsz.afinal.annotation.view.ViewInject;

public class HintActivity extends BaseActivity {

	@ViewInject(id = R.id.no)
	TextView no;
	@ViewInject(id = R.id.ok)
	TextView ok;

	@ViewInject(id = R.id.title)
	TextView title;
	@ViewInject(id = R.id.content)
	TextView content;

	/**
	 * Static and shared by every instance; setCallback must run before OK is tapped, and nothing
	 * shown here clears it.
	 */
	static XiaoliCallback mCallback;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hint);
		initView();
	}

	private void initView() {
		content.setText(getIntent().getStringExtra("contentWebview"));
		ok.setText(getIntent().getStringExtra("ok"));
		ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The callback runs before finish, while this screen is still open.
				mCallback.doOk(mContext);
				finish();
			}
		});
	}

	public static void setCallback(XiaoliCallback mCallback) {
		HintActivity.mCallback = mCallback;
	}

	public interface XiaoliCallback {
		public void doOk(Context context);
	}

	public void no(View view) {
		finish();
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}

}
