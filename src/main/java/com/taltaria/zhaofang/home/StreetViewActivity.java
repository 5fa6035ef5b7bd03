/*
 * Shows a Tencent street-view panorama for a property (Loupan) or a bare coordinate taken from the
 * launching Intent. When a streetscape link is present, the panorama ID is parsed from it;
 * otherwise the panorama is placed by latitude and longitude. With a Loupan, a floating menu
 * opened by a rotating switch offers three handlers: navigation, fetching the property's first
 * viewing-tour activity, and the property detail page. onCreate must run InitUI before
 * handleIntent, because handleIntent writes to title, ll_float and mPanorama.
 */
package com.taltaria.zhaofang.home;

import com.taltaria.zhaofang.config.URL;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.tencent.tencentmap.streetviewsdk.StreetViewPanorama;
import com.tencent.tencentmap.streetviewsdk.StreetViewPanoramaView;
import com.taltaria.util.L;
import com.taltaria.util.XiaomingCallback;
import com.taltaria.util.XiaomingHttp;
import com.taltaria.zhaofang.R;
import com.taltaria.zhaofang.base.BaseActivity;
import com.taltaria.zhaofang.bean.Loupan;
import com.taltaria.zhaofang.bean.LoupanKanFang;
import com.taltaria.zhaofang.bean.MyLatlng;
import com.taltaria.zhaofang.yueche.DaoHangActivity;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class StreetViewActivity extends BaseActivity {

	/**
	 * Stays empty when no Loupan is passed, so handleIntent falls through to the coordinate
	 * branch.
	 */
	private String streetscape = "";
	private String streetId = "";
	private StreetViewPanorama mPanorama;
	private MyLatlng destLatlng;
	private StreetViewPanoramaView mPanoramaView;
	private TextView title;
	private Button btn_right;
	private Loupan loupan;
	private  AnimationUtil animationUtil;
	ImageView iv_float_switch;
	TextView tv_float_car,tv_float_time,tv_float_house;
	/**
	 * Open state of the floating menu; it starts false, so the first tap opens the menu.
	 */
	private boolean isOn;//按钮开关
	private LinearLayout ll_float;
	/**
	 * Captures the generic list type, which erasure would otherwise lose, so the response in
	 * toYuyue can be parsed into LoupanKanFang items.
	 */
	final java.lang.reflect.Type mLoupanListType = new TypeToken<ArrayList<LoupanKanFang>>() {}.getType();
	/**
	 * Results are appended and never cleared, so get(0) in toYuyue returns the first item received
	 * during this activity's lifetime.
	 */
	List<LoupanKanFang> mloupanList =new ArrayList<LoupanKanFang>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_streetview);
		InitUI();
		handleIntent();
	}
	/**
	 * 初始化ui
	 */
	private void InitUI(){
		title=(TextView) findViewById(R.id.title);
		mPanoramaView = (StreetViewPanoramaView) findViewById(R.id.panorama_view);
		mPanorama = mPanoramaView.getStreetViewPanorama();
		animationUtil=new AnimationUtil();
		iv_float_switch=(ImageView)findViewById(R.id.iv_float_switch);
		tv_float_car=(TextView)findViewById(R.id.tv_float_car);
		tv_float_time=(TextView)findViewById(R.id.tv_float_time);
		tv_float_house=(TextView)findViewById(R.id.tv_float_house);
		ll_float=(LinearLayout)findViewById(R.id.ll_float);
		iv_float_switch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opening turns the switch from 0 to 45 degrees and fades the labels in at offsets
				// of 0, 50 and 100 ms; closing uses the reversed offsets, so the last label shown
				// fades out first.
				isOn = !isOn;
				if (isOn) {
					animationUtil.setrotateAnimation(iv_float_switch, 0, 45);// 图片转动动画
					// The fades only change alpha, and fillAfter keeps the labels in the layout,
					// so clickability is switched here to stop taps on hidden labels.
					tv_float_car.setClickable(true);
					tv_float_time.setClickable(true);
					tv_float_house.setClickable(true);
					animationUtil.setAlphaAnimation(tv_float_car,0L,
							0.0f, 1.0f);
					animationUtil.setAlphaAnimation(tv_float_time,50L,
							0.0f, 1.0f);
					animationUtil.setAlphaAnimation(tv_float_house,100L,
							0.0f, 1.0f);
				} else {
					animationUtil.setrotateAnimation(iv_float_switch, 45,0);
					tv_float_car.setClickable(false);
					tv_float_time.setClickable(false);
					tv_float_house.setClickable(false);
					animationUtil.setAlphaAnimation(tv_float_car,100L,
							1.0f, 0.0f);
					animationUtil.setAlphaAnimation(tv_float_time,50L,
							1.0f, 0.0f);
					animationUtil.setAlphaAnimation(tv_float_house,0L,
							1.0f, 0.0f);
				}
			}
		});         
	}
	/**
	 * 动画效果
	 *
	 */
	class AnimationUtil {

		/**
		 * The pivot is the view's centre; this runs on a click, after layout, so the width and
		 * height are real sizes. fillAfter holds the final angle, which lets the next call start
		 * from it.
		 */
		public void setrotateAnimation(View view,  float fromDegrees,float toDegrees) {// 传入一个对象，和传入一个旋转的角度

			RotateAnimation rotate = new RotateAnimation(fromDegrees, toDegrees, view
					.getWidth() / 2, view.getHeight() / 2);
			// 设置动画效果
			rotate.setDuration(100);
			rotate.setRepeatMode(Animation.REVERSE);

			// 动画停留在结束位置
			rotate.setFillAfter(true);
			view.startAnimation(rotate);
		}
	    /***
	     * 透明度效果
	     */
		public void setAlphaAnimation(View view, Long startOffset,
				float fromAlpha, float toAlpha) {

			// fillAfter keeps the end alpha, so faded-out labels stay transparent until the next
			// toggle.
			AlphaAnimation alpha = new AlphaAnimation(fromAlpha, toAlpha);
			alpha.setDuration(100);
			alpha.setStartOffset(startOffset);
			alpha.setFillAfter(true);
			view.startAnimation(alpha);

		}

	}
	public void toYueche(View v){
		Intent intent = new Intent(mContext,DaoHangActivity.class);
		intent.putExtra("Loupan", loupan);
		startActivity(intent);
	}
	public void toYuyue(View v){
		XiaomingHttp mHttp = new XiaomingHttp(this);

			// loupan is non-null here, because the menu holding this handler is hidden in
			// handleIntent when no Loupan arrives.
			String url = URL.API_URL + "RequestShowing/getActivityInfo?hid="+loupan.id;
		
		mHttp.get(url, new XiaomingCallback<LoupanKanFang>() {

			@Override
			public void onSuccess(ArrayList<LoupanKanFang> list, int pageSize) {
				// An empty result and a failed request give the same toast, and no screen is
				// opened.
				if (list.isEmpty()) {
					Toast.makeText(mContext, "此楼盘暂无看房团活动!", Toast.LENGTH_SHORT).show();
					return;
				}
				mloupanList.addAll(list);
				Intent intent = new Intent(mContext,YuYueKanFangActivity.class);
				intent.putExtra("LoupanKanFang", mloupanList.get(0));
				startActivity(intent);
			}

			@Override
			public void onError(String msg, Context context) {
				Toast.makeText(mContext, "此楼盘暂无看房团活动!", Toast.LENGTH_SHORT).show();
			}
		},mLoupanListType);
	}

	public void toLoupanDetail(View v){
		Intent intent = new Intent(mContext,LoupanDetailActivity.class);
		intent.putExtra("Loupan", loupan);
		startActivity(intent);
	}
	private void handleIntent(){
		// A Loupan takes priority, and the centerLatLng extra is read only without one.
		loupan=(Loupan)getIntent().getSerializableExtra("Loupan");
		if(loupan==null){
			ll_float.setVisibility(View.GONE);
			destLatlng=(MyLatlng)getIntent().getSerializableExtra("centerLatLng");
		}else {
			destLatlng = new MyLatlng(loupan.lat,loupan.lng) ;
			streetscape = loupan.streetscape;
		}
		L.i("streetscape:"+streetscape);
		// A streetscape link is preferred over coordinates. If the link has no "pano=", indexOf
		// returns -1, and the ID then starts at the fifth character of the whole string.
		if(!TextUtils.isEmpty(streetscape)){
			title.setText("全景看房");
			// The ID is the text after "pano=" up to the next "&", if any. For example,
			// "...pano=ABC&heading=0" and "...pano=ABC" give "ABC".
			streetId = streetscape.substring(streetscape.indexOf("pano=")+5).split("&")[0];
			fromStreetscape(streetId);
		}else if(destLatlng != null){
			title.setText("全景看房");
			// The title is "全景看房" for a property and "街景实拍" for a bare coordinate. With neither a
			// link nor a coordinate, no position is set.
			if(loupan==null)
            	title.setText("街景实拍");
			fromLatLong(destLatlng.lat, destLatlng.lng);
		}
	}
	
	private void fromStreetscape(String streetid){
		mPanorama.setPosition(streetid);
	}
	private void fromLatLong(double lat, double lng){
		mPanorama.setPosition(lat, lng, 500);
	}


}
