// Stand-in for umeng's UmengUpdateAgent: there is never an update, so nothing happens.
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {
    public static void update(Context context) {
    }
}
