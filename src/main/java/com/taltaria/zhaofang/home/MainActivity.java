/*
 * Main map screen for browsing housing projects. It takes one location fix from the Tencent
 * location SDK, moves the camera there and puts the user's marker on it; a device orientation
 * sensor rotates that marker. Each time the camera stops, the map center is reverse-geocoded and
 * the zoom level and adcode are posted through mHandler. handleMessage then decides whether to
 * reload grouped markers (levels 1–2) or individual project markers (level 3). Tapping a marker
 * either zooms one level deeper or selects a project. A selected project's detail is fetched into
 * the shared Global fields and shown in the bottom panel, whose buttons open street view,
 * navigation, details or the group-buy flow.
 */
package com.taltaria.zhaofang.home;

import com.taltaria.zhaofang.config.URL;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.tencent.lbssearch.object.result.Geo2AddressResultObject;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationRequest;
import com.tencent.tencentmap.mapsdk.maps.model.BitmapDescriptorFactory;
import com.tencent.tencentmap.mapsdk.maps.model.CameraPosition;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.tencentmap.mapsdk.maps.model.Marker;
import com.umeng.update.UmengUpdateAgent;
import com.taltaria.util.DeviceInfo;
import com.taltaria.util.DisplayUtil;
import com.taltaria.util.MapDistanceUtil;
import com.taltaria.util.XiaomingCallback;
import com.taltaria.util.XiaomingHttp;
import com.taltaria.zhaofang.R;
import com.taltaria.zhaofang.base.BaseActivity;
import com.taltaria.zhaofang.bean.Financing;
import com.taltaria.zhaofang.bean.IP;
import com.taltaria.zhaofang.bean.Loupan;
import com.taltaria.zhaofang.bean.LoupanDetail;
import com.taltaria.zhaofang.bean.LoupanLevel;
import com.taltaria.zhaofang.bean.MyLatlng;
import com.taltaria.zhaofang.bean.StreetLoupan;
import com.taltaria.zhaofang.config.Global;
import com.taltaria.zhaofang.personCenter.PersonActivity;
import com.taltaria.zhaofang.renchou.PublicMethod;
import com.taltaria.zhaofang.renchou.RenChouPayActivity;
import com.taltaria.zhaofang.vectormap.VectorMapHelper;
import com.taltaria.zhaofang.yueche.DaoHangActivity;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;

/**
 * The activity is its own location, Handler, click and sensor listener, so onDestroy must
 * unregister it from the location manager and the sensor manager.
 */
public class MainActivity extends BaseActivity implements TencentLocationListener, Handler.Callback, View.OnClickListener, SensorEventListener {
	
	public static final int REQUEST_CODE = 0;
	/**
	 * Request code passed to startActivityForResult by filter(View).
	 */
	public static final int FILTER_CODE = 119;

	/**
	 * The click attribute names the method choseCity(View) below by string, so the two must be
	 * renamed together.
	 */
	@ViewInject(click = "choseCity", id = R.id.choseCity)
	TextView choseCity;// 选择城市

	@ViewInject(click = "backToMyLocation", id = R.id.back_to_my_location)
	ImageView backToMyLocation;
	/**
	 * Address bubble filled by the center-pin tap and hidden when an empty map area is tapped or
	 * the camera moves.
	 */
	TextView show_address_win;

	/**
	 * Zoom used for the first camera move and for zoomTo level 3; as an int it falls in
	 * zoomToLevel's 14–17 band, which is level 3.
	 */
	static final float defaultlev = 14.5f;
	TencentLocationManager mLocationManager;
	TencentLocationRequest mRequest;
	LayoutInflater mLayoutInfla;
	Drawable CurrentMarker;
	Drawable BeforeMarker;
	
	private TextView tv_jiejingkanfang;
	private TextView tv_yijianqianwang;
	private TextView tv_tuangouyouhui;
	private TextView tv_loupanprice;
	private TextView tv_loupanname;
	private RelativeLayout tv_loupandetails;
	private RelativeLayout rl_searchLoupan;

	private VectorMapHelper vectorMapHelper;
	private LinearLayout ll_loupan_detail;
	private ImageView iv_center;
	private TencentLocation saveLocation;

