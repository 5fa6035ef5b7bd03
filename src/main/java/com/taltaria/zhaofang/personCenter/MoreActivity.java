/*
 * Settings screen: it shows the app version and cache size, lets the user clear the cache, turn
 * push messages on or off, dial the contact number, open the disclaimer, about and feedback pages,
 * check for updates, and log out. The push choice is stored under the key isPush in the find_house
 * preferences and defaults to true. onCreate reads it to pick the icon, and switchPush flips it.
 * Login state lives in Global: the logout button shows only while Global.isLogin is set, and a
 * successful logout clears that state. Both the back button and the back key close the screen with
 * the slide-to-bottom animation.
 */
package com.taltaria.zhaofang.personCenter;

import com.taltaria.zhaofang.config.URL;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.message.PushAgent;
import com.umeng.update.UmengUpdateAgent;
import com.taltaria.util.DataCleanManager;
import com.taltaria.util.ViewById;
import com.taltaria.util.XiaomingCallback;
import com.taltaria.util.XiaomingHttp;
import com.taltaria.zhaofang.R;
import com.taltaria.zhaofang.base.BaseActivity;
import com.taltaria.zhaofang.config.Global;

import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONException;
import org.json.JSONObject;

public class MoreActivity extends BaseActivity {
	@ViewById(R.id.cache_size)
	private TextView cache_sizeTV;
	@ViewById(R.id.version)
	private TextView versionTV;
	@ViewById(R.id.title)
	private TextView title;
	@ViewById(R.id.logout)
	private Button logout;
	PushAgent mPushAgent;
	SharedPreferences mPreferences;
	SharedPreferences.Editor mEditor;
	Resources resources;
	@ViewInject(click="switchPush", id=R.id.btn_switch)
	ImageView pushImageView;
	private RelativeLayout rl_lianxi;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more);
		InitUI();
		// Login state is read only once, at creation, so the button does not change if it changes
		// while this screen stays open.
		if(Global.isLogin){
			logout.setVisibility(View.VISIBLE);
		}else{
			logout.setVisibility(View.GONE);
		}
		resources = getResources();
		mPushAgent = PushAgent.getInstance(mContext);
		
		mPreferences = getSharedPreferences("find_house", 0);
		// One editor is kept for the life of the activity and reused by every switchPush call.
		mEditor = mPreferences.edit();
		pushImageView.setImageResource(mPreferences.getBoolean("isPush", true) ? R.drawable.ic_selected : R.drawable.ic_noselect);

		versionTV.setText("v"+getVersionName());
		// The size shown is recomputed only here and after cleanCache.
		cache_sizeTV.setText(DataCleanManager.getCacheSize(mContext));
		
		rl_lianxi=(RelativeLayout) findViewById(R.id.rl_lianxi);
		rl_lianxi.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:000-00000000"));  
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}
		});

	}
	

	private void InitUI() {
		title.setText("设置");
	}

	public void cleanCache(View v) {
		// The internal and external caches are both cleared before the size is measured again, so
		// the label shows what remains.
		DataCleanManager.cleanInternalCache(mContext);
		DataCleanManager.cleanExternalCache(mContext);
		cache_sizeTV.setText(DataCleanManager.getCacheSize(mContext));
	}

	public void toMianZhe(View v) {
		// The disclaimer and about pages open the same web view screen and differ only in the type
		// extra: 0 here, 1 in toAboutUs.
		Intent intent=new Intent(mContext, WebviewCommonActivity.class);
		intent.putExtra("type", 0);
		startActivity(intent);
	}

	public void toAboutUs(View v) {
		Intent intent=new Intent(mContext, WebviewCommonActivity.class);
		intent.putExtra("type", 1);
		startActivity(intent);
	}

	public void toFeedback(View v) {
		Intent intent=new Intent(mContext, FeedbackActivity.class);
		startActivity(intent);
	}

	public void logout(View v) {

		
		XiaomingHttp http = new XiaomingHttp(mContext);
		// The server ends the session first. Global state is cleared only when the response status
		// is true, but the button is hidden, the server's info message shown and the screen closed
		// whatever the status. If status or info is missing, the JSONException is only printed and
		// the screen stays open.
		http.getJson(URL.API_URL + "User/logout", new XiaomingCallback<String>() {

			@Override
			public void onSuccess(JSONObject json) {
				try {
					boolean status = json.getBoolean("status");
					if(status) {
						Global.isLogin = false;
						Global.userInfo = null;
					}
					String info = json.getString("info");
					
					logout.setVisibility(View.GONE);
					Toast.makeText(mContext, info, Toast.LENGTH_SHORT).show();
					finish();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
		});
	}

	private String getVersionName() {
		// Stays null when the package lookup throws, and that null is what gets returned.
		String version = null;
		try {
			PackageManager packageManager = getPackageManager();
			PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(),
					0);
			version = packInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			Log.e("NameNotFoundException", e.getMessage());
		}
		return version;
	}

	public void switchPush(View v) {
		// The new state is the inverse of the stored one. For example, a stored true (or no entry)
		// gives false, so the push agent is disabled, false is committed and the unselected icon
		// is shown.
		boolean isPush = !mPreferences.getBoolean("isPush", true);
		if (isPush) {
			mPushAgent.enable();
		} else {
			mPushAgent.disable();
		}
		mEditor.putBoolean("isPush", isPush).commit();
		pushImageView.setImageResource(isPush ? R.drawable.ic_selected : R.drawable.ic_noselect);
	}

	public void update(View v) {
		UmengUpdateAgent.update(this);
	}
	@Override
	public void goBack(View view) {
		finish();
		overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out_bottom);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key finishes with the same slide-to-bottom animation as goBack.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out_bottom);
		}
		return super.onKeyDown(keyCode, event);
	}
}
