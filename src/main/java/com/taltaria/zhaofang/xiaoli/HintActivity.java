/*
 * Shows a hint screen whose text and ok label come from the intent extras. The caller sets the
 * static callback through setCallback before starting it. Ok runs that callback, if set, and then
 * closes the screen; no closes it with a fade.
 */
package com.taltaria.zhaofang.xiaoli;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.taltaria.zhaofang.base.BaseActivity;
import com.taltaria.zhaofang.R;

import net.tsz.afinal.annotation.view.ViewInject;

public class HintActivity extends BaseActivity{

	@ViewInject(id=R.id.title)
	TextView title;
	@ViewInject(id=R.id.ok)
	TextView ok;
	@ViewInject(id=R.id.no)
	TextView no;
	@ViewInject(id=R.id.content)
	TextView content;
	/**
	 * Static so the caller can set it before starting the activity; without one (a restored
	 * process) ok only closes the hint.
	 */
	static XiaoliCallback mCallback;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hint);
		initView();
	}
	
	private void initView(){
		content.setText(getIntent().getStringExtra("contentWebview"));
		ok.setText(getIntent().getStringExtra("ok"));
		ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// The static callback is not cleared here, so a later hint reuses it unless
				// setCallback replaces it.
				if(mCallback != null) mCallback.doOk(mContext);
				finish();
			}
		});
	}
	
	public static void setCallback(XiaoliCallback callback){
		mCallback = callback;
	}

	public interface XiaoliCallback{
		public void doOk(Context context);
	}

	public void no(View v){
		finish();
		// Called after finish, this sets the fade used when the hint closes.
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}
}
