/*
 * Shows one of two loan products and lets a logged-in user apply for it. The intent's "id" extra
 * picks the product. That choice sets the alias, the header text and icon, the service image, and
 * which description endpoint getDaiKuanData loads. Two segment buttons switch between the
 * description pane and the application form. The form's type, year, city and loupan come back from
 * chooser activities through onActivityResult into the m* fields. commit checks the form in order
 * before postData sends it. Leaving through goBack or the back key plays the bottom slide
 * animation.
 */
package com.taltaria.zhaofang;

import com.taltaria.zhaofang.config.URL;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.taltaria.zhaofang.base.BaseActivity;
import com.taltaria.util.XiaomingCallback;
import com.taltaria.util.XiaomingHttp;
import com.taltaria.util.XiaomingParam;
import com.taltaria.util.XiaomingResponse;
import com.taltaria.zhaofang.bean.DaiKuan;
import com.taltaria.zhaofang.config.Global;
import com.taltaria.zhaofang.xiaoli.ChooseDialogActivity;
import com.taltaria.zhaofang.xiaoli.ChooseLoupanActivity;
import com.taltaria.zhaofang.home.ChooseCityActivity;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * @see 安居贷
 */
public class AnjudaiActivity extends BaseActivity {
	
	@ViewInject(id=R.id.repay_method) TextView repay_method;
	@ViewInject(id=R.id.condition) TextView condition;
	@ViewInject(id=R.id.verify_time) TextView verify_time;
	@ViewInject(id=R.id.method) TextView method;
	@ViewInject(id=R.id.interest) TextView interest;
	@ViewInject(id=R.id.step_time) TextView step_time;
	@ViewInject(id=R.id.line) TextView line;
	@ViewInject(id=R.id.tips) TextView tips;
	@ViewInject(id=R.id.left) Button left;
	@ViewInject(id=R.id.right) Button right;
	@ViewInject(id=R.id.right_content) View right_content;
	@ViewInject(id=R.id.left_content) View left_content;
	@ViewInject(id=R.id.btn_common) Button btn_common;
	@ViewInject(id=R.id.fuwu_shoufu) ImageView fuwu_shoufu;
	@ViewInject(id=R.id.fuwu_fenqi) ImageView fuwu_fenqi;
	
	/**
	 * Form inputs. The EditTexts are read directly in commit; the TextViews only display what the
	 * chooser activities returned.
	 */
	@ViewInject(id=R.id.name) EditText nameET;
	@ViewInject(id=R.id.id_card) EditText id_cardET;
	@ViewInject(id=R.id.city) TextView cityTV;	
	@ViewInject(id=R.id.type) TextView typeTV;
	@ViewInject(id=R.id.year) TextView yearTV;
	@ViewInject(id=R.id.wages) EditText wagesET;
	@ViewInject(id=R.id.credit_max) EditText credit_maxET;
	@ViewInject(id=R.id.exceed_times) EditText exceed_timesET;
	@ViewInject(id=R.id.loupan) TextView loupanTV;
	
	/**
	 * The Name fields are what commit checks for emptiness. For type and year, postData sends the
	 * matching Id fields instead of the names.
	 */
	String mName;
	String mId_card;
	String mCityName;
	String mTypeName;
	String mYearName;
	String mWages;
	String mCredit_max;
	String mExceed_times;
	/**
	 * Area code of the chosen city, set together with mCityName in onActivityResult and forwarded
	 * to the loupan chooser.
	 */
	String adcode;
	
	// 贷款类型(首付贷/分期贷)的id
	int mId;
	/**
	 * Either "shoufu" or "fenqi", set in initView and posted as credit_alias.
	 */
	String mCredit_alias;
	String mTypeId;
	String mYearId;
	Resources resources;
	
	/**
	 * Each value is the request code for startActivityForResult. For the two ChooseDialogActivity
	 * requests it is also passed as the "type" extra.
	 */
	public static final int REQUEST_CODE_YEAR=6641;
	public static final int REQUEST_CODE_GOUFANGTYPE=1100;
	public static final int REQUEST_CODE_GOUFANGCITY=3541;
	public static final int REQUEST_CODE_GOUMAILOUPAN=3591;
	
