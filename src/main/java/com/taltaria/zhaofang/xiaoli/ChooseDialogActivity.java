/*
 * Wheel picker that shows a list of options chosen by the intent extras and returns the selected
 * label and its 1-based position. initTypeView fills mTypeData and presets the first entry.
 * onChanged keeps mCurrentTypeName and mCurrentID in step with the wheel, and showChoose sends
 * both back with RESULT_OK. Cancel and any key press close the picker with the same bottom slide
 * animation.
 */
package com.taltaria.zhaofang.xiaoli;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.taltaria.zhaofang.AnjudaiActivity;
import com.taltaria.zhaofang.R;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

public class ChooseDialogActivity extends Activity implements OnWheelChangedListener {

	private String mCurrentTypeName;
	private String mCurrentID;
	
	private String mTypeData[];

	private WheelView mType;
	Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_filter_type);
	    mContext = this;
		mType = (WheelView) findViewById(R.id.id_type);
		mType.addChangingListener(this);
		mType.setVisibleItems(8);
		initTypeView();

	}

	private void initTypeView() {
	    
		// type takes precedence over id. If type equals REQUEST_CODE_GOUFANGTYPE, which is also
		// its default when absent, the house-count list is shown whatever id is. Otherwise an id
		// equal to R.id.shoufudai, also the default, gives the two-year list, and any other id
		// gives the five-year list.
		int type = getIntent().getIntExtra("type", AnjudaiActivity.REQUEST_CODE_GOUFANGTYPE); // 佣金
		int id = getIntent().getIntExtra("id", R.id.shoufudai); // 首付贷
		if (AnjudaiActivity.REQUEST_CODE_GOUFANGTYPE == type) {
			mTypeData = new String[] { "首套房", "二套房", "三套房及以上" };
		}else if(R.id.shoufudai == id){
			mTypeData = new String[] { "一年", "二年" };
		}else{
			mTypeData = new String[] { "一年", "二年", "三年","四年","五年" };
		}
		
		mType.setViewAdapter(new ArrayWheelAdapter<String>(mContext,
				mTypeData));
		mType.setCurrentItem(0);
		mCurrentTypeName = mTypeData[0];
		// mCurrentID is the 1-based index as a string, matching onChanged. Presetting the first
		// entry means confirming without scrolling returns it.
		mCurrentID = "1";

	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		mCurrentTypeName = mTypeData[newValue];
		// For example, moving to index 2 of the five-year list sets the name to "三年" and the id to
		// "3".
		mCurrentID = (newValue + 1) + "";
	}

	public void cancelPopup(View v) {
		finish();
		overridePendingTransition(R.anim.slide_in_bottom,
				R.anim.slide_out_bottom);
	}

	public void showChoose(View view) {
		Bundle bundle = new Bundle();
		bundle.putString("type", mCurrentTypeName);
		bundle.putString("id", mCurrentID);
		Intent intent = new Intent();
		intent.putExtras(bundle);
		setResult(RESULT_OK, intent);
		finish();
		overridePendingTransition(R.anim.slide_in_bottom,
				R.anim.slide_out_bottom);
	}
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Any key finishes the picker with the slide animation and still passes the event on to
        // the superclass.
        finish();
        overridePendingTransition(R.anim.slide_in_bottom,
				R.anim.slide_out_bottom);
        return super.onKeyDown(keyCode, event);
    }
}
