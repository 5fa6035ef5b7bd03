/*
 * Shows a driving route in a WebView, from the device's current position to the currently selected
 * property, and offers a button that opens YueCheActivity to book a car. The route URL and the
 * button's extras both come from static state in Global (currentLatLng, currentLoupan,
 * currentLoupanDetail, mIsFree), which must already be filled when this activity starts.
 */
package com.taltaria.zhaofang.toYueChe;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltaria.zhaofang.base.BaseActivity;
import com.taltaria.util.ViewById;
import com.taltaria.zhaofang.R;
import com.taltaria.zhaofang.config.Global;

public class DaoHangActivity extends BaseActivity {

	private WebView wv_daohang;
	@ViewById(R.id.title)
	TextView title;
	private TextView tv_daohang;
	@ViewById(R.id.layout)
	LinearLayout mContainer;
	private View mStreetView;
	ProgressDialog mPd;
	private TextView tv_tips;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_daohang);
		 
		title.setText("一键前往");

		wv_daohang = (WebView) findViewById(R.id.wv_daohang);
		wv_daohang.setVisibility(View.VISIBLE);
		wv_daohang.getSettings().setJavaScriptEnabled(true);

		wv_daohang.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);

		WebSettings webSettings = wv_daohang.getSettings();

		webSettings.setAllowFileAccess(true);
		webSettings.setBuiltInZoomControls(true);

		// Sending all navigation through HelloWebViewClient keeps links followed from the route
		// page inside this WebView instead of handing them to another app.
		wv_daohang.setWebViewClient(new HelloWebViewClient());

		// 通过腾讯地图 URI 打开从当前位置到楼盘的驾车路线规划
		wv_daohang.loadUrl(
				"http://apis.map.qq.com/uri/v1/routeplan?type=drive&fromcoord=" +
						Global.currentLatLng.latitude + "," + Global.currentLatLng.longitude + 
						"&tocoord="+Global.currentLoupan.lat+","+Global.currentLoupan.lng+
						"&policy=0&referer=com.taltaria.zhaofang");
		tv_daohang = (TextView) findViewById(R.id.tv_daohang);
		tv_tips = (TextView) findViewById(R.id.tv_tips);
		// Only when is_dache is 1 does the button text change and the tips line appear; otherwise
		// the layout's own text and tips visibility stay. The click handler is attached in every
		// case. A null dache_tips would show as the text "null" because of the string
		// concatenation.
		if(Global.currentLoupanDetail.is_dache==1){
			tv_daohang.setText("免费约车");
			tv_tips.setVisibility(View.VISIBLE);
			tv_tips.setText(Global.currentLoupanDetail.dache_tips+"");
		}
		tv_daohang.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(DaoHangActivity.this,YueCheActivity.class);
				// end carries the property's address text, and isVip mirrors Global.mIsFree at the
				// moment of the click.
				intent.putExtra("end", Global.currentLoupan.addr);
				intent.putExtra("isVip", Global.mIsFree);
				startActivity(intent);
				
			}
			
		});
		

	}

	

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	// Web视图
	private class HelloWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {

			// Loading the URL in the same view and returning true tells WebView that this client
			// has handled the navigation.
			view.loadUrl(url);
			return true;

		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
		}

		@Override
		public void onLoadResource(WebView view, String url) {
			super.onLoadResource(view, url);
		}
	}

	

}
