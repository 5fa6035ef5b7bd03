/*
 * Tests SearchActivity in its LOUPAN, RENCHOU and FILTER modes and reads the results from the
 * ListView inside its PullToRefreshListView. search opens the screen with a searchType extra,
 * settles, then types the keyword, so the typed text comes after the screen's first load. Item
 * clicks use position 1 for the first result, which counts a header row that count subtracts. pull
 * is package-visible and static, and other screen tests use it for their own pull-to-refresh
 * lists.
 */
package com.taltaria.zhaofang.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.taltaria.zhaofang.AppTest;
import com.taltaria.zhaofang.R;
import com.taltaria.zhaofang.bean.Financing;
import com.taltaria.zhaofang.bean.Loupan;
import com.taltaria.zhaofang.config.Global;
import com.taltaria.zhaofang.renchou.RenChouPayActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class SearchActivityTest extends AppTest {

    /**
     * Settling before setText lets the screen's opening work finish, so the keyword's text change
     * is handled by itself.
     */
    private static SearchActivity search(int type, String keyword) {
        SearchActivity a = open(SearchActivity.class, new Intent().putExtra("searchType", type));
        settle();
        ((EditText) a.findViewById(R.id.search_input)).setText(keyword);
        return a;
    }

    private static ListView list(SearchActivity a) {
        return ((PullToRefreshListView) a.findViewById(R.id.search_list)).getRefreshableView();
    }

    @Test
    public void keywordSearchListsBuildingsAndOpensOne() {
        SearchActivity a = search(SearchActivity.LOUPAN, "京华");
        ListView lv = list(a);
        waitFor(() -> texts(lv).contains("京华雅苑"));
        assertFalse(texts(lv).contains("远洋新干线"));
        lv.performItemClick(null, 1, 0);
        Intent next = nextStarted(a);
        assertEquals(LoupanDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("102", ((Loupan) next.getSerializableExtra("Loupan")).id);
    }

    /**
     * 雅苑 replaces 雅 before the first answer arrives. 武侯雅居 matches 雅 but not 雅苑, so if it is absent
     * after the extra settle, the earlier answer was not shown.
     */
    @Test
    public void typingQuicklyListsOnlyTheLastKeywordsMatches() {
        SearchActivity a = search(SearchActivity.LOUPAN, "雅");
        ((EditText) a.findViewById(R.id.search_input)).setText("雅苑"); // before the answer for 雅 is back
        ListView lv = list(a);
        waitFor(() -> texts(lv).contains("春熙雅苑"));
        settle();
        assertFalse(texts(lv).contains("武侯雅居"));
    }

    @Test
    public void searchWithNoMatchShowsTheEmptyImage() {
        SearchActivity a = search(SearchActivity.LOUPAN, "不存在的楼盘");
        waitFor(() -> a.findViewById(R.id.status).getVisibility() == View.VISIBLE);
    }

    @Test
    public void groupPurchaseItemsOpenDetailAndPay() {
        // Set before the screen opens, since Global fields are static.
        Global.currentAdcode = "110100";
        SearchActivity a = search(SearchActivity.RENCHOU, "远洋");
        ListView lv = list(a);
        waitFor(() -> texts(lv).contains("远洋新干线"));
        lv.performItemClick(null, 1, 0);
        Intent detail = nextStarted(a);
        assertEquals(LoupanDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail screen gets the id as a String extra named financing, while the pay screen
        // below gets a whole Financing object under the same name.
        assertEquals("101", detail.getStringExtra("financing"));
        // lv.findViewById returns the first iv_renchou among the list's rows, so this clicks the
        // first item's button.
        lv.findViewById(R.id.iv_renchou).performClick();
        Intent pay = nextStarted(a);
        assertEquals(RenChouPayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(101, ((Financing) pay.getSerializableExtra("financing")).id);
    }

    /**
     * The first page holds 10 rows and one pull brings the total to 11. A second pull adds nothing
     * and shows no toast.
     */
    @Test
    public void filterResultsPageOnPullAndStopAtTheLastPage() {
        Global.currentAdcode = "510100";
        SearchActivity a = open(SearchActivity.class, new Intent().putExtra("searchType", SearchActivity.FILTER)
                .putExtra("filterList", new int[] { 510100, 0, 0, 0, 1 }));
        PullToRefreshListView ptr = a.findViewById(R.id.search_list);
        waitFor(() -> count(ptr) == 10);
        pull(ptr);
        waitFor(() -> count(ptr) == 11 && !ptr.isRefreshing());
        ShadowToast.reset();
        pull(ptr);
        settle();
        assertEquals(11, count(ptr));
        assertNull(ShadowToast.getLatestToast());
    }

    /** Drags the list down past its header and lets go, as a user pulls to refresh. */
    static void pull(View v) {
        // Every event shares the time t. The finger goes down at y 10, moves in 60 px steps
        // through y 60 to 600, ten moves in all, and lifts at 600.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 60; y <= 600; y += 60) v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 600, 0));
    }

    private static int count(PullToRefreshListView ptr) {
        ListView lv = ptr.getRefreshableView();
        // The adapter count includes header and footer rows; for example, 12 rows with one header
        // and one footer leave 10 data rows.
        return lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
    }
}
