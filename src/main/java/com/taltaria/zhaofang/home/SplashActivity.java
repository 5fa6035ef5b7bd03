/*
 * A splash screen that waits two seconds through a delayed handler message and then opens
 * GuideActivity1 or MainActivity before finishing. In onCreate it enables or disables push
 * according to the "isPush" preference in "find_house" (on by default) and configures analytics.
 * It also begins restoring the login: the "token" cookie is copied into Global.token, and if one
 * exists, a user info request sets Global.userInfo and Global.isLogin. The delayed message is the
 * only path to forLoginPage, and the back key is swallowed, so the splash cannot be left early.
 */
package com.taltaria.zhaofang.home;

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
import com.taltaria.zhaofang.R;
import com.taltaria.zhaofang.bean.UserInfo;
import com.taltaria.zhaofang.config.Global;

import org.json.JSONObject;

/**
 * 启动界面：判断登陆状态，展示启动页面
 */
public class SplashActivity extends Activity {

	private static final int LOGIN_TASK = 0X02;

	/**
	 * Built on the main thread in the field initializer, so handleMessage runs on that thread.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LOGIN_TASK:
				forLoginPage();
				break;

			default:
				break;
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		// The timer is posted before login setup starts, so the next screen can open while the
		// user info request is still pending.
		handler.sendEmptyMessageDelayed(LOGIN_TASK, 2000);
		//		开启友盟push服务
		PushAgent mPushAgent = PushAgent.getInstance(this);
		boolean isPush = getSharedPreferences("find_house",MODE_PRIVATE).getBoolean("isPush", true);
		if (!isPush) {
			mPushAgent.disable();
		}else{
			mPushAgent.enable();
		}
		mPushAgent.setDebugMode(false);
		MobclickAgent.updateOnlineConfig(this);
		MobclickAgent.setDebugMode( true );
		//		友盟push服务开启完毕
		initLoginStatus();
	}

	/**
	 * Builds JSON holding "mac" and "device_id". An empty device id falls back to the MAC address,
	 * then to ANDROID_ID. Any exception makes the result null.
	 */
	public static String getDeviceInfo(Context context) {
		String deviceInfo = null;
	    try {
	      JSONObject json = new JSONObject();
	      TelephonyManager tm = (TelephonyManager) context
	          .getSystemService(Context.TELEPHONY_SERVICE);
	      String device_id = tm.getDeviceId();
	      WifiManager wifi = (WifiManager) context
	          .getSystemService(Context.WIFI_SERVICE);
	      String mac = wifi.getConnectionInfo().getMacAddress();
	      json.put("mac", mac );
	      if (TextUtils.isEmpty(device_id)) {
	        device_id = mac;
	      }
	      if (TextUtils.isEmpty(device_id)) {
	        device_id = Settings.Secure.getString( context.getContentResolver(), Settings.Secure.ANDROID_ID);
	      }
	      json.put("device_id", device_id);
	      deviceInfo = json.toString();
	    } catch (Exception e) {
	      e.printStackTrace();
	    }
	    return deviceInfo;
	  }

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 停留两秒后，进入引导页或主界面
	 */

	private void forLoginPage() {
		// isFirstLaunch also stores the new version code, so a second call in the same version
		// returns false.
		if (isFirstLaunch()) 
		{
			Intent intent = new Intent(this, GuideActivity1.class);
			startActivity(intent);
		}else {	
			Intent intent = new Intent(this, MainActivity.class);
			startActivity(intent);
		}
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			// Returns false without calling super, so back does not close the splash.
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * 通过存储在Cookies中的token判断是否要自动登陆
	 */
	public void initLoginStatus()
	{
		XiaomingHttp mHttp = new XiaomingHttp(this);
		String token = mHttp.getCookie("token");
		Global.token = token;
		// A missing cookie means logged out without any request.
		if (token != null) {

			mHttp.get(URL.API_URL + "User/info", new XiaomingCallback<UserInfo>() {

				@Override
				public void onSuccess(UserInfo user) {
					Global.userInfo = user;				
					Global.isLogin = true;
				}

				@Override
				public void onError(String info, Context mContext) {
					super.onError(info, mContext);
					// A failed info request marks the user as logged out even though the token
					// stays in Global.token.
					Global.isLogin = false;
				}

			}, UserInfo.class);
		}else {
			Global.isLogin = false;
		}
	}
	/**
	 * 判断是否是第一次安装此版本
	 */
	public boolean isFirstLaunch() {

		boolean res = false;
		int versionCode = 0;

		try {
			PackageManager pm = getPackageManager();
			// If the package is not found, versionCode stays 0, never exceeds the stored value,
			// and the guide is not shown.
			String packageName = "com.taltaria.zhaofang";
			PackageInfo pi = pm.getPackageInfo(packageName, 0);
			versionCode = pi.versionCode;

		} catch (PackageManager.NameNotFoundException ex) {
			Log.e("NameNotFoundException", ex.getMessage());
		}

		SharedPreferences prefs_for_first_run = PreferenceManager.getDefaultSharedPreferences(this);

		int lastVersionCode = prefs_for_first_run.getInt("version", 0);

		// With stored 3 and installed 4, the method saves 4 and returns true. A fresh install has
		// stored 0, so any positive code returns true.
		if (versionCode > lastVersionCode) {
			prefs_for_first_run.edit()
			.putInt("version", versionCode)
			.commit();

			Global.isFirst = true;
			res = true;

		} else {
			Global.isFirst = false;
			res = false;
		}
		return res;
	}
}