	/**
	 * Marker drawn blue as the current selection; the next selection repaints it red or yellow
	 * according to lastisVip.
	 */
	private Marker lastMarker;

	private Marker showCompass;

	/**
	 * Becomes true after the first handleLocation; from then on onLocationChanged only stores the
	 * fix in saveLocation.
	 */
	private boolean isFirst;

	/**
	 * Point sent as lat/lng in list requests; set from the device fix in handleLocation and from
	 * the map helper after each camera stop.
	 */
	private LatLng currLatLng;

	private Handler mHandler;
	
	final Type listType = new TypeToken<ArrayList<Loupan>>() {}.getType();

	/**
	 * Projects from the latest level-3 list; getLoupan maps a tapped marker title back to one of
	 * these by name.
	 */
	List<Loupan> loupans = new ArrayList<Loupan>();
	/**
	 * Makes the first project auto-select only once, on the first non-empty level-3 list.
	 */
	boolean isSelCenter = false;

	List<View> mLoupanLevelViews = new LinkedList<View>();
	private ImageView iv_me;

	/**
	 * Point of the last same-level reload; handleMessage compares currLatLng with it to decide
	 * whether to load again.
	 */
	private LatLng lastLatLng;

	/**
	 * Starting value "1" makes the first same-level message with any other adcode trigger a load.
	 */
	private String lastAdcode="1";

	private boolean lastisVip;

	private SensorManager sensorManager;
	
	

