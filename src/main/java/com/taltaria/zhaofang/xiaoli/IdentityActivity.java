/*
 * A popup that lets the user pick one of two identities on a wheel and returns the pick as an int
 * result. onCreate wires up the wheel, and initIdentityView fills it and sets the starting choice.
 * onChanged tracks the current label, and showChoose maps that label back to PERSON or COMPANY
 * under the "type" extra. Every way out finishes with the same bottom slide animation.
 */
package com.taltaria.zhaofang.xiaoli;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.taltaria.zhaofang.R;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

public class IdentityActivity extends Activity implements OnWheelChangedListener
{
	/**
	 * These serve both as indices into mIdentities and as the codes returned to the caller.
	 */
	public static final int PERSON = 0, COMPANY = 1;

	/**
	 * 身份
	 */
	private WheelView mIdentity;

	/**
	 * 身份选择
	 */
	private String[] mIdentities;
	private String mCurrentIdentity;

	Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_identity);

		mContext = this;
		mIdentity = (WheelView) findViewById(R.id.id_identity);
		mIdentity.addChangingListener(this);
		mIdentity.setVisibleItems(8);

		initIdentityView();
	}

	private void initIdentityView()
	{
		mIdentities = new String[]
		{ "个人", "公司" };
		mIdentity.setViewAdapter(new ArrayWheelAdapter<String>(mContext,
				mIdentities));
		mIdentity.setCurrentItem(PERSON);
		// This is set directly so showChoose has a label even if the wheel is never turned.
		mCurrentIdentity = mIdentities[PERSON];
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue)
	{
		// newValue is a wheel index, so it indexes mIdentities directly; 1 gives "公司".
		mCurrentIdentity = mIdentities[newValue];
	}

	public void cancelPopup(View v)
	{
		finish();
		overridePendingTransition(R.anim.slide_in_bottom,
				R.anim.slide_out_bottom);
	}

	public void showChoose(View view)
	{
		Bundle bundle = new Bundle();
		int type = PERSON;
		// Labels are compared rather than indices, and a label matching neither keeps the default
		// PERSON.
		if (mCurrentIdentity.equals(mIdentities[COMPANY]))
			type = COMPANY;
		if (mCurrentIdentity.equals(mIdentities[PERSON]))
			type = PERSON;
		bundle.putInt("type", type);
		Intent intent = new Intent();
		intent.putExtras(bundle);
		// The caller reads the choice from the "type" int extra, for example 1 for the company
		// label.
		setResult(RESULT_OK, intent);
		finish();
		overridePendingTransition(R.anim.slide_in_bottom,
				R.anim.slide_out_bottom);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Any key finishes the popup, not only back, and returning true consumes the event.
		finish();
		overridePendingTransition(R.anim.slide_in_bottom,
				R.anim.slide_out_bottom);
		return true;
	}
}
