/*
 * Registers the current user as an agent. The user picks a company or individual identity in
 * IdentityActivity, and onActivityResult then sets mType and mIdentityStr and relabels the bottom
 * field as company name or ID number. register checks the three inputs in order, then postData
 * sends them to the registerAgent endpoint and copies them into Global.userInfo. In the shown code
 * only onActivityResult fills the identity label, so chooseIdentity has to run before a
 * registration can pass the checks.
 */
package com.taltaria.zhaofang.xiaoli;

import com.taltaria.zhaofang.config.URL;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.taltaria.zhaofang.base.BaseActivity;
import com.taltaria.util.ViewById;
import com.taltaria.util.XiaomingCallback;
import com.taltaria.util.XiaomingHttp;
import com.taltaria.util.XiaomingParam;
import com.taltaria.util.XiaomingResponse;
import com.taltaria.zhaofang.R;
import com.taltaria.zhaofang.config.Global;

import net.tsz.afinal.annotation.view.ViewInject;

public class RegisterAgentActivity extends BaseActivity{

	@ViewById(R.id.title)
	private TextView title;
	@ViewInject(id=R.id.name)
	private EditText name;
	@ViewInject(id=R.id.telephone)
	private EditText telephone;
	@ViewInject(id=R.id.identity)
	private TextView identity;
	@ViewInject(id=R.id.bottom_hint)
	private TextView bottom_hint;
	@ViewInject(id=R.id.bottom_edit)
	private EditText bottom_edit;
	
	String nameStr;
	String telephoneStr;
	String companyNameStr;
	String mIdentityStr;
	String mIdentityLabel;
	int mType;
	
	private static final int REQUEST_CODE=1111;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content is set, so this call comes before
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_register_jingji);
		
		title.setText("注册经纪人");
	}

	public void back(View v){
		finish();
	}
	
	public void register(View v){
		nameStr=name.getText().toString().trim();
		if (TextUtils.isEmpty(nameStr)) {
			Toast.makeText(mContext, "请输入姓名", Toast.LENGTH_SHORT).show();
			return;
		}
		mIdentityLabel=identity.getText().toString().trim();
		if (TextUtils.isEmpty(mIdentityLabel)) {
			Toast.makeText(mContext, "请选择注册身份", Toast.LENGTH_SHORT).show();
			return;
		}
		companyNameStr=bottom_edit.getText().toString().trim();
		if (TextUtils.isEmpty(companyNameStr)) {
			// mType stays 0 until an identity result arrives. Only COMPANY picks the company-name
			// prompt; every other value asks for an ID number.
			if(mType==IdentityActivity.COMPANY){
				Toast.makeText(mContext, "请输入公司名称", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(mContext, "请输入身份证号", Toast.LENGTH_SHORT).show();
			}
			return;
		}
		postData();
	}
	
	private void postData(){
		XiaomingHttp http=new XiaomingHttp(mContext);
		XiaomingParam param=new XiaomingParam();
		param.put("username", nameStr);
		// Global.userInfo takes these values before the request is sent, so they are kept whatever
		// the server answers.
		Global.userInfo.agent_name = nameStr;
		param.put("identity", mIdentityStr);
		Global.userInfo.identity = mIdentityStr;
		param.put("company", companyNameStr);
		Global.userInfo.company = companyNameStr;
		http.post(URL.API_URL + "Qmyx/registerAgent", param, new XiaomingCallback<XiaomingResponse>() {
			@Override
			public void onPostSuccess(XiaomingResponse response){
				Toast.makeText(
						mContext,
						response.info, Toast.LENGTH_SHORT)
						.show();
				// Only is_agent depends on status. The server's info message is shown, and the
				// screen closes on both success and failure.
				if(response.status){
					Global.userInfo.is_agent = true;
				}
				finish();
			}

		});
	} 
	
	public void chooseIdentity(View v){
		Intent intent=new Intent(mContext, IdentityActivity.class);
		startActivityForResult(intent, REQUEST_CODE);
		overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out_bottom);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// requestCode is not checked, so any RESULT_OK result is read as an identity choice;
		// chooseIdentity is the only caller of startActivityForResult here.
		if(resultCode==Activity.RESULT_OK){
			mType=data.getExtras().getInt("type");
			if(mType==IdentityActivity.COMPANY){
				// mIdentityStr is the value posted as identity. The label text is used only by
				// register's non-empty check.
				mIdentityStr="company";
				identity.setText("公司");
				bottom_hint.setText("公司名称");
				bottom_edit.setHint("请输入公司名称");
			} else {
				mIdentityStr="individual";
				identity.setText("个人");
				bottom_hint.setText("身份证号");
				bottom_edit.setHint("请输入身份证号");
			}
		}
	}
	
}
