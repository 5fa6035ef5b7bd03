// Stand-in for the Tencent street-view SDK's StreetViewPanoramaView: a plain view holding its StreetViewPanorama.
package com.tencent.tencentmap.streetviewsdk;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

public class StreetViewPanoramaView extends View {
    private final StreetViewPanorama panorama = new StreetViewPanorama(this);

    public StreetViewPanoramaView(Context context) {
        super(context);
        // Only this flat colour is drawn; the SDK's view renders the street-view panorama images.
        setBackgroundColor(Color.rgb(0x9C, 0xB8, 0xD0));
    }

    public StreetViewPanoramaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.rgb(0x9C, 0xB8, 0xD0));
    }

    public StreetViewPanorama getStreetViewPanorama() {
        return panorama;
    }
}
