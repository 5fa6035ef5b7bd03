/*
 * Lists viewing-tour activities (LoupanKanFang) in a pull-to-refresh list. If the Intent carries
 * one LoupanKanFang, as StreetViewActivity sends, only that item is shown and pulling is disabled;
 * otherwise pages are fetched from the server and appended. Each row shows a static map of the
 * item's coordinates and two buttons tagged with the row position. Apply opens KanFangApply for a
 * result, and the returned "add" count is added to that row's sign-up count; advisory opens the
 * dialer. Pulling reruns getData through GetDataTask.
 */
package com.taltaria.zhaofang.home;

import com.taltaria.zhaofang.config.URL;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.taltaria.util.DisplayUtil;
import com.taltaria.util.FinalBitmap;
import com.taltaria.util.XiaomingCallback;
import com.taltaria.util.XiaomingHttp;
import com.taltaria.zhaofang.R;
import com.taltaria.zhaofang.base.BaseActivity;
import com.taltaria.zhaofang.bean.LoupanKanFang;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/***
 * 楼盘项目列表
 * 
 *
 */
public class YuYueKanFangActivity extends BaseActivity {

	private PullToRefreshListView searchListView;
	private caseAdapter adapter;
	/**
	 * The next page to request, starting at 1; it advances after each successful load while hid is
	 * null or empty.
	 */
	private int mPage=1;
	private int mPageSize;

	final java.lang.reflect.Type mLoupanListType = new TypeToken<ArrayList<LoupanKanFang>>() {}.getType();
	List<LoupanKanFang> mloupanList =new ArrayList<LoupanKanFang>();
	private LoupanKanFang mLoupan;
	private FinalBitmap fb;
	String hid;
	LoupanKanFang passedKanFang;
	/**
	 * Row position of the last button tapped; onActivityResult uses it to pick the row whose count
	 * grows.
	 */
	private int clickIndex;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_yuyuekanfang);
		InitUI();
		getData();
	}
	/**
	 * 初始化页面
	 */
	private void InitUI(){
		((TextView)findViewById(R.id.title)).setText("看房团");
		fb = new FinalBitmap(mContext);
		Bitmap  bmp = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.pic_search_default);
		fb.configLoadfailImage(bmp);
		adapter = new caseAdapter();
		searchListView = (PullToRefreshListView)findViewById(R.id.case_list);
		searchListView.setAdapter(adapter);
		// Each pull requests the next page and appends it, so older rows stay in place.
		searchListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				new GetDataTask().execute();
			}
		});
	}
	/**
	 * 获取楼盘
	 */
	private void getData(){
		XiaomingHttp mHttp = new XiaomingHttp(this);
		passedKanFang=(LoupanKanFang)getIntent().getSerializableExtra("LoupanKanFang");
		// A passed item bypasses the network entirely.
		if(passedKanFang == null){
            String url = URL.API_URL + "RequestShowing/getActivityList?page="+mPage;
            mHttp.get(url, new XiaomingCallback<LoupanKanFang>() {

				@Override
				public void onSuccess(ArrayList<LoupanKanFang> list, int pageSize) {
					// New rows are appended, not swapped in. After the first load mPage is 2, so
					// the first pull asks for page 2.
					mloupanList.addAll(list);
					adapter.notifyDataSetChanged();
					if(TextUtils.isEmpty(hid)){
						mPage++;
						mPageSize = pageSize;
						// Only an empty page gives this toast; the earlier rows stay visible.
						if(list.size() ==0){
							Toast.makeText(mContext, "没有相关楼盘！", Toast.LENGTH_SHORT).show();
						}                       
					}
				}

				@Override
				public void onError(String msg, Context mContext) {
					super.onError(msg, mContext);
				}
            }, mLoupanListType);
        }else{
        	mloupanList.add(passedKanFang);
			adapter.notifyDataSetChanged();
			// Pulling is turned off so that a refresh cannot rerun getData and append the passed
			// item again.
			searchListView.setPullToRefreshEnabled(false);
        }
	}
	/**
	 *
	 *返回方法
	 */
	@Override
	public void goBack(View v){
		finish();
		// Closing uses the bottom slide animations instead of the default transition.
		overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out_bottom);
	}
	
	class ViewHolder{
		TextView tv_theme,tv_stop,tv_prj_des,tv_best_offer,tv_name,tv_price;
		ImageView mapview;
		Button btn_advisory,btn_apply;
	}
	/**
	 * 适配器
	 *
	 */
