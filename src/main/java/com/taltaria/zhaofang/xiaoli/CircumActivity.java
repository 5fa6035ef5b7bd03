/*
 * Centers a map on a point passed in the intent and shows nearby places by category tab: bus,
 * metro, school, supermarket, hospital or bank. Each tab tap resets every tab to its unselected
 * look and removes the old markers and results. It then raises searchCount and searches around the
 * point with a radius argument of 2000. Each successful page is appended to searchResultDatas and
 * posted to the handler, which requests the next page until pages 0, 1 and 2 are in. It then draws
 * one marker per result with the category's icon. searchCount tags every search, so a reply that
 * belongs to an earlier tap is dropped both in the callback and in the handler.
 */
package com.taltaria.zhaofang.xiaoli;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.lbssearch.object.result.SearchResultObject;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.tencentmap.mapsdk.maps.model.Marker;
import com.taltaria.zhaofang.base.BaseActivity;
import com.taltaria.util.Netutil;
import com.taltaria.zhaofang.R;
import com.taltaria.zhaofang.vectormap.VectorMapHelper;

import java.util.ArrayList;

import net.tsz.afinal.annotation.view.ViewInject;

public class CircumActivity extends BaseActivity{

	@ViewInject(id=R.id.title)
	TextView title;
	@ViewInject(id=R.id.ditie_text,click="onClick")
	TextView ditie_text;
	@ViewInject(id=R.id.xuexiao_text,click="onClick")
	TextView xuexiao_text;
	@ViewInject(id=R.id.yiyuan_text,click="onClick")
	TextView yiyuan_text;
	@ViewInject(id=R.id.yule_text,click="onClick")
	TextView yule_text;
	@ViewInject(id=R.id.yinhang_text,click="onClick")
	TextView yinhang_text;
	@ViewInject(id=R.id.gongjiao_text,click="onClick")
	TextView gongjiao_text;
	private VectorMapHelper vectorMapHelper;
	private LatLng mLatLng;
	private String loupan_name;
	/**
	 * Text color of the selected tab; lightblack is the color of the unselected tabs.
	 */
	private int lightblue;
	private int lightblack;
	private Resources resources;
	/**
	 * Results gathered across the pages of the current search only; each tab tap clears it.
	 */
	private ArrayList<SearchResultObject.SearchResultData> searchResultDatas;
	/**
	 * Page index of the current search; it is 0 by default for the first load and is reset to 0 on
	 * each tap.
	 */
	private int page;
	/**
	 * Counts the tab taps; a reply or message of an earlier tap's search is dropped.
	 */
	private int searchCount;
	/**
	 * Markers drawn for the current category; the next tap removes each of them from the map.
	 */
	private ArrayList<Marker> markers = new ArrayList<Marker>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_circum);
		title.setText("周边生活");
		resources = getResources();
		// Missing "lng" or "lat" extras fall back to 0.
		double mLng = getIntent().getDoubleExtra("lng",0);
		double mLat = getIntent().getDoubleExtra("lat",0);
		mLatLng = new LatLng(mLat, mLng);
		loupan_name = getIntent().getStringExtra("loupan_name");
		lightblack = getResources().getColor(R.color.lightblack);
		lightblue = getResources().getColor(R.color.lightblue);
		initMap();
		searchResultDatas = new ArrayList<SearchResultObject.SearchResultData>();
		if(!Netutil.isNetworkAvailable(this)) {
			Toast.makeText(this, "你的网络不可以，请开启网络", Toast.LENGTH_SHORT).show();
		}else {
			// The bus category is loaded first to match the tab shown at start; with no network
			// nothing loads until a tab is tapped.
			searchPOI("公交", page);
		}
		
	}
	
	private void initMap() {
		vectorMapHelper = new VectorMapHelper(this, R.id.circummap);
		vectorMapHelper.setUpMapIfNeeded();
		// Zoom 16 is used both here and when a marker is tapped.
		vectorMapHelper.moveCamera(mLatLng, 16f);
		vectorMapHelper.showPoiCenterMarker(loupan_name, mLatLng);
		vectorMapHelper.setMarkerClickListener(new VectorMapHelper.MarkerClickListener() {
			
			@Override
			public boolean onMarkerClick(Marker marker) {
				// Tapping a marker moves the camera to that marker at the same zoom 16.
				vectorMapHelper.animateToNaviPosition(marker.getPosition(), 16f);
				return false;
			}
			
			@Override
			public void onMarkerEmptyClick() {
				
			}
		});
	}

	Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			// A message counts only if it is a search reply (what 3) tagged with the current
			// searchCount; a stale one is ignored.
			if(msg.what == 3 && msg.arg1 == searchCount){
				page++;
				// Trace: page starts at 0; after the first reply it is 1 and page 1 is searched,
				// then 2, and after the third reply it is 3, so markers are drawn.
				if(page<3){
					searchPOI((String)msg.obj, page);
				}else{
					// The custom info window is turned on before the markers are added, so each
					// marker shows its title and address with it.
					vectorMapHelper.setCustomInfoWindow(true);
					for (SearchResultObject.SearchResultData data : searchResultDatas) {
						// The icon comes from the keyword the message carries, so all markers of a
						// search share one icon.
						Marker marker = vectorMapHelper.showMarkerView(new LatLng(data.location.lat,data.location.lng),true,data.title,data.address,getMarker((String)msg.obj));
						markers.add(marker);
					}
				}
			}
		}
		
	};
	
	/**
	 * Puts all six tabs back to the unselected color and icon; each icon is sized to btn_bus's
	 * minimum width and height.
	 */
	private void clearView(){
		gongjiao_text.setTextColor(lightblack);
		Drawable btn_bus = resources.getDrawable(R.drawable.btn_bus);
		btn_bus.setBounds(0, 0, btn_bus.getMinimumWidth(), btn_bus.getMinimumHeight());
		gongjiao_text.setCompoundDrawables(null,btn_bus, null, null);
		
		ditie_text.setTextColor(lightblack);
		Drawable btn_metro = resources.getDrawable(R.drawable.btn_metro);
		btn_metro.setBounds(0, 0, btn_bus.getMinimumWidth(), btn_bus.getMinimumHeight());
		ditie_text.setCompoundDrawables(null,btn_metro, null, null);
		
		xuexiao_text.setTextColor(lightblack);
		Drawable btn_school = resources.getDrawable(R.drawable.btn_school);
		btn_school.setBounds(0, 0, btn_bus.getMinimumWidth(), btn_bus.getMinimumHeight());
		xuexiao_text.setCompoundDrawables(null,btn_school, null, null);
		
		yule_text.setTextColor(lightblack);
		Drawable btn_entertainment = resources.getDrawable(R.drawable.ic_chaoshi_nor);
		btn_entertainment.setBounds(0, 0, btn_bus.getMinimumWidth(), btn_bus.getMinimumHeight());
		yule_text.setCompoundDrawables(null,btn_entertainment, null, null);
		
		yiyuan_text.setTextColor(lightblack);
		Drawable btn_hospital = resources.getDrawable(R.drawable.btn_hospital);
		btn_hospital.setBounds(0, 0, btn_bus.getMinimumWidth(), btn_bus.getMinimumHeight());
		yiyuan_text.setCompoundDrawables(null,btn_hospital, null, null);
		
		yinhang_text.setTextColor(lightblack);
		Drawable btn_bank = resources.getDrawable(R.drawable.btn_bank);
		btn_bank.setBounds(0, 0, btn_bus.getMinimumWidth(), btn_bus.getMinimumHeight());
		yinhang_text.setCompoundDrawables(null,btn_bank, null, null);
		
		
	}

	/**
	 * The order matters: the old selection and markers are cleared first, then page and
	 * searchCount are reset for the new search before it starts.
	 */
	public void onClick(View v){
		clearView();
		int id = v.getId();
		page = 0;
		// This must come before searchPOI so the new search captures the new count and earlier
		// searches become stale.
		searchCount++;
		searchResultDatas.clear();
		for (Marker ma : markers) {
			ma.remove();
		}
		if(id == R.id.gongjiao_text){
			gongjiao_text.setTextColor(lightblue);
			Drawable btn_bus = resources.getDrawable(R.drawable.btn_bus_sel);
			btn_bus.setBounds(0, 0, btn_bus.getMinimumWidth(), btn_bus.getMinimumHeight());
			gongjiao_text.setCompoundDrawables(null,btn_bus, null, null);
			searchPOI("公交", page);
		}else if(id == R.id.ditie_text){
			ditie_text.setTextColor(lightblue);
			Drawable btn_metro_sel = resources.getDrawable(R.drawable.btn_metro_sel);
			btn_metro_sel.setBounds(0, 0, btn_metro_sel.getMinimumWidth(), btn_metro_sel.getMinimumHeight());
			ditie_text.setCompoundDrawables(null,btn_metro_sel, null, null);
			searchPOI("地铁", page);
		}else if(id == R.id.xuexiao_text){
			xuexiao_text.setTextColor(lightblue);
			Drawable btn_school_sel = resources.getDrawable(R.drawable.btn_school_sel);
			btn_school_sel.setBounds(0, 0, btn_school_sel.getMinimumWidth(), btn_school_sel.getMinimumHeight());
			xuexiao_text.setCompoundDrawables(null,btn_school_sel, null, null);
			searchPOI("学校", page);
		}else if(id == R.id.yule_text){
			yule_text.setTextColor(lightblue);
			Drawable btn_entertainment_sel = resources.getDrawable(R.drawable.ic_chaoshi_s);
			btn_entertainment_sel.setBounds(0, 0, btn_entertainment_sel.getMinimumWidth(), btn_entertainment_sel.getMinimumHeight());
			yule_text.setCompoundDrawables(null,btn_entertainment_sel, null, null);
			searchPOI("超市", page);
		}else if(id == R.id.yiyuan_text){
			yiyuan_text.setTextColor(lightblue);
			Drawable btn_hospital_sel = resources.getDrawable(R.drawable.btn_hospital_sel);
			btn_hospital_sel.setBounds(0, 0, btn_hospital_sel.getMinimumWidth(), btn_hospital_sel.getMinimumHeight());
			yiyuan_text.setCompoundDrawables(null,btn_hospital_sel, null, null);
			searchPOI("医院", page);
		}else if(id == R.id.yinhang_text){
			yinhang_text.setTextColor(lightblue);
			Drawable btn_bank_sel = resources.getDrawable(R.drawable.btn_bank_sel);
			btn_bank_sel.setBounds(0, 0, btn_bank_sel.getMinimumWidth(), btn_bank_sel.getMinimumHeight());
			yinhang_text.setCompoundDrawables(null,btn_bank_sel, null, null);
			searchPOI("银行", page);
		}
		
	}
		/**
		 * Captures searchCount at call time so the callback can tell whether a newer tap has
		 * replaced this search.
		 */
		private void searchPOI(final String keyword,int pageIndex) {
			final int count = searchCount;
			vectorMapHelper.searchPOI(mLatLng, 2000, keyword, pageIndex, new VectorMapHelper.searchPOICallBack() {
				
				@Override
				public void onSuccess(SearchResultObject result) {
					// A reply for a superseded search adds nothing and sends no message.
					if(count != searchCount) return;
					searchResultDatas.addAll(result.data);
					Message msg = new Message();
					msg.what = 3;
					msg.arg1 = count;
					msg.obj = keyword;
					handler.sendMessage(msg);
				}
					
					// A failure sends no message, so the page chain stops and no markers appear
					// for that tap.
					@Override
					public void onFailure(String responseString) {
						
					}
				});
			
			
	}
		
		/**
		 * Maps a category keyword to its marker icon; any other keyword gives 0.
		 */
		private int getMarker(String keyword){
			return keyword.equals("公交")?R.drawable.ic_bus:keyword.equals("地铁")?R.drawable.ic_metro:keyword.equals("学校")?R.drawable.ic_school:keyword.equals("超市")?R.drawable.ic_chaoshi:keyword.equals("医院")?R.drawable.ic_hospital:keyword.equals("银行")?R.drawable.ic_circum_bank:0;
		}
	
	
}
