/*
 * Opens the nearby-places map with a building's coordinates and name, and checks its category tabs
 * through the markers placed on the map. One test starts with no active network and expects the
 * warning toast, yet the metro tab must still fill in its markers. The other taps the metro tab
 * while the first category may still be loading, and checks that no bus-stop marker is left once
 * all answers are in.
 */
package com.taltaria.zhaofang.xiaoli;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.taltaria.zhaofang.AppTest;
import com.taltaria.zhaofang.R;
import com.tencent.tencentmap.mapsdk.maps.SupportMapFragment;
import com.tencent.tencentmap.mapsdk.maps.TencentMap;
import com.tencent.tencentmap.mapsdk.maps.model.Marker;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The older nearby map around 远洋新干线 (lat, lng and name as extras). */
public class CircumActivityTest extends AppTest {

    private static CircumActivity circum() {
        return open(CircumActivity.class, new Intent().putExtra("lat", 39.9255).putExtra("lng", 116.4613)
                .putExtra("loupan_name", "远洋新干线"));
    }

    private static TencentMap map(CircumActivity a) {
        // The map is reached through the support fragment placed at R.id.circummap.
        return ((SupportMapFragment) a.getSupportFragmentManager().findFragmentById(R.id.circummap)).getMap();
    }

    /**
     * A marker counts only when both its title and its icon's resource id match, so a stop drawn
     * with another category's icon does not pass.
     */
    private static boolean hasMarker(TencentMap map, String title, int icon) {
        for (Marker m : map.getMarkers()) {
            if (title.equals(m.getTitle()) && m.getIcon().getResourceId() == icon) return true;
        }
        return false;
    }

    @Test
    public void aTabOpenedWithoutNetworkSearchesItsCategory() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Removing the active network before the activity opens makes the warning toast appear on
        // start.
        shadowOf(cm).setActiveNetworkInfo(null);
        CircumActivity a = circum();
        assertEquals("你的网络不可以，请开启网络", ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.ditie_text).performClick();
        waitFor(() -> hasMarker(map(a), "CBD地铁站", R.drawable.ic_metro));
    }

    @Test
    public void switchingTabWhileLoadingShowsOnlyTheNewCategory() {
        CircumActivity a = circum();
        a.findViewById(R.id.ditie_text).performClick();
        waitFor(() -> hasMarker(map(a), "CBD地铁站", R.drawable.ic_metro));
        settle();
        // String.valueOf turns a null title into the text "null", so an untitled marker passes
        // instead of throwing.
        for (Marker m : map(a).getMarkers()) assertFalse(m.getTitle(), String.valueOf(m.getTitle()).endsWith("公交站"));
    }
}
