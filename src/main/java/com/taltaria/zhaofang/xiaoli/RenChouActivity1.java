/*
 * Pays for a financing item like RenChouActivity, but lets the user offset part of the amount with
 * account credit. When the item's jf_amount cap is not "0", getRate fetches a credit rate and
 * works out in advance kouchuCredit (the credit to spend) and payMoney (the reduced amount).
 * Tapping iv_duihuan toggles isDuanhuan and swaps the amount shown. The pay button sends
 * kouchuCredit with the order request only while the toggle is on, and after a success status
 * mHandler asks User/useCredit to record the deduction. http must exist before initView runs,
 * because getRate and the click handlers use it.
 */
package com.taltaria.zhaofang.xiaoli;

import com.taltaria.zhaofang.config.URL;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.taltaria.zhaofang.base.BaseActivity;
import com.taltaria.util.Result;
import com.taltaria.util.ViewById;
import com.taltaria.util.XiaomingCallback;
import com.taltaria.util.XiaomingHttp;
import com.taltaria.zhaofang.R;
import com.taltaria.zhaofang.bean.CoreRate;
import com.taltaria.zhaofang.bean.Financing;
import com.taltaria.zhaofang.config.Global;

import java.math.BigDecimal;

import org.json.JSONException;
import org.json.JSONObject;

public class RenChouActivity1 extends BaseActivity {
	private static final int ZHI_FU_BAO = 1;
	private static final int WEI_XIN = 2;
	private static final int CAI_FU_TONG = 3;
	Financing financing;
	
	private TextView tv_loupanname;
	private TextView tv_loupanmoney;
	private TextView tv_explain;
	private TextView tv_paymoney;
	private RelativeLayout ll_jifen;
	@ViewById(R.id.title)
	TextView titleTextView;

