/*
 * Shows one property listing's detail screen. onCreate picks the listing from the intent extras or
 * from Global.currentLoupan, builds the detail request URL and starts the fetch, then wires local
 * widgets: a one-row service-centre list and a favourite button backed by a local FinalDb store.
 * When the response arrives, fillData stores it in mLoupanDetail and Global, then fills the text
 * fields, the floor-plan lists with their expand and collapse controls, the optional video
 * WebView, the price line and the map marker. Sharing, the nearby map and subscription check
 * mLoupanDetail, so they do nothing before that response has been applied.
 */
package com.taltaria.zhaofang.home;

import com.taltaria.zhaofang.config.URL;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.tencentmap.mapsdk.map.GeoPoint;
import com.tencent.tencentmap.mapsdk.map.MapView;
import com.tencent.tencentmap.mapsdk.map.Overlay;
import com.umeng.socialize.sso.UMSsoHandler;
import com.taltaria.util.DisplayUtil;
import com.taltaria.util.FinalBitmap;
import com.taltaria.util.ShareUtil;
import com.taltaria.util.ViewById;
import com.taltaria.util.XiaomingCallback;
import com.taltaria.util.XiaomingHttp;
import com.taltaria.zhaofang.CallActivity;
import com.taltaria.zhaofang.R;
import com.taltaria.zhaofang.adapter.YangbanAdapter;
import com.taltaria.zhaofang.adapter.ZhiyeAdapter;
import com.taltaria.zhaofang.base.BaseActivity;
import com.taltaria.zhaofang.bean.Financing;
import com.taltaria.zhaofang.bean.HuXing;
import com.taltaria.zhaofang.bean.Loupan;
import com.taltaria.zhaofang.bean.LoupanDetail;
import com.taltaria.zhaofang.bean.Yangban;
import com.taltaria.zhaofang.bean.Zheye;
import com.taltaria.zhaofang.config.Global;
import com.taltaria.zhaofang.personCenter.HuXingActivity;
import com.taltaria.zhaofang.renchou.PublicMethod;
import com.taltaria.zhaofang.vectormap.VectorMapHelper;
import com.taltaria.zhaofang.widget.ExpandableTextView;
import com.taltaria.zhaofang.yueche.DaoHangActivity;
import com.taltaria.zhaofang.zuanyong.RecommendActivity;
import com.taltaria.zhaofang.zuanyong.RegisterAgentActivity;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalDb;
import net.tsz.afinal.annotation.view.ViewInject;

public class LoupanDetailActivity extends BaseActivity
{
	/**
	 * Copied from the detail in fillData; toRenChou uses it with mFinancing to choose between the
	 * pay flow and the reservation flow.
	 */
	boolean has_renchou;
	int renchou_count;
	@ViewInject(
		id = R.id.iv_top_pic)
	ImageView iv_top_pic;
	@ViewInject(
		id = R.id.wuye_type)
	TextView wuye_type;
	@ViewInject(
		id = R.id.loupan_address)
	TextView loupan_address;
	@ViewInject(
		click = "collect",
		id = R.id.fav)
	ImageButton collectBtn;
	@ViewInject(
		id = R.id.open_time)
	TextView open_time;
	@ViewInject(
		id = R.id.zhuangxiu_status)
	TextView zhuangxiu_status;
	@ViewInject(
		id = R.id.prop_right)
	TextView prop_right;

	@ViewById(
		R.id.mapview)
	MapView mMapView;
	FinalBitmap mFb;
	/**
	 * Filled from the detail's telphone in fillData; toCall refuses to start CallActivity while it
	 * is empty or null.
	 */
	String mTelephone;
	double mLat;
	double mLng;
	@ViewInject(
		click = "onClick",
		id = R.id.share)
	ImageButton shareBtn;
	String share_url;
	/**
	 * Favourites store opened in onCreate; isCollect and collect read and write Loupan rows in it.
	 */
	FinalDb fdb;
	@ViewInject(
		id = R.id.xiangmu_intro)
	ExpandableTextView xiangmu_intro;
	@ViewInject(
		id = R.id.transit)
	ExpandableTextView transit;
	@ViewInject(
		id = R.id.yueche)
	TextView yueche;

