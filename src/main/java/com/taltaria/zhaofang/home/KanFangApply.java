/*
 * A form for booking a viewing: the user types a name and phone number, picks a party size and an
 * age band through CommonSelectActivity, and submits. Picker results come back through
 * onActivityResult, which turns each label into the short value stored in person_num or age_range.
 * btn_apply checks those fields together with the typed text before postData sends a GET request
 * that also carries the hid from the launching intent. When the server reports success, the screen
 * closes and hands the person count back under "add".
 */
package com.taltaria.zhaofang.home;

import com.taltaria.zhaofang.config.URL;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.taltaria.util.IDCard;
import com.taltaria.util.XiaomingCallback;
import com.taltaria.util.XiaomingHttp;
import com.taltaria.util.XiaomingParam;
import com.taltaria.zhaofang.R;
import com.taltaria.zhaofang.base.BaseActivity;
import com.taltaria.zhaofang.zuanyong.CommonSelectActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class KanFangApply extends BaseActivity {
	private String age_range, username, mobile, person_num,hid;
	private TextView title, tv_kanfang_number, tv_kanfang_age;
	private EditText et_name,et_tel;
	/**
	 * Each code is sent to the picker and also routes its answer in onActivityResult, so the two
	 * values must stay different.
	 */
	private static final int REQUEST_NUMBER = 0, REQUEST_AGE = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_kanfang_apply);
		InitUI();
		handleIntent();
	}

	private void InitUI() {
		title = (TextView)findViewById(R.id.title); 
		title.setText("看房团");
		et_name = (EditText)findViewById(R.id.et_name);
		et_tel = (EditText)findViewById(R.id.et_tel);
		tv_kanfang_number = (TextView) findViewById(R.id.tv_kanfang_number);
		tv_kanfang_age = (TextView) findViewById(R.id.tv_kanfang_age);
	}

	private void handleIntent() {
		hid = getIntent().getStringExtra("hid");
	}

	/**
	 * Checks run in order: non-empty name, phone format via IDCard.isMobileNO, then person_num and
	 * age_range, which only onActivityResult sets. The first failure shows a toast and stops, so
	 * postData runs only when all four pass.
	 */
	public void btn_apply(View v) {
		username = et_name.getText().toString().trim();
		if (TextUtils.isEmpty(username)) {
			Toast.makeText(mContext, "请输入姓名", Toast.LENGTH_SHORT).show();
		}else{
			mobile = et_tel.getText().toString().trim();
			if (!IDCard.isMobileNO(mobile)) {
				Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
			}else if(TextUtils.isEmpty(person_num)){
				Toast.makeText(mContext, "请输入人数", Toast.LENGTH_SHORT).show();
			}else if(TextUtils.isEmpty(age_range)){
				Toast.makeText(mContext, "请选择年龄", Toast.LENGTH_SHORT).show();
			}else{
				postData();
			}
		}
	}

	public void rl_sel_number(View v) {
		// Every label must contain "人", because onActivityResult cuts the count at that character.
		ArrayList<String> itemlist = new ArrayList<String>() {
			{
				add("1人");
				add("2人");
				add("3人");
				add("4人");
				add("5人");
			}
		};
		final Intent intent = new Intent(mContext,CommonSelectActivity.class);
		intent.putExtra("items", itemlist);
		intent.putExtra("requestCode", REQUEST_NUMBER);
		startActivityForResult(intent, REQUEST_NUMBER);
		overridePendingTransition(R.anim.slide_in_bottom,R.anim.slide_out_bottom);
	}

	public void rl_sel_age(View v) {
		// onActivityResult compares these exact strings. A label edited here but not there leaves
		// age_range unset.
		ArrayList<String> itemlist = new ArrayList<String>() {
			{
				add("20-30岁");
				add("30-40岁");
				add("40-50岁");
			}
		};
		final Intent intent = new Intent(mContext,CommonSelectActivity.class);
		intent.putExtra("items", itemlist);
		intent.putExtra("requestCode", REQUEST_AGE);
		startActivityForResult(intent, REQUEST_AGE);
		overridePendingTransition(R.anim.slide_in_bottom,R.anim.slide_out_bottom);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// A null intent leaves the earlier selections as they were.
		if(intent != null){
			String type = intent.getStringExtra("type");
			if(requestCode == REQUEST_NUMBER){
				tv_kanfang_number.setText(type);
				// Keeps the text before the first "人", so "3人" becomes person_num "3".
				person_num = type.substring(0, type.indexOf("人"));
			}else if(requestCode == REQUEST_AGE){
				tv_kanfang_age.setText(type);
				// The codes follow list order, 20-30 → "0" through 40-50 → "2". A label that
				// matches none keeps the previous age_range.
				if (type.equals("20-30岁")) {
					age_range = "0";
				}else if (type.equals("30-40岁")) {
					age_range = "1";
				}else if (type.equals("40-50岁")) {
					age_range ="2";
				}
			}
		}
	}

	private void postData() {
		XiaomingHttp http = new XiaomingHttp(mContext);
		XiaomingParam params = new XiaomingParam();
		// Name, mobile and hid are URL-encoded. age_range and person_num come from fixed digit
		// strings and are appended as they are.
		String url = URL.API_URL + "RequestShowing/addReservation?hid="+encodeParam(hid)+"&username="+encodeParam(username)+"&mobile="
				+ encodeParam(mobile)+"&age_range="+age_range+"&person_num="+person_num;
		http.getJson(url, new XiaomingCallback<String>() {
			@Override
			public void onSuccess(JSONObject json) {
				try {
					// The server's "info" text is shown whether the status is true or false.
					Toast.makeText(mContext,json.getString("info"), Toast.LENGTH_SHORT).show();
					if (json.getBoolean("status")) {
						Intent intent = new Intent();
						intent.putExtra("add", person_num);
						// The caller receives the chosen count under "add" together with
						// RESULT_CANCELED.
						setResult(RESULT_CANCELED,intent);
						finish();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onError(String info, Context mContext) {
				super.onError(info, mContext);
			}
		});
	}

	/**
	 * Returns null for null and UTF-8 form encoding otherwise, so "a b" becomes "a+b". If the
	 * charset is unavailable, the value is returned unchanged.
	 */
	private static String encodeParam(String value) {
		if (value == null) {
			return null;
		}
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}

}
