/*
 * Shows a reservation form for the property in Global.currentLoupanDetail and either displays an
 * existing reservation read-only or lets the user submit a new one. onCreate inflates the layout
 * and calls InitUI, which reads the isYuYue extra to pick the mode and wires the submit button
 * only in submit mode. onClick validates the name and mobile, sends them with the project and hid
 * ids as query parameters, and closes the screen when the server answers with msg "1".
 */
package com.taltaria.zhaofang.renchou;

import com.taltaria.zhaofang.config.URL;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.taltaria.util.IDCard;
import com.taltaria.util.XiaomingCallback;
import com.taltaria.util.XiaomingHttp;
import com.taltaria.zhaofang.R;
import com.taltaria.zhaofang.base.BaseActivity;
import com.taltaria.zhaofang.config.Global;

import org.json.JSONObject;

public class RenChouYuYueActivity extends BaseActivity implements View.OnClickListener{
	private ImageView back;
	private TextView title,tv_loupanName,tv_hintinfo;
	private EditText et_name,et_tel;
	private Button btn_renchou_submit;
	private String name,mobile,hintinfo;
	private boolean isYuYue;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tuangou_info);
		InitUI();
	}
	
	private void InitUI() {
		title = ( TextView ) findViewById(R.id.title);
		tv_loupanName = (TextView) findViewById(R.id.tv_loupanName);
		et_name = (EditText) findViewById(R.id.et_name);
		et_tel = (EditText) findViewById(R.id.et_tel);
		btn_renchou_submit = (Button) findViewById(R.id.btn_renchou_submit);
		tv_hintinfo = (TextView) findViewById(R.id.tv_hintinfo);
		
		// getExtras() is dereferenced directly, so the starting intent must carry extras; when
		// isYuYue is true, the existing name and mobile are read from the same extras.
		isYuYue = getIntent().getExtras().getBoolean("isYuYue");
		if (isYuYue) {
			
			name = getIntent().getExtras().getString("name");
			mobile = getIntent().getExtras().getString("mobile");
			et_name.setText(""+name);
			et_tel.setText(""+mobile);
			
			// Disabling both fields and hiding the button leaves no way into the submit branch of
			// onClick in this mode.
			et_name.setEnabled(false);
			et_tel.setEnabled(false);
			
			btn_renchou_submit.setVisibility(View.GONE);
			
			hintinfo = "您已提交认筹预约信息，我们将会有客服人员与您联系。";
			
		}else {
			hintinfo = "该项目尚未开通在线认筹理财，您可以提交预约信息，我们将会有客服人员与您联系。";
			btn_renchou_submit.setOnClickListener(this);
		}

		tv_hintinfo.setText(hintinfo);
		
		//初始化数据
		title.setText("认筹预约");
		// Global.currentLoupanDetail must be set before this screen opens; it also supplies
		// project_id and hid for the submit URL.
		tv_loupanName.setText(Global.currentLoupanDetail.name);
		
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(this);
		
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.btn_renchou_submit:
			// The name is trimmed first, so input made only of spaces counts as empty and is
			// rejected.
			name = et_name.getText().toString().trim();
			if (TextUtils.isEmpty(name)) {
				Toast.makeText(this, "姓名不能为空", Toast.LENGTH_SHORT).show();
				return;
			}
			mobile = et_tel.getText().toString().trim();
			if (!IDCard.isMobileNO(mobile)) {
				Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
				return;
			}else {
				// Uri.encode percent-encodes the name and mobile so that non-ASCII characters,
				// spaces or ampersands cannot break the query string.
				String url = URL.API_URL + "Renchou/subscribe?project_id="+Global.currentLoupanDetail.project_id+"&hid="+Global.currentLoupanDetail.hid+"&name="+Uri.encode(name)+"&mobile="+Uri.encode(mobile);
				
				XiaomingHttp http = new XiaomingHttp(RenChouYuYueActivity.this);
				http.getJson(url, new XiaomingCallback<String>() {

					@Override
					public void onSuccess(JSONObject json) {
						
						
						try {
							
							String tipMsg = json.getString("msg");
							// Only msg equal to "1" counts as success, which shows a confirmation
							// toast and finishes the activity; any other value leaves the form
							// open.
							if ("1".equals(tipMsg)) {
								Toast.makeText(RenChouYuYueActivity.this, "您已提交认筹预约信息，我们将会有客服人员与您联系。", Toast.LENGTH_SHORT).show();
								finish();	
							} else if ("2".equals(tipMsg)) {
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					
					
					@Override
					public void onError(String info, Context context) {
						// The base handler runs first, then the server-supplied info is shown as a
						// toast.
						super.onError(info, context);
						Toast.makeText(RenChouYuYueActivity.this, info, Toast.LENGTH_SHORT).show();

					}
				});
			}
			
			
			
			break;

		default:
			break;
			
		}
		
	}


	

	
	
	
	

}
