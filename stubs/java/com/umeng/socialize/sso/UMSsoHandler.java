// Stand-in for umeng share's UMSsoHandler: a single sign-on handler; the stand-in registers none.
package com.umeng.socialize.sso;

import android.content.Intent;

public class UMSsoHandler {
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
