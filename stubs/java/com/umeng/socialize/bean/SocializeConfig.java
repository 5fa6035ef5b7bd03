// Stand-in for umeng share's SocializeConfig: holds no single sign-on handlers.
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

public class SocializeConfig {
    /** Always null: no sign-on handler is registered. */
    public UMSsoHandler getSsoHandler(int requestCode) {
        return null;
    }
}
