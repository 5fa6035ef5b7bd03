package com.taltaria.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.umeng.socialize.controller.UMSocialService;

/**
 * Shares a title, text and link through Android's share sheet.
 */
public class ShareUtil {
	private Activity mActivity;
	/**
	 * Only handed out by getmController; share() does not use it.
	 */
	private UMSocialService mController = new UMSocialService();
	private String mTitle;
	private String mText;
	private String mUrl;

	public ShareUtil(Activity activity) {
		mActivity = activity;
	}

	/**
	 * The bitmap is not sent, because the share sheet gets plain text.
	 */
	public void setShareContent(Bitmap bitmap, String title, String text, String url) {
		mTitle = title;
		mText = text;
		mUrl = url;
	}

	public void share() {
		StringBuilder content = new StringBuilder();
		// Empty parts are skipped and the rest are joined by newlines. For example, title "A", no
		// text and url "u" give "A\nu".
		for (String part : new String[] { mTitle, mText, mUrl }) {
			if (!TextUtils.isEmpty(part)) {
				if (content.length() > 0) {
					content.append('\n');
				}
				content.append(part);
			}
		}
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		// The subject is the title as given, even when it is empty.
		intent.putExtra(Intent.EXTRA_SUBJECT, mTitle);
		intent.putExtra(Intent.EXTRA_TEXT, content.toString());
		// createChooser shows the app picker every time.
		mActivity.startActivity(Intent.createChooser(intent, "分享到"));
	}

	/**
	 * Nothing is registered with the share sheet, so there is nothing to release.
	 */
	public void unRegisterListener() {
	}

	public UMSocialService getmController() {
		return mController;
	}
}
