/*
 * Shows the credit rules text. It fetches User/getCreditInfo, which the helper maps into a
 * CreditInfo object. The object's content string is put into tv_creditinfo, and the title is set
 * to a fixed label.
 */
package com.taltaria.zhaofang.personCenter;

import com.taltaria.zhaofang.config.URL;
import android.os.Bundle;
import android.widget.TextView;

import com.taltaria.util.XiaomingCallback;
import com.taltaria.util.XiaomingHttp;
import com.taltaria.zhaofang.R;
import com.taltaria.zhaofang.base.BaseActivity;
import com.taltaria.zhaofang.bean.CreditInfo;

public class JifenDetailsActivity extends BaseActivity {

	private TextView title;
	private TextView tv_creditinfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jfdetails);
		title = (TextView) findViewById(R.id.title);
		title.setText("积分说明");

		tv_creditinfo = (TextView) findViewById(R.id.tv_creditinfo);

		XiaomingHttp http = new XiaomingHttp(this);
		http.get(URL.API_URL + "User/getCreditInfo",
				new XiaomingCallback<CreditInfo>() {
					@Override
					public void onSuccess(CreditInfo creditinfo) {
						// Concatenating an empty string makes the value a String, so a null
						// content shows as the text null.
						tv_creditinfo.setText(creditinfo.content + "");
					}
				}, CreditInfo.class);

	}
}
