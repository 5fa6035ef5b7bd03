/*
 * Checks the three filter pickers (area, price, type) by turning a wheel to an index, invoking the
 * activity's public showChoose(View) by reflection, and reading the result intent once the
 * activity finishes. Global.currentAdcode sets which city's areas the area picker gets. For a city
 * with no areas, the wheel is never given an adapter.
 */
package com.taltaria.zhaofang.personCenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.taltaria.zhaofang.AppTest;
import com.taltaria.zhaofang.R;
import com.taltaria.zhaofang.config.Global;

import org.junit.Test;

import kankan.wheel.widget.WheelView;

/** FilterAreaActivity, FilterPriceActivity, FilterTypeActivity: wheel pickers that return the choice. */
public class FilterPickerActivitiesTest extends AppTest {

    /**
     * Waits for the wheel's adapter before setting the item, so the index refers to loaded data.
     * showChoose is found by name with a View parameter and called with null, so it must not use
     * its argument.
     */
    private static Intent choose(Class<? extends Activity> cls, int wheelId, int item) throws Exception {
        Activity a = open(cls, null);
        WheelView wheel = a.findViewById(wheelId);
        waitFor(() -> wheel.getViewAdapter() != null);
        wheel.setCurrentItem(item);
        cls.getMethod("showChoose", android.view.View.class).invoke(a, (Object) null);
        waitFor(a::isFinishing);
        return shadowOf(a).getResultIntent();
    }

    @Test
    public void eachPickerReturnsTheChosenValue() throws Exception {
        // Set before opening, because the area picker's data depends on it, as the second test
        // shows by switching it.
        Global.currentAdcode = "110100";
        Intent area = choose(FilterAreaActivity.class, R.id.id_area, 2);
        assertEquals("朝阳区", area.getStringExtra("area"));
        assertTrue(area.getStringExtra("lat").startsWith("39.92"));
        // Index 1 of the price wheel gives id "2", and index 2 of the type wheel gives id "3":
        // each id is one more than the index.
        Intent price = choose(FilterPriceActivity.class, R.id.id_price, 1);
        assertEquals("2-4万", price.getStringExtra("Price"));
        assertEquals("2", price.getStringExtra("id"));
        Intent type = choose(FilterTypeActivity.class, R.id.id_type, 2);
        assertEquals("别墅", type.getStringExtra("type"));
        assertEquals("3", type.getStringExtra("id"));
    }

    @Test
    public void areaPickerOfACityWithoutAreasStaysEmpty() {
        Global.currentAdcode = "320100"; // the server has no areas for it
        FilterAreaActivity a = open(FilterAreaActivity.class, null);
        // Settling first means the null adapter reflects the server's empty answer rather than a
        // load that is still pending.
        settle();
        assertNull(((WheelView) a.findViewById(R.id.id_area)).getViewAdapter());
    }
}
