/*
 * Shows a launch screen for two seconds, then opens either the guide or the main screen. While it
 * waits, onCreate applies the saved push preference, sets up analytics, and restores the login
 * state from a stored "token" cookie. Global.token and Global.isLogin are set at once;
 * Global.userInfo is set only when the user info request returns. A delayed LOGIN_TASK message
 * drives the navigation, and Back is ignored so the wait cannot be skipped. getDeviceInfo is a
 * separate static helper that builds a JSON string of device identifiers.
 */
package com.taltaria.zhaofang;

import com.taltaria.zhaofang.config.URL;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;

import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.taltaria.util.XiaomingCallback;
import com.taltaria.util.XiaomingHttp;
import com.taltaria.zhaofang.bean.UserInfo;
import com.taltaria.zhaofang.config.Global;
import com.taltaria.zhaofang.home.GuideActivity1;
import com.taltaria.zhaofang.home.MainActivity;

import org.json.JSONObject;

/**
 * SplashActivity 入口启动界面
 */

public class SplashActivity extends Activity {
	/**
	 * 启动handler执行任务常量
	 */
	private static final int LOGIN_TASK = 2;


	/**
	 * {@link Handler} 启动handler
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LOGIN_TASK:
				forLoginPage();
				break;
			}
		}
	};



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		// After 2000 ms the handler runs forLoginPage on the main thread. The user info request
		// started below is not awaited, so it can finish after the next screen has opened.
		handler.sendEmptyMessageDelayed(LOGIN_TASK, 2000);

		PushAgent mPushAgent = PushAgent.getInstance(this);

		SharedPreferences sp = this.getSharedPreferences("find_house",
				Context.MODE_PRIVATE);
		//取得相应的值，如果没有该值，说明还未写入，用true作为默认值
		boolean isPush = sp.getBoolean("isPush", true);
		// Push is turned on or off from "isPush" in the "find_house" preferences on every launch.
		if (!isPush){
			mPushAgent.disable();
		}else{
			mPushAgent.enable();
		}

		mPushAgent.setDebugMode(false);

		MobclickAgent.updateOnlineConfig(this);
		
		MobclickAgent.setDebugMode(true);
		/**
		 * 初始化登录状态
		 */
		initLoginStatus();
	}

	/**
	 * Builds a JSON string of "mac" and "device_id". device_id is the telephony ID, or the Wi-Fi
	 * MAC when that is empty, or ANDROID_ID when both are empty. Any exception, such as a missing
	 * permission, is printed and null is returned.
	 */
	public static String getDeviceInfo(Context context) {
		try {
			JSONObject json = new JSONObject();
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			/** 唯一的设备ID：GSM手机的 IMEI 和 CDMA手机的 MEID. Return null if device ID is not available */
			String device_id = tm.getDeviceId();
			WifiManager wifi = (WifiManager) context
					.getSystemService(Context.WIFI_SERVICE);
			String mac = wifi.getConnectionInfo().getMacAddress();
			json.put("mac", mac);
			if (TextUtils.isEmpty(device_id)) {
				device_id = mac;
			}
			if (TextUtils.isEmpty(device_id)) {
				device_id = Settings.Secure.getString(
						context.getContentResolver(),
						Settings.Secure.ANDROID_ID);
			}
			json.put("device_id", device_id);
			return json.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 首次启动进入引导页，否则进入主页
	 */
	private void forLoginPage() {
		if (isFirstLaunch()) {
			Intent intent = new Intent(SplashActivity.this,
					GuideActivity1.class);
			startActivity(intent);
		} else {
			Intent intent = new Intent(SplashActivity.this, MainActivity.class);
			startActivity(intent);
		}
		// Finishing here means Back on the next screen does not return to the splash.
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Returning false without calling super keeps Back from closing the activity during
			// the delay.
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 初始化登录状态
	 */
	public void initLoginStatus() {
		XiaomingHttp xiaomingHttp = new XiaomingHttp(this);
		String token = xiaomingHttp.getCookie("token");
		Global.token = token;
		// Login is marked true from the token being present alone, before the server answers;
		// Global.userInfo keeps its old value until onSuccess runs.
		if (token != null) {
			xiaomingHttp.get(URL.API_URL + "User/info",
					new XiaomingCallback<UserInfo>() {
						@Override
						public void onSuccess(UserInfo user) {
							Global.userInfo = user;
						}
					}, UserInfo.class);
			Global.isLogin = true;
		} else {
			Global.isLogin = false;
		}
	}

	/**
	 * Compares the installed versionCode with the "version" stored in default preferences (0 when
	 * absent). A higher installed code counts as a first launch and is stored at once, so the
	 * guide shows once per install or upgrade: stored 3 and installed 4 returns true and stores 4,
	 * and the next run (4 against 4) returns false. Global.isFirst is set to the same result.
	 */
	public boolean isFirstLaunch() {
		PackageInfo info = null;
		try {
			info = getPackageManager().getPackageInfo("com.taltaria.zhaofang", 0);
		} catch (PackageManager.NameNotFoundException e) {
			Log.e("NameNotFoundException", e.getMessage());
		}
		int currentVersion = info.versionCode;
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(this);
		int lastVersion = prefs.getInt("version", 0);
		if (currentVersion > lastVersion) {
			prefs.edit().putInt("version", currentVersion).commit();
			Global.isFirst = true;
			return true;
		}
		Global.isFirst = false;
		return false;
	}
}
