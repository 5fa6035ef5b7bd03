/*
 * Checks the navigation screen opened with a building. Its web view loads a driving route to the
 * building's coordinates, the taxi tip is shown, and the taxi row opens the ride page, whose own
 * web view gets the building name at the end of its address. Without any building, no route is
 * loaded, but the taxi row still leads to the ride page.
 */
package com.taltaria.zhaofang.yueche;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.taltaria.zhaofang.AppTest;
import com.taltaria.zhaofang.R;
import com.taltaria.zhaofang.bean.Loupan;

import org.junit.Test;

public class DaoHangActivityTest extends AppTest {

    @Test
    public void showsTheRouteAndTheTaxiRowOpensTheTaxiPage() {
        Loupan loupan = new Loupan();
        loupan.id = "101";
        loupan.name = "远洋新干线";
        loupan.lat = 39.9255;
        loupan.lng = 116.4494;
        loupan.is_dache = true;
        loupan.dache_tips = "打车看房可报销单程车费";
        DaoHangActivity a = open(DaoHangActivity.class, new Intent().putExtra("Loupan", loupan));
        String route = shadowOf((WebView) a.findViewById(R.id.wv_daohang)).getLastLoadedUrl();
        // The route address must ask for a driving route plan and name the destination as
        // latitude,longitude, taken straight from the building.
        assertTrue(route, route.contains("routeplan?type=drive") && route.contains("tocoord=39.9255,116.4494"));
        assertEquals("打车看房可报销单程车费", ((TextView) a.findViewById(R.id.tv_tips)).getText().toString());
        a.findViewById(R.id.tv_daohang).performClick();
        Intent next = nextStarted(a);
        assertEquals(YueCheActivity.class.getName(), next.getComponent().getClassName());
        // The ride page is opened with the exact intent the navigation screen started, so the
        // building reaches it only through that intent's extras.
        YueCheActivity taxi = open(YueCheActivity.class, next);
        WebView web = taxi.findViewById(R.id.dididache);
        waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
        assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().endsWith("&toshop=远洋新干线"));
    }

    @Test
    public void withoutABuildingShowsNoRouteAndTheTaxiRowStillOpens() {
        DaoHangActivity a = open(DaoHangActivity.class, null);
        // A null intent gives the screen no building, and its web view must then load nothing at
        // all.
        assertNull(shadowOf((WebView) a.findViewById(R.id.wv_daohang)).getLastLoadedUrl());
        // The row's text keeps its three leading spaces, while the ride page's title below has
        // none.
        assertEquals("   约车看房", ((TextView) a.findViewById(R.id.tv_daohang)).getText().toString());
        a.findViewById(R.id.tv_daohang).performClick();
        YueCheActivity taxi = open(YueCheActivity.class, nextStarted(a));
        assertEquals("约车看房", ((TextView) taxi.findViewById(R.id.title)).getText().toString());
    }
}
