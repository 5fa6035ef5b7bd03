/*
 * Collects a customer referral for a property listing and posts it to the recommendPeople
 * endpoint. The listing comes either from a single Loupan extra or from a CommissionLoupan list
 * plus an index. Sex, visit time and, in list mode, the listing are picked through
 * CommonSelectActivity, and onActivityResult reads each choice from the "type" extra. commit
 * requires every field before postData sends them, and a true response status returns RESULT_OK
 * and closes the screen.
 */
package com.taltaria.zhaofang.zuanyong;

import com.taltaria.zhaofang.config.URL;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.taltaria.util.L;
import com.taltaria.util.XiaomingCallback;
import com.taltaria.util.XiaomingHttp;
import com.taltaria.util.XiaomingParam;
import com.taltaria.util.XiaomingResponse;
import com.taltaria.zhaofang.R;
import com.taltaria.zhaofang.base.BaseActivity;
import com.taltaria.zhaofang.bean.CommissionLoupan;
import com.taltaria.zhaofang.bean.Loupan;
import com.taltaria.zhaofang.config.Global;

import java.util.ArrayList;

public class RecommendActivity extends BaseActivity
{
	private TextView title;
	private EditText et_name;
	private RelativeLayout rl_sel_sex;
	private TextView tv_sex;
	private EditText et_tel;
	private RelativeLayout rl_loupan;
	private TextView tv_loupan;
	private RelativeLayout rl_time;
	private TextView tv_time;
	private Loupan loupan;
	/**
	 * Listing id sent as pre_house; it changes whenever another listing is picked.
	 */
	private String hid;
	private String loupanName;

