/*
 * Bottom-sheet wheel picker for a list of strings passed in the "items" extra. The "sel" extra
 * sets the starting index. onChanged keeps mCurrentItem in step with the wheel. showChoose returns
 * that string under "type" and then closes with a slide animation. Cancelling or pressing any key
 * closes the picker without a result.
 */
package com.taltaria.zhaofang.zuanyong;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.taltaria.zhaofang.R;

import java.util.ArrayList;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

public class CommonSelectActivity extends Activity implements OnWheelChangedListener {

	Context mContext;
	
	private WheelView mWheel;
	private String mCurrentItem;
	
	private String[] mItems;
	private ArrayList<String> itemList;
	
	private int requestCode;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_identity);
		mContext = this;
		mWheel = (WheelView) findViewById(R.id.id_identity);
		initWheelView();
	}

	private void initWheelView() {
		// The listener is added before the adapter and the initial position are set, so onChanged
		// tracks every position from the start.
		mWheel.addChangingListener(this);
		itemList = getIntent().getStringArrayListExtra("items");
		mItems = itemList.toArray(new String[itemList.size()]);
		// Every item is visible at once, so for example a five-item list draws five rows.
		mWheel.setVisibleItems(mItems.length);
		// sel must lie between 0 and size minus one, or the lookup on the last line of this method
		// throws.
		int sel =  getIntent().getIntExtra("sel", 0);
		// The caller's request code is stored and later sent back as the result code, not as
		// RESULT_OK.
		requestCode = getIntent().getIntExtra("requestCode", 0);
		mWheel.setViewAdapter(new ArrayWheelAdapter<String>(mContext, mItems));
		mWheel.setCurrentItem(sel);
		mCurrentItem = mItems[sel];
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		// newValue is a wheel index into mItems.
		mCurrentItem = mItems[newValue];
	}
	
	public void cancelPopup(View v){
		finish();
		overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out_bottom);
	}
	
	public void showChoose(View view){
		Bundle bundle = new Bundle();
		bundle.putString("type", mCurrentItem);
		Intent intent = new Intent();
		intent.putExtras(bundle);
		// The caller must look up this request code in resultCode to read the "type" extra.
		setResult(requestCode, intent);
		finish();
		overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out_bottom);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		finish();
		overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out_bottom);
		return true;
	}
}