	/**
	 * Filled by the loupan chooser; the id is what postData sends as hid.
	 */
	String mLoupanName;
	String mLoupanId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_anjudai);
		// Has to be set before initView, which loads the header icon from it.
		resources=getResources();
		initView();
	}
	
	/**
	 * 
	 *@see 返回事件
	 *@param view
	 */
	@Override
	public void goBack(View view){
		// overridePendingTransition is called after finish so the bottom slide replaces the
		// default exit transition.
		this.finish();
		overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out_bottom);
	}
	
	private void initView() {
		// A missing extra defaults to the shoufu branch; any other id, whatever its value, takes
		// the fenqi branch.
		mId=getIntent().getIntExtra("id", R.id.shoufudai);		
		if(R.id.shoufudai==mId){
			mCredit_alias="shoufu";
			left.setText("首付贷");
			// setCompoundDrawables draws with the drawable's own bounds, so they are set to its
			// minimum size first.
			Drawable drawable = resources.getDrawable(R.drawable.icon_shoufudai);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),drawable.getMinimumHeight());
			tips.setCompoundDrawables(drawable, null, null, null);
			fuwu_shoufu.setVisibility(View.VISIBLE);
			fuwu_fenqi.setVisibility(View.GONE);
			getDaiKuanData(URL.API_URL + "Credit/shoufu");
		}else{
			mCredit_alias="fenqi";
			left.setText("分期贷");
			Drawable drawable = resources.getDrawable(R.drawable.icon_fenqidai);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),drawable.getMinimumHeight());
			tips.setCompoundDrawables(drawable, null, null, null);
			fuwu_shoufu.setVisibility(View.GONE);
			fuwu_fenqi.setVisibility(View.VISIBLE);
			getDaiKuanData(URL.API_URL + "Credit/fenqi");
		}
	}

	/**
	 * 
	 *@see 获取贷款说明数据
	 */
	private void getDaiKuanData(String url) {
		// The response is parsed into DaiKuan, and onSuccess fills each label. All but tips and
		// condition get a fixed caption in front of the value.
		XiaomingHttp http=new XiaomingHttp(mContext);
		http.get(url, new XiaomingCallback<DaiKuan>() {

			@Override
			public void onSuccess(DaiKuan daikuan) {
				tips.setText(daikuan.tips);
				line.setText("借款额度(A):"+daikuan.line);
				step_time.setText("借款期限(N):"+daikuan.step_time);
				interest.setText("借款年利率:"+daikuan.interest);
				method.setText("计算公式:"+daikuan.method);
				verify_time.setText("审核时间:"+daikuan.verify_time);
				condition.setText(daikuan.condition);
				repay_method.setText("还款方式:"+daikuan.repay_method);
			}
		}, DaiKuan.class);
	}
	
	/**
	 * Left shows the description pane and rebinds btn_common to open the form. Right goes through
	 * toRight, so the form is reached through the same login check from either control.
	 */
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.left) {
			btn_common.setText("立即申请");
			// The listener is replaced on each switch, so btn_common's action always matches the
			// visible pane.
			btn_common.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					toRight(null);
				}
			});
			left.setBackgroundResource(R.drawable.btn_segment_left_sel);
			left.setTextColor(Color.WHITE);
			right.setBackgroundResource(R.drawable.btn_segment_right);
			right.setTextColor(Color.rgb(0, 123, 149));
			left_content.setVisibility(View.VISIBLE);
			right_content.setVisibility(View.GONE);
		} else if (id == R.id.right) {
			toRight(null);
		}
	}
	
	/**
	 * 
	 *@see  申请资料之前必须要登陆
	 *@param v
	 */
	public void toRight(View v){
		// isLogin comes from BaseActivity. When it returns false nothing here changes and the
		// description pane stays shown.
		if(isLogin()){
			btn_common.setText("提   交");
			// In form mode the same button submits instead of opening the form.
			btn_common.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					commit();
				}
			});
			left.setBackgroundResource(R.drawable.btn_segment_left);
			left.setTextColor(Color.rgb(0, 123, 149));
			right.setBackgroundResource(R.drawable.btn_segment_right_sel);
			right.setTextColor(Color.WHITE);
			left_content.setVisibility(View.GONE);
			right_content.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * 
	 *@see 提交数据
	 */
	private void commit() {
		// Checks stop at the first empty value and toast which one is missing. For example, a
		// blank name shows only the name message, even if later fields are blank too. Trimming
		// makes input of only spaces count as empty. postData runs only when all nine values are
		// filled.
		mName = nameET.getText().toString().trim();
		if (TextUtils.isEmpty(mName)) {
			Toast.makeText(mContext, "请输入姓名", Toast.LENGTH_SHORT).show();
			return;
		}
		mId_card = id_cardET.getText().toString().trim();
		if (TextUtils.isEmpty(mId_card)) {
			Toast.makeText(mContext, "请输入身份证号", Toast.LENGTH_SHORT).show();
			return;
		}
		// These values are not read from their TextViews but from fields set in onActivityResult.
		// They stay empty until the matching chooser returns RESULT_OK.
		if (TextUtils.isEmpty(mTypeName)) {
			Toast.makeText(mContext, "请选择购房类型", Toast.LENGTH_SHORT).show();
			return;
		}
		if (TextUtils.isEmpty(mCityName)) {
			Toast.makeText(mContext, "请选择购房城市", Toast.LENGTH_SHORT).show();
			return;
		}
		if (TextUtils.isEmpty(mLoupanName)) {
			Toast.makeText(mContext, "请选择购买楼盘", Toast.LENGTH_SHORT).show();
			return;
		}
		if (TextUtils.isEmpty(mYearName)) {
			Toast.makeText(mContext, "请选择分期年限", Toast.LENGTH_SHORT).show();
			return;
		}
		
		mWages = wagesET.getText().toString().trim();
		if (TextUtils.isEmpty(mWages)) {
			Toast.makeText(mContext, "请输入月均收入", Toast.LENGTH_SHORT).show();
			return;
		}
		mCredit_max = credit_maxET.getText().toString().trim();
		if (TextUtils.isEmpty(mCredit_max)) {
			Toast.makeText(mContext, "请输入信用卡最高额度", Toast.LENGTH_SHORT).show();
			return;
		}
		mExceed_times = exceed_timesET.getText().toString().trim();
		if (TextUtils.isEmpty(mExceed_times)) {
			Toast.makeText(mContext, "请输入贷款/信用卡逾期次数", Toast.LENGTH_SHORT).show();
			return;
		}
		postData();
	}
	
	/**
	 * 
	 *@see 提交申请数据
	 */
	private void postData(){
		// Type and year are sent as IDs, while the city goes as its display name. The loupan is
		// identified by hid, and adcode is not sent.
		XiaomingHttp http=new XiaomingHttp(this);
		XiaomingParam param=new XiaomingParam();
		param.put("hid", mLoupanId);
		param.put("credit_alias", mCredit_alias);
		param.put("name", mName);
		param.put("wages", mWages);
		param.put("id_card", mId_card);
		param.put("city", mCityName);
		param.put("credit_max", mCredit_max);
		param.put("exceed_times", mExceed_times);
		param.put("type", mTypeId);
		param.put("year", mYearId);
		// On success the server's info text is toasted and the activity closes.
		http.post(URL.API_URL + "Credit/applyCredit", param, new XiaomingCallback<XiaomingResponse>() {

			@Override
			public void onPostSuccess(XiaomingResponse response) {
				Toast.makeText(mContext, response.info, Toast.LENGTH_SHORT).show();
				finish();
			}
		});
	}
	
	/**
	 * 
	 *@see 购房类型
	 *@param v
	 */
	public void toGouFangType(View v){
		Intent intent=new Intent(mContext,ChooseDialogActivity.class);
		// The request code doubles as the "type" extra.
		intent.putExtra("type", REQUEST_CODE_GOUFANGTYPE);
		startActivityForResult(intent, REQUEST_CODE_GOUFANGTYPE);
		overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out_bottom);
	}
	
	/**
	 * 
	 *@see 分期年限
	 *@param v
	 */
	public void toYear(View v){
		Intent intent=new Intent(mContext,ChooseDialogActivity.class);
		intent.putExtra("type", REQUEST_CODE_YEAR);
		// Also passes the loan-type id from initView along with the request.
		intent.putExtra("id", mId);
		startActivityForResult(intent, REQUEST_CODE_YEAR);
		overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out_bottom);
	}
	
	/**
	 * 
	 *@see 选择城市
	 *@param v
	 */
	public void toCity(View v){
		Intent intent=new Intent(mContext,ChooseCityActivity.class);
		// Tagged with Global.DAI_KUAN and opened without the slide animation the dialog choosers
		// use.
		intent.putExtra("type", Global.DAI_KUAN);
		startActivityForResult(intent, REQUEST_CODE_GOUFANGCITY);
	}
	
	/**
	 * 
	 *@see 选择楼盘
	 *@param v
	 */
	public void toLoupan(View v){
		// A city has to be picked first because its adcode is what the loupan chooser receives.
		if(TextUtils.isEmpty(mCityName)){
			Toast.makeText(mContext, "请先选择购房城市", Toast.LENGTH_SHORT).show();
		}else{
		   Intent intent=new Intent(mContext,ChooseLoupanActivity.class);
		   intent.putExtra("type", Global.DAI_KUAN);
		   intent.putExtra("adcode", adcode);
		   startActivityForResult(intent, REQUEST_CODE_GOUMAILOUPAN);
		}
		
	}
	
	// 处理各选择页面返回的结果
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Each branch needs both its request code and RESULT_OK before reading data. A cancelled
		// chooser therefore leaves the earlier choice in place.
		if (REQUEST_CODE_GOUFANGTYPE == requestCode && RESULT_OK == resultCode) {
			Bundle bundle = data.getExtras();
			mTypeName = bundle.getString("type");
			typeTV.setText(mTypeName);
			mTypeId=bundle.getString("id");
		}
		if (REQUEST_CODE_YEAR == requestCode && RESULT_OK == resultCode) {
			Bundle bundle = data.getExtras();
			mYearName = bundle.getString("type");
			yearTV.setText(mYearName);
			mYearId=bundle.getString("id");
		}
		if(REQUEST_CODE_GOUFANGCITY==requestCode&&RESULT_OK==resultCode){
			Bundle bundle = data.getExtras();
			// The adcode is kept alongside the name for toLoupan to forward.
			mCityName =bundle.getString("cityName");
			adcode=bundle.getString("adcode");
			cityTV.setText(mCityName);
		}
		if(REQUEST_CODE_GOUMAILOUPAN==requestCode&&RESULT_OK==resultCode){
			Bundle bundle = data.getExtras();
			mLoupanName =bundle.getString("name");
			mLoupanId=bundle.getString("hid");
			loupanTV.setText(mLoupanName);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes with the bottom slide animation and still hands the event to the
		// superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out_bottom);
		}
		return super.onKeyDown(keyCode, event);
	}
}
