/*
 * A menu popup over the account list with options to manage cards, add a card, or set the
 * withdrawal password. Each option starts its screen and finishes this one, so the popup does not
 * stay on the back stack. Cancel and back close it with a bottom slide.
 */
package com.taltaria.zhaofang.xiaoli;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.taltaria.zhaofang.base.BaseActivity;
import com.taltaria.zhaofang.R;
import com.taltaria.zhaofang.config.Global;
import com.taltaria.zhaofang.personCenter.NewTiXianPwdActivity;

import net.tsz.afinal.annotation.view.ViewInject;

public class MyAccountMoreActivity extends BaseActivity
{
	private static final int ADD_CARD_REQUEST = 2323;

	/**
	 * Set to this in onCreate, and the option handlers build their intents with it.
	 */
	Context mContext;

	@ViewInject(id = R.id.cancel, click = "cancel")
	Button cancelButton;
	@ViewInject(id = R.id.manage, click = "manage")
	Button manageButton;
	@ViewInject(id = R.id.add, click = "addCard")
	Button addButton;
	@ViewInject(id = R.id.modify, click = "modifyPwd")
	Button modifyButton;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myaccount_more);

		mContext = this;
	}

	public void cancel(View view)
	{
		hide();
	}

	private void hide()
	{
		finish();
		overridePendingTransition(R.anim.slide_in_bottom,
				R.anim.slide_out_bottom);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean result = true;
		// Only back gets the slide exit; other keys go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK)
			hide();
		else
			result = super.onKeyDown(keyCode, event);

		return result;
	}

	public void manage(View v)
	{
		Intent intent = new Intent(mContext, ManageAccountActivity.class);
		startActivity(intent);
		finish();
	}

	public void addCard(View v)
	{
		Intent intent = new Intent(mContext, AddCardActivity.class);
		startActivity(intent);
		finish();
	}

	public void modifyPwd(View v)
	{
		Intent intent = new Intent();
		// The global flag picks the modify screen when a password exists and the new-password
		// screen otherwise; ModifyTiXianPwdActivity sets it true on success.
		if (Global.userInfo.set_withdrawl_psw)
			intent.setClass(mContext, ModifyTiXianPwdActivity.class);
		else
			intent.setClass(mContext, NewTiXianPwdActivity.class);
		startActivity(intent);
		finish();
	}
}
