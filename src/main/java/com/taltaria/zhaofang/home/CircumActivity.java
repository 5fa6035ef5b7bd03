/*
 * Shows the neighbourhood of the Loupan passed in the intent on a map, with a red house marker,
 * and plots nearby places of one category at a time. Picking a radio button resets the shared
 * state (page, searchResultDatas, markers) and starts searchPOI for that category's keyword around
 * the Loupan's position. Each successful page is appended to searchResultDatas and posts message
 * 3; the handler then either requests the next page or, after three pages, draws a marker for
 * every result and closes the progress dialog.
 */
package com.taltaria.zhaofang.home;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.lbssearch.object.result.SearchResultObject;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.tencentmap.mapsdk.maps.model.Marker;
import com.taltaria.util.Netutil;
import com.taltaria.zhaofang.R;
import com.taltaria.zhaofang.base.BaseActivity;
import com.taltaria.zhaofang.bean.Loupan;
import com.taltaria.zhaofang.config.Global;
import com.taltaria.zhaofang.vectormap.VectorMapHelper;

import java.util.ArrayList;

/**
 * 周边生活
 * */
public class CircumActivity extends BaseActivity {
	/**
	 * Category selector; the checked button's id picks the search keyword in the listener below.
	 */
	private RadioGroup mRadioGroup;
	private VectorMapHelper vectorMapHelper;
	private LatLng mLatLng;
	private Loupan loupan;	
	private TextView title;
	/**
	 * Markers drawn for search results, kept so clearMarker can take them off the map; the house
	 * marker is not added here.
	 */
	private ArrayList<Marker> markers = new ArrayList<Marker>();
	/**
	 * Results gathered across the pages of the current search. Each category change installs a new
	 * list, and callbacks compare against it by identity to tell whether they are still current.
	 */
	private ArrayList<SearchResultObject.SearchResultData> searchResultDatas;
	public ProgressDialog progressDialog = null;
	
