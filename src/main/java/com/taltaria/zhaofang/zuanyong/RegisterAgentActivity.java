/*
 * Registers the current user as an agent of one of three types: individual, company or agency.
 * Picking a type through CommonSelectActivity stores its label in mType and calls setInputType,
 * which shows only the rows that type needs. The register button then checks just the rows that
 * are shown, maps the label to an API identity and calls postData. A true response status copies
 * the submitted values into Global.userInfo, which other screens read, such as the identity check
 * in RecommendActivity.
 */
package com.taltaria.zhaofang.zuanyong;

import com.taltaria.zhaofang.config.URL;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.taltaria.util.IDCard;
import com.taltaria.util.XiaomingCallback;
import com.taltaria.util.XiaomingHttp;
import com.taltaria.util.XiaomingParam;
import com.taltaria.util.XiaomingResponse;
import com.taltaria.zhaofang.R;
import com.taltaria.zhaofang.base.BaseActivity;
import com.taltaria.zhaofang.config.Global;

import java.text.ParseException;
import java.util.ArrayList;

public class RegisterAgentActivity extends BaseActivity
{
	private EditText et_name;
	private EditText et_id;
	private EditText et_company;
	private EditText et_tel;
	private EditText et_gatenumber;
	private TextView tv_register_type;
	private RelativeLayout rl_id;
	private RelativeLayout rl_company;
	private RelativeLayout rl_tel;
	private RelativeLayout rl_Agency;
	private Button btn_register;
	private View v_id_line;
	private View v_m_line;
	private View v_sel_line;

	String nameStr;
	String mIdNumber;
	String telephoneStr;
	String storeCode;
	String companyNameStr;
	String mIdentityStr;

