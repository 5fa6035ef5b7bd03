/*
 * Lets the user put loyalty credit toward a subscription amount and pay the rest through Alipay.
 * onCreate reads a serialized Financing from the intent, and initView binds the views and calls
 * getRate, which fetches the credit-to-money rate, works out the largest usable credit
 * (convertMax) and fills the credit box. The text watcher then recomputes payMoney and
 * kouchuCredit as the user edits. The pay button asks the server for an order string, payRunnable
 * runs PayTask on a worker thread, and mHandler takes the result, deducts the credit on success,
 * then opens the record screen and finishes.
 */
package com.taltaria.zhaofang.renchou;

import com.taltaria.zhaofang.config.URL;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.taltaria.util.L;
import com.taltaria.util.Result;
import com.taltaria.util.XiaomingCallback;
import com.taltaria.util.XiaomingHttp;
import com.taltaria.zhaofang.R;
import com.taltaria.zhaofang.base.BaseActivity;
import com.taltaria.zhaofang.bean.CoreRate;
import com.taltaria.zhaofang.bean.Financing;
import com.taltaria.zhaofang.config.Global;

import java.math.BigDecimal;

import org.json.JSONException;
import org.json.JSONObject;

public class RenChouPayActivity extends BaseActivity {
	private Button btn_zhifubao;
	/**
	 * Payment type codes stored in mPayType; payRunnable and mHandler act only on ZHI_FU_BAO.
	 */
	private static final int ZHI_FU_BAO = 1;
	private static final int WEI_XIN = 2;
	private static final int CAI_FU_TONG = 3;
	private EditText et_jifen;
	private TextView tv_jifen;
	private TextView tv_convert;
	private TextView tv_loupanname;
	private TextView tv_loupanmoney;
	private TextView tv_paymoney;
	private TextView tv_explain;
	XiaomingHttp http;
	int mPayType;
	Financing mFinancing;
	String mOrderInfo;
	String mOrder_no;
	/**
	 * Credit to deduct: sent with the order request and, after a successful payment, to
	 * User/useCredit; it stays empty until getRate or the text watcher sets it.
	 */
	private String kouchuCredit = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tuangou_pay);
		http = new XiaomingHttp(this);
		http.getCookies();

		Intent intent = getIntent();
		mFinancing = (Financing) intent.getSerializableExtra("financing");
		mOrder_no = mFinancing.order_no;
		// A missing order number is sent as "0", so the order URL always carries a value.
		if (mOrder_no == null) {
			mOrder_no = "0";
		}

		initView();
	}

	/**
	 * 初始化，获取兑换比例
	 */
	private void getRate() {
		http.get(URL.API_URL + "User/getCreditRate",
				new XiaomingCallback<CoreRate>() {
					@Override
					public void onSuccess(final CoreRate rate) {//获得兑换比例

						creditRate = Float.parseFloat(rate.rate);
						// Total money the user's whole credit balance is worth. Example: credit
						// 500 at rate 0.01 gives 5.0.
						float allMoney = Integer.parseInt(Global.userInfo.credit)
								* creditRate;// 可兑换总金额
						if (mFinancing.jf_amount == null) {
							mFinancing.jf_amount = "0";
						}
						// jf_amount is the project's cap on credit money; null is treated as no
						// credit allowed.
						float maxMoney = Float.parseFloat(mFinancing.jf_amount);// 楼盘最多兑换的金额
						float cha = maxMoney - allMoney;

						// Example: a cap of 10 and allMoney of 5 give cha 5, so all 500 points are
						// used and payMoney is money minus 5.
						if (cha >= 0) {// 楼盘可兑换的积分的金额大于可兑换总金额,用户积分可全部兑换
							BigDecimal total = new BigDecimal(mFinancing.money);
							// Going through Float.toString gives BigDecimal the short decimal
							// form, not the exact binary expansion of the float.
							BigDecimal deduction = new BigDecimal(Float
									.toString(allMoney));
							payMoney = (total.subtract(deduction)).floatValue() + "";
							kouchuCredit = Global.userInfo.credit;// 可扣除的积分
							tv_jifen.setText(Global.userInfo.credit
									+ "(可抵换" + allMoney+"元贷款)");// 设置金额
							tv_convert.setText("点   -￥"
									+ allMoney);// 设置兑换的金额
							convertMax = Global.userInfo.credit;// 最多可扣除的积分
						} else {// 最多可兑换的积分的金额小于可兑换总金额
							// The cap is smaller than the credit's worth, so the cap is turned
							// back into points and truncated. Example: a cap of 3 at rate 0.01
							// gives 300 points, and payMoney is money minus 3.
							int credits = (int) (maxMoney / creditRate);// 将最多可兑换的金额换算成积分

							kouchuCredit = credits + "";
							convertMax = kouchuCredit;// 最多可扣除的积分
							tv_jifen.setText(Global.userInfo.credit
									+ "(最多可抵换"
									+ mFinancing.jf_amount
									+ "元贷款)");
							BigDecimal total = new BigDecimal(mFinancing.money);
							BigDecimal deduction = new BigDecimal(
									mFinancing.jf_amount);
							payMoney = (total.subtract(deduction)).floatValue() + "";
							tv_convert.setText("点   -￥" + mFinancing.jf_amount);
						}
						
						// Setting the text fires the watcher with fen equal to convertMax, which
						// takes its else branch and recomputes payMoney and tv_convert from this
						// value.
						et_jifen.setText(kouchuCredit);
						et_jifen.setSelection(et_jifen.getText().length());
						tv_paymoney.setText(payMoney);
					}

				}, CoreRate.class);

	}

	private String payMoney = "0";
	/**
	 * Stays "0" until the rate arrives, so any positive entry before then is clamped back to 0.
	 */
	private String convertMax = "0";// 最多可兑换的积分
	private float creditRate = 1;

	private void initView() {
		tv_paymoney = (TextView) findViewById(R.id.tv_paymoney);
		// Shows the full amount until getRate's reply subtracts the credit.
		tv_paymoney.setText(mFinancing.money);
		tv_jifen = (TextView) findViewById(R.id.tv_jifen);
		et_jifen = (EditText) findViewById(R.id.et_jifen);
		et_jifen.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Input that is not all digits is ignored, which leaves the earlier payMoney and
				// kouchuCredit in place. Empty text matches and counts as 0.
				if (s.toString().matches("[0-9]*")) {// 过滤输入数字是否为0-9
					float fen;
					if (TextUtils.isEmpty(s)) {
						fen = 0;
					} else {
						fen = Float.parseFloat(s.toString());
					}

					// 如果积分比能兑换的积分多
					float max = Float.parseFloat(convertMax);// 最多可兑换的积分
					float overMax = fen - max;

					if (overMax > 0) {
						// A positive overCredit means the entry exceeds the user's balance.
						// Otherwise the project cap was the limit that was hit.
						float overCredit = fen
								- Float.parseFloat(Global.userInfo.credit);
						if (overCredit > 0) {// 用户的剩余积分小于兑换的积分
							Toast.makeText(RenChouPayActivity.this,
									"您只有" + Global.userInfo.credit + "分",
									Toast.LENGTH_SHORT).show();
						} else {// 该楼盘最多兑换的积分小于兑换的积分
							Toast.makeText(RenChouPayActivity.this,
									"该楼盘最多兑换" + convertMax + "分",
									Toast.LENGTH_SHORT).show();
						}

						// Resetting to convertMax runs the watcher again, and this time it takes
						// the else branch.
						et_jifen.setText(convertMax);
						et_jifen.setSelection(et_jifen.getText().length());
					} else {
						// 更新支付金额
						BigDecimal total = new BigDecimal(mFinancing.money);
						BigDecimal deduction = new BigDecimal(
								Float.toString(fen * creditRate));
						payMoney = (total.subtract(deduction)).floatValue() + "";
						// The deducted credit is kept as a whole number of points.
						kouchuCredit = (int) fen + "";
						tv_convert.setText("点   -￥" + fen * creditRate);
						tv_paymoney.setText(payMoney);
					}

				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		tv_convert = (TextView) findViewById(R.id.tv_convert);
		tv_loupanname = (TextView) findViewById(R.id.tv_loupanname);
		tv_loupanname.setText(mFinancing.name);
		tv_loupanmoney = (TextView) findViewById(R.id.tv_loupanmoney);
		tv_loupanmoney.setText(mFinancing.money);
		tv_explain = (TextView) findViewById(R.id.tv_explain);
		tv_explain.setText(mFinancing.tips);
		// The rate request runs before the pay button is wired. Its reply later replaces the
		// defaults for payMoney, convertMax and creditRate.
		getRate();
		btn_zhifubao = (Button) findViewById(R.id.btn_zhifubao);
		btn_zhifubao.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Nothing is requested unless isLogin() returns true.
				if (isLogin()) {
					mPayType = ZHI_FU_BAO;
					String url = URL.API_URL + "Renchou/renchou?id="
							+ mFinancing.id + "&payType=alipay"
							+ "&order_no=" + mOrder_no + "&credit=" + kouchuCredit;
					L.i(url);
					http.getJson(url, new XiaomingCallback<String>() {
						@Override
						public void onSuccess(JSONObject json) {
							try {
								L.i(json.toString());
								JSONObject data = json.getJSONObject("data");
								mOrderInfo = data.getString("pay_string");
								// The server's order number replaces the stored one, so a later
								// press sends it instead of "0".
								mOrder_no = data.getString("order_no");
								// PayTask.pay blocks until the Alipay flow returns, so it runs off
								// the main thread.
								Thread payThread = new Thread(payRunnable);
								payThread.start();
								Global.isRefreshFinancing = true;
							} catch (JSONException e) {
								Log.e("JSONException", e.getMessage());
							}
						}
					});
				}
			}
		});
	}

	/**
	 * Only records the choice; no payment path acts on WEI_XIN or CAI_FU_TONG.
	 */
	public void toWeiXin(View v) {
		mPayType = WEI_XIN;
	}

	/**
	 * 选择财付通支付
	 */
	public void toCaiFuTong(View v) {
		mPayType = CAI_FU_TONG;

	}

	public void toZhiFuBao(View view) {
	}

	Runnable payRunnable = new Runnable() {
		@Override
		public void run() {
			if (mPayType == ZHI_FU_BAO) {
				PayTask alipay = new PayTask(RenChouPayActivity.this);
				String result = alipay.pay(mOrderInfo);
				Message msg = new Message();
				msg.obj = result;
				// The raw result string is passed to mHandler, which reads it on the thread that
				// created the handler, the activity's main thread.
				mHandler.sendMessage(msg);
			}
		}
	};

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Branches on mPayType, not on the message, so the field must still hold ZHI_FU_BAO
			// when the result arrives.
			switch (mPayType) {
			case ZHI_FU_BAO:
				Result resultObj = new Result((String) msg.obj);
				String resultStatus = resultObj.resultStatus;
				// resultStatus 为“9000”则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					Toast.makeText(RenChouPayActivity.this, "支付成功",
							Toast.LENGTH_SHORT).show();
					// Credit is deducted on the server only after a confirmed payment, and only
					// when some points were used.
					if (!kouchuCredit.equals("0")) {
						http.getJson(
								URL.API_URL + "User/useCredit?id="
										+ mFinancing.id + "&credit="
										+ kouchuCredit
										+ "&title="
										+ mFinancing.name,
								new XiaomingCallback<String>() {
									@Override
									public void onSuccess(JSONObject json) {
										Toast.makeText(RenChouPayActivity.this,
												"积分已扣除", Toast.LENGTH_SHORT)
												.show();
									}

								});
					}

				} else if (TextUtils.equals(resultStatus, "8000")) {
					Toast.makeText(RenChouPayActivity.this, "支付结果确认中",
							Toast.LENGTH_SHORT).show();
				}
				// Whatever the status, the user is sent to the record list and this screen closes.
				startActivity(new Intent(RenChouPayActivity.this,
						RenChouRecordActivity.class));
				finish();
			}
		};
	};
}
