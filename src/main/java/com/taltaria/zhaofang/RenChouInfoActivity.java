/*
 * Collects a name and phone number for the project held in Global.currentLoupanDetail and sends
 * them as a GET request to the Renchou/subscribe endpoint. isMobileNO checks the phone number
 * before any request goes out, and the screen closes only when the server answers with msg "1".
 */
package com.taltaria.zhaofang;

import com.taltaria.zhaofang.config.URL;
import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.taltaria.util.XiaomingCallback;
import com.taltaria.util.XiaomingHttp;
import com.taltaria.zhaofang.config.Global;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class RenChouInfoActivity extends Activity implements OnClickListener {
	private ImageView back;
	private TextView title;
	private RelativeLayout renchou_submit;
	private TextView tv_loupanName;
	private EditText et_name,et_tel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_renchouinfo);
		InitUI();
	}

	private void InitUI() {
		title = (TextView) findViewById(R.id.title);
		title.setText("认筹预约");

		tv_loupanName = (TextView) findViewById(R.id.tv_loupanName);
		// Global.currentLoupanDetail must already be set when this screen opens; its name fills
		// the header and its ids go into the request.
		tv_loupanName.setText(Global.currentLoupanDetail.name);
		et_name = (EditText) findViewById(R.id.et_name);
		et_tel = (EditText) findViewById(R.id.et_tel);
		renchou_submit = (RelativeLayout) findViewById(R.id.renchou_submit);
		renchou_submit.setOnClickListener(this);

		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.renchou_submit:
			// The name is URI-encoded because it is free text; the phone goes in raw, and the URL
			// is only used after the number passes isMobileNO below.
			String url = URL.API_URL + "Renchou/subscribe?project_id="
					+ Global.currentLoupanDetail.project_id
					+ "&hid="
					+ Global.currentLoupanDetail.hid
					+ "&name="
					+ Uri.encode(et_name.getText().toString())
					+ "&mobile="
					+ et_tel.getText().toString();
			if (isMobileNO(et_tel.getText().toString())) {
				XiaomingHttp http = new XiaomingHttp(this);
				http.getJson(url, new XiaomingCallback<String>() {

					@Override
					public void onSuccess(JSONObject json) {
						try {
							System.out.println("ddddssssadfsd"
									+ json.getString("msg"));
							// Only msg "1" closes the screen; "2" and any other value leave it
							// open with no message to the user.
							if ("1".equals(json.getString("msg"))) {
								finish();
							} else if ("2".equals(json.getString("msg"))) {
								
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onError(String info, Context context) {
						// The default error handling runs first, then the info is printed.
						super.onError(info, context);
						System.out.println("info---" + info);
					}

				});

			}else{
				Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
			}
			break;

		case R.id.back:
			finish();
			break;
		}
	}

	/**
	 * Returns true only when the whole string is 11 digits and the first is 1; the first
	 * alternative already accepts 1 followed by any two digits, so "12345678901" matches, while
	 * "1234567890" (ten digits) and "23456789012" do not.
	 */
	public static boolean isMobileNO(String mobiles) {
		Pattern p = Pattern
				.compile("^((1[0-9][0-9])|(15[^4,\\D])|(18[0,5-9]))\\d{8}$");
		Matcher m = p.matcher(mobiles);
		// matches is evaluated twice; each call runs the match over the whole input again and
		// gives the same answer.
		System.out.println(m.matches() + "---");
		return m.matches();

	}
}
