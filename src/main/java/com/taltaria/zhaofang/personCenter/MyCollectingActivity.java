/*
 * Shows the houses the user has collected, read from the local find_house FinalDb store, and lets
 * the user remove them. The right button switches between browse mode and delete mode. Leaving
 * delete mode removes every item whose status is 1 from both the database and the shown list.
 * Tapping an item stores it in Global.currentLoupan and opens the detail screen.
 */
package com.taltaria.zhaofang.personCenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.taltaria.util.ListUtils;
import com.taltaria.util.ViewById;
import com.taltaria.zhaofang.R;
import com.taltaria.zhaofang.adapter.MyCollectingAdapter;
import com.taltaria.zhaofang.base.BaseActivity;
import com.taltaria.zhaofang.bean.Loupan;
import com.taltaria.zhaofang.config.Global;
import com.taltaria.zhaofang.home.LoupanDetailActivity;

import java.util.LinkedList;
import java.util.List;

import net.tsz.afinal.FinalDb;
import net.tsz.afinal.annotation.view.ViewInject;

public class MyCollectingActivity extends BaseActivity {
	@ViewById(R.id.mycollecting_list)
	ListView mycollectingListView;
	@ViewById(R.id.status)
	ImageView statusImageView;
	MyCollectingAdapter adapter;
	@ViewById(R.id.title)
	private TextView title;
	List<Loupan> data;
	FinalDb fdb;
	private boolean isDel = false;
	@ViewInject(id = R.id.btn_right, click="btn_right")
	Button btn_right;
	@ViewById(R.id.back)
	ImageView back;
	int mFrom;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mycollecting);
		InitUI();
		fdb = FinalDb.create(mContext, "find_house");
		// The from extra defaults to 1. Only 0 shows the back icon, and only 1 adds the
		// slide-to-bottom exit animation in goBack.
		mFrom = getIntent().getIntExtra("from", 1);
		if(mFrom==0) {
			back.setVisibility(View.VISIBLE);
		} else {
			back.setVisibility(View.GONE);
		}
		initList();
	}

	private void InitUI() {
		title.setText("我的收藏");
		btn_right.setText("管理");
		btn_right.setVisibility(View.VISIBLE);
	}

	private void initList() {
		adapter = new MyCollectingAdapter(mContext, getData());
		ListUtils.setListEmptyView(mContext, mycollectingListView, "暂无记录");
		mycollectingListView.setAdapter(adapter);
		mycollectingListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Global.currentLoupan = data.get(position);
				Intent intent = new Intent(mContext, LoupanDetailActivity.class);
				startActivity(intent);
			}
		});
	}


	private List<Loupan> getData() {
		// The loaded list is kept in data so the click listener and btn_right work on the same
		// list that was given to the adapter.
		data = fdb.findAll(Loupan.class);
		return data;
	}

	public void btn_right(View v) {
		if (!isDel) {
			btn_right.setText("删除");
			for (Loupan col : data) {
				// Every item gets visibility 1 on entering delete mode and 0 on leaving it, and
				// the adapter is refreshed after either branch.
				col.visibility = 1;
			}
			isDel = true;
		} else {
			// Items to delete are gathered in a separate list and removed after the loop, because
			// removing from data while iterating it with for-each would throw
			// ConcurrentModificationException.
			List<Loupan> del = new LinkedList<Loupan>();
			for (Loupan col : data) {
				col.visibility = 0;
				if (col.status == 1) {
					del.add(col);
					fdb.delete(col);
				}
			}
			data.removeAll(del);
			btn_right.setText("管理");
			isDel = false;
		}
		adapter.notifyDataSetChanged();
	}
	@Override
	public void goBack(View view) {
		finish();
		if(mFrom==1)
			overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out_bottom);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goBack(null);
		}
		return super.onKeyDown(keyCode, event);
	}
}
