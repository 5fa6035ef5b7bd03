/*
 * Shows the user's name, ID number and mobile from Global.userInfo, together with an agreement
 * text fetched from the server for the Financing passed in the intent. onCreate runs InitUI and
 * then initData. initData must read the financing extra before calling getProtocol, which uses its
 * hid. The confirm button forwards the same Financing to RenChouPayActivity, but only once the
 * agreement text is visible.
 */
package com.taltaria.zhaofang.renchou;

import com.taltaria.zhaofang.config.URL;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.taltaria.util.L;
import com.taltaria.util.XiaomingCallback;
import com.taltaria.util.XiaomingHttp;
import com.taltaria.zhaofang.R;
import com.taltaria.zhaofang.base.BaseActivity;
import com.taltaria.zhaofang.bean.Financing;
import com.taltaria.zhaofang.config.Global;

import org.json.JSONException;
import org.json.JSONObject;

public class TuanGouXieYiActivity extends BaseActivity {

	private TextView tv_name, tv_id, tv_tel, tv_protocol;
	private Button btn_ok;
	private Financing mFinancing;
	private int hid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tuangou_ok);

		InitUI();
		initData();
	}

	private void InitUI() {

		((TextView) findViewById(R.id.title)).setText("认筹确认");
		
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_id = (TextView) findViewById(R.id.tv_id);
		tv_tel = (TextView) findViewById(R.id.tv_tel);
		tv_protocol = (TextView) findViewById(R.id.tv_protocol);
		btn_ok = (Button) findViewById(R.id.btn_ok);
	
		// A true show extra hides the confirm button, so the screen only displays the agreement.
		if (getIntent().getBooleanExtra("show", false)){
			btn_ok.setVisibility(View.GONE);
		}

		btn_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// tv_protocol is made visible only in getProtocol's success callback, so taps
				// before the agreement loads, or after a failed load, do nothing.
				if (tv_protocol.isShown()) {
					Intent intent = new Intent(TuanGouXieYiActivity.this,
							RenChouPayActivity.class);
					intent.putExtra("financing",mFinancing);
					startActivity(intent);
					finish();
				}
			}
		});
	}

	private void initData() {
		tv_name.setText(Global.userInfo.username);
		tv_id.setText(Global.userInfo.id_number);
		tv_tel.setText(Global.userInfo.mobile);

		// The financing extra must be present, because getProtocol dereferences it right after
		// this line.
		mFinancing = (Financing) getIntent().getSerializableExtra("financing");

		getProtocol();
	}

	/**
	 * 得到认筹协议
	 */
	private void getProtocol() {
		String url = URL.API_URL + "Renchou/xieyi?" + "&id="
				+ mFinancing.hid;
		L.i(url);

		XiaomingHttp http = new XiaomingHttp(mContext);
		http.getJson(url, new XiaomingCallback<String>() {

			@Override
			public void onSuccess(JSONObject json) {
				try {
					String protocol = json.getJSONObject("data").getString(
							"xieyi");
					tv_protocol.setVisibility(View.VISIBLE);
					tv_protocol.setText(protocol);
				} catch (JSONException e) {

				}
			}

			@Override
			public void onError(String info, Context context) {
				super.onError(info, context);
				L.i(info);
			}
		});

	}

}
