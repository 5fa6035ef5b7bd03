/*
 * Collects the details of a new bank card and posts them to UserBank/add. When the card-number
 * field loses focus, the bank name is looked up from the first six digits. chooseCity opens
 * CitiesActivity, and its result fills the province and city. addCard checks the fields in screen
 * order and stops with a toast at the first empty one; only when all are filled does postData send
 * them. On a successful reply the activity returns RESULT_OK, and if the user has no withdrawal
 * password yet it first opens NewTiXianPwdHintActivity.
 */
package com.taltaria.zhaofang.xiaoli;

import com.taltaria.zhaofang.config.URL;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.taltaria.zhaofang.base.BaseActivity;
import com.taltaria.util.ViewById;
import com.taltaria.util.XiaomingCallback;
import com.taltaria.util.XiaomingHttp;
import com.taltaria.util.XiaomingParam;
import com.taltaria.util.XiaomingResponse;
import com.taltaria.zhaofang.CitiesActivity;
import com.taltaria.zhaofang.R;
import com.taltaria.zhaofang.bean.BankCardInfo;
import com.taltaria.zhaofang.config.Global;
import com.taltaria.zhaofang.personCenter.NewTiXianPwdHintActivity;

import net.tsz.afinal.annotation.view.ViewInject;

public class AddCardActivity extends BaseActivity {

	/**
	 * Request code that onActivityResult checks to recognise the city picker's reply.
	 */
	private static final int CHOOSE_CITY = 1;

	@ViewById(R.id.city)
	TextView cityTV;

	@ViewById(R.id.sub_bank)
	EditText sub_bankET;

	@ViewById(R.id.owner_value)
	EditText ownerET;

	@ViewById(R.id.id_card)
	EditText id_cardET;

	@ViewById(R.id.id_value)
	EditText idET;

	@ViewById(R.id.bank_name)
	TextView bank_nameTV;

	@ViewById(R.id.telephone)
	EditText telephoneET;

	/**
	 * Clicks on this button are routed by name to addCard.
	 */
	@ViewInject(id = R.id.add, click = "addCard")
	Button addButton;

	@ViewById(R.id.title)
	TextView titleTextView;

	String mCity; // 城市
	String mProvince; // 省
	String mSub_bank; // 开户行
	String mHolder; // 持卡人姓名
	String mTelephone; // 预留手机号
	String mId_card; // 身份证号
	String mAccount; // 银行卡号

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addcard);
		titleTextView.setText("添加银行卡");

		idET.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View view, boolean hasFocus) {

				// Losing focus triggers the lookup, and regaining focus clears the bank name so an
				// old name is not shown while the number is edited. A number of one to five
				// characters gets neither a toast nor a lookup; for example, "12345" is silently
				// skipped.
				if (!hasFocus) {
					mAccount = idET.getText().toString().trim(); // 银行卡号
					if (TextUtils.isEmpty(mAccount)) {
						Toast.makeText(mContext, "请输入银行卡号", Toast.LENGTH_SHORT)
								.show();
					} else if (mAccount.length() >= 6) {
						// 卡号前6位为发卡行识别码
						getBankName(mAccount.substring(0, 6));
					}
				} else {
					bank_nameTV.setText("");
				}

			}
		});
	}

	private void getBankName(String bin) {
		// bin is the six-character prefix passed in by the focus listener, appended as a query
		// parameter.
		String url = URL.API_URL + "BaseData/getBankCardInfo?bin=" + bin;
		XiaomingHttp http = new XiaomingHttp(this);
		http.get(url, new XiaomingCallback<BankCardInfo>() {

			@Override
			public void onSuccess(BankCardInfo bankCardInfo) {
				// Only the success case is handled here.
				bank_nameTV.setText(bankCardInfo.bank_name);

			}
		}, BankCardInfo.class);

	}

	public void addCard(View v) {
		// Each field is read and trimmed just before its own check, so a whitespace-only entry
		// counts as empty, and fields after the first empty one are not copied into their m-fields
		// on that call.
		mAccount = idET.getText().toString().trim(); // 银行卡号
		if (TextUtils.isEmpty(mAccount)) {
			Toast.makeText(mContext, "请输入银行卡号", Toast.LENGTH_SHORT).show();
			return;
		} else {
			mCity = cityTV.getText().toString().trim(); // 所在城市
			if (TextUtils.isEmpty(mCity)) {
				Toast.makeText(mContext, "请选择所在城市", Toast.LENGTH_SHORT).show();
				return;
			} else {
				mSub_bank = sub_bankET.getText().toString().trim(); // 开户行
				if (TextUtils.isEmpty(mSub_bank)) {
					Toast.makeText(mContext, "请输入开户支行", Toast.LENGTH_SHORT)
							.show();
					return;
				} else {
					mHolder = ownerET.getText().toString().trim(); // 持卡人
					if (TextUtils.isEmpty(mHolder)) {
						Toast.makeText(mContext, "请输入持卡人姓名",
								Toast.LENGTH_SHORT).show();
						return;
					} else {
						mId_card = id_cardET.getText().toString().trim(); // 身份证号
						if (TextUtils.isEmpty(mId_card)) {
							Toast.makeText(mContext, "请输入身份证号",
									Toast.LENGTH_SHORT).show();
							return;
						} else {
							mTelephone = telephoneET.getText().toString()
									.trim(); // 手机号
							// The phone check comes last, so it needs no return; postData runs
							// only from this innermost branch.
							if (TextUtils.isEmpty(mTelephone)) {
								Toast.makeText(mContext, "请输入预留手机号",
										Toast.LENGTH_SHORT).show();
							} else {
								postData();

							}
						}
					}
				}
			}
		}
	}

	private void postData() {
		XiaomingHttp http = new XiaomingHttp(mContext);
		XiaomingParam param = new XiaomingParam();
		param.put("account", mAccount);
		param.put("holder", mHolder);
		param.put("sub_branch", mSub_bank);
		param.put("id_number", mId_card);
		// mProvince is set only from the city picker's result, so it stays null if the city text
		// got there some other way.
		param.put("province", mProvince);
		param.put("city", mCity);
		param.put("mobile", mTelephone);
		http.post(URL.API_URL + "UserBank/add", param,
				new XiaomingCallback<XiaomingResponse>() {

					@Override
					public void onPostSuccess(XiaomingResponse response) {
						Toast.makeText(mContext, response.info,
								Toast.LENGTH_SHORT).show();
						// The server's info message is shown on success and failure alike; only
						// status true sets the result and closes the screen.
						if (response.status) {
							Intent intent = new Intent();
							setResult(RESULT_OK, intent);
							// The password hint is started before finish, so it opens as this
							// screen closes.
							if (!Global.userInfo.set_withdrawl_psw) {
								Intent mIntent = new Intent(mContext,
										NewTiXianPwdHintActivity.class);
								startActivity(mIntent);
							}

							finish();
						}
					}
				});

	}

	public void chooseCity(View v) {
		Intent intent = new Intent(this, CitiesActivity.class);
		startActivityForResult(intent, CHOOSE_CITY);
		// The bottom slide animation pair is applied right after the picker is started.
		overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out_bottom);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// data is read only on an OK result; a cancelled picker leaves mProvince, mCity and the
		// city text unchanged.
		if (requestCode == CHOOSE_CITY && resultCode == RESULT_OK) {
			Bundle bundle = data.getExtras();
			mProvince = bundle.getString("province"); // 省
			mCity = bundle.getString("city");
			cityTV.setText(mCity);
		}
	}

}
