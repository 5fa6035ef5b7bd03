/*
 * Opens a ride-hailing web page whose destination is the address of the property passed in as the
 * Loupan extra. The property coordinates are first reverse-geocoded through VectorMapHelper. Only
 * when that succeeds is the request URL built and the WebView set up and loaded. The pickup point
 * comes from Global's current city, coordinates and address.
 */
package com.taltaria.zhaofang.yueche;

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
import com.taltaria.util.ViewById;
import com.taltaria.zhaofang.R;
import com.taltaria.zhaofang.base.BaseActivity;
import com.taltaria.zhaofang.bean.Loupan;
import com.taltaria.zhaofang.config.Global;
import com.taltaria.zhaofang.vectormap.VectorMapHelper;

public class YueCheActivity extends BaseActivity {

	private Loupan loupan;
	private WebView webview_show;
	private String dache_url;

	private Handler handler = new Handler();

	private String toshop;
	boolean mIsVip;
	@ViewById(R.id.title)
	private TextView title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_yueche);

		title.setText("约车看房");

		handleIntent();
		// With no Loupan nothing is geocoded and the screen shows only its title.
		if (loupan == null) return;

		final VectorMapHelper helper = new VectorMapHelper(this);
		LatLng shopLatLng = new LatLng(loupan.lat, loupan.lng);
		helper.geo2address(shopLatLng, new VectorMapHelper.searchResultListener() {

			@Override
			public void onSuccess(Geo2AddressResultObject result) {
				// Prefers the recommended formatted address and falls back to the plain address
				// when no formatted addresses come back.
				toshop = result.result.formatted_addresses != null ? result.result.formatted_addresses.recommend : result.result.address;
				startDidi();
			}
			
		    @Override
		    public void onFailure(String responseString) {

		    }
			
		});
	}
	
	private void handleIntent() {
		loupan = (Loupan) getIntent().getSerializableExtra("Loupan");
	}

	@SuppressWarnings("deprecation")
	private void initWebView() {
		webview_show = (WebView) findViewById(R.id.dididache);
		// Private app directory used as the geolocation database path, so the web page can use the
		// device location.
		String dir = this.getApplicationContext()
				.getDir("database", Context.MODE_PRIVATE).getPath();

		WebSettings settings = webview_show.getSettings();

		settings.setGeolocationEnabled(true);
		settings.setGeolocationDatabasePath(dir);
		settings.setJavaScriptEnabled(true);

		webview_show.setBackgroundColor(Color.TRANSPARENT); // 设置背景色
		// DOM storage is enabled for the web app's scripts, alongside JavaScript.
		settings.setDomStorageEnabled(true);

		webview_show.setWebViewClient(new MyWebViewClient());
		if (webview_show != null) {
			webview_show.loadUrl(dache_url);
		}
	}

	/**
	 * 打开嘀嘀打车网页
	 */
	private void startDidi() {
		// Must come before initWebView, because initWebView loads dache_url and would otherwise
		// load null.
		prepareURL();
		initWebView();
	}

	/**
	 * 得到URL
	 */
	private void prepareURL() {
		// Values are concatenated as they are, without URL encoding; toshop is the geocoded
		// destination text.
		dache_url = "http://pay.xiaojukeji.com/api/v2/webapp?city="
				+ Global.currentCity + "&maptype=soso" + "&fromlat="
				+ Global.currentLatLng.latitude + "&fromlng="
				+ Global.currentLatLng.longitude + "&fromaddr="
				+ Global.currentAddr + "&channel=1266" + "&toshop=" + toshop;
	}

	/**
	 * Loads each navigated URL in the same WebView and returns true, so the flow never leaves the
	 * app.
	 */
	public class MyWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
