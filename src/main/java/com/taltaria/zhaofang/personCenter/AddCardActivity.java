/*
 * Collects bank card details and sends them to the server to add a card. When the card-number
 * field loses focus, the bank name is looked up from its leading digits. Province and city come
 * back from CitiesActivity through onActivityResult. addCard checks the fields in order before
 * postData sends them. On success the screen returns RESULT_OK, and it may first open the
 * withdrawal-password hint.
 */
package com.taltaria.zhaofang.personCenter;

import com.taltaria.zhaofang.config.URL;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.taltaria.util.ViewById;
import com.taltaria.util.XiaomingCallback;
import com.taltaria.util.XiaomingHttp;
import com.taltaria.util.XiaomingParam;
import com.taltaria.util.XiaomingResponse;
import com.taltaria.zhaofang.CitiesActivity;
import com.taltaria.zhaofang.R;
import com.taltaria.zhaofang.base.BaseActivity;
import com.taltaria.zhaofang.bean.BankCardInfo;
import com.taltaria.zhaofang.config.Global;

import net.tsz.afinal.annotation.view.ViewInject;

public class AddCardActivity extends BaseActivity {
	/**
	 * Request code that onActivityResult matches to know the city picker has returned.
	 */
	private static final int CHOOSE_CITY = 1;

	/**
	 * afinal binds this button and sends its clicks to addCard by method name.
	 */
	@ViewInject(id = R.id.add, click = "addCard")
	Button addButton;
	@ViewById(R.id.title)
	TextView titleTextView;
	@ViewById(R.id.id_value)
	EditText idET;
	@ViewById(R.id.bank_name)
	TextView bank_nameTV;
	@ViewById(R.id.sub_bank)
	EditText sub_bankET;
	@ViewById(R.id.owner_value)
	EditText ownerET;
	@ViewById(R.id.id_card)
	EditText id_cardET;
	@ViewById(R.id.telephone)
	EditText telephoneET;
	@ViewById(R.id.city)
	TextView cityTV;

	String mAccount;
	String mSub_bank;
	String mHolder;
	String mId_card;
	String mProvince;
	String mCity;
	String mTelephone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addcard);
		titleTextView.setText("添加银行卡");
		idET.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Leaving the field triggers the lookup; gaining focus clears the bank name so an
				// old name is not shown while the number is edited.
				if (!hasFocus) {
					mAccount = idET.getText().toString().trim();
					if (TextUtils.isEmpty(mAccount)) {
						Toast.makeText(mContext, "请输入银行卡号", Toast.LENGTH_SHORT)
								.show();
					} else {
						// the card's BIN is its first six digits
						getBankName(mAccount.substring(0, Math.min(6, mAccount.length())));
					}
				} else {
					bank_nameTV.setText("");
				}
			}
		});

	}

	private void getBankName(String bin) {
		String url = URL.API_URL + "BaseData/getBankCardInfo?bin=" + bin;
		XiaomingHttp http = new XiaomingHttp(this);
		http.get(url, new XiaomingCallback<BankCardInfo>() {

			@Override
			public void onSuccess(BankCardInfo bankCardInfo) {
				// Only success is handled, so a failed lookup leaves the name blank.
				bank_nameTV.setText(bankCardInfo.bank_name);
			}

		}, BankCardInfo.class);
	}

	public void addCard(View v) {
		// Checks run in a fixed order: card, city, sub-branch, holder, ID number, phone. The first
		// empty field shows a toast and stops. The city check reads the label, which is filled
		// only by the picker.
		mAccount = idET.getText().toString().trim();
		if (TextUtils.isEmpty(mAccount)) {
			Toast.makeText(mContext, "请输入银行卡号", Toast.LENGTH_SHORT).show();
			return;
		} else {
			mCity = cityTV.getText().toString().trim();
			if (TextUtils.isEmpty(mCity)) {
				Toast.makeText(mContext, "请选择所在城市", Toast.LENGTH_SHORT).show();
				return;
			} else {
				mSub_bank = sub_bankET.getText().toString().trim();
				if (TextUtils.isEmpty(mSub_bank)) {
					Toast.makeText(mContext, "请输入开户支行", Toast.LENGTH_SHORT)
							.show();
					return;

				} else {
					mHolder = ownerET.getText().toString().trim();
					if (TextUtils.isEmpty(mHolder)) {
						Toast.makeText(mContext, "请输入持卡人姓名",
								Toast.LENGTH_SHORT).show();
						return;

					} else {
						mId_card = id_cardET.getText().toString().trim();
						if (TextUtils.isEmpty(mId_card)) {

							Toast.makeText(mContext, "请输入身份证号",
									Toast.LENGTH_SHORT).show();
							return;

						} else {
							mTelephone = telephoneET.getText().toString().trim();
							if (TextUtils.isEmpty(mTelephone)) {

								Toast.makeText(mContext, "请输入预留手机号",
										Toast.LENGTH_SHORT).show();
								return;

							}
						}
						// Reached only when all six fields are non-empty.
						postData();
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
		// mProvince is set only by the city picker result; the other fields come from addCard's
		// checks.
		param.put("province", mProvince);
		param.put("city", mCity);
		param.put("mobile", mTelephone);
		http.post(URL.API_URL + "UserBank/add", param,
				new XiaomingCallback<XiaomingResponse>() {

					@Override
					public void onPostSuccess(XiaomingResponse response) {
						// The server message shows whether or not status is true; on failure the
						// screen stays open.
						Toast.makeText(mContext, response.info,
								Toast.LENGTH_SHORT).show();
						if (response.status) {
							Intent intent = new Intent();
							// An empty intent with RESULT_OK tells the caller that a card was
							// added.
							setResult(RESULT_OK, intent);
							// If no withdrawal password is set yet, the hint screen is started
							// just before this one finishes.
							if (Global.userInfo.set_withdrawl_psw == false) {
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
		overridePendingTransition(R.anim.slide_in_bottom,
				R.anim.slide_out_bottom);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick is ignored. The label set here is what addCard later checks, and
		// mProvince is filled only here.
		if (requestCode == CHOOSE_CITY && resultCode == RESULT_OK) {
			Bundle extras = data.getExtras();
			mProvince = extras.getString("province");
			mCity = extras.getString("city");
			cityTV.setText(mCity);
		}
	}

}
