/*
 * Shows a single message. It reads the message id from the "id" extra (0 when absent), requests
 * User/messageDetail with it, and renders the returned HTML content in a WebView.
 */
package com.taltaria.zhaofang.personCenter;

import com.taltaria.zhaofang.config.URL;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import com.taltaria.util.ViewById;
import com.taltaria.util.XiaomingCallback;
import com.taltaria.util.XiaomingHttp;
import com.taltaria.zhaofang.R;
import com.taltaria.zhaofang.base.BaseActivity;
import com.taltaria.zhaofang.bean.MessageDetail;

import net.tsz.afinal.annotation.view.ViewInject;

public class MessageDetailActivity extends BaseActivity {
	@ViewById(R.id.title)
	private TextView title;
	@ViewInject(id = R.id.message_detail)
	WebView messageDetailWeb;
	int mId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_detail);
		title.setText("消息详情");
		Intent intent = getIntent();
		mId = intent.getIntExtra("id", 0);
		getMessageDetail();
	}

	private void getMessageDetail() {
		XiaomingHttp http = new XiaomingHttp(mContext);
		String url = URL.API_URL + "User/messageDetail?id=" + mId;
		http.get(url, new XiaomingCallback<MessageDetail>() {

			@Override
			public void onSuccess(MessageDetail msg_detail) {
				// The content is loaded as UTF-8 HTML with no base URL and no history URL.
				messageDetailWeb.loadDataWithBaseURL(null, msg_detail.content, "text/html",
						"UTF-8", null);
			}
		}, MessageDetail.class);
	}
}