	/**
	 * InitUI must run before initView, because the map and camera callbacks registered there use
	 * views found in InitUI.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		InitUI();

		initView();

		inject();
		UmengUpdateAgent.update(this);
		Tongji();
	}

	private void initView() {
		mLocationManager = TencentLocationManager
				.getInstance(mContext);
		mRequest = TencentLocationRequest.create();
		// Admin-area level asks for a fix that carries the address, city and city code that
		// handleLocation copies into Global.
		mRequest.setRequestLevel(TencentLocationRequest.REQUEST_LEVEL_ADMIN_AREA);
		//注册位置更新监听器
		mLocationManager.requestLocationUpdates(mRequest, this);

		vectorMapHelper = new VectorMapHelper(this, R.id.map);
		vectorMapHelper.setUpMapIfNeeded();
		
		vectorMapHelper.setMarkerClickListener(new VectorMapHelper.MarkerClickListener() {
			
			@Override
			public boolean onMarkerClick(Marker marker) {
				
				LatLng latLng = marker.getPosition();
				String title = marker.getTitle();
				// The current zoom is mapped to level 1–3 (0 outside those bands) to decide
				// whether a tap drills down or selects.
				int currlevel = zoomToLevel(vectorMapHelper.getZoomLevel());
				
				if (currlevel == 1) {
					zoomTo(latLng, 2);
				} else if (currlevel == 2) {
					zoomTo(latLng, 3);
				} else if (currlevel == 3) {
					// Null when no project in loupans has this title; the selection and panel are
					// then left unchanged.
					Global.currentLoupan = getLoupan(title);
					if (Global.currentLoupan != null) {
						
						// Restores the previous selection's normal icon: red for VIP projects,
						// yellow otherwise.
						if (lastMarker != null) {
							if (lastisVip) {
								lastMarker.setIcon(BitmapDescriptorFactory
										.fromResource(R.drawable.icon_house_red));
							}else {
								lastMarker.setIcon(BitmapDescriptorFactory
										.fromResource(R.drawable.icon_house_yellow));
							}
						}
						marker.setIcon(BitmapDescriptorFactory
								.fromResource(R.drawable.icon_house_blue));
						lastMarker = marker;
						// The VIP flag is saved now because Global.currentLoupan is replaced on
						// the next selection.
						lastisVip = Global.currentLoupan.is_vip;
						getLoupanDetail();
						
						ll_loupan_detail.setVisibility(View.VISIBLE);
					}

				}
				return false;
			}

			@Override
			public void onMarkerEmptyClick() {
				
				show_address_win.setVisibility(View.GONE);
			}
		});
		
		vectorMapHelper.setOnCameraChangeListener(new VectorMapHelper.vectorCameraChangeListener() {
			
			
			@Override
			public void CameraChangeEnd() {
				
				iv_center.startAnimation(shakeAnim);
				getRequestParamsByCenter();
			}

			@Override
			public void CameraChange(CameraPosition cameraPosition) {
				if (show_address_win.isShown()) {
					show_address_win.setVisibility(View.GONE);
				}
				if (ll_loupan_detail.isShown()) {
					ll_loupan_detail.setVisibility(View.GONE);
				}
				
			}
		});
		
//		初始化指南针
		sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION), SensorManager.SENSOR_DELAY_UI);
		
		// Created at 0,0; handleLocation moves it to the real fix and onSensorChanged rotates it.
		showCompass = vectorMapHelper.showCompass(new LatLng(0, 0), R.drawable.icon_location, 0);
		

		mHandler = new Handler(this);

		// Fallback point used before any fix. currLatLng and lastLatLng must be separate objects:
		// handleMessage copies into lastLatLng field by field, and a shared object would always
		// give distance 0.
		currLatLng = new LatLng(39.907629, 116.398087);
		lastLatLng = new LatLng(39.907629, 116.398087);
	}
	private Animation shakeAnim; 
	private void InitUI() {

		shakeAnim = AnimationUtils.loadAnimation(mContext, R.anim.shake_y);
		show_address_win = (TextView) findViewById(R.id.show_address_win);
		tv_jiejingkanfang = (TextView) findViewById(R.id.tv_jiejingkanfang);
		tv_yijianqianwang = (TextView) findViewById(R.id.tv_yijianqianwang);
		tv_tuangouyouhui = (TextView) findViewById(R.id.tv_tuangouyouhui);

		tv_loupanname = (TextView) findViewById(R.id.tv_loupanname);
		tv_loupanprice = (TextView) findViewById(R.id.tv_loupanprice);

		tv_loupandetails = (RelativeLayout) findViewById(R.id.rl_details);

		rl_searchLoupan = (RelativeLayout) findViewById(R.id.rl_searchLoupan);
		rl_searchLoupan.setOnClickListener(this);
		iv_center = (ImageView) findViewById(R.id.iv_center);
		iv_center.setOnClickListener(this);
		tv_jiejingkanfang.setOnClickListener(this);
		tv_yijianqianwang.setOnClickListener(this);
		tv_tuangouyouhui.setOnClickListener(this);
		tv_loupandetails.setOnClickListener(this);

		show_address_win.setOnClickListener(this);
		iv_me = (ImageView) findViewById(R.id.iv_me);
		iv_me.setOnClickListener(this);
		
		ll_loupan_detail = (LinearLayout) findViewById(R.id.ll_loupan_detail);
	}



	/**
	 * Runs only when Global.isFirst is set. It requests the client IP, then sends a sign request
	 * with the device id and that IP, ignoring the response. The guide screen opens at once,
	 * without waiting for either request.
	 */
	private void Tongji() {

		if (Global.isFirst) {
			XiaomingHttp xhttp = new XiaomingHttp(this);
			xhttp.get(URL.API_URL + "Tuiguang/getip", new XiaomingCallback<IP>() {

				@Override
				public void onSuccess(IP ip) {

					FinalHttp finalHttp = new FinalHttp();
					finalHttp.get(URL.API_URL + "Tuiguang/sign/?sid="
							+ DeviceInfo.get(MainActivity.this) + "&ip=" + ip.ip,
							new AjaxCallBack<String>() {

							});
				}
			}, IP.class);
			startActivity(new Intent(this, GuideImgActivity.class));
		}

	}

