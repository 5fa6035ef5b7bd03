/*
 * A list adapter for group-purchase items that binds each FinancingSearchItem to a row with a
 * cover image, name, amount, tips text and a subscribe button. Rows are recycled through a
 * ViewHolder stored in the view's tag. Covers are loaded by a FinalBitmap that the constructor
 * configures once with a simple displayer and a fallback image. Pressing a row's button opens the
 * login screen when Global.isLogin is false. Otherwise it copies the item into a Financing and
 * passes that to the subscribe screen under the "financing" extra.
 */
package com.taltaria.zhaofang.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltaria.util.FinalBitmap;
import com.taltaria.zhaofang.personCenter.LoginActivity;
import com.taltaria.zhaofang.R;
import com.taltaria.zhaofang.bean.Financing;
import com.taltaria.zhaofang.bean.FinancingSearchItem;
import com.taltaria.zhaofang.config.Global;
import com.taltaria.zhaofang.xiaoli.RenChouActivity1;

import java.util.List;

import net.tsz.afinal.bitmap.display.SimpleDisplayer;

public class TuangouAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Held by reference, so getCount and getItem see later changes to the caller's list.
	 */
	private List<FinancingSearchItem> data;
	/**
	 * A single holder field reused for whichever row getView is binding; its value only means
	 * something inside one getView call.
	 */
	private ViewHolder holder;
	FinalBitmap fb;

	public TuangouAdapter(Context context, List<FinancingSearchItem> data) {
		this.context = context;
		this.data = data;
		fb = new FinalBitmap(context);
		fb.configDisplayer(new SimpleDisplayer());
		// Decoded once here and shown for every cover whose load fails.
		Bitmap defaultBitmap = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.pic_search_default);
		fb.configLoadfailImage(defaultBitmap);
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
		// The position doubles as the id, so an item's id changes if the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated without a parent, so the layout_ attributes on the row layout's root are
			// not applied.
			convertView = LayoutInflater.from(context).inflate(R.layout.listview_tuangou_item, null);
			holder = new ViewHolder();
			holder.iv_cover = (ImageView) convertView.findViewById(R.id.iv_cover);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
			holder.tv_intro = (TextView) convertView.findViewById(R.id.tv_intro);
			holder.btn_renchou = (Button) convertView.findViewById(R.id.btn_renchou);
			// 绑定ViewHolder对象
			convertView.setTag(holder);
		} else {
			// 取出ViewHolder对象
			holder = (ViewHolder) convertView.getTag();
		}

		// 设置数据
		final FinancingSearchItem financingitem = (FinancingSearchItem) getItem(position);
		fb.display(holder.iv_cover, financingitem.cover_path);
		holder.tv_name.setText(financingitem.name);
		holder.tv_money.setText("认筹金额: " + financingitem.money + "元");
		holder.tv_intro.setText("认筹说明: " + financingitem.tips);
		// A new listener is attached on every bind because a recycled row may now show a different
		// item; the final financingitem captures the item for this position.
		holder.btn_renchou.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Login is checked at click time, so a row bound before sign-in opens the
				// subscribe screen once the user has logged in.
				if (!Global.isLogin) {
					Intent intent = new Intent(context, LoginActivity.class);
					context.startActivity(intent);
				} else {
					Intent intent = new Intent(context, RenChouActivity1.class);
					Financing financing = new Financing();
					financing.id = financingitem.id;
					financing.order_no = financingitem.order_no;
					financing.name = financingitem.name;
					// Concatenation turns the item's money into the String form that Financing
					// keeps.
					financing.money = financingitem.money + "";
					financing.tips = financingitem.tips;
					financing.jf_amount = financingitem.jf_amount;
					intent.putExtra("financing", financing);
					context.startActivity(intent);
				}
			}
		});
		return convertView;
	}

	static class ViewHolder {
		ImageView iv_cover;
		TextView tv_name;
		TextView tv_intro;
		TextView tv_money;
		Button btn_renchou;
	}
}
