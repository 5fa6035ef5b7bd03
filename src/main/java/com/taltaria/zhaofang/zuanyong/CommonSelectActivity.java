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
	
	private WheelView mIdentity;
	private String mCurrentIdentity;
	
	private String[] mIdentities;
	private ArrayList<String> getList;
	
	private int requestCode;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_identity);
		mContext = this;
		mIdentity = (WheelView) findViewById(R.id.id_identity);
		initIdentityView();
	}

	private void initIdentityView() {
		mIdentity.addChangingListener(this);
		getList = getIntent().getStringArrayListExtra("items");
		mIdentities = getList.toArray(new String[getList.size()]);
		mIdentity.setVisibleItems(mIdentities.length);
		int sel =  getIntent().getIntExtra("sel", 0);
		requestCode = getIntent().getIntExtra("requestCode", 0);
		mIdentity.setViewAdapter(new ArrayWheelAdapter<String>(mContext, mIdentities));
		mIdentity.setCurrentItem(sel);
		mCurrentIdentity = mIdentities[sel];
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		mCurrentIdentity = mIdentities[newValue];
	}
	
	public void cancelPopup(View v){
		finish();
		overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out_bottom);
	}
	
	public void showChoose(View view){
		Bundle bundle = new Bundle();
		bundle.putString("type", mCurrentIdentity);
		Intent intent = new Intent();
		intent.putExtras(bundle);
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
