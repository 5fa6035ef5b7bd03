/*
 * Opens the building chooser for Beijing's code with type 1 and checks two paging edge cases. A
 * pull once all four buildings are loaded must end its spinner without adding rows. A rejected
 * empty search must leave paging as it was, so a later pull neither clears nor repeats the four.
 */
package com.taltaria.zhaofang.xiaoli;

import static com.taltaria.zhaofang.xiaoli.SearchActivityTest.pull;
import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.taltaria.zhaofang.AppTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The building chooser of the older loan form (type 1, the chosen city's adcode: Beijing's four recommended buildings). */
public class ChooseLoupanActivityTest extends AppTest {

    private static ChooseLoupanActivity choose() {
        ChooseLoupanActivity a = open(ChooseLoupanActivity.class, new Intent().putExtra("type", 1).putExtra("adcode", "110100"));
        waitFor(() -> a.mloupanList.size() == 4);
        return a;
    }

    @Test
    public void pullAfterTheLastPageStopsTheSpinner() {
        ChooseLoupanActivity a = choose();
        pull(a.searchListView);
        waitFor(() -> !a.searchListView.isRefreshing());
        assertEquals(4, a.mloupanList.size());
    }

    @Test
    public void emptySearchKeepsThePaging() {
        ChooseLoupanActivity a = choose();
        a.search(null);
        assertEquals("搜索内容不能为空！", ShadowToast.getTextOfLatestToast());
        pull(a.searchListView);
        // settle lets any late answer to the pull land before counting, so a repeated page would
        // show as more than four rows.
        settle();
        assertEquals(4, a.mloupanList.size());
    }
}