	private Button zhifubao;
	String mOrder_no;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_renchou1);
		// Assigned before initView, which may call getRate and which sets up click handlers that
		// use this instance.
		http = new XiaomingHttp(this);
		http.getCookies();
		financing = (Financing) getIntent().getSerializableExtra("financing");
		mOrder_no = financing.order_no;
		if (mOrder_no == null) {
			mOrder_no = "0";
		}
		initView();

	}

	private void getRate() {
		http.get(URL.API_URL + "User/getCreditRate", new XiaomingCallback<CoreRate>() {
			@Override
			public void onSuccess(CoreRate rate) {
				// credit and rate arrive as strings, and a non-numeric value makes these parses
				// throw inside the callback.
				int money=Integer.parseInt(Global.userInfo.credit);
				Float ff=Float.parseFloat(rate.rate);
				// allMoney is what all of the user's credit is worth; for example, credit "100" at
				// rate "0.5" gives 50.0.
				float allMoney=money*ff;
				tv_jifen = (TextView) findViewById(R.id.tv_jifen);
				float  lastMoney=Float.parseFloat(financing.jf_amount);
				// Checks whether the cap covers all the credit. With money "1000" and allMoney
				// 50.0, a cap of "100" takes this path, spends all 100 credit and sets payMoney to
				// "950.0".
				if(lastMoney-allMoney>=0){
					System.out.println("allMoney--"+allMoney);
					BigDecimal b1 = new BigDecimal(financing.money);
					// Float.toString gives the float's shortest decimal form, so BigDecimal
					// subtracts that value rather than the float's full binary expansion.
					BigDecimal b2 = new BigDecimal(Float.toString(allMoney));
					kouchuCredit = Global.userInfo.credit;
					payMoney = b1.subtract(b2).floatValue() + "";
					tv_jifen.setText(Global.userInfo.credit+"(可抵换"+allMoney+"元贷款)");
				}else{
					// The cap is smaller, so the credit spent is limited to what the cap buys. A
					// cap of "30" at rate 0.5 gives 60.0, cut to 60 credit, and payMoney becomes
					// 1000 - 30 = "970.0".
					float ss=(lastMoney/ff);
					System.out.println("sss--"+ss);
					int credits=(int)ss;
					System.out.println("credits--"+credits);
					String cr=credits+"";
					tv_jifen.setText(Global.userInfo.credit+"(最多可抵换"+financing.jf_amount+"元贷款)");
					kouchuCredit = cr;
					BigDecimal b11 = new BigDecimal(financing.money);
					BigDecimal b22 = new BigDecimal(financing.jf_amount);
					payMoney = b11.subtract(b22).floatValue() + "";
				}
				// The full price is shown at first; payMoney appears only after the toggle is
				// tapped.
				tv_paymoney.setText(financing.money);
				
			}
		}, CoreRate.class);
	}

	private void initView() {
		titleTextView.setText("认筹支付");
		tv_paymoney=(TextView) findViewById(R.id.tv_paymoney);
		ll_jifen=(RelativeLayout) findViewById(R.id.ll_jifen);
		// A cap of "0" hides the credit row and skips the rate request, so payMoney and
		// kouchuCredit keep their initial values.
		if("0".equals(financing.jf_amount)){
			ll_jifen.setVisibility(View.GONE);	
			tv_paymoney.setText(financing.money);
		}else{
			getRate();
		}
		iv_duihuan=(ImageView) findViewById(R.id.iv_duihuan);
		// Both icons are decoded once here and swapped by the toggle below.
		quxiaoBitmap=BitmapFactory.decodeResource(getResources(), R.drawable.icon_quxiao);
		duihuanBitmap=BitmapFactory.decodeResource(getResources(), R.drawable.icon_duihuan);
		iv_duihuan.setImageBitmap(duihuanBitmap);
		tv_loupanname=(TextView) findViewById(R.id.tv_loupanname);
		tv_loupanname.setText(financing.name);
		tv_loupanmoney=(TextView) findViewById(R.id.tv_loupanmoney);
		tv_loupanmoney.setText(financing.money);
		tv_explain=(TextView) findViewById(R.id.tv_explain);
		tv_explain.setText(financing.tips);
		zhifubao=(Button) findViewById(R.id.btn_zhifubao);
		iv_duihuan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//如果已经兑换了积分，则取消兑换
				if(isDuanhuan){
					iv_duihuan.setImageBitmap(duihuanBitmap);
					isDuanhuan=false;
					tv_paymoney.setText(financing.money);
				}else{
					iv_duihuan.setImageBitmap(quxiaoBitmap);
					isDuanhuan=true;
					tv_paymoney.setText(payMoney);
				}
				
				
			}
		});
		
		zhifubao.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isLogin()) {
					mPayType = ZHI_FU_BAO;
					
					String url = URL.API_URL + "Renchou/renchou?id="
							+ financing.id + "&payType=alipay&order_no=" + mOrder_no+"&credit="+(isDuanhuan?kouchuCredit:"");
					http.getJson(url, new XiaomingCallback<String>() {
						@Override
						public void onSuccess(JSONObject json) {
							try {
								JSONObject data = json.getJSONObject("data");
								mOrderInfo = data.getString("pay_string");
								// As in RenChouActivity, the returned order number replaces "0"
								// for any later tap.
								mOrder_no = data.getString("order_no");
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

	private ImageView iv_duihuan;
	private TextView tv_jifen;
	Bitmap duihuanBitmap;
	Bitmap quxiaoBitmap;
	/**
	 * The reduced amount as text, set only by getRate; it is what the toggle shows when switched
	 * on.
	 */
	private String payMoney;
	private String kouchuCredit = "";// 扣除的积分
	XiaomingHttp http;

	public void toWeiXin(View v) {
		mPayType = WEI_XIN;
	}

	public void toCaiFuTong(View v) {
		mPayType = CAI_FU_TONG;
	}
	
	int mPayType;
	String mOrderInfo;

	/**
	 * Bound to the main thread's looper as a field initializer, so it can show toasts and finish
	 * the activity.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (mPayType) {
			case ZHI_FU_BAO:
				Result resultObj = new Result((String) msg.obj);
				String resultStatus = resultObj.resultStatus;

				// 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
				if (TextUtils.equals(resultStatus, "9000")) {
					Toast.makeText(RenChouActivity1.this, "支付成功",
							Toast.LENGTH_SHORT).show();

					/**
					 * 支付之后，将兑换的积分款，通知服务器进行扣除积分及记录兑换额度
					 */
					
					if(isDuanhuan)
					http.getJson(URL.API_URL + "User/useCredit?id="
							+ financing.id
							+ "&credit="
							+ kouchuCredit+"&title="+financing.name, new XiaomingCallback<String>() {

								@Override
								public void onSuccess(JSONObject json) {
									Toast.makeText(RenChouActivity1.this, "积分已扣除", Toast.LENGTH_SHORT)
									.show();
								}

						
							});
					finish();
				} else {
					// 判断resultStatus 为非“9000”则代表可能支付失败
					// “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
					if (TextUtils.equals(resultStatus, "8000")) {
						Toast.makeText(RenChouActivity1.this, "支付结果确认中",
								Toast.LENGTH_SHORT).show();
						finish();
					}
				}
				break;

			default:
				break;
			}
		}
	};

	public void toZhiFuBao(View v) {
		}
	
	
	

	Runnable payRunnable = new Runnable() {

		@Override
		public void run() {
			// Matches the handler's check, so nothing is paid or posted for other pay types.
			if (mPayType == ZHI_FU_BAO) {
				// 构造PayTask 对象
				PayTask alipay = new PayTask(RenChouActivity1.this);
				// 调用支付接口，获取支付结果
				String result = alipay.pay(mOrderInfo);

				Message msg = new Message();
				msg.obj = result;
				mHandler.sendMessage(msg);
			}
		}
	};

	// 标识是否进行了兑换
	boolean isDuanhuan=false;


}
