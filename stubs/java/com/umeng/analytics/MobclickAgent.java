// Stand-in for umeng analytics' MobclickAgent: nothing is collected or sent.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
    public static void updateOnlineConfig(Context context) {
    }

    public static void setDebugMode(boolean debug) {
    }
}
