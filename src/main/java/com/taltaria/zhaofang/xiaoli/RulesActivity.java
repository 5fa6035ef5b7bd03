/*
 * Fetches the activity rules from Qmyx/rules and shows their HTML content in a WebView.
 */
package com.taltaria.zhaofang.xiaoli;

import com.taltaria.zhaofang.config.URL;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import com.taltaria.zhaofang.base.BaseActivity;
import com.taltaria.util.ViewById;
import com.taltaria.util.XiaomingCallback;
import com.taltaria.util.XiaomingHttp;
import com.taltaria.zhaofang.R;
import com.taltaria.zhaofang.bean.Rule;

import net.tsz.afinal.annotation.view.ViewInject;

public class RulesActivity extends BaseActivity{
	@ViewById(R.id.title)
	private TextView title;
	@ViewInject(id=R.id.rules)
	WebView rulesWeb;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rules);
		title.setText("活动细则");
		getRules();
	}
	
	private void getRules(){
		XiaomingHttp http=new XiaomingHttp(mContext);
		http.get(URL.API_URL + "Qmyx/rules", new XiaomingCallback<Rule>() {
			@Override
			public void onSuccess(Rule rule){
				// A null base URL loads the HTML against about:blank, so relative links or images
				// in rule.content have nothing to resolve against; the content is read as UTF-8
				// text/html.
				rulesWeb.loadDataWithBaseURL(null,rule.content,"text/html","UTF-8", null);
			}
		}, Rule.class);
	}
	
}
