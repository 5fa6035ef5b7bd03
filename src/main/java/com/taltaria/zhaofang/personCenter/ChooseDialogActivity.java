/*
 * Wheel picker that returns a label and a 1-based index string to its caller. The "type" extra
 * selects either the purchase-type list or the year list. For years, the "id" extra selects two or
 * five entries.
 */
package com.taltaria.zhaofang.personCenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.taltaria.zhaofang.R;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

public class ChooseDialogActivity extends Activity implements OnWheelChangedListener{

	/**
	 * 选项列表
	 */
	private String[] mTypeData;
	/**
	 * 选项滚轮控件
	 */
	private WheelView mType;
	
	/**
	 * 当前选项名称
	 */
	private String mCurrentTypeName;
	/**
	 * 当前选项ID
	 */
	private String mCurrentID;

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
		// These defaults match AnjudaiActivity's, so with no extras this shows the purchase-type
		// list.
		int type = getIntent().getIntExtra("type", AnjudaiActivity.REQUEST_CODE_GOUFANGTYPE);
		int id = getIntent().getIntExtra("id", R.id.shoufudai);
		if (AnjudaiActivity.REQUEST_CODE_GOUFANGTYPE == type) {
			mTypeData = new String[]{"首套房","二套房","三套房及以上",};
		} else {
			if (R.id.shoufudai == id) {
				mTypeData = new String[] {"一年", "二年", };
			} else {
				mTypeData = new String[] {"一年", "二年", "三年", "四年", "五年" };
			}
		}
		mType.setViewAdapter(new ArrayWheelAdapter<String>(mContext, mTypeData));
		mType.setCurrentItem(0);
		// The initial choice is set by hand because no change event fires before the user scrolls,
		// so confirming straight away returns the first item with id "1".
		mCurrentTypeName = mTypeData[0];
		mCurrentID = "1";
	}

	
	/**
	 * Keeps the name and id in step with the wheel; the id is the new index plus one, so index 2
	 * gives "3".
	 */
	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		mCurrentTypeName = mTypeData[newValue];
		mCurrentID = (newValue + 1) +"";
	}
	

	/**
	 * 关闭列表框
	 */
	public void cancelPopup(View view) {
		// Closes without setResult, so the caller gets RESULT_CANCELED and keeps its previous
		// choice.
		finish();
		overridePendingTransition(R.anim.slide_in_bottom,
				R.anim.slide_out_bottom);
	}
	
	/**
	 * 返回选择的结果
	 */
	public void showChoose(View view) {
		// "type" and "id" are the keys AnjudaiActivity.onActivityResult reads.
		Bundle bundle = new Bundle();
		bundle.putString("type", mCurrentTypeName);
		bundle.putString("id", mCurrentID);

		Intent intent = new Intent();
		intent.putExtras(bundle);
		setResult(Activity.RESULT_OK, intent);
		finish();
		overridePendingTransition(R.anim.slide_in_bottom,
				R.anim.slide_out_bottom);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Any key closes the dialog without a result before the default handling runs.
		finish();
		overridePendingTransition(R.anim.slide_in_bottom,
				R.anim.slide_out_bottom);
		return super.onKeyDown(keyCode, event);
	}

}
