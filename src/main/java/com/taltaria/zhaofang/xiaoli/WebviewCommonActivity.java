/*
 * Shows one of four static texts in a WebView, picked by the integer type extra. onCreate sets the
 * title for that type. getContent then fetches a single JSON reply that holds all the texts and
 * loads the field matching the type.
 */
package com.taltaria.zhaofang.xiaoli;

import com.taltaria.zhaofang.config.URL;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebView;
import android.widget.TextView;

import com.taltaria.zhaofang.base.BaseActivity;
import com.taltaria.util.ViewById;
import com.taltaria.util.XiaomingCallback;
import com.taltaria.util.XiaomingHttp;
import com.taltaria.zhaofang.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 使用Webview显示的一般信息，如免责声明，关于我们，服务条款，隐私条款
 * 
 */
public class WebviewCommonActivity extends BaseActivity {
	int type;

	@ViewById(R.id.title)
	private TextView title;

	@ViewById(R.id.content)
	private WebView contentWeb;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_common);

		Intent intent = getIntent();
		// A missing extra gives 0, and types 1, 2 and 3 map to the other titles. Any other value
		// leaves the title unset and loads nothing.
		type = intent.getIntExtra("type", 0);

		if(type==0)
			title.setText("免责声明");
		if(type==1)
			title.setText("关于我们");
		if(type==3)
			title.setText("服务条款");
		if(type==2)
			title.setText("隐私条款");
		
		getContent();
	}

	private void getContent() {
		XiaomingHttp http = new XiaomingHttp(mContext);
		http.getJson(URL.API_URL + "BaseData/about", new XiaomingCallback<String>() {

			@Override
			public void onSuccess(JSONObject json) {
				try {
					// The texts sit under data, with the key chosen by type: 0 disclaimer, 1
					// about, 2 policy, 3 service.
					JSONObject jsonResult = json.getJSONObject("data");

					if(type==0)
						contentWeb.loadDataWithBaseURL(null,
								jsonResult.getString("disclaimer"), "text/html",
								"UTF-8", null);
					if(type==1)
						contentWeb.loadDataWithBaseURL(null,
								jsonResult.getString("about"), "text/html",
								"UTF-8", null);
					if(type==3)
						contentWeb.loadDataWithBaseURL(null,
								jsonResult.getString("service"), "text/html",
								"UTF-8", null);
					if(type==2)
						contentWeb.loadDataWithBaseURL(null,
								jsonResult.getString("policy"), "text/html",
								"UTF-8", null);
				} catch (JSONException e) {
					// A missing key or malformed data is only logged, and the WebView stays empty.
					Log.e("JSONException", e.getMessage());
				}

			}
		});
	}
}
