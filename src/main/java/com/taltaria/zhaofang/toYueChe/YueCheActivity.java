/*
 * Opens a car-booking web page for a trip from the user's current location to the selected
 * property. onCreate first reverse-geocodes the property's coordinates. Only the success callback
 * sets toshop and then calls startDidi, which builds dache_url from Global state plus toshop
 * before initWebView loads it. prepareURL must therefore run before initWebView, because the
 * WebView loads whatever dache_url holds at that moment.
 */
package com.taltaria.zhaofang.toYueChe;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.tencent.lbssearch.object.result.Geo2AddressResultObject;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.taltaria.zhaofang.base.BaseActivity;
import com.taltaria.util.ViewById;
import com.taltaria.zhaofang.R;
import com.taltaria.zhaofang.config.Global;
import com.taltaria.zhaofang.vectormap.VectorMapHelper;

/**
 * 约车看房
 */
public class YueCheActivity extends BaseActivity {
	/**
	 * Stays null until prepareURL runs.
	 */
	String dache_url;
	@ViewById(R.id.title)
	private TextView title;
	WebView webview_show;
	String toshop;
	Handler handler = new Handler();
	boolean mIsVip;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_yueche);
		//设置标题
		title.setText("约车看房");
		//获得楼盘的地址文字描述
		VectorMapHelper vectorMapHelper = new VectorMapHelper(this);
		// The property's stored lat and lng are the point that gets reverse-geocoded into the
		// destination text.
		LatLng shopLatLng = new LatLng(Global.currentLoupan.lat,
				Global.currentLoupan.lng);
		vectorMapHelper.geo2address(shopLatLng, new VectorMapHelper.searchResultListener() {
			@Override
			public void onSuccess(Geo2AddressResultObject result) {
				// Without formatted_addresses the plain address is used. On failure nothing is
				// loaded and the page stays blank.
				toshop = result.result.formatted_addresses != null ? result.result.formatted_addresses.recommend : result.result.address;
				startDidi();
			}

			@Override
			public void onFailure(String responseString) {

			}
		});

	}
	//初始化网页，加载约车页面
	private void initWebView() {
		webview_show = (WebView) findViewById(R.id.dididache);
		// Geolocation data for the page goes to an app-private directory named database, which
		// getDir creates if it does not exist.
		String dir = getApplicationContext().getDir("database",
				Context.MODE_PRIVATE).getPath();
		WebSettings webSettings = webview_show.getSettings();

		// enable navigator.geolocation
		webSettings.setGeolocationEnabled(true);
		webSettings.setGeolocationDatabasePath(dir);
		webSettings.setJavaScriptEnabled(true);
		webview_show.setBackgroundColor(Color.TRANSPARENT);

		// enable Web Storage: localStorage, sessionStorage
		webSettings.setDomStorageEnabled(true);
		webview_show.setWebViewClient(new MyWebViewClient());
		if (webview_show != null) {
			webview_show.loadUrl(dache_url);
		}

	}

	private void startDidi() {
		prepareURL();
		initWebView();
	}
	//准备约车所需的URL
	private void prepareURL() {
		// Each parameter is appended as raw text in this order: city, fixed map type, current
		// latitude and longitude, current address, fixed channel, and finally the destination text
		// set by the geocode callback.
		dache_url = "http://pay.xiaojukeji.com/api/v2/webapp?city="
				+ Global.currentCity + "&maptype=soso&fromlat="
				+ Global.currentLatLng.latitude + "&fromlng="
				+ Global.currentLatLng.longitude + "&fromaddr="
				+ Global.currentAddr + "&channel=1266&toshop=" + toshop;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	public class MyWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Keeps every followed link inside webview_show by loading it there and reporting it
			// as handled.
			view.loadUrl(url);
			return true;
		}
	}

}
