/*
 * Static helpers for the subscription and group-buy flow, reading shared state from Global.
 * TuangouYuYue asks the server for the current property's subscription status and opens
 * RenChouYuYueActivity with the outcome. TuangouPay opens TuanGouXieYiActivity only after
 * identityAuthentication passes. identityAuthentication sends a logged-out user to LoginActivity.
 * It sends a user with a blank name or an invalid ID to IdnumberCommitActivity for a result under
 * request code IDAU.
 */
package com.taltaria.zhaofang.renchou;

import com.taltaria.zhaofang.config.URL;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.taltaria.util.IDCard;
import com.taltaria.util.XiaomingCallback;
import com.taltaria.util.XiaomingHttp;
import com.taltaria.zhaofang.R;
import com.taltaria.zhaofang.bean.Financing;
import com.taltaria.zhaofang.config.Global;
import com.taltaria.zhaofang.personCenter.LoginActivity;

import java.text.ParseException;

import org.json.JSONObject;

public class PublicMethod {

	public static void TuangouYuYue(final Context mContext) {
		// Builds the URL from Global.currentLoupanDetail.hid and Global.userInfo.user_id, so both
		// must be set before calling.
		String url = URL.API_URL + "Renchou/subscribe?" + "&hid=" + Global.currentLoupanDetail.hid + "&user_id="
				+ Global.userInfo.user_id;
		XiaomingHttp http = new XiaomingHttp(mContext);
		http.getJson(url, new XiaomingCallback<String>() {
			@Override
			public void onSuccess(JSONObject json) {
				Intent intent = new Intent(mContext, RenChouYuYueActivity.class);
				try {
					// "3" means a booking exists, so the stored name and mobile are passed with
					// isYuYue true. "0" passes false. Any other msg, or a parse error, starts the
					// screen without an isYuYue extra.
					if ("3".equals(json.getString("msg"))) {
						intent.putExtra("name", json.getJSONObject("info").getString("name"));
						intent.putExtra("mobile", json.getJSONObject("info").getString("mobile"));
						intent.putExtra("isYuYue", true);
					} else if ("0".equals(json.getString("msg"))) {
						intent.putExtra("isYuYue", false);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Starts the activity even after an exception, using whatever extras were added
				// before it.
				mContext.startActivity(intent);
			};

			@Override
			public void onError(String info, Context context) {
				super.onError(info, context);
			}
		});
	}

	/**
	 * 团购付款
	 */
	public static void TuangouPay(FragmentActivity context, Financing mFinancing) {
		if (identityAuthentication(context)) {
			Intent intent = new Intent(context, TuanGouXieYiActivity.class);
			intent.putExtra("financing", mFinancing);
			context.startActivity(intent);
			context.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
		}
	}

	/**
	 * Request code for IdnumberCommitActivity, which also sends it back as its result code.
	 */
	public final static int IDAU = 17;

	/**
	 * Returns true only for a logged-in user whose name is non-empty and whose ID validates. In
	 * every other case it has already launched another screen and returns false, so callers must
	 * not go on.
	 */
	public static boolean identityAuthentication(FragmentActivity context) {
		if (!Global.isLogin) {
			Intent intent = new Intent(context, LoginActivity.class);
			context.startActivity(intent);
			context.overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out_bottom);

		} else {
			boolean nameInvalid = TextUtils.isEmpty(Global.userInfo.username);
			boolean idInvalid;
			try {
				// Any return value other than "ok", or a ParseException, marks the ID as invalid.
				idInvalid = !IDCard.IDCardValidate(Global.userInfo.id_number).equals("ok");
			} catch (ParseException e) {
				idInvalid = true;
				e.printStackTrace();
			}
			if (nameInvalid || idInvalid) {
				Intent intent = new Intent(context, IdnumberCommitActivity.class);
				intent.putExtra("nameInvalid", nameInvalid);
				intent.putExtra("idInvalid", idInvalid);
				// The result reaches the passing activity's onActivityResult with requestCode
				// IDAU.
				context.startActivityForResult(intent, IDAU);
				context.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			} else {
				return true;
			}
		}
		return false;
	}
}
