/*
 * Displays the activity_anjudai layout with no further setup or data loading.
 */
package com.taltaria.zhaofang;

import android.os.Bundle;

import com.taltaria.zhaofang.base.BaseActivity;

public class DemoActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_anjudai);
		
	}
	
	
}
