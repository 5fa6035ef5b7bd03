/*
 * Opens ChooseLoupanActivity with type 1 and adcode 110100, whose list holds four buildings. pull
 * here reads PullToRefreshBase's private mOnRefreshListener through reflection and calls it after
 * putting the view into its refreshing state, with no touch events. The tests cover a refresh that
 * ends the spinner, an empty search that gives a toast and leaves the list, and a spaced keyword
 * searched while the list scrolls, which reaches page 2 with no rows.
 */
package com.taltaria.zhaofang.personCenter;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.taltaria.zhaofang.AppTest;
import com.taltaria.zhaofang.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

/** The building chooser of the loan form (type 1, the chosen city's adcode). */
public class ChooseLoupanActivityTest extends AppTest {

    @Test
    public void pullToRefreshStopsTheSpinner() throws Exception {
        ChooseLoupanActivity a = open(ChooseLoupanActivity.class,
                new Intent().putExtra("type", 1).putExtra("adcode", "110100"));
        waitFor(() -> a.mloupanList.size() == 4);
        pull(a.searchListView);
        waitFor(() -> !a.searchListView.isRefreshing());
        assertEquals(4, a.mloupanList.size());
    }

    @Test
    public void anEmptySearchLeavesTheListAsItIs() throws Exception {
        ChooseLoupanActivity a = open(ChooseLoupanActivity.class,
                new Intent().putExtra("type", 1).putExtra("adcode", "110100"));
        waitFor(() -> a.mloupanList.size() == 4);
        a.search(null);
        assertEquals("搜索内容不能为空！", ShadowToast.getTextOfLatestToast());
        pull(a.searchListView);
        waitFor(() -> !a.searchListView.isRefreshing());
        settle();
        assertEquals(4, a.mloupanList.size());
    }

    @Test
    public void searchesAKeywordWithASpaceWhileTheListScrolls() {
        ChooseLoupanActivity a = open(ChooseLoupanActivity.class,
                new Intent().putExtra("type", 1).putExtra("adcode", "110100"));
        waitFor(() -> a.mloupanList.size() == 4);
        settle();
        ((EditText) a.findViewById(R.id.search_input)).setText("海淀 书香");
        a.search(null);
        // Scrolling by the view's own height moves the list to its end, and that is what the mPage
        // wait relies on.
        a.searchListView.getRefreshableView().scrollListBy(a.searchListView.getHeight());
        waitFor(() -> a.mPage == 2);
        assertEquals(0, a.mloupanList.size());
    }

    /** What a pull past the header does: the refreshing state, then the screen's refresh listener. */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    private static void pull(PullToRefreshBase v) throws Exception {
        // Looked up by name, so a rename of this field in the library makes getDeclaredField throw
        // NoSuchFieldException.
        Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener");
        f.setAccessible(true);
        // setRefreshing(false) sets the refreshing state without the header scroll, and the
        // screen's listener is then called as a pull would call it.
        v.setRefreshing(false);
        ((PullToRefreshBase.OnRefreshListener) f.get(v)).onRefresh(v);
    }
}
