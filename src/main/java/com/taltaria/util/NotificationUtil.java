/*
 * Posts one status-bar notification whose tap opens Alipay, WeChat or mobile QQ when the title
 * contains that app's Chinese name. If no name matches, or the matched app is not installed, an
 * empty Intent is used instead.
 */
package com.taltaria.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.taltaria.zhaofang.R;

/**
 * 状态栏通知
 *
 */
public class NotificationUtil {
	/**
	 * 通知到状态栏
	 * @param context 上下文
	 * @param title 通知标题
	 * @param message 通知内容
	 */
	public static void showNotification(Context context,String title,String message) {
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = new Notification(R.drawable.icon, title, System.currentTimeMillis());
        PackageManager pm = context.getPackageManager();
        Intent intent = new Intent();
        // Names are checked in this order, so a title naming more than one app opens the first
        // match; a null title throws here.
        if(title.contains("支付宝")){
        	try {
				intent = pm.getLaunchIntentForPackage("com.eg.android.AlipayGphone");
        	} catch (Exception e) {
				e.printStackTrace();
        	}
        }else if(title.contains("微信")){
        	try {
				intent = pm.getLaunchIntentForPackage("com.tencent.mm");
			} catch (Exception e) {
				e.printStackTrace();
			}
        }else if(title.contains("手机QQ")){
        	try {
				intent = pm.getLaunchIntentForPackage("com.tencent.mobileqq");
			} catch (Exception e) {
				e.printStackTrace();
			}
        }
        // 目标应用未安装时使用空的Intent
        if(intent == null){
        	intent = new Intent();
        }
		
		// Request code 100 is shared by every call.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 100,intent, 0);
		notification.setLatestEventInfo(context, title, message, pendingIntent);
		// FLAG_AUTO_CANCEL is assigned rather than ORed, which clears any earlier flags before
		// FLAG_SHOW_LIGHTS is added; the LED stays lit 5000 ms per cycle.
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		notification.defaults = Notification.DEFAULT_SOUND;
		notification.flags |= Notification.FLAG_SHOW_LIGHTS;
		notification.ledOnMS = 5000;
		// The fixed ID 100 makes each call replace the previous notification instead of adding
		// another.
		notificationManager.notify(100, notification);
	}
}