	/**
	 * Needs Global.currentLoupan to be non-null. On success it fills that object from the detail
	 * and stores has_renchou and mFinancing, which the group-buy button reads later.
	 */
	private void getLoupanDetail() {
		String detailUrl = URL.API_URL + "Loupan/getIndexDesc?id="
				+ Global.currentLoupan.id;

		XiaomingHttp http = new XiaomingHttp(mContext);
		http.get(detailUrl, new XiaomingCallback<LoupanDetail>() {
			@Override
			public void onSuccess(LoupanDetail loupanDetail) {
				Global.currentLoupanDetail = loupanDetail;

				DetailToLouPan(Global.currentLoupan, loupanDetail);

				tv_loupanname.setText(loupanDetail.name + "");
				has_renchou=loupanDetail.has_renchou;
				mFinancing=loupanDetail.project;
				
				
				// A price containing "待定" is shown as plain text; otherwise, for example, 12000
				// renders as grey "均价:", green "12000" and grey "元/平".
				if(loupanDetail.price.contains("待定")){
					tv_loupanprice.setText("均价: 待定");
				}else{
				tv_loupanprice.setText(Html.fromHtml("<font color='#666666'>"
						+ "均价:" + "</font>" + "<font color='#52D06E'>"
						+ loupanDetail.price + "</font>"
						+ "<font color='#666666'>" + "元/平" + "</font>"));
				}
			}
		}, LoupanDetail.class);
	}

	/**
	 * Overwrites the given project's fields in place, so every holder of the same Loupan sees the
	 * new values; is_dache becomes true only when the detail's value is exactly 1.
	 */
	public static void DetailToLouPan(Loupan lou, LoupanDetail loupanDetail) {
		lou.cover = loupanDetail.cover_path;
		lou.name = loupanDetail.name;
		lou.price = loupanDetail.price;
		lou.addr = loupanDetail.loupan_address;
		lou.is_dache = (loupanDetail.is_dache == 1) ? true : false;
		lou.streetscape = loupanDetail.streetscape;
		lou.lat = loupanDetail.FLatitude;
		lou.lng = loupanDetail.FLongitude;
		lou.is_vip = loupanDetail.is_vip;
		lou.dache_tips = loupanDetail.dache_tips;
	}

