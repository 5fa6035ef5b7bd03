// Stand-in for the Tencent street-view SDK's StreetViewListener (old API): StreetViewShow hands its view back through it.
package com.tencent.tencentmap.streetviewsdk;

import android.view.View;

import com.tencent.tencentmap.streetviewsdk.overlay.ItemizedOverlay;

public interface StreetViewListener {
    void onViewReturn(View view);

    void onLoaded();

    void onAuthFail();

    void onDataError();

    void onNetError();

    ItemizedOverlay getOverlay();
}
