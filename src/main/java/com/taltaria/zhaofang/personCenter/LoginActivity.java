/*
 * Signs a user in with a phone number and an SMS code. Tapping the code button checks the number
 * with isPhone, starts a countdown on a background Timer whose ticks reach the UI through handler,
 * and posts the number to User/sendSms. login or register posts the form, and on success
 * loginSuccess fetches User/info, stores it in Global.userInfo and returns the mobile number to
 * the caller with RESULT_OK. The countdown state (count, isCounting, timer) is shared by the timer
 * thread, the handler and the click listener.
 */
package com.taltaria.zhaofang.personCenter;

import com.taltaria.zhaofang.config.URL;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.taltaria.util.DeviceInfo;
import com.taltaria.util.ViewById;
import com.taltaria.util.XiaomingCallback;
import com.taltaria.util.XiaomingHttp;
import com.taltaria.util.XiaomingParam;
import com.taltaria.util.XiaomingResponse;
import com.taltaria.zhaofang.R;
import com.taltaria.zhaofang.base.BaseActivity;
import com.taltaria.zhaofang.bean.UserInfo;
import com.taltaria.zhaofang.config.Global;

import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LoginActivity extends BaseActivity {
	/**
	 * Message codes that the timer task sends to handler: START carries a label for the next tick,
	 * and STOP ends the countdown.
	 */
	private static final int START = 1;
	private static final int STOP = 0;
	boolean isRegister = true;
	int DEFAULT_TIME = 60;
	/**
	 * Seconds left in the current countdown. The timer task decrements it and the STOP branch
	 * resets it to DEFAULT_TIME.
	 */
	int count = DEFAULT_TIME;
	private Timer timer = new Timer();
	private Button btn_count;
	/**
	 * True while a countdown is running, so that repeated taps do not start a second timer.
	 */
	private Boolean isCounting = false;
	private TimerTask timerTask;
	@ViewById(R.id.statement)
	TextView statement;

	@ViewById(R.id.main_register)
	View registerView;
	@ViewById(R.id.main_login)
	View loginView;
	@ViewById(R.id.title)
	TextView titleView;
	@ViewById(R.id.et_username)
	EditText username;
	@ViewById(R.id.et_mobile)
	EditText mobile;
	@ViewById(R.id.et_verify_code)
	EditText verifyCode;
	@ViewById(R.id.loginBtn)
	Button loginBtn;
	@ViewById(R.id.et_login_mobile)
	EditText et_login_mobile;
	@ViewById(R.id.et_login_verify_code)
	EditText et_login_verify_code;

	/**
	 * The handler is created on the main thread, so the timer thread's messages are handled there,
	 * where the button can be updated.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Shows the remaining seconds, e.g. "59秒", and switches to the disabled background
			// while the countdown runs.
			if (msg.what == START) {
				String message = (String) msg.obj;
				isCounting = true;
				btn_count.setText(message);
				btn_count.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.btn_common_disabled));
			} else if (msg.what == STOP) {
				// Stops further ticks and restores count to 60, so the next tap counts down again
				// from the start.
				timer.cancel();
				isCounting = false;
				count = DEFAULT_TIME;
				btn_count.setText("重新发送");
				btn_count.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_common));
			}

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);

		setView();
		btn_count = (Button) findViewById(R.id.btn_count);
		btn_count.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only a valid number starts the countdown. The SMS request is sent on every valid
				// tap, whether or not a countdown is already running.
				if (isPhone(et_login_mobile.getText().toString())) {
					if (!isCounting) {
						startCountdown();
					}
					sendSms(et_login_mobile.getText().toString());
				} else {
					btn_count.setText("获取验证码");
					Toast.makeText(LoginActivity.this, "请输入正确的手机格式", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	public void toRegister(View v) {
		isRegister = true;
		setView();
	}

	// Starts the one-second countdown for the verification code button
	public void startCountdown() {
		// a cancelled Timer cannot be reused
		timer = new Timer();
		// Trace with count = 60: the first run comes at once and sends "59秒". Each later second
		// sends one less, down to "1秒". When count reaches 0, STOP is sent instead, about 59
		// seconds after the tap.
		timerTask = new TimerTask() {
			@Override
			public void run() {
				Message msg = new Message();
				count--;
				if (count > 0)
				{
					msg.what = START;
					msg.obj = new StringBuilder(String.valueOf(count)).append("秒").toString();
				}
				else
				{
					msg.what = STOP;
				}
				handler.sendMessage(msg);
			}
		};
		// Zero delay and a 1000 ms period, so the label changes as soon as the button is tapped.
		timer.schedule(timerTask, 0, 1000);
	}

	public void toLogin(View v) {
		isRegister = false;
		setView();
	}

	/**
	 * Shows the login panel and hides the register panel. It also appends the terms statement
	 * through showStatement.
	 */
	public void setView() {
		titleView.setText("登录");
		registerView.setVisibility(View.GONE);
		loginView.setVisibility(View.VISIBLE);
		showStatement();
	}

	/**
	 * matches() needs the whole string to fit, so exactly 11 digits starting with 1 pass.
	 * "13800000000" passes, while a 10-digit number or one with a "+86" prefix fails.
	 */
	private boolean isPhone(String str) {
		Pattern p = Pattern.compile("1[0-9]{10}");
		Matcher m = p.matcher(str);

		return m.matches();

	}

	public void sendRegisterSms(View v) {
		sendSms(mobile.getText().toString());
	}

	/**
	 * The server's info message is shown as a toast on success, and nothing else changes here.
	 */
	public void sendSms(String mobile) {
		XiaomingHttp http = new XiaomingHttp(this);
		XiaomingParam param = new XiaomingParam();
		param.put("mobile", mobile);
		http.post(URL.API_URL + "User/sendSms", param, new XiaomingCallback<XiaomingResponse>() {

			@Override
			public void onPostSuccess(XiaomingResponse response) {
				Toast.makeText(LoginActivity.this, response.info, Toast.LENGTH_SHORT).show();
			}

		});
	}

	/**
	 * Sends the register form with device info and then takes the same user-info path as a login.
	 */
	public void register(View v) {
		XiaomingHttp http = new XiaomingHttp(this);
		XiaomingParam param = new XiaomingParam();
		param.put("mobile", mobile.getText().toString());
		param.put("username", username.getText().toString());
		param.put("verifyCode", verifyCode.getText().toString());
		param.put("deviceInfo", DeviceInfo.get(mContext));
		http.post(URL.API_URL + "User/register", param, new XiaomingCallback<XiaomingResponse>() {

			@Override
			public void onPostSuccess(XiaomingResponse response) {
				loginSuccess(response);
			}

		});
	}

	public void login(View v) {
		XiaomingHttp http = new XiaomingHttp(this);
		XiaomingParam param = new XiaomingParam();
		param.put("mobile", et_login_mobile.getText().toString());
		param.put("verifyCode", et_login_verify_code.getText().toString());
		param.put("deviceInfo", DeviceInfo.get(mContext));
		http.post(URL.API_URL + "User/login", param, new XiaomingCallback<XiaomingResponse>() {

			@Override
			public void onPostSuccess(XiaomingResponse response) {
				loginSuccess(response);
				// Runs after loginSuccess returns, which only starts the User/info request, so the
				// flag is set without waiting for the profile.
				Global.isLogin = true;
			}

		});
	}

	/**
	 * The response argument is not read. The caller receives the user's mobile number in the
	 * result extras, and the screen closes with the same slide animation as goBack.
	 */
	public void loginSuccess(XiaomingResponse response) {
		XiaomingHttp http = new XiaomingHttp(this);
		http.get(URL.API_URL + "User/info", new XiaomingCallback<UserInfo>() {

			@Override
			public void onSuccess(UserInfo user) {
				Global.userInfo = user;
				Bundle bundle = new Bundle();
				bundle.putString("mobile", user.mobile);
				Intent intent = new Intent();
				intent.putExtras(bundle);
				setResult(RESULT_OK, intent);
				finish();
				overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out_bottom);
			}
		}, UserInfo.class);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void goBack(View view) {
		finish();
		overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out_bottom);
	}

	private void showStatement() {
		String str = "点击“登录”按钮则表示您同意服务条款和隐私条款";
		SpannableString spStr = new SpannableString(str);

		MyClickSpan serviceSpan = new MyClickSpan(3);
		// indexOf finds where each term starts, and +4 covers its four characters. The span type
		// (3 for service terms, 2 for privacy) is passed on when the span is tapped.
		spStr.setSpan(serviceSpan, str.indexOf("服务条款"), str.indexOf("服务条款") + 4,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		MyClickSpan policySpan = new MyClickSpan(2);
		spStr.setSpan(policySpan, str.indexOf("隐私条款"), str.indexOf("隐私条款") + 4,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		statement.append(spStr);
		// Without LinkMovementMethod the TextView would not send taps to the ClickableSpans.
		statement.setMovementMethod(LinkMovementMethod.getInstance());
	}

	/**
	 * A clickable span that opens WebviewCommonActivity with its type as the "type" extra.
	 */
	private class MyClickSpan extends ClickableSpan {
		int mType;

		public MyClickSpan(int type) {
			mType = type;
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			// Keeps the theme's link colour but drops the default underline.
			ds.setColor(ds.linkColor);
			ds.setUnderlineText(false);
		}

		@Override
		public void onClick(View widget) {
			Intent intent = new Intent(mContext, WebviewCommonActivity.class);
			intent.putExtra("type", mType);
			startActivity(intent);

		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes with the slide-out animation, and the event is still passed to super
		// afterwards.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out_bottom);
		}
		return super.onKeyDown(keyCode, event);
	}
}
