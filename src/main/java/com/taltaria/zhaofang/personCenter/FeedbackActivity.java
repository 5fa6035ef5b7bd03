/*
 * Collects free-text feedback and sends it through the Umeng feedback SDK. The text goes into the
 * default conversation as a user reply, and the conversation is then synced. mContent and title
 * are filled through the ViewInject annotation rather than findViewById. Once the SDK reports the
 * reply as sent, the listener confirms with a toast and closes the screen.
 */
package com.taltaria.zhaofang.personCenter;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.model.Conversation;
import com.umeng.fb.model.DevReply;
import com.umeng.fb.model.Reply;
import com.taltaria.zhaofang.R;
import com.taltaria.zhaofang.base.BaseActivity;

import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

public class FeedbackActivity extends BaseActivity {
	@ViewInject(id = R.id.content)
	EditText mContent;
	@ViewInject(id = R.id.title)
	TextView title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		title.setText("信息反馈");
	}

	/**
	 * Passed to sync. Developer replies that arrive during the sync are ignored; only a successful
	 * user-reply send ends the screen.
	 */
	Conversation.SyncListener syncListener = new Conversation.SyncListener() {

		@Override
		public void onSendUserReply(List<Reply> reply) {
			Toast.makeText(FeedbackActivity.this, "反馈内容提交成功!", Toast.LENGTH_SHORT)
					.show();
			finish();
		}

		@Override
		public void onReceiveDevReply(List<DevReply> devReplies) {

		}
	};

	public void feedback(View v) {
		// Trimming makes whitespace-only input count as empty, so it is rejected with a toast.
		String content = mContent.getText().toString().trim();
		if (TextUtils.isEmpty(content)) {
			Toast.makeText(this, "请输入反馈内容!", Toast.LENGTH_SHORT).show();
		} else {
			FeedbackAgent agent = new FeedbackAgent(this);
			Conversation con = agent.getDefaultConversation();
			con.addUserReply(content);
			con.sync(syncListener);
			// The tapped view is made unclickable after the sync starts, which blocks repeated
			// submission of the same text.
			v.setClickable(false);
		}

	}
}