	public void searchRenchou(View view) {
		Intent intent = new Intent(this, SearchActivity.class);
		// searchType 0 here versus 1 from the rl_searchLoupan click tells the search screen which
		// mode it was opened in.
		intent.putExtra("searchType", 0);
		startActivity(intent);
		overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out_bottom);
	}

	public void login(View view) {
		isLogin();
	}

	public void filter(View view) {
		Intent intent = new Intent(mContext, FilterActivity.class);
		startActivityForResult(intent, FILTER_CODE);
	}

	private long mExitTime;

	/**
	 * Back is always consumed here, so leaving the screen goes only through doubleClickExit.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			doubleClickExit();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * A second press within 2000 ms of the previous one exits. mExitTime starts at 0, so the first
	 * press shows the toast. Presses at t=0 and t=1500 exit; presses at t=0 and t=2500 show the
	 * toast again. Each press resets the window.
	 */
	public void doubleClickExit() {
		if ((System.currentTimeMillis() - mExitTime) > 2000) {
			Toast toast = Toast.makeText(MainActivity.this, "再按一次退出找房", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		} else {
			
			goBack(null);
			overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
		}
		mExitTime = System.currentTimeMillis();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_me:
			Intent intent = new Intent(mContext, PersonActivity.class);
			startActivity(intent);
			break;
		case R.id.rl_searchLoupan:
			intent = new Intent(this, SearchActivity.class);
			intent.putExtra("searchType", 1);
			startActivity(intent);
			break;
		case R.id.iv_center:

			vectorMapHelper.getCenterInfo(new VectorMapHelper.searchResultListener() {

				@Override
				public void onSuccess(Geo2AddressResultObject geoResult) {
					// Builds "recommended name\nfull address". With no formatted_addresses the
					// first line is empty, so split is 0 and the 17dp span covers nothing.
					String addstr = (geoResult.result.formatted_addresses != null ? geoResult.result.formatted_addresses.recommend : "") + '\n' + geoResult.result.address;
					SpannableString snippetText = new SpannableString(addstr);
					int split = addstr.indexOf("\n");
					snippetText.setSpan(new AbsoluteSizeSpan(DisplayUtil.dip2px(MainActivity.this , 17)), 0, split, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					snippetText.setSpan(new AbsoluteSizeSpan(DisplayUtil.dip2px(MainActivity.this, 14)), split + 1, addstr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					show_address_win.setText(snippetText);
					show_address_win.setVisibility(View.VISIBLE);
				}

				@Override
				public void onFailure(String responseString) {
					
				}
			});
			break;
		case R.id.show_address_win:
			
			intent=new Intent(mContext, StreetViewActivity.class);
			// Passes the helper's getMyLocation point, the same value stored as currLatLng after
			// each camera stop.
			intent.putExtra("centerLatLng", new MyLatlng(vectorMapHelper.getMyLocation()));
			startActivity(intent);
			break;
			
		case R.id.rl_details:
			if (Global.currentLoupan != null) {
				intent = new Intent(mContext, LoupanDetailActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.tv_jiejingkanfang: // 街景看房
			startStreet();
			break;
		case R.id.tv_yijianqianwang: // 一键前往
			intent = new Intent(mContext, DaoHangActivity.class);
			intent.putExtra("Loupan", Global.currentLoupan);
			startActivity(intent);
			break;
		case R.id.tv_tuangouyouhui: // 人凑优惠
			// Acts only when isLogin() returns true; it opens payment if the loaded detail offers
			// group buying with a project, and otherwise goes to the reservation flow.
			if (isLogin()) {
				if (has_renchou&&mFinancing!=null) {
					intent = new Intent(mContext, RenChouPayActivity.class);
					intent.putExtra("financing",mFinancing);
					startActivity(intent);
				} else {
					PublicMethod.TuangouYuYue(mContext);
				}
			}
			break;

		}

	}

	/**
	 * Levels 1 and 2 load grouped counts and level 3 loads individual projects; level 0 (zoom
	 * outside 1–17) loads nothing.
	 */
	public void loadData(int level, String adcode) {

		if (level == 1 || level == 2) {
			getLoupanLevelList(level, adcode);
		}
		if (level == 3) {
			getLoupanList(adcode);
		}
	}

	private void startStreet() {
		Intent intent = new Intent(this, StreetViewActivity.class);
		intent.putExtra("Loupan", Global.currentLoupan);
		startActivity(intent);
	}

	final Type mListType = new TypeToken<ArrayList<Loupan>>() {
	}.getType();

	/**
	 * The response is parsed with mLevelListType as a list of LoupanLevel and handed straight to
	 * the map helper to draw.
	 */
	private void getLoupanLevelList(int level, String adcode) {
		XiaomingHttp http = new XiaomingHttp(this);
		http.getNodialog(URL.API_URL + "Loupan/getListByLevel?level=" + level
				+ "&adcode=" + adcode + "&lat=" + currLatLng.latitude + "&lng="
				+ currLatLng.longitude, new XiaomingCallback<LoupanLevel>() {
			@Override
			public void onSuccess(ArrayList<LoupanLevel> loupanList, int pagesize) {
				vectorMapHelper.showLoupanLevelView(loupanList);
			}
		}, mLevelListType);
	}

	/**
	 * 获取楼盘列表
	 * 
	 * @param adcode
	 */
	private void getLoupanList(String adcode) {

		XiaomingHttp http = new XiaomingHttp(this);

		// Without an adcode no request is made and only a toast is shown.
		if (adcode == null || "".equals(adcode)) {
			Toast.makeText(MainActivity.this, "获取位置失败", Toast.LENGTH_SHORT).show();
		} else {

			String url = URL.API_URL + "Loupan/getIndexList?adcode="
					+ adcode + "&lat=" + currLatLng.latitude + "&lng="
					+ currLatLng.longitude;
			http.getNodialog(url, new XiaomingCallback<Loupan>() {

				@Override
				public void onSuccess(ArrayList<Loupan> loupanList, int pagesize) {
					
					loupans = loupanList;
					if (loupanList == null || loupans.size() == 0) {
						return;
					}
					ArrayList<Marker> markers = vectorMapHelper.showLoupanViews(loupans);
					// On the first non-empty list only, markers.get(0) is highlighted as the
					// marker for loupans.get(0) and its detail is fetched, matching a manual
					// selection.
					if (markers != null && markers.size() != 0&&!isSelCenter) {
						isSelCenter = true;
						Global.currentLoupan = loupans.get(0);

						if (Global.currentLoupan != null) {

							markers.get(0).setIcon(BitmapDescriptorFactory
									.fromResource(R.drawable.icon_house_blue));
							lastMarker = markers.get(0);
							lastisVip = Global.currentLoupan.is_vip;
							getLoupanDetail();

							ll_loupan_detail.setVisibility(View.VISIBLE);
						}
					}
					
				}

				@Override
				public void onError(String info, Context context) {

					super.onError(info, context);
				}
			}, mListType);

		}

	}

	final Type mStreetType = new TypeToken<ArrayList<Loupan>>() {
	}.getType();

	/**
	 * Reverse-geocodes the map center. When the result has an adcode, it updates Global city data
	 * and currLatLng and posts level and adcode to handleMessage; otherwise nothing happens.
	 */
	private void getRequestParamsByCenter() {

		vectorMapHelper.getCenterInfo(new VectorMapHelper.searchResultListener() {
			
			@Override
			public void onSuccess(Geo2AddressResultObject geoResult) {
				
				String adcode = geoResult.result.ad_info.adcode;
				String cityName = geoResult.result.address_component.city;
				if (adcode != null) {
					Global.currentAdcode = adcode;
					Global.currentCity = cityName;
					currLatLng = vectorMapHelper.getMyLocation();
					int level = zoomToLevel(vectorMapHelper.getZoomLevel());
					Message msg = mHandler.obtainMessage();
					Bundle b = new Bundle();// 存放数据
					b.putInt("level", level);
					b.putString("adcode", adcode);
					msg.setData(b);
					mHandler.sendMessage(msg);
				}
			}
			
			@Override
			public void onFailure(String responseString) {
				
			}
		});

	}

	/**
	 * Bands: 1–7 gives 1, 8–13 gives 2, 14–17 gives 3, and anything else (0 or 18 and above) gives
	 * 0. For example, zoom 15 gives level 3.
	 */
	private int zoomToLevel(int zoom) {
		if (zoom >= 1 && zoom <= 7) {
			return 1;
		} else if(zoom >= 8 && zoom <= 13){
			return 2;
		} else if(zoom >= 14 && zoom < 18){
			return 3;
		} else {
			return 0;
		}

		
	}

	/**
	 * Level 1 animates to zoom 5, level 2 to Global.ZOOMLEVEL and level 3 to 14.5; any other value
	 * does nothing.
	 */
	private void zoomTo(LatLng latLng, int level) {

		if (level == 1) {
			vectorMapHelper.animateToNaviPosition(latLng, 5);
		} else if (level == 2) {
			vectorMapHelper.animateToNaviPosition(latLng, Global.ZOOMLEVEL);
		} else if (level == 3) {
			vectorMapHelper.animateToNaviPosition(latLng, defaultlev);
		}

	}

	final Type mLevelListType = new TypeToken<ArrayList<LoupanLevel>>() {
	}.getType();

	// 选择城市
	public void choseCity(View v) {
		Intent intent = new Intent(mContext, ChooseCityActivity.class);

		intent.putExtra("type", Global.SHOU_YE);
		startActivityForResult(intent, 1001);
	}

	/**
	 * For the city-picker result (1001), it retitles with Global.currentCity and animates to the
	 * returned lat/lng at level 3; the camera stop then reloads data for that place.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		if (requestCode == 1001 && resultCode == RESULT_OK) {
			Bundle extras = intent.getExtras();
			double lng = extras.getDouble("lng");
			double lat = extras.getDouble("lat");
			// 改变标题
			if (!"".equals(Global.currentCity) && Global.currentCity != null) {
				choseCity.setText(Global.currentCity.substring(0,
						Global.currentCity.length()));
			}
			zoomTo(new LatLng(lat, lng), 3);
		}
	}
	public void onStatusUpdate(String name, int status, String desc) {
		
		
	}
	@Override
	public void onLocationChanged(TencentLocation location, int code, String desc) {
		if (code == TencentLocation.ERROR_OK) {
			saveLocation = location;
			if (!isFirst) {
				handleLocation(location);
			}
		}
		
	}
	
	/**
	 * Writes the fix into Global.currentLatLng and currLatLng in place. The first call jumps the
	 * camera at zoom 14.5 and later calls animate there. Updates are removed after every call, so
	 * backToMyLocation must request them again.
	 */
	private void handleLocation(TencentLocation location) {
		Global.currentAddr = location.getAddress();
		Global.currentLatLng.latitude = location.getLatitude();
		Global.currentLatLng.longitude = location.getLongitude();
		currLatLng.latitude = location.getLatitude();
		currLatLng.longitude = location.getLongitude();
		showCompass.setPosition(currLatLng);
		Global.currentAdcode = location.getCityCode();
		Global.currentCity = location.getCity();
		Global.gpsCity = Global.currentCity;
		if (!"".equals(Global.currentCity) && Global.currentCity != null) {
			choseCity.setText(Global.currentCity.substring(0,
					Global.currentCity.length()));
		}
		if (!isFirst) {
			isFirst = true;
			vectorMapHelper.moveCamera(Global.currentLatLng, defaultlev);
		} else {
			zoomTo(Global.currentLatLng, 3);
		}
		mLocationManager.removeUpdates(this);
		
	}

	@Override
	public boolean handleMessage(final Message msg) {

		if (!"".equals(Global.currentCity) && Global.currentCity != null) {
			choseCity.setText(Global.currentCity.substring(0,
					Global.currentCity.length()));
		}
		Bundle bundle = msg.getData();
		int level = bundle.getInt("level");
		String cityCode = bundle.getString("adcode");
		if (Global.currentLevel != level) {
			Global.currentLevel = level;
			loadData(level, cityCode);
		} else {

			Double dis = MapDistanceUtil.getInstance().getShortDistance(
					currLatLng.latitude, currLatLng.longitude,
					lastLatLng.latitude, lastLatLng.longitude);
			if (!cityCode.equals(lastAdcode) || dis > 10000) {
				lastLatLng.latitude = currLatLng.latitude;
				lastLatLng.longitude = currLatLng.longitude;
				lastAdcode = cityCode;
				loadData(level, cityCode);
			}

		}
		return false;
	}

	/**
	 * Returns the first project whose name equals the marker title, or null when none matches.
	 */
	private Loupan getLoupan(String title) {
		Loupan loupan = null;
		Iterator<Loupan> iterator = loupans.iterator();
		while (iterator.hasNext()) {
			loupan = iterator.next();
			if (loupan.name.equals(title)) {
				return loupan;
			}

		}
		return null;
	}

	/**
	 * Recenters on the saved fix and requests updates again; because isFirst is already true, new
	 * fixes only refresh saveLocation.
	 */
	public void backToMyLocation(View v) {
		if (saveLocation != null) {
			handleLocation(saveLocation);
		}
		mLocationManager.requestLocationUpdates(mRequest, this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		
		// Resetting the shared level makes the next instance's first center message count as a
		// level change and load data.
		Global.currentLevel = 0;
		Global.userInfo = null;
		mLocationManager.removeUpdates(this);
		sensorManager.unregisterListener(this);
	}

	public void caseShow(View v) {
		Intent intent = new Intent(getApplicationContext(), caseShowActivity.class);
		startActivity(intent);
	}
	
	public void yuYueKanFang(View v) {
		Intent intent = new Intent(getApplicationContext(), YuYueKanFangActivity.class);
		startActivity(intent);
	}
	public void onAccuracyChanged(Sensor sensor, int accuracy) {}
	/**
	 * values[0] is the azimuth in degrees, used directly as the location marker's rotation.
	 */
	public void onSensorChanged(SensorEvent event) {
		if (event.sensor.getType() == Sensor.TYPE_ORIENTATION) {
			float degree = event.values[0];
			showCompass.setRotateAngle(degree);
		}
		
	}

	/**
	 * Set by getLoupanDetail for the selected project and read by the group-buy button.
	 */
	boolean has_renchou;
	Financing mFinancing;
	Type type = new TypeToken<List<StreetLoupan>>() {}.getType();
}
