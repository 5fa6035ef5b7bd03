/*
 * Shows one financing item passed in the intent under "financing" and pays for it. toZhiFuBao asks
 * the Renchou/renchou endpoint for a pay string and an order number. It then runs payRunnable on a
 * new thread to call PayTask.pay, and the result string goes to mHandler on the main thread, which
 * closes the screen on a success or pending status. mPayType, mOrderInfo and mOrder_no are shared
 * between these steps; toWeiXin and toCaiFuTong only change mPayType, and only the ZHI_FU_BAO
 * value leads to a payment.
 */
package com.taltaria.zhaofang.xiaoli;

import com.taltaria.zhaofang.config.URL;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.taltaria.zhaofang.base.BaseActivity;
import com.taltaria.util.Result;
import com.taltaria.util.ViewById;
import com.taltaria.util.XiaomingCallback;
import com.taltaria.util.XiaomingHttp;
import com.taltaria.zhaofang.R;
import com.taltaria.zhaofang.bean.Financing;
import com.taltaria.zhaofang.config.Global;

import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONException;
import org.json.JSONObject;

public class RenChouActivity extends BaseActivity {
	private static final int ZHI_FU_BAO = 1;
	private static final int WEI_XIN = 2;
	private static final int CAI_FU_TONG = 3;
	Financing financing;
	@ViewInject(id = R.id.project_value)
	TextView name;
	@ViewInject(id = R.id.money_value)
	TextView money;
	@ViewInject(id = R.id.explain_value)
	TextView explain;
	@ViewInject(id = R.id.zhifu_value)
	TextView zhifu;
	@ViewById(R.id.title)
	TextView titleTextView;

	@ViewInject(id = R.id.zhifubao, click = "toZhiFuBao")
	Button zhifubao;
	@ViewInject(id = R.id.weixin, click = "toWeiXin")
	Button weixin;
	@ViewInject(id = R.id.caifutong, click = "toCaiFuTong")
	Button caifutong;

	int mPayType;
	String mOrderInfo;
	XiaomingHttp http;
	String mOrder_no;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_renchou);
		http = new XiaomingHttp(mContext);
		financing = (Financing) getIntent().getSerializableExtra("financing");
		mOrder_no = financing.order_no;
		// A missing order number is sent as "0", so the order_no query parameter always has a
		// value.
		if (mOrder_no == null) {
			mOrder_no = "0";
		}
		initView();
	}

	private void initView() {
		titleTextView.setText("认筹支付");
		name.setText(financing.name);
		money.setText(financing.money);
		explain.setText(financing.tips);
		zhifu.setText(financing.money);
	}

	public void toWeiXin(View v) {
		mPayType = WEI_XIN;
	}

	public void toCaiFuTong(View v) {
		mPayType = CAI_FU_TONG;
	}

	public void toZhiFuBao(View v) {
		// When isLogin returns false, nothing is requested.
		if (isLogin()) {
			mPayType = ZHI_FU_BAO;
			String url = URL.API_URL + "Renchou/renchou?id="
					+ financing.id + "&payType=alipay&order_no=" + mOrder_no;
			http.getJson(url, new XiaomingCallback<String>() {
				@Override
				public void onSuccess(JSONObject json) {
					try {
						JSONObject data = json.getJSONObject("data");
						mOrderInfo = data.getString("pay_string");
						// The server's order number replaces the local one, so a second tap reuses
						// that order instead of sending "0".
						mOrder_no = data.getString("order_no");
						// PayTask.pay blocks until the payment flow returns, so it runs on its own
						// thread and reports back through mHandler.
						Thread payThread = new Thread(payRunnable);
						payThread.start();
						// Set as soon as payment starts, before any result is known.
						Global.isRefreshFinancing = true;
					} catch (JSONException e) {
						Log.e("JSONException", e.getMessage());
					}
				}
			});
		}
	}

	/**
	 * Created as a field initializer, so it is bound to the main thread's looper and can show
	 * toasts and finish the activity.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Branches on mPayType, not on the message, so a result is handled only while mPayType
			// is still ZHI_FU_BAO.
			switch (mPayType) {
			case ZHI_FU_BAO:
				Result resultObj = new Result((String) msg.obj);
				String resultStatus = resultObj.resultStatus;

				// 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
				if (TextUtils.equals(resultStatus, "9000")) {
					Toast.makeText(RenChouActivity.this, "支付成功",
							Toast.LENGTH_SHORT).show();
					finish();
				} else {
					// 判断resultStatus 为非“9000”则代表可能支付失败
					// “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
					if (TextUtils.equals(resultStatus, "8000")) {
						Toast.makeText(RenChouActivity.this, "支付结果确认中",
								Toast.LENGTH_SHORT).show();
						finish();
					}
				}
				// Any status other than the two above shows nothing and keeps the screen open, so
				// the user can tap pay again.
				break;

			default:
				break;
			}
		}
	};

	Runnable payRunnable = new Runnable() {

		@Override
		public void run() {
			// Matches the handler's check: any other pay type starts no payment and sends no
			// message.
			if (mPayType == ZHI_FU_BAO) {
				// 构造PayTask 对象
				PayTask alipay = new PayTask(RenChouActivity.this);
				// 调用支付接口，获取支付结果
				String result = alipay.pay(mOrderInfo);

				Message msg = new Message();
				msg.obj = result;
				mHandler.sendMessage(msg);
			}
		}
	};

}