	/**
	 * Index of the page being requested, 0 to 2, shared by the radio listener, which resets it,
	 * and the handler, which advances it.
	 */
	private int page = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_circum);
		// Stays up while the pages load; back can cancel it but a touch outside cannot.
		progressDialog=new ProgressDialog(mContext);
		progressDialog.setMessage("加载中...");
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setCancelable(true);
		progressDialog.setCanceledOnTouchOutside(false);
		mRadioGroup=(RadioGroup) findViewById(R.id.rg_content_group);
		mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Restarting at page 0 with a new result list, and dropping the pending page
				// messages, keeps results from the previous category out of the new marker set.
				page=0;
				handler.removeMessages(3);
				searchResultDatas=new ArrayList<SearchResultObject.SearchResultData>();
				clearMarker();
				switch (checkedId) {
				case R.id.rb_bus:
					searchPOI("公交", page);
					break;
				case R.id.rb_metor:
					searchPOI("地铁", page);
					break;
				case R.id.rb_school:
					searchPOI("学校", page);
					break;
				case R.id.rb_chaoshi:
					searchPOI("超市", page);
					break;
				case R.id.rb_hosptial:
					searchPOI("医院", page);
					break;
				case R.id.rb_bank:
					searchPOI("银行", page);
					break;

				default:
					break;
				}
			}
		});
		title=(TextView) findViewById(R.id.title);
		title.setText("周边生活");
		// The intent must carry a serializable "loupan" extra; its lat and lng are the map centre
		// and the search centre.
		loupan=(Loupan) getIntent().getSerializableExtra("loupan");
		mLatLng=new LatLng(loupan.lat,loupan.lng);
		initMap();
		// Checking rb_bus fires the listener, which starts the bus search.
		if(Netutil.isNetworkAvailable(this)){
			searchResultDatas=new ArrayList<SearchResultObject.SearchResultData>();
			mRadioGroup.check(R.id.rb_bus);
		}else{
			Toast.makeText(this, "你的网络不可以,请开启网络", Toast.LENGTH_SHORT).show();
		}
	}
	
	private void initMap(){
		try {
			vectorMapHelper=new VectorMapHelper(this,R.id.circummap);		
			vectorMapHelper.setUpMapIfNeeded();
			// Zoom 16.5 is also used when centring on a tapped marker.
			vectorMapHelper.moveCamera(mLatLng, 16.5f);
			vectorMapHelper.setCustomInfoWindow(true);
			// The address comes from Global.currentLoupanDetail, not from the intent's loupan; any
			// exception during map setup is caught below and only printed.
			vectorMapHelper.showMarkerView(mLatLng, true, loupan.name, Global.currentLoupanDetail.loupan_address, R.drawable.icon_house_red);
			vectorMapHelper.setMarkerClickListener(new VectorMapHelper.MarkerClickListener() {
				
				@Override
				public void onMarkerEmptyClick() {
				}
				
				@Override
				public boolean onMarkerClick(Marker marker) {
					// Centres the map on the tapped marker at the same zoom as the first view.
					vectorMapHelper.animateToNaviPosition(marker.getPosition(), 16.5f);
					return false;
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	/**
	 * 清除所有标注
	 */
	private void clearMarker(){
		// Takes each result marker off the map; the house marker is untouched.
		for (Marker marker : markers) {
			marker.remove();
		}
	}
	
	/**
	 * Asks VectorMapHelper for one page, pageIndex, of places matching keyword within radius 2000
	 * of the Loupan, showing the progress dialog while it waits.
	 */
	private void searchPOI(final String keyword,int pageIndex){
		if(!progressDialog.isShowing())
		progressDialog.show();
		// Captures the list that is current when the request starts, so the callback can later
		// detect that a category change has replaced it.
		final ArrayList<SearchResultObject.SearchResultData> datas=searchResultDatas;
		vectorMapHelper.searchPOI(mLatLng, 2000, keyword, pageIndex, new VectorMapHelper.searchPOICallBack() {
			
			@Override
			public void onSuccess(SearchResultObject result) {
				// A page of a search that a category change has replaced is dropped.
				if (datas!=searchResultDatas) return;
				searchResultDatas.addAll(result.data);
				// Message 3 carries the keyword so the handler can ask for the next page and
				// choose the marker icon.
				Message msg=new Message();
				msg.what=3;
				msg.obj=keyword;
				handler.sendMessage(msg);
			}
			
			@Override
			public void onFailure(String responseString) {
				// A failed page closes the dialog and ends the chain, so results already gathered
				// for this category are not drawn.
				progressDialog.dismiss();
			}
		});
	}

	// Loads three result pages one after another, then places the markers
	private Handler handler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			if(msg.what==3){
				// Trace: page 0 arrives, page becomes 1 and page 1 is requested; page 1 arrives,
				// page becomes 2; page 2 arrives, page becomes 3 and the markers are drawn.
				page++;
				if(page<3){
					searchPOI((String) msg.obj, page);
				}else{
					try {
						for (SearchResultObject.SearchResultData  data: searchResultDatas) {
							// Each result's icon follows the keyword passed in the message, so all
							// markers of one search share an icon.
							markers.add(vectorMapHelper.showMarkerView(new LatLng(data.location.lat, data.location.lng), true, data.title, data.address, getMarker((String) msg.obj)));
						}
						progressDialog.dismiss();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				
			}
			
		};
	};

	/**
	 * Maps a category keyword to its marker drawable; any keyword outside the six returns 0.
	 */
	private int getMarker(String keyword){
		if (keyword.equals("公交")) {
			return R.drawable.ic_bus;
		}else if (keyword.equals("地铁")) {
			return R.drawable.ic_metro;
		}else if (keyword.equals("学校")) {
			return R.drawable.ic_school;
		}else if (keyword.equals("超市")) {
			return R.drawable.ic_chaoshi;
		}else if (keyword.equals("医院")) {
			return R.drawable.ic_hospital;
		}else if (keyword.equals("银行")) {
			return R.drawable.ic_circum_bank;
		}
		return 0;
	}
	@Override
	protected void onDestroy() {
		// Drops pending page messages so no further search starts once the activity is gone.
		handler.removeMessages(3);
		super.onDestroy();
	}
}
