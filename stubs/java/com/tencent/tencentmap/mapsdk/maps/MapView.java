// Stand-in for the Tencent vector map SDK's MapView: a plain view that draws a background and the map's markers as dots.
package com.tencent.tencentmap.mapsdk.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.tencent.tencentmap.mapsdk.maps.model.CameraPosition;
import com.tencent.tencentmap.mapsdk.maps.model.Marker;

public class MapView extends View {
    private final TencentMap map;
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MapView(Context context) {
        this(context, new TencentMap());
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        map = new TencentMap();
        init();
    }

    MapView(Context context, TencentMap map) {
        super(context);
        this.map = map;
        init();
    }

    private void init() {
        map.setView(this);
        setBackgroundColor(Color.rgb(0xEE, 0xEA, 0xE0));
        dotPaint.setColor(Color.rgb(0xD0, 0x30, 0x30));
    }

    public TencentMap getMap() {
        return map;
    }

    /**
     * This stub draws only the background and one dot per marker, ignoring the camera's bearing
     * and tilt, whereas the Tencent SDK draws map tiles and marker icons.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        CameraPosition camera = map.getCameraPosition();
        double size = 256 * Math.pow(2, camera.zoom);
        double cx = worldX(camera.target.longitude, size);
        double cy = worldY(camera.target.latitude, size);
        float radius = 5 * getResources().getDisplayMetrics().density;
        for (Marker marker : map.getMarkers()) {
            float x = (float) (worldX(marker.getPosition().longitude, size) - cx) + getWidth() / 2f;
            float y = (float) (worldY(marker.getPosition().latitude, size) - cy) + getHeight() / 2f;
            canvas.drawCircle(x, y, radius, dotPaint);
        }
    }

    private static double worldX(double lng, double size) {
        return (lng + 180) / 360 * size;
    }

    private static double worldY(double lat, double size) {
        double rad = Math.toRadians(lat);
        return (1 - Math.log(Math.tan(rad) + 1 / Math.cos(rad)) / Math.PI) / 2 * size;
    }
}
