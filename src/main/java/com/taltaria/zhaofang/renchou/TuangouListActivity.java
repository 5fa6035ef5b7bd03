/*
 * Lists group-buy subscription items page by page in a pull-to-refresh list and routes the user to
 * property details, payment or the record screen. mFinancingList is shared by reference with
 * TuangouAdapter, so each loaded page is appended to it and the adapter is then notified. mPage
 * and mPageSize are updated only in the request callback and decide whether a pull fetches another
 * page. Tapping a row opens LoupanDetailActivity. A row's button builds a Financing and hands it
 * to PublicMethod.TuangouPay, and the title bar's right button opens RenChouRecordActivity.
 */
package com.taltaria.zhaofang.renchou;

import com.taltaria.zhaofang.config.URL;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.taltaria.util.FinalBitmap;
import com.taltaria.util.XiaomingCallback;
import com.taltaria.util.XiaomingHttp;
import com.taltaria.zhaofang.R;
import com.taltaria.zhaofang.base.BaseActivity;
import com.taltaria.zhaofang.bean.Financing;
import com.taltaria.zhaofang.bean.FinancingSearchItem;
import com.taltaria.zhaofang.home.LoupanDetailActivity;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.bitmap.display.SimpleDisplayer;

public class TuangouListActivity extends BaseActivity implements View.OnClickListener{
	private TextView title;
	private Button btn_right;
	TuangouAdapter renchouAdapter;
	PullToRefreshListView tuangouListView;
	List<FinancingSearchItem> mFinancingList = new ArrayList<FinancingSearchItem>();
	/**
	 * The Gson TypeToken captures the generic list type so the HTTP helper can turn the response
	 * into FinancingSearchItem objects.
	 */
	final Type mFinancingListType = new TypeToken<ArrayList<FinancingSearchItem>>() {}.getType();
	/**
	 * The next page to request; it starts at 1 and goes up by one after every successful load.
	 */
	private int mPage = 1;//分页
	/**
	 * The page count reported by the server; it stays 0 until the first response arrives.
	 */
	private int mPageSize;//总页数
	private String keyword;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tuan);
		InitUI();
		
		// The list view must be found before initRenchouList, which sets its adapter and
		// listeners.
		tuangouListView = (PullToRefreshListView) findViewById(R.id.tuangou_list);
		initRenchouList();
	}

	private void InitUI() {
		title = (TextView) findViewById(R.id.title);
		title.setText("团购优惠");
		btn_right = (Button) findViewById(R.id.btn_right);
		btn_right.setVisibility(View.VISIBLE);
		btn_right.setOnClickListener(this);
	}

	private void initRenchouList(){
		// The adapter is attached before the first request so that notifyDataSetChanged in the
		// callback reaches the list.
		renchouAdapter = new TuangouAdapter(TuangouListActivity.this,mFinancingList);
		tuangouListView.setAdapter(renchouAdapter);
		getRenChouData();
		
		tuangouListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Each pull appends the next page instead of reloading, and rows already shown are
				// kept.
				new GetDataTasks().execute();
			}
		});
		
		tuangouListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The pull-to-refresh list counts its header row in position, so one is subtracted
				// to index mFinancingList.
				FinancingSearchItem financingSearchItem = mFinancingList.get(position-1);
				Intent intent = new Intent(TuangouListActivity.this,LoupanDetailActivity.class);
                // The hid is passed as a String under the key "financing".
                intent.putExtra("financing",financingSearchItem.hid+"");
				startActivity(intent);
			}
		});
	}
	
	private class GetDataTasks extends AsyncTask<Void, Void, Integer> {

		@Override
		protected Integer doInBackground(Void... params) {
			// Once every page has loaded, no request is made. For example, with mPageSize 3, after
			// three loads mPage is 4, so further pulls only end the refresh animation.
			if (mPage > mPageSize) {
			} else {
				getRenChouData();
			}
			return 0;
		}

		@Override
		protected void onPostExecute(Integer result) {
			tuangouListView.onRefreshComplete();
			super.onPostExecute(result);
		}

	}
	
	private void getRenChouData() {
		XiaomingHttp http = new XiaomingHttp(TuangouListActivity.this);
		String url = URL.API_URL + "Loupan/getRenchou?"+"page="+mPage;
		http.get(url, new XiaomingCallback<FinancingSearchItem>() {

					@Override
					public void onSuccess(ArrayList<FinancingSearchItem> list,int pageSize) {
						// New items are appended and never replace earlier pages, so the
						// empty-list toast appears only when nothing has been loaded at all.
						mFinancingList.addAll(list);
						mPage = mPage + 1;
						mPageSize = pageSize;
						renchouAdapter.notifyDataSetChanged();
						if (mFinancingList.size() == 0) {
							Toast.makeText(mContext,
									"没有相关楼盘！", Toast.LENGTH_SHORT)
									.show();
						}
					}

				}, mFinancingListType);
	}
	
	class TuangouAdapter extends BaseAdapter{

		 private Context context;
		 private List<FinancingSearchItem> data;
		 private ViewHolder holder;
		 FinalBitmap fb;
		 
		 public TuangouAdapter(Context context, List<FinancingSearchItem> data) {
			 this.context = context;
			 this.data = data;
			 // FinalBitmap loads cover images from the network and falls back to
			 // pic_search_default when a load fails.
			 fb = new FinalBitmap(context);//网络图片
			 fb.configDisplayer(new SimpleDisplayer());//设置图片
			 Bitmap defaultBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.pic_search_default);
			 fb.configLoadfailImage(defaultBitmap);//失败时的图片
		 }

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled: a new row is inflated and its views cached in a ViewHolder tag
			// only when convertView is null; otherwise the cached holder is reused.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.listview_tuangou_item, null);
				holder = new ViewHolder();

				holder.iv_cover = (ImageView) convertView
						.findViewById(R.id.iv_cover);
				holder.tv_name = (TextView) convertView
						.findViewById(R.id.tv_name);
				holder.tv_money = (TextView) convertView
						.findViewById(R.id.tv_money);
				holder.tv_intro = (TextView) convertView
						.findViewById(R.id.tv_intro);
				holder.btn_renchou = (Button) convertView.findViewById(R.id.btn_renchou);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			final FinancingSearchItem financingitem = (FinancingSearchItem) getItem(position);

			fb.display(holder.iv_cover, financingitem.cover_path);
			holder.tv_name.setText(financingitem.name);
			holder.tv_money.setText("认筹金额: " + financingitem.money + "元");
			holder.tv_intro.setText("认筹说明: " + financingitem.tips);
			
			// The listener is replaced on every bind so the button acts on the item at this
			// position, not on whatever the recycled row showed before.
			holder.btn_renchou.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Fields are copied into a new Financing, and money is converted to a String
					// on the way.
					Financing financing = new Financing();
					financing.id = financingitem.id;
					financing.order_no = financingitem.order_no;
					financing.name = financingitem.name;
					financing.money = "" +financingitem.money;
					financing.tips = financingitem.tips;
					financing.hid = financingitem.hid;
					financing.jf_amount = financingitem.jf_amount;
					
					PublicMethod.TuangouPay(TuangouListActivity.this, financing);
				}
			});

			return convertView;
		}

	}
	
	/**
	 * Holds a row's child views so getView need not look them up again when the row is recycled.
	 */
	static class ViewHolder {
		ImageView iv_cover;
		TextView tv_name;
		TextView tv_money;
		TextView tv_intro;
		Button btn_renchou;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_right:
			startActivity(new Intent(this, RenChouRecordActivity.class));
			anim();
			break;

		default:
			break;
		}
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity with a bottom slide transition, then still passes the event
		// to the base class.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.slide_in_bottom,
					R.anim.slide_out_bottom);
		}
		return super.onKeyDown(keyCode, event);
	}
 
}
