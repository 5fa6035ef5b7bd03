/*
 * Lists favorites saved in a local FinalDb database named "find_house" and lets the user delete
 * them. getData loads every stored Loupan into data, which the adapter shows. Tapping a row stores
 * it in Global.currentLoupan and opens LoupanDetailActivity. operate toggles delete mode and
 * deletes each ticked row from the database at once. The "from" extra picks the back control and
 * the exit animation.
 */
package com.taltaria.zhaofang.xiaoli;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.taltaria.zhaofang.base.BaseActivity;
import com.taltaria.util.ListUtils;
import com.taltaria.util.ViewById;
import com.taltaria.zhaofang.home.LoupanDetailActivity;
import com.taltaria.zhaofang.R;
import com.taltaria.zhaofang.adapter.MyCollectingAdapter;
import com.taltaria.zhaofang.bean.Loupan;
import com.taltaria.zhaofang.config.Global;

import java.util.LinkedList;
import java.util.List;

import net.tsz.afinal.FinalDb;
import net.tsz.afinal.annotation.view.ViewInject;

public class MyCollectingActivity extends BaseActivity
{
	@ViewById(R.id.mycollecting_list)
	ListView mycollectingListView;
	@ViewInject(id = R.id.operate, click = "operate")
	TextView operateTextView;
	@ViewById(R.id.status)
	ImageView statusImageView;

	MyCollectingAdapter adapter;
	/**
	 * The adapter holds this list through getData, so edits here need notifyDataSetChanged.
	 */
	List<Loupan> data;
	@ViewById(R.id.title)
	private TextView title;
	FinalDb fdb;
	@ViewById(R.id.text_back)
	TextView text_back;
	@ViewById(R.id.ic_back)
	ImageView ic_back;

	private boolean isDel = false;
	int mFrom;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Must come before setContentView; requesting a window feature after the content is set
		// throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_mycollecting);

		title.setText("我的收藏");

		fdb = FinalDb.create(mContext, "find_house");
		Intent intent = getIntent();
		// 0 shows the icon back button; any other value, including the default 1 when the extra is
		// missing, shows the text one.
		mFrom = intent.getIntExtra("from", 1);

		if (mFrom == 0)
		{
			text_back.setVisibility(View.GONE);
			ic_back.setVisibility(View.VISIBLE);
		}
		else
		{
			text_back.setVisibility(View.VISIBLE);
			ic_back.setVisibility(View.GONE);
		}

		initList();
	}

	private void initList()
	{
		adapter = new MyCollectingAdapter(mContext, getData());
		// Shows a text hint in place of the list while it has no rows.
		ListUtils.setListEmptyView(mContext, mycollectingListView, "暂无记录");
		mycollectingListView.setAdapter(adapter);

		mycollectingListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener()
				{
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id)
					{
						// The chosen item goes through the global field rather than an intent
						// extra.
						Global.currentLoupan = data.get(position);
						if (Global.currentLoupan.is_vip)
						{
							Intent intent = new Intent(mContext,
									LoupanDetailActivity.class);
							startActivity(intent);
						}
						else
						{
							Intent intent = new Intent(mContext,
									LoupanDetailActivity.class);
							startActivity(intent);
						}
					}
				});
	}

	private List<Loupan> getData()
	{
		// Loaded once here, and operate later removes deleted rows from both this list and the
		// database.
		data = fdb.findAll(Loupan.class);
		return data;
	}

	public void operate(View v)
	{
		if (!isDel)
		{
			operateTextView.setText("删除");

			// 显示选择框
			for (Loupan col : data)
				col.visibility = 1;
			isDel = true;
		}
		else
		{
			// Rows are collected first so data is not changed during the loop.
			List<Loupan> del = new LinkedList<Loupan>();
			for (Loupan col : data)
			{
				col.visibility = 0;
				// 删除已选中的收藏
				if (col.status == 1)
				{
					del.add(col);
					// Each ticked row is deleted from the database as the loop reaches it, before
					// the list is pruned.
					fdb.delete(col);
				}
			}
			data.removeAll(del);

			operateTextView.setText("管理");
			isDel = false;
		}

		adapter.notifyDataSetChanged();
	}

	@Override
	public void goBack(View view)
	{
		finish();
		// The slide plays only when from is 1, the same case that shows the text back button.
		if (mFrom == 1)
			overridePendingTransition(R.anim.slide_in_bottom,
					R.anim.slide_out_bottom);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			// Back goes through goBack so the exit animation matches, and the event still goes on
			// to the default handler.
			goBack(null);
		}

		return super.onKeyDown(keyCode, event);
	}
}
