/*
 * Opens CircumActivity the way the building detail does: from the intent that toCircum starts once
 * the detail has loaded. The tests then count the map fragment's markers by title to check the
 * category tabs. The network can be switched off between starting the intent and opening the
 * screen. The second test taps one tab while another tab's answer is still pending.
 */
package com.taltaria.zhaofang.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.taltaria.zhaofang.AppTest;
import com.taltaria.zhaofang.R;
import com.taltaria.zhaofang.bean.Loupan;
import com.taltaria.zhaofang.config.Global;
import com.tencent.tencentmap.mapsdk.maps.SupportMapFragment;
import com.tencent.tencentmap.mapsdk.maps.TencentMap;
import com.tencent.tencentmap.mapsdk.maps.model.Marker;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The nearby-life map, opened from a building's detail as the app opens it. */
public class CircumActivityTest extends AppTest {

    private static CircumActivity circum(boolean network) {
        Loupan l = new Loupan();
        l.id = "101";
        LoupanDetailActivity d = open(LoupanDetailActivity.class, new Intent().putExtra("Loupan", l));
        // toCircum starts nothing until the building's detail is loaded, so this wait must come
        // before the call.
        waitFor(() -> Global.currentLoupanDetail != null);
        d.toCircum(null);
        if (!network) {
            // The network is cleared after the intent is started but before the screen opens, so
            // the screen finds no network when it is created.
            shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                    .setActiveNetworkInfo(null);
        }
        return open(CircumActivity.class, nextStarted(d));
    }

    private static TencentMap map(CircumActivity c) {
        return ((SupportMapFragment) c.getSupportFragmentManager().findFragmentById(R.id.circummap)).getMap();
    }

    private static int markers(TencentMap map, String title) {
        int n = 0;
        // Counting, rather than checking presence, lets the tests detect markers that were added
        // twice.
        for (Marker m : map.getMarkers()) if (title.equals(m.getTitle())) n++;
        return n;
    }

    @Test
    public void aTabChosenAfterOpeningWithoutNetworkSearches() {
        CircumActivity c = circum(false);
        c.findViewById(R.id.rb_metor).performClick();
        TencentMap map = map(c);
        waitFor(() -> markers(map, "CBD地铁站") > 0);
    }

    @Test
    public void eachTabShowsOnlyItsOwnResultsOnce() {
        CircumActivity c = circum(true);
        TencentMap map = map(c);
        waitFor(() -> markers(map, "CBD公交站") > 0);
        settle();
        // The bus marker count at opening is kept so it can be compared after returning to the bus
        // tab. Equal counts show that the tab's results were not added a second time.
        int opened = markers(map, "CBD公交站");
        c.findViewById(R.id.rb_metor).performClick();
        c.findViewById(R.id.rb_school).performClick(); // before the metro answer is back
        waitFor(() -> markers(map, "CBD实验小学") > 0);
        settle();
        // Metro was tapped first, so its answer, which arrives after the switch to schools, must
        // not put markers on the map.
        assertEquals(0, markers(map, "CBD地铁站"));
        c.findViewById(R.id.rb_bus).performClick();
        waitFor(() -> markers(map, "CBD公交站") > 0);
        settle();
        assertEquals(markers(map, "CBD公交站"), opened);
    }
}
