/*
 * Opens a driving route from the user's current position to a property inside a WebView and offers
 * a button to book a ride there. The Loupan extra is read first, and it drives both the route URL
 * and the button text. The route origin comes from Global.currentLatLng, so that must be set
 * before this screen opens. Tapping the button forwards the same Loupan and the Global.mIsFree
 * flag to YueCheActivity.
 */
package com.taltaria.zhaofang.yueche;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltaria.util.ViewById;
import com.taltaria.zhaofang.R;
import com.taltaria.zhaofang.base.BaseActivity;
import com.taltaria.zhaofang.bean.Loupan;
import com.taltaria.zhaofang.config.Global;

public class DaoHangActivity extends BaseActivity {
	private WebView wv_daohang;
	private Loupan loupan;
	
	private TextView tv_daohang;
	private TextView tv_tips;

	@ViewById(R.id.layout)
	LinearLayout mContainer;

	ProgressDialog mPd;
	
	private View mStreetView;
	
	@ViewById(R.id.title)
	TextView title;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_daohang);
		InitUI();
		// Must run before the loupan null checks below, since it is the only place loupan is
		// assigned.
		handleIntent();
		wv_daohang = (WebView) findViewById(R.id.wv_daohang);
		wv_daohang.setVisibility(View.VISIBLE);
		wv_daohang.getSettings().setJavaScriptEnabled(true);
		wv_daohang.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY); // 滚动条风格，为0就是不给滚动条留空间，滚动条覆盖在网页上
		WebSettings webSettings = wv_daohang.getSettings();
		webSettings.setAllowFileAccess(true);
		webSettings.setBuiltInZoomControls(true);
		wv_daohang.setWebViewClient(new HelloWebViewClient());
		// Without a Loupan no URL is loaded and the WebView stays blank.
		if(loupan != null){
			// Tencent map route-planning page with the user's position as the start and the
			// property coordinates as the destination; Global.currentLatLng must be non-null here
			// or this throws.
			wv_daohang.loadUrl("http://apis.map.qq.com/uri/v1/routeplan?type=drive&fromcoord="+
				Global.currentLatLng.latitude +","+
				Global.currentLatLng.longitude +"&tocoord="+
				loupan.lat + "," +
				loupan.lng + 
				"&policy=0&referer=com.taltaria.zhaofang");
		}
		
		tv_daohang = (TextView) findViewById(R.id.tv_daohang);
		tv_tips = (TextView) findViewById(R.id.tv_tips);
		if(loupan != null){
			// Properties flagged is_dache get the free-ride label and show their tip text; every
			// other case, including a missing Loupan, gets the plain booking label.
			if(loupan.is_dache){
				tv_daohang.setText("   免费约车");
				tv_tips.setVisibility(View.VISIBLE);
				tv_tips.setText(""+loupan.dache_tips);
			}else {
				tv_daohang.setText("   约车看房");
			}
		}else{
			tv_daohang.setText("   约车看房");
		}
		
		tv_daohang.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(DaoHangActivity.this, YueCheActivity.class);
				// loupan may be null here; YueCheActivity then returns early and shows only its
				// title.
				intent.putExtra("Loupan", loupan);
				intent.putExtra("isVip", Global.mIsFree);
				startActivity(intent);
			}
			
		});
	}

	private void InitUI() {
		title.setText("一键前往");
	}

	private void handleIntent() {
		loupan = (Loupan) getIntent().getSerializableExtra("Loupan");
	}

	/**
	 * Returning true after loading the URL ourselves keeps every link inside this WebView instead
	 * of handing it to an external browser.
	 */
	private class HelloWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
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

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
