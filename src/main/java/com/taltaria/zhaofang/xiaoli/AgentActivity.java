/*
 * Shows the current user's agent name and, depending on Global.userInfo.identity, either the
 * company name for "company" or the individual label for "individual".
 */
package com.taltaria.zhaofang.xiaoli;

import android.os.Bundle;
import android.widget.TextView;

import com.taltaria.zhaofang.base.BaseActivity;
import com.taltaria.util.ViewById;
import com.taltaria.zhaofang.R;
import com.taltaria.zhaofang.config.Global;

public class AgentActivity extends BaseActivity {

	@ViewById(R.id.name)
	private TextView mName;

	@ViewById(R.id.identity)
	private TextView mIdentity;

	@ViewById(R.id.title)
	private TextView title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_agent);
		title.setText("经纪人");

		mName.setText(Global.userInfo.agent_name);
		// Any other identity leaves mIdentity with its layout text. identity must not be null,
		// because equals is called on it.
		if (Global.userInfo.identity.equals("company")) {
			mIdentity.setText(Global.userInfo.company);
		}
		if (Global.userInfo.identity.equals("individual")) {
			mIdentity.setText("个人");
		}

	}
}
