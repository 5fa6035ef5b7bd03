/*
 * Bottom-sliding picker for an area within the current city. It downloads area names for
 * Global.currentAdcode and shows them on a wheel, while onChanged tracks the selected name in
 * mCurrentAreaName. On confirm, a background thread geocodes that name to coordinates, then
 * reverse-geocodes the point to an adcode. The results are handed to the handler, which returns
 * lat, lng, adcode and area in the result intent and closes with the slide-out animation.
 */
package com.taltaria.zhaofang.personCenter;

import com.taltaria.zhaofang.config.URL;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;

import com.tencent.tencentmap.mapsdk.map.GeoPoint;
import com.tencent.tencentmap.mapsdk.search.GeocoderSearch;
import com.tencent.tencentmap.mapsdk.search.ReGeocoderResult;
import com.taltaria.util.XiaomingCallback;
import com.taltaria.util.XiaomingHttp;
import com.taltaria.zhaofang.R;
import com.taltaria.zhaofang.config.Global;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FilterAreaActivity extends Activity implements
		OnWheelChangedListener {

	private WheelView mArea;
	private String[] mAreaDatas;
	private String mCurrentAreaName;
	Context mContext;
	private JSONObject mJsonObj;

	/**
	 * Receives the worker thread's bundle, so that setResult, finish and the transition run
	 * through this handler rather than on the geocoding thread.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			Bundle bundle = msg.getData();
			Intent intent = new Intent();
			intent.putExtras(bundle);
			setResult(RESULT_OK, intent);
			finish();
			overridePendingTransition(R.anim.slide_in_bottom,
					R.anim.slide_out_bottom);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_filter_area);

		mContext = this;
		mArea = (WheelView) findViewById(R.id.id_area);
		mArea.addChangingListener(this);
		// Eight rows of the wheel are visible at once.
		mArea.setVisibleItems(8);
		initDatas();
	}

	/**
	 * 加载区域
	 */
	private void initAreaView() {
		ArrayWheelAdapter<String> areaAdapter = new ArrayWheelAdapter<String>(
				mContext, mAreaDatas);// 获取地区的列表
		mArea.setViewAdapter(areaAdapter);
		mArea.setCurrentItem(0);
		// With an empty data array no name is chosen, so mCurrentAreaName stays null.
		if (mAreaDatas.length > 0) {
			mCurrentAreaName = mAreaDatas[0];
		}
	}

	private void initDatas() {
		XiaomingHttp http = new XiaomingHttp(this);
		http.getJson(URL.API_URL + "BaseData/getArea?adcode="+Global.currentAdcode, new XiaomingCallback<String>() {
			@Override
			public void onSuccess(JSONObject json) {
				loadData(json);
			}
		});
	}

	private void loadData(JSONObject json) {
		mJsonObj = json;
		try {
			JSONArray jsonArray = mJsonObj.getJSONArray("data");
			mAreaDatas = new String[jsonArray.length()];
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject item = jsonArray.getJSONObject(i);
				mAreaDatas[i] = item.getString("name");
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// On a parse error the wheel is never given an adapter, so the list stays empty.
			return;
		}
		initAreaView();
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		// newValue indexes mAreaDatas directly, because the wheel adapter was built from this same
		// array.
		mCurrentAreaName = mAreaDatas[newValue];
	}

	public void cancelPopup(View v) {
		finish();
		overridePendingTransition(R.anim.slide_in_bottom,
				R.anim.slide_out_bottom);
	}

	public void showChoose(View view) {
		toAdcode(mCurrentAreaName);
	}

	/**
	 * dispatch event
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returns true for every key, so keys other than back are consumed without effect.
		if (keyCode == event.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.slide_in_bottom,
					R.anim.slide_out_bottom);
		}
		return true;
	}

	/**
	 * Geocoding is done on a new thread because both searches are blocking lookups.
	 */
	private void toAdcode(final String strLocationName) {

		new Thread(new Runnable() {
			public void run() {

				GeocoderSearch search = new GeocoderSearch(mContext);
				try {
					GeoPoint point = search.searchFromLocationName(
							strLocationName).point;
					// E6 values are integers in millionths of a degree, for example 39916527 ×
					// 1E-6 gives 39.916527.
					double lat = (double) point.getLatitudeE6() * 1E-6;
					double lng = (double) point.getLongitudeE6() * 1E-6;

					ReGeocoderResult reResult = search
							.searchFromLocation(point);
					// The adcode is taken from the first address of the reverse-geocoding result.
					String adcode = reResult.addresslist.get(0).adcode;

					Bundle bundle = new Bundle();
					bundle.putString("lat", "" + lat);
					bundle.putString("lng", "" + lng);
					bundle.putString("adcode", adcode);
					// Reads the field at the time the thread runs, not the strLocationName
					// argument.
					bundle.putString("area", mCurrentAreaName);

					Message msg = new Message();
					msg.setData(bundle);
					handler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
}