	private String nameStr;
	private String sex;
	private String telephoneStr;
	private String to_time;
	/**
	 * Stays an empty list in single-listing mode, so the listing picker only has entries in list
	 * mode.
	 */
	private ArrayList<CommissionLoupan> loupanList;
	private static final int REQUEST_LOUPAN = 1;
	private static final int REQUEST_SEX = 2;
	private static final int REQUEST_TIME = 3;
	private int sel = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recommend);
		loupanList = new ArrayList<CommissionLoupan>();
		loupan = (Loupan) getIntent().getSerializableExtra("loupan");
		if (loupan == null)
		{
			// In list mode the caller supplies the candidates and the index to start on; hid and
			// the shown name come from that entry, e.g. sel 2 takes the third listing.
			loupanList = (ArrayList<CommissionLoupan>) getIntent().getSerializableExtra("RecommendList");
			sel = getIntent().getIntExtra("sel", 0);
			hid = loupanList.get(sel).hid;
			loupanName = loupanList.get(sel).name;
		}
		else
		{
			hid = loupan.id;
			loupanName = loupan.name;
		}
		InitUI();
	}

	private void InitUI()
	{
		title = (TextView) findViewById(R.id.title);
		title.setText("我要推荐");
		et_name = (EditText) findViewById(R.id.et_name);
		rl_sel_sex = (RelativeLayout) findViewById(R.id.rl_sel_sex);
		tv_sex = (TextView) findViewById(R.id.tv_sex);
		et_tel = (EditText) findViewById(R.id.et_tel);
		rl_loupan = (RelativeLayout) findViewById(R.id.rl_loupan);
		tv_loupan = (TextView) findViewById(R.id.tv_loupan);
		rl_time = (RelativeLayout) findViewById(R.id.rl_time);
		tv_time = (TextView) findViewById(R.id.tv_time);

		tv_loupan.setText(loupanName);
		if(loupan!=null)
		rl_loupan.setClickable(false);
		// "agent" is the identity value RegisterAgentActivity stores for the agency type; such
		// users get a hint asking for the first eight digits of the phone number.
		if (Global.userInfo.identity.equals("agent"))
		{
			et_tel.setHint("输入手机号码前八位");
		}
	}

	public void back(View v)
	{
		finish();
	}

	public void commit(View v)
	{
		// Checks run in form order and stop at the first empty field with one toast, so postData
		// only runs once all four values are set.
		nameStr = et_name.getText().toString().trim();
		if (TextUtils.isEmpty(nameStr))
		{
			Toast.makeText(mContext, "请输入客户姓名", Toast.LENGTH_SHORT).show();
			return;
		}
		telephoneStr = et_tel.getText().toString().trim();
		if (TextUtils.isEmpty(telephoneStr))
		{
			Toast.makeText(mContext, "请输入手机号码", Toast.LENGTH_SHORT).show();
			return;
		}
		sex = tv_sex.getText().toString().trim();
		if (TextUtils.isEmpty(sex))
		{
			Toast.makeText(mContext, "请选择性别", Toast.LENGTH_SHORT).show();
			return;
		}

		to_time = tv_time.getText().toString().trim();
		if (TextUtils.isEmpty(to_time))
		{
			Toast.makeText(mContext, "请选择到访时间", Toast.LENGTH_SHORT).show();
			return;
		}
		postData();
	}

	private void postData()
	{
		XiaomingHttp http = new XiaomingHttp(mContext);
		XiaomingParam param = new XiaomingParam();
		param.put("name", nameStr);
		param.put("telphone", telephoneStr);
		param.put("pre_house", hid);
		param.put("sex", sex);
		param.put("to_time", to_time + "");
		L.i(nameStr);
		L.i(telephoneStr);
		L.i(hid);
		L.i(sex);
		L.i(to_time);
		http.post(URL.API_URL + "Qmyx/recommendPeople", param, new XiaomingCallback<XiaomingResponse>()
		{

			@Override
			public void onPostSuccess(XiaomingResponse result)
			{
				Toast.makeText(mContext, result.info, Toast.LENGTH_SHORT).show();
				// On a false status the toast shows the server message and the form stays open for
				// another try.
				if (result.status)
				{
					setResult(Activity.RESULT_OK);
					finish();
				}
			}
		});
	}

	public void seLoupan(View v)
	{
		ArrayList<String> itemlist = new ArrayList<String>();
		for (CommissionLoupan loupan : loupanList)
		{
			itemlist.add(loupan.name);
		}
		selItem(itemlist, sel, REQUEST_LOUPAN);
	}

	private void selItem(ArrayList<String> itemlist, int sel, int code)
	{
		Intent intent = new Intent(mContext, CommonSelectActivity.class);
		intent.putExtra("items", itemlist);
		intent.putExtra("sel", sel);
		intent.putExtra("requestCode", code);
		startActivityForResult(intent, code);
		overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out_bottom);
	}

	public void selToTime(View v)
	{
		// The picker always opens on the first entry; the chosen label itself is posted as
		// to_time.
		ArrayList<String> itemlist = new ArrayList<String>()
		{
			{
				add("3天");
				add("5天");
				add("7天");
			}
		};
		selItem(itemlist, 0, REQUEST_TIME);
	}

	public void selSex(View v)
	{
		ArrayList<String> itemlist = new ArrayList<String>()
		{
			{
				add("男");
				add("女");
			}
		};
		selItem(itemlist, 0, REQUEST_SEX);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Null data means the picker closed without a choice, so the earlier values stay;
		// resultCode is not checked.
		if (data != null)
		{
			if (requestCode == REQUEST_LOUPAN)
			{
				loupanName = data.getStringExtra("type");
				// Looks up the picked name; without a break, duplicate names leave hid and sel at
				// the last match, and an unknown name keeps the previous ones.
				for (CommissionLoupan one : loupanList)
				{
					if (one.name.equals(loupanName))
					{
						hid = one.hid;
						sel = loupanList.indexOf(one);
					}
				}
				tv_loupan.setText(loupanName);
			}
			else if (requestCode == REQUEST_SEX)
			{
				sex = data.getStringExtra("type");
				// The trailing space is removed by trim in commit, so the posted sex equals the
				// picked label.
				tv_sex.setText(sex + " ");
			}
			else if (requestCode == REQUEST_TIME)
			{
				to_time = data.getStringExtra("type");
				tv_time.setText(to_time);
			}
		}
	}
}
