/*
 * Finds the device's position once, opens a street view there and lists nearby loupans that the
 * user can jump to. onCreate starts location updates and a progress dialog. The first successful
 * fix stops updates, requests the street view and calls getLoupans. onViewReturn attaches the
 * returned view and dismisses the dialog, and onLoaded makes it visible. Picking a list entry or
 * the first item removes the current view and requests a new one for that loupan. showMore expands
 * or collapses the list.
 */
package com.taltaria.zhaofang;

import com.taltaria.zhaofang.config.URL;
import android.app.ProgressDialog;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationRequest;
import com.tencent.tencentmap.streetviewsdk.StreetViewListener;
import com.tencent.tencentmap.streetviewsdk.StreetViewShow;
import com.tencent.tencentmap.streetviewsdk.map.basemap.GeoPoint;
import com.tencent.tencentmap.streetviewsdk.overlay.ItemizedOverlay;
import com.taltaria.zhaofang.base.BaseActivity;
import com.taltaria.util.ViewById;
import com.taltaria.util.XiaomingCallback;
import com.taltaria.util.XiaomingHttp;
import com.taltaria.zhaofang.adapter.StreetLoupanAdapter;
import com.taltaria.zhaofang.bean.StreetLoupan;
import com.taltaria.zhaofang.config.Global;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public final class CaptureActivity extends BaseActivity implements StreetViewListener,TencentLocationListener{
	@ViewById(R.id.distance) TextView mDistanceTV;
	@ViewById(R.id.name) TextView mNameTV;
	@ViewById(R.id.more) ImageView mMoreIV;
	@ViewById(R.id.loupan_list) ListView mLoupanListView;
	@ViewById(R.id.layout) RelativeLayout mContainer;
	@ViewById(R.id.tv_address) TextView tv_address;
	@ViewById(R.id.first_item) View firstV;

	/**
	 * mHasMore is true only when the last search returned more than one loupan; mIsUp records
	 * whether the list is expanded.
	 */
	private boolean mHasMore;
	private boolean mIsUp;
	private TencentLocationManager mLocationManager;
	/**
	 * Taken from onViewReturn and removed from mContainer before each new request, so one street
	 * view is attached at a time.
	 */
	View mStreetView;
	ProgressDialog mPd;
	GeoPoint center ;
	double mLng,mLat;
	Resources resources;
	StreetLoupanAdapter mAdapter;
	/**
	 * Backs mAdapter. getLoupans appends to it, and both click handlers read from it.
	 */
	List<StreetLoupan> mStreetLoupans=new ArrayList<StreetLoupan>();
	/**
	 * Gson type token for a list of StreetLoupan, passed to http.get so a list result can be
	 * parsed.
	 */
	Type type=new TypeToken<List<StreetLoupan>>(){}.getType();
	
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.activity_capture);
		initLocation();
		mAdapter=new StreetLoupanAdapter(mContext, mStreetLoupans);
		mLoupanListView.setAdapter(mAdapter);
		// Hidden until showMore expands it.
		mLoupanListView.setVisibility(View.GONE);
		mLoupanListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				StreetLoupan loupan=mStreetLoupans.get(position);
				mNameTV.setText(loupan.name);
				mDistanceTV.setText(loupan.distance+"米");
				tv_address.setText(loupan.addr);
				System.out.println("loupan.addr---"+loupan.addr);
				mContainer.removeView(mStreetView);
				// Coordinates become integer microdegrees; for example, a latitude of 39.5 becomes
				// 39500000. The other arguments match every request made here.
				center = new GeoPoint((int) (loupan.lat * 1E6),(int) (loupan.lng * 1E6));
				StreetViewShow.getInstance().showStreetView(CaptureActivity.this, center, 300,
						CaptureActivity.this,-170,0);
			}
		});
		firstV.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// 附近没有楼盘时列表为空
				if (mStreetLoupans.isEmpty()) {
					return;
				}
				// Element 0 is the loupan getLoupans put in the name and distance labels.
				mContainer.removeView(mStreetView);
				StreetLoupan loupan=mStreetLoupans.get(0);
				center = new GeoPoint((int) (loupan.lat * 1E6),(int) (loupan.lng * 1E6));
				StreetViewShow.getInstance().showStreetView(CaptureActivity.this, center, 300,
						CaptureActivity.this,-170,0);
			}
		});
	}
	
	public void initLocation() {
		mLocationManager = TencentLocationManager.getInstance(mContext);
		TencentLocationRequest request = TencentLocationRequest.create();
		request.setRequestLevel(TencentLocationRequest.REQUEST_LEVEL_ADMIN_AREA);
		// Updates arrive in this activity's onLocationChanged. The dialog shown below stays up
		// until onViewReturn dismisses it.
		mLocationManager.requestLocationUpdates(request, this);
		mPd=new ProgressDialog(this);
		mPd.setMessage("正在加载街景...");
		mPd.show();
	}
	
	@Override
	public ItemizedOverlay getOverlay() {
		// No overlay is drawn on the street view.
		return null;
	}

	@Override
	public void onAuthFail() {
		
	}

	@Override
	public void onDataError() {
		
	}

	@Override
	public void onLoaded() {
		// Posted to the UI thread because it changes a view, whichever thread delivers this
		// callback.
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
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
				// Kept so later selections can remove it; it is added to fill the container.
				mStreetView = v;
				RelativeLayout.LayoutParams relLayoutParams = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT,
						RelativeLayout.LayoutParams.MATCH_PARENT);
				mContainer.addView(mStreetView, relLayoutParams);
				mPd.dismiss();
			}
		});
	}

	@Override
	public void onLocationChanged(TencentLocation location, int error, String arg2) {
		// Only a successful fix is used. Updates are removed right after it, so the street view
		// and the loupan search each run once for that fix.
		if (error == TencentLocation.ERROR_OK) {
			mLng=location.getLongitude();
			mLat=location.getLatitude();
			center = new GeoPoint((int) (location.getLatitude() * 1E6),(int) (location.getLongitude() * 1E6));
			mLocationManager.removeUpdates(this); 
			StreetViewShow.getInstance().showStreetView(this, center, 300,this,-170,0);
			getLoupans();
			tv_address.setText(location.getStreet());
		}
	}

	@Override
	public void onStatusUpdate(String arg0, int arg1, String arg2) {

	}
	
	/**
	 * 
	 *@see 获取附近楼盘
	 */
	private void getLoupans(){
		// Combines the stored fix with Global.currentAdcode.
		String url=URL.API_URL + "Loupan/searchNear?lng="+mLng+"&lat="+mLat+"&adcode="+Global.currentAdcode;
		System.out.println("mLng---"+mLng+"mLat------"+mLat);
		XiaomingHttp http=new XiaomingHttp(this);
		http.get(url, new XiaomingCallback<StreetLoupan>() {

			@Override
			public void onSuccess(ArrayList<StreetLoupan> list,int pageSize) {
				// With zero results only the name label changes. With exactly one, the name and
				// distance show, but the list stays unfilled and mHasMore becomes false, so
				// showMore reports no more. With two or more, all of them are appended.
				if(list.size()==0){
					mNameTV.setText("您的附近没有楼盘");
				}else{
					StreetLoupan loupan=list.get(0);
					mNameTV.setText(loupan.name);
					mDistanceTV.setText(loupan.distance+"米");
				}
				if(1<list.size()){
					mHasMore=true;
					for (int i = 0; i < list.size(); i++) {
						mStreetLoupans.add(list.get(i));
					}
					mAdapter.notifyDataSetChanged();
				}else{
					mHasMore=false;
				}
			}
		}, type);
	}

	public void showMore(View v){
		// When collapsed, it expands only if there is more to show; otherwise it toasts. When
		// expanded, it always collapses.
		if(!mIsUp){
			if(!mHasMore){
				Toast.makeText(mContext, "没有更多楼盘!", Toast.LENGTH_SHORT).show();
			}else{
				Drawable d=getResources().getDrawable(R.drawable.arrow_up);
				mMoreIV.setImageDrawable(d);
				mLoupanListView.setVisibility(View.VISIBLE);
				mIsUp=true;
			}
		}else{
			Drawable d=getResources().getDrawable(R.drawable.arrow_down);
			mMoreIV.setImageDrawable(d);
			mLoupanListView.setVisibility(View.GONE);
			mIsUp=false;
		}
	}
	
	@Override
	protected void onDestroy() {
		// Releases the street view singleton before the superclass teardown.
		StreetViewShow.getInstance().destory();
		super.onDestroy();
	}
}