	@ViewInject(
		id = R.id.telephone)
	TextView telephoneTV;
	@ViewInject(
		id = R.id.tv_location)
	TextView tv_location;
	@ViewInject(
		id = R.id.recommend)
	TextView recommend;
	@ViewInject(
		id = R.id.loupan_name)
	TextView loupan_name;
	String loupanName;
	List<HuXing> moreImages;
	ShareUtil mShareUtil;
	/**
	 * Decoded in onCreate at reduced size and recycled in onPause.
	 */
	Bitmap defaultBitmap;
	@ViewById(
		R.id.floatTitle)
	RelativeLayout floatTitle;
	@ViewById(
		R.id.scrollView)
	ScrollView scrollView;
	/**
	 * Full image URLs and descriptions for every floor plan, published through Global.imgList and
	 * Global.descList in fillData.
	 */
	ArrayList<String> urlList;
	ArrayList<String> descList;
	private RelativeLayout rl_map;
	private ArrayList zhiyeArrayList;
	private ListView lv_yangban;
	private WebView wv_video;
	private LinearLayout ll_video,ll_huxing;
	private ListView lv_zhiye;
	private ImageView iv_quanjing;
	private TextView tv_junjia;//均价
	private ImageView iv_shou;
	private ImageView iv_more;
	private ArrayList<Yangban> arrayList;
	private YangbanAdapter yangbanAdapter;
	Financing mFinancing;
	 /**
	  * Set in fillData from is_tuijian == 1; toRecommend lets an agent continue only when it is
	  * true.
	  */
	 boolean isTuijian;
	 private VectorMapHelper vectorMapHelper;
	 boolean mIsFree;
	 Loupan loupan;
	 private ListView lv_yangbans;
	/**
	 * Stays null until fillData runs, which is the condition the action handlers test.
	 */
	private LoupanDetail mLoupanDetail;
	private YangbanAdapter yangbanAdapters;
	private TextView tv_num;
	private View view_line;
	int move = 0;
	int down = 0;
	int up = 0;
	 
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_loupan_detail);
		mShareUtil = new ShareUtil(this);

		// Without a "Loupan" extra, a "financing" hid gives a Loupan of its own with that id (the
		// map's selected listing stays as it is); with neither, the globally stored listing is used.
		// The code below needs a non-null loupan because it reads loupan.id.
		loupan = (Loupan) getIntent().getSerializableExtra("Loupan");
		String financingHid = getIntent().getStringExtra("financing");
		if (loupan == null && financingHid != null && !"".equals(financingHid))
		{
			loupan = new Loupan();
			loupan.id = financingHid;
		}
		if (loupan == null)
		{
			loupan = Global.currentLoupan;
		}

		// The financing hid takes priority even when a Loupan extra was also passed. For example,
		// extra id 7 with hid 9 requests id=9.
		if (financingHid != null && !"".equals(financingHid)) detailUrl = URL.API_URL + "Loupan/getDetail?id=" + financingHid;
		else detailUrl = URL.API_URL + "Loupan/getDetail?id=" + loupan.id;
		// The response is handled in fillData, which uses views assigned further down in onCreate,
		// such as tv_junjia, lv_yangban and tv_num.
		getLoupanDetail();

		fdb = FinalDb.create(mContext, "find_house");
		mFb = new FinalBitmap(mContext);

		// This must come after fdb is created, because isCollect queries it.
		if (isCollect(loupan)) collectBtn.setImageResource(R.drawable.icon_fav_press);
		
		defaultBitmap = readBitMap(this, R.drawable.pic_detail_default);
		//获取控件
		tv_junjia = (TextView) findViewById(R.id.tv_junjia);
		iv_more = (ImageView) findViewById(R.id.iv_more);
		lv_yangban = (ListView) findViewById(R.id.lv_yangban);
		Yangban y1 = new Yangban();
		Yangban y2 = new Yangban();
		Yangban y3 = new Yangban();
		arrayList = new ArrayList<>();
		view_line = findViewById(R.id.view_line);
		arrayList.add(y1);
		arrayList.add(y2);
		arrayList.add(y3);
		wv_video = (WebView) findViewById(R.id.wv_video);
		lv_zhiye = (ListView) findViewById(R.id.lv_zhiye);
		// The contact list holds this single fixed entry, so the click switch below acts only on
		// position 0.
		Zheye serviceCentre = new Zheye();
		serviceCentre.setName("找房客服中心\n用心为您提供专业服务");
		serviceCentre.setNum("0000-12345678");
		ll_video = (LinearLayout) findViewById(R.id.ll_video);
		zhiyeArrayList = new ArrayList<>();
		zhiyeArrayList.add(serviceCentre);
		lv_zhiye.setAdapter(new ZhiyeAdapter(LoupanDetailActivity.this, zhiyeArrayList));
		iv_quanjing = (ImageView) findViewById(R.id.iv_quanjing);
		iv_quanjing.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				startStreet();
			}
		});
		rl_map = (RelativeLayout) findViewById(R.id.rl_map);
		lv_zhiye.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				switch (position)
				{
				case 0:
					// 电话拔打
					Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:0000-12345678"));
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
					break;
				default:
					break;
				}
			}
		});
		// This runs after the adapter is set, so the list's height covers its row and the
		// ScrollView shows it in full.
		setListViewHeightBasedOnChildren(lv_zhiye);
		ll_huxing = (LinearLayout) findViewById(R.id.ll_huxing);
		iv_shou = (ImageView) findViewById(R.id.iv_shou);
		lv_yangbans = (ListView) findViewById(R.id.lv_yangbans);
		tv_num = (TextView) findViewById(R.id.tv_num);
				
	}
	/**
	 * Decodes a drawable resource with 2-byte RGB_565 pixels instead of 4-byte ARGB_8888, and asks
	 * for a fifth of the width and height. For example, a 1000×500 image decodes to roughly
	 * 200×100, or larger if the decoder rounds the factor down.
	 */
	public static Bitmap readBitMap(Context context, int resId) 
	{
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		opt.inPurgeable = true;
		opt.inInputShareable = true;
		opt.inSampleSize = 5;
		// 获取资源图片
		InputStream is = context.getResources().openRawResource(resId);
		return BitmapFactory.decodeStream(is, null, opt);
	}
	/**
	 * Fixes a ListView's height to the sum of its rows so it can sit inside a scrolling parent.
	 * Each row is built from the adapter and measured with unspecified size, then dividers between
	 * rows are added. For example, three rows of 60 px with a 1 px divider give 180 + 2 = 182. A
	 * list without an adapter is left unchanged.
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView)
	{
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null)
		{
			return;
		}

		int totalHeight = 0;
		for (int i = 0; i < listAdapter.getCount(); i++)
		{
			View listItem = listAdapter.getView(i, null, listView);
			listItem.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			// 测量子控件长宽
			listItem.measure(0, 0);
			// 得到子项的高度
			totalHeight += listItem.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		listView.setLayoutParams(params);
	}
	/**
	 * Opens the navigation screen for the current listing.
	 */
	public void toYueChe(View v)
	{
		Intent intent = new Intent(mContext, DaoHangActivity.class);
		intent.putExtra("Loupan", loupan);
		startActivity(intent);
	}

	/**
	 * Passes the stored phone number to CallActivity and fades between the screens; without a
	 * number it only shows a toast.
	 */
	public void toCall(View v)
	{
		Intent intent = new Intent(mContext, CallActivity.class);
		if (!TextUtils.isEmpty(mTelephone))
		{
			intent.putExtra("telephoneET", mTelephone);
			startActivity(intent);
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		} else Toast.makeText(mContext, "该楼盘暂未有联系电话", Toast.LENGTH_SHORT).show();
	}

	/**
	 * Does nothing unless the user is logged in, user info is present and the detail has loaded. A
	 * listing that has a subscription and a project goes to the pay flow with that project;
	 * otherwise the reservation flow opens.
	 */
	public void toRenChou(View v)
	{
		if (isLogin() && Global.userInfo != null && mLoupanDetail != null)
		{
			if (has_renchou && mFinancing != null) PublicMethod.TuangouPay(this, mFinancing);
			else PublicMethod.TuangouYuYue(mContext);
		}
	}

	/**
	 * Logged-in agents may open RecommendActivity only for listings marked recommendable, or they
	 * get a toast. Users who are not agents are sent to agent registration instead.
	 */
	public void toRecommend(View v)
	{
		if (isLogin() && Global.userInfo != null)
		{
			if (Global.userInfo.is_agent)
			{
				if (isTuijian)
				{
					Intent intent = new Intent(mContext, RecommendActivity.class);
					intent.putExtra("loupan", loupan);
					startActivity(intent);
				} else
				{
					Toast.makeText(LoupanDetailActivity.this, "该楼盘不能推荐!", Toast.LENGTH_SHORT).show();
				}
			} else
			{
				Intent intent = new Intent(mContext, RegisterAgentActivity.class);
				startActivity(intent);
			}
		}
	}

	/**
	 * Shares only after the detail is loaded, using a thumbnail of the cover image.
	 */
	public void onClick(View v)
	{
		if (v.getId() == R.id.share && mLoupanDetail != null)
		{
			iv_top_pic.setDrawingCacheEnabled(true);
			// The cached bitmap is copied before the drawing cache is disabled, since disabling it
			// discards the cache the snapshot came from. The copy is then scaled to 40×30 dp.
			Bitmap coverBitmap = Bitmap.createBitmap(iv_top_pic.getDrawingCache());
			coverBitmap = DisplayUtil.zoomImage(coverBitmap, DisplayUtil.dip2px(mContext, 40), DisplayUtil.dip2px(mContext, 30));
			iv_top_pic.setDrawingCacheEnabled(false);

			// Until fillData has stored this listing's detail, a tap shares nothing.
			share_url = mLoupanDetail.share_url;
			// A named listing is shared under its own name; otherwise a generic title is used and
			// the intro gets a fixed prefix.
			if (!"".equals(loupan.name) && loupan.name != null) mShareUtil.setShareContent(coverBitmap, loupan.name, mLoupanDetail.xiangmu_intro, share_url);
			else mShareUtil.setShareContent(coverBitmap, "找房楼盘分享", "找房 " + mLoupanDetail.xiangmu_intro, share_url);

			mShareUtil.share();
		}
	}

	public void quanjing(View view)
	{
		startStreet();
	}

	private void startStreet()
	{
		Intent intent = new Intent(this, StreetViewActivity.class);
		intent.putExtra("Loupan", loupan);
		startActivity(intent);
	}

	/**
	 * Stores the listing once. A second tap finds the existing row through isCollect and only
	 * shows the "already collected" toast.
	 */
	public void collect(View v)
	{
		if (!isCollect(loupan))
		{
			fdb.save(loupan);
			Toast.makeText(mContext, "收藏成功！", Toast.LENGTH_SHORT).show();
			collectBtn.setImageResource(R.drawable.icon_fav_press);
		} else Toast.makeText(mContext, "您已经收藏过该楼盘！", Toast.LENGTH_SHORT).show();
	}

	/**
	 * Builds the where clause from the id as raw text; id 42 gives "id=42". Any matching row
	 * counts as collected.
	 */
	private boolean isCollect(Loupan loupan)
	{
		List<Loupan> loupans = fdb.findAllByWhere(Loupan.class, "id=" + loupan.id);
		if (loupans == null || loupans.size() == 0) return false;
		else return true;
	}

	@Override
	public void onPause()
	{
		super.onPause();
		// Reloading the video WebView on pause restarts its page.
		mShareUtil.unRegisterListener();
		wv_video.reload();
		// This check keeps a second onPause from recycling the same bitmap again.
		if (!defaultBitmap.isRecycled())
		{
			defaultBitmap.recycle();
		}
		
	}

	String detailUrl;

	/**
	 * Sends a GET to detailUrl and parses the reply as LoupanDetail; only the success callback is
	 * overridden, and it hands the result to fillData.
	 */
	private void getLoupanDetail()
	{
		XiaomingHttp http = new XiaomingHttp(this);
		http.get(detailUrl, new XiaomingCallback<LoupanDetail>()
		{
			public void onSuccess(LoupanDetail loupanDetail)
			{
				fillData(loupanDetail);
			};
		}, LoupanDetail.class);
	}

	/**
	 * Takes longitude first. The map SDK's GeoPoint uses integer microdegrees, so latitude 31.2304
	 * becomes 31230400. Any exception is printed and swallowed, leaving the map without the marker
	 * or centring.
	 */
	private void initMap(double lng, double lat)
	{
		try
		{
			// 设置中心点
			GeoPoint geo = new GeoPoint((int) (lat * 1E6), (int) (lng * 1E6));
			MyOverlay overlay = new MyOverlay(geo);
			mMapView.addOverlay(overlay);
			mMapView.getController().animateTo(geo);
			// 设置缩放级别
			mMapView.getController().setZoom(12);
			mMapView.setBuiltInZoomControls(false);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public void toCircum(View v)
	{
		// The nearby map shows this listing's address, so it waits for the detail too.
		if (mLoupanDetail == null) return;
		Intent intent = new Intent(mContext, CircumActivity.class);
		intent.putExtra("loupan", loupan);
		startActivity(intent);
	}

	/**
	 * Releases the map view together with the activity.
	 */
	protected void onDestroy()
	{
		super.onDestroy();
		mMapView.onDestroy();
	}

	/**
	 * Forwards results to the share library's SSO handler for the matching request code, so a
	 * third-party login started while sharing can complete.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		UMSsoHandler ssoHandler = mShareUtil.getmController().getConfig().getSsoHandler(requestCode);
		if (ssoHandler != null)
		{
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	List<HuXing> huList;
	List<HuXing> imagess = new ArrayList<>();

	/**
	 * Called with each fetched detail. It publishes the detail globally, syncs it into the listing
	 * through MainActivity.DetailToLouPan, then drives every section of the screen from it.
	 */
	private void fillData(final LoupanDetail loupanDetail)
	{
		Global.currentLoupanDetail = loupanDetail;
		mLoupanDetail = loupanDetail;

		MainActivity.DetailToLouPan(loupan, loupanDetail);

		yueche.setText("一键前往");
		if (loupanDetail.is_dache == 1) mIsFree = true;
		else mIsFree = false;
		mIsFree = Global.mIsFree;
		//判断楼盘户型的个数设置是否显示
		if (loupanDetail.images == null)
		{
			ll_huxing.setVisibility(View.GONE);
		}else
		{
			urlList = new ArrayList<>();
			descList = new ArrayList<>();
			//当楼盘户型的张数小于等于三张的时候
			if (loupanDetail.images.size()<=3)
			{
				ll_huxing.setVisibility(View.VISIBLE);
				huList = loupanDetail.images;
				yangbanAdapter = new YangbanAdapter(LoupanDetailActivity.this,huList);
				lv_yangban.setAdapter(yangbanAdapter);
				for (int i=0;i<loupanDetail.images.size();i++)
				{
					urlList.add(URL.PIC_URL+loupanDetail.images.get(i).getImgPath());
					descList.add(loupanDetail.images.get(i).getImgDesc());
					//是不是看图片的描述
					if ("".equals(loupanDetail.images.get(i).getImgDesc()) || loupanDetail.images.get(i).getImgDesc()==null)
					{
						//不是
						ll_huxing.setVisibility(View.GONE);
					}
				}
				// The lists keep the full order of images, so an index passed to HuXingActivity
				// matches an entry here.
				Global.imgList = urlList;
				Global.descList = descList;
			}else //当楼盘户型的张数大于三张的时候
			{
				ll_huxing.setVisibility(View.VISIBLE);
				//获取前三张户型图的数据源
				huList = loupanDetail.images.subList(0, 3);
				yangbanAdapter = new YangbanAdapter(LoupanDetailActivity.this,huList);
				iv_more.setVisibility(View.VISIBLE);
				lv_yangban.setAdapter(yangbanAdapter);
				for (int i=0;i<loupanDetail.images.size();i++)
				{
					urlList.add(URL.PIC_URL+loupanDetail.images.get(i).getImgPath());
					descList.add(loupanDetail.images.get(i).getImgDesc());
					//是不是看图片的描述
					if ("".equals(loupanDetail.images.get(i).getImgDesc()) || loupanDetail.images.get(i).getImgDesc()==null)
					{
						//不是
						ll_huxing.setVisibility(View.GONE);
					}
				}
				Global.imgList = urlList;
				Global.descList = descList;
				//设置所有户型图的第四张到最后一张数据源
				moreImages = loupanDetail.images.subList(3, loupanDetail.images.size());
				//查看更多户型图的时候显示第四张到最后一张
				iv_more.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						iv_more.setVisibility(View.GONE);
						// Each expand builds a new adapter for plans four onward, then resizes the
						// list, because its height is only fixed after the adapter is set.
						yangbanAdapters = new YangbanAdapter(LoupanDetailActivity.this,loupanDetail.images.subList(3, loupanDetail.images.size()));
						lv_yangbans.setAdapter(yangbanAdapters);
						lv_yangbans.setVisibility(View.VISIBLE);
						view_line.setVisibility(View.VISIBLE);
						setListViewHeightBasedOnChildren(lv_yangbans);
						iv_shou.setVisibility(View.VISIBLE);
					}
				});
				iv_shou.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						// Collapsing only hides the extra list; its adapter stays until the next
						// expand replaces it.
						iv_shou.setVisibility(View.GONE);
						view_line.setVisibility(View.GONE);
						//收起的时候隐藏第四张到最后一张的图
						lv_yangbans.setVisibility(View.GONE);
						iv_more.setVisibility(View.VISIBLE);
					}
				});
			}
			//更新完数据源给每一张图片设置监听
			lv_yangban.setOnItemClickListener(new AdapterView.OnItemClickListener()
			{
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id)
				{
					Intent i = new Intent();
					i.setClass(LoupanDetailActivity.this, HuXingActivity.class);
					i.putExtra("urls", loupanDetail.images.get(position).getImgPath());
					i.putExtra("title", loupanDetail.images.get(position).getImgDesc());
					i.putExtra("position", position);
					startActivity(i);
				}
			});
			// Rows here start at the fourth plan, so position + 3 is passed on; row 0 becomes
			// index 3.
			lv_yangbans.setOnItemClickListener(new AdapterView.OnItemClickListener()
			{
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id)
				{  
					Intent i = new Intent();
					i.setClass(LoupanDetailActivity.this, HuXingActivity.class);
					i.putExtra("urls", moreImages.get(position).getImgPath());
					i.putExtra("title", moreImages.get(position).getImgDesc());
					i.putExtra("position",position+3);
					startActivity(i);
				}
			});
			setListViewHeightBasedOnChildren(lv_yangban);
		}
		isTuijian = false;
		if (1 == loupanDetail.is_tuijian)
		{

			isTuijian = true;
		}
		// 根据返回的media_url判断是否显示视频
		if (loupanDetail.media_url != null && !"".equals(loupanDetail.media_url))
		{
			ll_video.setVisibility(View.VISIBLE);
			wv_video.getSettings().setJavaScriptEnabled(true);// 支持js
			wv_video.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
			WebSettings webSettings = wv_video.getSettings();
			webSettings.setAllowFileAccess(false);// 不允许访问本地文件
			webSettings.setAllowFileAccessFromFileURLs(false);
			webSettings.setAllowUniversalAccessFromFileURLs(false);
			webSettings.setBuiltInZoomControls(true);// 设置支持缩放

			wv_video.scrollBy(0, 90);

			webSettings.setPluginState(WebSettings.PluginState.ON);
			// Keeps links followed inside the video page in this WebView.
			wv_video.setWebViewClient(new HelloWebViewClient());

			wv_video.loadUrl(loupanDetail.media_url);

		} else
		{
			ll_video.setVisibility(View.GONE);
		}
		// The bounds must be set before setCompoundDrawables, which does not size the drawable
		// itself.
		Drawable recommendIcon = getResources().getDrawable(R.drawable.btn_tuijianzhuanyong);
		recommendIcon.setBounds(0, 0, recommendIcon.getMinimumWidth(), recommendIcon.getMinimumHeight());
		recommend.setCompoundDrawables(null, recommendIcon, null, null);
		recommend.setClickable(true);
		tv_location.setText("位于" + loupanDetail.country);
		loupan_address.setText(loupanDetail.loupan_address);
		wuye_type.setText(loupanDetail.wuye_type);
		open_time.setText(loupanDetail.open_time);
		zhuangxiu_status.setText(loupanDetail.zhuangxiu_status);
		prop_right.setText(loupanDetail.prop_right);
		loupanName = loupanDetail.name;
		loupan_name.setText(loupanName);
		
		// Only a non-empty number gets a dial listener; otherwise the text shows the "none"
		// placeholder.
		if (!"".equals(loupanDetail.telphone) && loupanDetail.telphone!=null)
		{
			tv_num.setText(loupanDetail.telphone+"");
			tv_num.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// 去掉横线后最多取前12个字符作为拨打号码
					String number = loupanDetail.telphone.replace("-", "");
					// For example, "12-3456-7890-123" becomes "1234567890123" after removing the
					// dashes, and "123456789012" is dialled.
					Intent intents = 
							new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number.substring(0, Math.min(12, number.length()))));
					intents.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intents);
				}
			});
		}else
		{
			tv_num.setText("暂无");
		}
		xiangmu_intro.setText(loupanDetail.xiangmu_intro);
		transit.setText(loupanDetail.transit);
		mTelephone = loupanDetail.telphone;
		// A null price shows "待定". A price containing "待定" leaves the view unchanged. An all-digit
		// price such as "15000" shows as "均价：15000元/平" with a coloured number. Any other price is
		// rendered as HTML as given.
		if ( loupanDetail.price != null){
			if (!loupanDetail.price.contains("待定"))
			{
				if (loupanDetail.price != null && loupanDetail.price.matches("^[0-9]+$"))
				{
					tv_junjia.setText(Html.fromHtml("<font color='#666666'>均价：</font><font color='#ff9421'>" + loupanDetail.price + "</font><font color='#666666'>元/平</font>"));
				} else
				{
					tv_junjia.setText(Html.fromHtml(loupanDetail.price+""));
				}
				
			}
				
		}else
		{
			tv_junjia.setText("待定");
		}
			
		telephoneTV.setText(mTelephone);
		mLat = loupanDetail.FLatitude;
		mLng = loupanDetail.FLongitude;
		// The arguments follow initMap's longitude-first order.
		initMap(mLng, mLat);

		// The cover loads through FinalBitmap; sharing snapshots whatever iv_top_pic shows at the
		// time of the tap.
		mFb.display(iv_top_pic, loupanDetail.cover_path);
		mFinancing = loupanDetail.project;
		has_renchou = loupanDetail.has_renchou;
		renchou_count = loupanDetail.renchou_count;

	}

	// Web视图
	private class HelloWebViewClient extends WebViewClient
	{
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url)
		{
			// Loads every followed link in the same view; returning true keeps the system from
			// opening it elsewhere.
			view.loadUrl(url);
			return true;// 表示覆盖打开URL
		}

		@Override
		public void onPageFinished(WebView view, String url)
		{
			super.onPageFinished(view, url);
		}

		@Override
		public void onLoadResource(WebView view, String url)
		{

			super.onLoadResource(view, url);
		}
	}
	
	
	/**
	 * Draws the red house icon at one geographic point. The point is projected to screen pixels on
	 * every draw, so the icon follows panning and zooming, with its top-left corner placed at that
	 * pixel.
	 */
	public class MyOverlay extends Overlay
	{
		GeoPoint geo;
		public MyOverlay(GeoPoint geo)
		{
			this.geo = geo;
		}

		@Override
		protected void draw(Canvas canvas, MapView mapView)
		{
			super.draw(canvas, mapView);
			// The icon is decoded again from resources on every draw call.
			Bitmap bitmap = BitmapFactory.decodeResource(LoupanDetailActivity.this.getResources(), R.drawable.icon_house_red);
			Point point = mapView.getProjection().toPixels(geo, null);
			Paint paint = new Paint();
			canvas.drawBitmap(bitmap, point.x, point.y, paint);
		}
	}


}