	private static final int REQUEST_CODE = 0;
	/**
	 * These labels are both the picker entries and the values compared against mType, so the text
	 * returned by the picker must match one of them exactly.
	 */
	public static final String PERSON = "个人";
	public static final String COMPANY = "公司";
	public static final String AGENCY = "中介公司";
	/**
	 * Starts as the individual type, so setInputType in InitUI lays out the individual form before
	 * any choice is made.
	 */
	String mType = PERSON;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_jingji);
		InitUI();
	}

	private void InitUI()
	{
		((TextView) findViewById(R.id.title)).setText("注册经纪人");
		tv_register_type = (TextView) findViewById(R.id.tv_register_type);
		rl_id = (RelativeLayout) findViewById(R.id.rl_id);
		rl_company = (RelativeLayout) findViewById(R.id.rl_company);
		rl_tel = (RelativeLayout) findViewById(R.id.rl_tel);
		rl_Agency = (RelativeLayout) findViewById(R.id.rl_Agency);
		et_name = (EditText) findViewById(R.id.et_name);
		et_id = (EditText) findViewById(R.id.et_id);
		et_company = (EditText) findViewById(R.id.et_company);
		et_tel = (EditText) findViewById(R.id.et_tel);
		et_gatenumber = (EditText) findViewById(R.id.et_gatenumber);
		v_id_line = findViewById(R.id.v_id_line);
		v_m_line = findViewById(R.id.v_m_line);
		v_sel_line = findViewById(R.id.v_sel_line);
		setInputType();
		findViewById(R.id.rl_register_type).setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				ArrayList<String> itemlist = new ArrayList<String>()
				{
					{
						add(PERSON);
						add(COMPANY);
						add(AGENCY);
					}
				};
				Intent intent = new Intent(mContext, CommonSelectActivity.class);
				intent.putExtra("items", itemlist);
				intent.putExtra("requestCode", REQUEST_CODE);
				startActivityForResult(intent, REQUEST_CODE);
				overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out_bottom);
			}
		});
		btn_register = (Button) findViewById(R.id.btn_register);
		btn_register.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				nameStr = et_name.getText().toString().trim();
				if (TextUtils.isEmpty(nameStr))
				{
					Toast.makeText(mContext, "请输入姓名", Toast.LENGTH_SHORT).show();
					return;
				}
				// The identity is read from the label view rather than from mType, and an empty
				// label means no type has been shown yet. Each label maps to a fixed API value,
				// e.g. "公司" becomes "company".
				mIdentityStr = tv_register_type.getText().toString().trim();
				if (TextUtils.isEmpty(mIdentityStr))
				{
					Toast.makeText(mContext, "请选择注册身份", Toast.LENGTH_SHORT).show();
					return;
				}
				else
				{
					if (mIdentityStr.equals(COMPANY))
					{
						mIdentityStr = "company";
					}
					else if (mIdentityStr.equals(PERSON))
					{
						mIdentityStr = "individual";
					}
					else if (mIdentityStr.equals(AGENCY))
					{
						mIdentityStr = "agent";
					}
				}
				// isShown is true only when the row is visible, so each check follows the layout
				// that setInputType chose for the current type.
				if (rl_company.isShown())
				{
					companyNameStr = et_company.getText().toString().trim();
					if (TextUtils.isEmpty(companyNameStr))
					{
						Toast.makeText(mContext, "请输入公司名", Toast.LENGTH_SHORT).show();
						return;
					}
				}
				if (rl_id.isShown())
				{
					mIdNumber = et_id.getText().toString().trim();
					String result = "";
					try
					{
						// Anything other than "ok" is treated as the error text to show; a
						// ParseException leaves result empty, which also fails the check and stops
						// the submit.
						result = IDCard.IDCardValidate(mIdNumber);
					}
					catch (ParseException e)
					{
						Toast.makeText(mContext, e.toString(), Toast.LENGTH_SHORT).show();
					}
					if (!result.equals("ok"))
					{
						Toast.makeText(mContext, result, Toast.LENGTH_SHORT).show();
						return;
					}
				}
				else
				{
					// With the ID row hidden, the ID already on file is reused, so the cached
					// value stays the same after a successful post.
					mIdNumber = Global.userInfo.id_number;
				}
				if (rl_Agency.isShown())
				{
					storeCode = et_gatenumber.getText().toString().trim();
					if (TextUtils.isEmpty(storeCode))
					{
						Toast.makeText(mContext, "请输入门店号码", Toast.LENGTH_SHORT).show();
						return;
					}
				}

				if (rl_tel.isShown())
				{
					telephoneStr = et_tel.getText().toString().trim();
					if (TextUtils.isEmpty(telephoneStr))
					{
						Toast.makeText(mContext, "请输电话号码", Toast.LENGTH_SHORT).show();
						return;
					}
				}
				postData();
			}
		});

	}

	private void setInputType()
	{
		// All optional rows are hidden first, then each branch turns on the ones its type needs:
		// company shows the company name and phone rows, individual and agency show the ID row
		// only when no ID is on file, and agency adds the store-number row.
		rl_id.setVisibility(View.GONE);
		rl_company.setVisibility(View.GONE);
		rl_tel.setVisibility(View.GONE);
		rl_Agency.setVisibility(View.GONE);
		v_id_line.setVisibility(View.VISIBLE);
		v_m_line.setVisibility(View.VISIBLE);
		if (mType.equals(COMPANY))
		{
			rl_company.setVisibility(View.VISIBLE);
			rl_tel.setVisibility(View.VISIBLE);
			v_m_line.setVisibility(View.INVISIBLE);
			v_sel_line.setVisibility(View.VISIBLE);
		}
		else if (mType.equals(PERSON))
		{
			if (TextUtils.isEmpty(Global.userInfo.id_number))
				rl_id.setVisibility(View.VISIBLE);
			else
				v_sel_line.setVisibility(View.INVISIBLE);

			v_id_line.setVisibility(View.INVISIBLE);
		}
		else if (mType.equals(AGENCY))
		{
			if (TextUtils.isEmpty(Global.userInfo.id_number))
				rl_id.setVisibility(View.VISIBLE);
			rl_Agency.setVisibility(View.VISIBLE);
			v_sel_line.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if (data != null)
		{
			if (requestCode == REQUEST_CODE)
			{
				// The selected label drives both the layout and the text that the register button
				// later reads as the identity.
				mType = data.getStringExtra("type");
				setInputType();
				tv_register_type.setText(mType);
			}
		}
	}

	public void back(View v)
	{
		finish();
	}

	private void postData()
	{
		XiaomingHttp http = new XiaomingHttp(mContext);
		XiaomingParam param = new XiaomingParam();
		param.put("agent_name", nameStr);
		param.put("identity", mIdentityStr);
		// Only the fields of the chosen type are sent; an ID number goes out only when none was on
		// file, matching the rows setInputType showed.
		if (mType.equals(COMPANY))
		{
			param.put("company", companyNameStr);
			param.put("contect_phone", telephoneStr);
		}
		else if (mType.equals(PERSON))
		{
			if (TextUtils.isEmpty(Global.userInfo.id_number))
				param.put("id_number", mIdNumber);
		}
		else if (mType.equals(AGENCY))
		{
			if (TextUtils.isEmpty(Global.userInfo.id_number))
				param.put("id_number", mIdNumber);
			param.put("store_code", storeCode);
		}
		http.post(URL.API_URL + "Qmyx/registerAgent", param, new XiaomingCallback<XiaomingResponse>()
		{

			@Override
			public void onPostSuccess(XiaomingResponse result)
			{
				Toast.makeText(mContext, result.info, Toast.LENGTH_SHORT).show();
				if (result.status)
				{
					// Only a true status updates the cached user; the identity stored here is the
					// API value, not the label.
					Global.userInfo.is_agent = true;
					Global.userInfo.agent_name = nameStr;
					Global.userInfo.identity = mIdentityStr;
					if (mType.equals(COMPANY))
					{
						Global.userInfo.company = companyNameStr;
						Global.userInfo.contect_phone = telephoneStr;
					}
					else if (mType.equals(PERSON))
					{
						Global.userInfo.id_number = mIdNumber;
					}
					else if (mType.equals(AGENCY))
					{
						Global.userInfo.id_number = mIdNumber;
					}
				}
				// The screen closes after any response that reaches this callback, whatever its
				// status, once the server message has been shown.
				finish();
			}
		});
	}
}
