/*
 * Wheel picker for a price range. It loads rows from Loupan/getPrice into two parallel arrays of
 * names and ids. The wheel shows the names, and onChanged keeps the selected name and id in step.
 * showChoose returns them as the "Price" and "id" extras and closes with the slide-out animation.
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

public class FilterPriceActivity extends Activity implements
		OnWheelChangedListener {
	private WheelView mPrice;
	/**
	 * Parallel to mIds: index i in both arrays describes the same price row.
	 */
	private String[] mPriceData;
	private String[] mIds;
	private String mCurrentPriceName;
	private String mCurrentPriceID;
	private JSONObject mJsonObj;
	Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_filter_price);
		mContext = this;
		mPrice = (WheelView) findViewById(R.id.id_price);
		mPrice.addChangingListener(this);
		mPrice.setVisibleItems(8);
		initDatas();
	}

	/**
	 * 加载价格
	 */
	private void initDatas() {
		XiaomingHttp http = new XiaomingHttp(this);
		http.getJson(URL.API_URL + "Loupan/getPrice",
				new XiaomingCallback<String>() {
					@Override
					public void onSuccess(JSONObject json) {
						loadData(json);
					}
				});
		// Cleared right after the request is queued; loadData stores the response again when the
		// callback arrives.
		mJsonObj = null;
	}

	private void loadData(JSONObject json) {
		mJsonObj = json;
		try {
			JSONArray jsonArray = mJsonObj.getJSONArray("data");
			mPriceData = new String[jsonArray.length()];
			mIds = new String[jsonArray.length()];
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject item = jsonArray.getJSONObject(i);
				String price = item.getString("name");
				String id = item.getString("id");
				mPriceData[i] = price;
				mIds[i] = id;
			}
		} catch (JSONException e) {
			// Unlike the area picker, the wheel is still built after a parse error, with any rows
			// not yet filled left null.
			e.printStackTrace();
		}
		initPriceView();
	}

	private void initPriceView() {
		ArrayWheelAdapter<String> priceAdapter = new ArrayWheelAdapter<String>(
				mContext, mPriceData);
		mPrice.setViewAdapter(priceAdapter);
		// The current fields are set directly, so that confirming without scrolling still returns
		// the first row.
		mPrice.setCurrentItem(0);
		if (mPriceData.length > 0) {
			mCurrentPriceName = mPriceData[0];
			mCurrentPriceID = mIds[0];
		}
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		mCurrentPriceName = mPriceData[newValue];
		mCurrentPriceID = mIds[newValue];
	}

	public void cancelPopup(View v) {
		finish();
		overridePendingTransition(R.anim.slide_in_bottom,
				R.anim.slide_out_bottom);
	}

	/**
	 * If the data never loaded, both extras are put as null.
	 */
	public void showChoose(View view) {
		Bundle bundle = new Bundle();
		bundle.putString("Price", mCurrentPriceName);
		bundle.putString("id", mCurrentPriceID);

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
		if (keyCode == event.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.slide_in_bottom,
					R.anim.slide_out_bottom);
		}
		// Back finishes with the animation and is then also passed to the superclass.
		return super.onKeyDown(keyCode, event);
	}
}
