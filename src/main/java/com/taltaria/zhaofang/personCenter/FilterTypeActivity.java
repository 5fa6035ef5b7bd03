/*
 * Wheel picker for the property type. It loads rows from Loupan/getType into parallel arrays of
 * names and ids. The wheel shows the names, and onChanged keeps the chosen name and id together.
 * showChoose returns them under the keys "type" and "id" and closes with the slide-out animation.
 */
package com.taltaria.zhaofang.personCenter;

import com.taltaria.zhaofang.config.URL;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.taltaria.util.XiaomingCallback;
import com.taltaria.util.XiaomingHttp;
import com.taltaria.zhaofang.R;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FilterTypeActivity extends Activity implements
		OnWheelChangedListener {

	private WheelView mType;
	/**
	 * Parallel to mIds: the same index in both arrays refers to one type row.
	 */
	private String[] mTypeData;
	private String[] mIds;
	private String mCurrentTypeName;
	private String mCurrentID;
	private JSONObject mJsonObj;
	Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_filter_type);
		mContext = this;
		mType = (WheelView) findViewById(R.id.id_type);
		mType.addChangingListener(this);
		mType.setVisibleItems(8);
		initDatas();
	}

	/**
	 * 加载楼盘类型
	 */
	private void initDatas() {
		XiaomingHttp http = new XiaomingHttp(this);
		http.getJson(URL.API_URL + "Loupan/getType",
				new XiaomingCallback<String>() {
					@Override
					public void onSuccess(JSONObject json) {
						loadData(json);
					}
				});
		// Cleared right after queuing the request; the callback's loadData sets it again.
		mJsonObj = null;
	}

	private void loadData(JSONObject json) {
		mJsonObj = json;
		try {
			JSONArray jsonArray = mJsonObj.getJSONArray("data");
			mTypeData = new String[jsonArray.length()];
			mIds = new String[jsonArray.length()];
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject item = jsonArray.getJSONObject(i);
				String type = item.getString("name");
				String id = item.getString("id");
				mTypeData[i] = type;
				mIds[i] = id;
			}
		} catch (JSONException e) {
			// After a parse error the wheel is still built from whatever rows were filled; the
			// remaining slots stay null.
			e.printStackTrace();
		}
		initTypeView();
	}

	private void initTypeView() {
		ArrayWheelAdapter<String> typeAdapter = new ArrayWheelAdapter<String>(
				mContext, mTypeData);
		mType.setViewAdapter(typeAdapter);
		// The first row is mirrored into the current fields, so confirming without scrolling
		// returns it.
		mType.setCurrentItem(0);
		if (mTypeData.length > 0) {
			mCurrentTypeName = mTypeData[0];
			mCurrentID = mIds[0];
		}
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		mCurrentTypeName = mTypeData[newValue];
		mCurrentID = mIds[newValue];
	}

	public void cancelPopup(View v) {
		finish();
		overridePendingTransition(R.anim.slide_in_bottom,
				R.anim.slide_out_bottom);
	}

	public void showChoose(View view) {
		Bundle bundle = new Bundle();
		// The caller reads the selection under the keys "type" and "id".
		bundle.putString("type", mCurrentTypeName);
		bundle.putString("id", mCurrentID);

		Intent intent = new Intent();
		intent.putExtras(bundle);
		setResult(RESULT_OK, intent);
		finish();
		overridePendingTransition(R.anim.slide_in_bottom,
				R.anim.slide_out_bottom);
	}

	/**
	 * dispatch event
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Every key, not only back, finishes the picker with the slide-out animation.
		finish();
		overridePendingTransition(R.anim.slide_in_bottom,
				R.anim.slide_out_bottom);
		return super.onKeyDown(keyCode, event);
	}
}