private class caseAdapter extends BaseAdapter {
        /**
         * Shared across getView calls; each call reassigns it, from a new holder or the recycled
         * view's tag, before any use.
         */
        ViewHolder viewHolder = null;
		@Override
		public int getCount() {
			return mloupanList==null? 0:mloupanList.size() ;
		}
		@Override
		public Object getItem(int position) {
			 return (mloupanList == null||mloupanList.size() ==0) ? null:mloupanList.get(position) ;
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = null;
		     if(mloupanList != null){
					
				if (convertView == null) {
					viewHolder = new ViewHolder();
					convertView = View.inflate(mContext, R.layout.listview_loupan_yuyuekanfang,null);
					viewHolder.tv_theme = (TextView) convertView.findViewById(R.id.tv_theme);
					viewHolder.tv_stop = (TextView) convertView.findViewById(R.id.tv_stop);
					viewHolder.mapview = (ImageView) convertView.findViewById(R.id.mapview);
					viewHolder.tv_prj_des = (TextView) convertView.findViewById(R.id.tv_prj_des);
					viewHolder.tv_best_offer = (TextView) convertView.findViewById(R.id.tv_best_offer);
					viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
					viewHolder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
					viewHolder.btn_advisory = (Button) convertView.findViewById(R.id.btn_advisory);
					viewHolder.btn_apply = (Button) convertView.findViewById(R.id.btn_apply);
					convertView.setTag(viewHolder);
				} else {
					viewHolder = (ViewHolder) convertView.getTag();
				}
				// The map is requested at a third of the screen width and a third of h with
				// scale=2. For example, a 1080-pixel-wide screen and an h of 450 give
				// size=360*150.
				Point sPoint = DisplayUtil.getScreenMetrics(mContext);
				int w = sPoint.x;
				int h = DisplayUtil.dip2px(mContext, 150);
				mLoupan = (LoupanKanFang) getItem(position);
				String ivurl = "http://apis.map.qq.com/ws/staticmap/v2/?center="+mLoupan.lat+","+mLoupan.lng+"&zoom=11&size="+w/3+"*"+h/3+"&scale=2&maptype=roadmap&key=YOUR_MAP_KEY";
				fb.display(viewHolder.mapview, ivurl);
				viewHolder.tv_theme.setText(mLoupan.theme);
				String des = "已有"+mLoupan.count_person+"人报名,报名截止至"+mLoupan.end_time;
				viewHolder.tv_stop.setText(des);
				viewHolder.tv_prj_des.setText("线路介绍: "+mLoupan.activity_description);
				viewHolder.tv_best_offer.setText("最高优惠: "+mLoupan.highest_offer);
				viewHolder.tv_name.setText(mLoupan.name);
				// The position is stored on both buttons so the shared listener knows which row
				// was tapped.
				viewHolder.btn_advisory.setTag(position);
				viewHolder.btn_apply.setTag(position);
				// A price made only of digits gets "元/平米" appended, with the digits coloured. For
				// example, "8500" becomes "8500元/平米", and the span covers indices 0 to 4. Any
				// other text is shown unchanged.
				if(mLoupan.price != null && mLoupan.price.matches("^[0-9]+$")){
					String money = new StringBuilder().append(mLoupan.price).append("元/平米").toString();
					SpannableString snippetText=new SpannableString(money);
					int split = money.indexOf("元");
					snippetText.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.lightblue)),0, split, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					viewHolder.tv_price.setText(snippetText);
				}else{
					viewHolder.tv_price.setText(mLoupan.price);
				}

				// One listener serves every row; it tells the buttons apart by view id and the
				// rows by tag.
				viewHolder.btn_advisory.setOnClickListener(buttonClickListener);
				viewHolder.btn_apply.setOnClickListener(buttonClickListener);
				view = convertView;
			}

			return view;
		}
	}

	private View.OnClickListener buttonClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The tag is the Integer position set in getView.
			clickIndex =(Integer)v.getTag();
			switch (v.getId()) {
			case R.id.btn_apply:
				Intent intent = new Intent(YuYueKanFangActivity.this,KanFangApply.class);
				intent.putExtra("hid", mloupanList.get(clickIndex).hid);
				startActivityForResult(intent, 0);
				break;
			case R.id.btn_advisory:
				Intent intentPhone= new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mloupanList.get(clickIndex).mobile)); 
				// NEW_TASK launches the dialer as its own task.
				intentPhone.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
				startActivity(intentPhone); 
				break;

			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		// data is non-null only when KanFangApply returned an Intent. parseInt throws if "add" is
		// missing or not a number. For example, a count of 12 and an "add" of 2 show 14 after the
		// list redraws.
		if (data != null) {
			int addperson = Integer.parseInt(data.getStringExtra("add"));
			mloupanList.get(clickIndex).count_person +=addperson;
			adapter.notifyDataSetChanged();
		}

	}
	/**
	 * Only the server branch of getData runs from here, since the single-item branch disables
	 * pulling. onPostExecute runs on the UI thread after getData returns and stops the pull
	 * indicator.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, Integer> {

		@Override
		protected Integer doInBackground(Void... params) {
			// 在线程中访问更新数据
			getData();
			return 0;
		}

		@Override
		protected void onPostExecute(Integer result) {

			searchListView.onRefreshComplete();
			super.onPostExecute(result);
		}

	}
}
