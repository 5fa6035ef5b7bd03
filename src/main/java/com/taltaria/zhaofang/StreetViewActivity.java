/*
 * Shows a panorama for a location from one of three sources. The intent extra "center" selects the
 * street view SDK at Global.geo. Otherwise a non-empty streetscape URL of the current project
 * loads in a WebView, and when there is none the SDK shows the project's lat/lng. On the SDK paths
 * a progress dialog stays up until onViewReturn hands back the panorama view, which is added to
 * mContainer; onDestroy releases the SDK instance.
 */
package com.taltaria.zhaofang;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.tencentmap.streetviewsdk.StreetViewListener;
import com.tencent.tencentmap.streetviewsdk.StreetViewShow;
import com.tencent.tencentmap.streetviewsdk.map.basemap.GeoPoint;
import com.tencent.tencentmap.streetviewsdk.overlay.ItemizedOverlay;
import com.taltaria.zhaofang.base.BaseActivity;
import com.taltaria.util.ViewById;
import com.taltaria.zhaofang.config.Global;

public class StreetViewActivity extends BaseActivity implements
		StreetViewListener {

	ProgressDialog mPd;

	@ViewById(R.id.title)
	TextView title;

	@ViewById(R.id.layout)
	LinearLayout mContainer;

	private View mStreetView;

	private WebView wv_streetscape;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_streetview);
		String centerExtra = getIntent().getStringExtra("center");
		if ("center".equals(centerExtra)) {
			GeoPoint centerPoint = new GeoPoint(Global.geo.getLatitudeE6(),
					Global.geo.getLongitudeE6());
			StreetViewShow.getInstance().showStreetView(this, centerPoint, 300,
					this, (float) -170, 0f);
			title.setText("全景看房");
			mPd = new ProgressDialog(mContext);
			mPd.setMessage("街景正在加载中...");
			mPd.show();
		} else {
			// Null and empty streetscape both fall through to the coordinate path.
			if (null != Global.currentLoupanDetail.streetscape
					&& !"".equals(Global.currentLoupanDetail.streetscape)) {
				title.setText("全景看房");

				wv_streetscape = (WebView) findViewById(R.id.wv_streetscape);
				wv_streetscape.setVisibility(View.VISIBLE);
				wv_streetscape.getSettings().setJavaScriptEnabled(true);
				// 滚动条在WebView内侧显示
				wv_streetscape.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);

				WebSettings webSettings = wv_streetscape.getSettings();
				// 允许访问文件
				webSettings.setAllowFileAccess(true);
				// 设置是否可以有缩放工具栏
				webSettings.setBuiltInZoomControls(true);

				wv_streetscape.setWebViewClient(new HelloWebViewClient());
				wv_streetscape.loadUrl(Global.currentLoupanDetail.streetscape);
			} else {
				// Degrees are scaled to integer microdegrees and truncated; e.g. lat 31.2345678
				// becomes 31234567.
				GeoPoint center = new GeoPoint(
						(int) (Global.currentLoupan.lat * 1e6),
						(int) (Global.currentLoupan.lng * 1e6));

				StreetViewShow.getInstance().showStreetView(this, center, 300,
						this, (float) -170, 0f);

				title.setText("全景看房");
				mPd = new ProgressDialog(mContext);
				mPd.setMessage("街景正在加载中...");
				mPd.show();
			}
		}

	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * Loads every clicked link in the same WebView and returns true, so navigation stays inside
	 * this screen.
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
	public void onAuthFail() {

	}

	@Override
	public void onDataError() {

	}

	@Override
	public ItemizedOverlay getOverlay() {
		return null;
	}

	@Override
	public void onLoaded() {
		// View changes are posted to the UI thread, whatever thread the SDK callback arrives on.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// mStreetView is assigned in onViewReturn, so this relies on that callback having
				// run first.
				mStreetView.setVisibility(View.VISIBLE);
			}
		});

	}

	@Override
	public void onNetError() {

	}

	@Override
	public void onViewReturn(final View v) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// Keeps the view so onLoaded can show it, adds it to the layout and closes the
				// dialog created on the SDK paths in onCreate.
				mStreetView = v;
				mContainer.addView(mStreetView);
				mPd.dismiss();
			}
		});

	}

	@Override
	protected void onDestroy() {
		// Releases the shared SDK instance before the activity is torn down.
		StreetViewShow.getInstance().destory();
		super.onDestroy();
	}
}
