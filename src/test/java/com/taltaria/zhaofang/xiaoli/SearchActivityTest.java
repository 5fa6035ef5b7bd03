/*
 * Checks the live search of the group-purchase screen for Chengdu. Typing filters the list as the
 * text changes, and only the newest keyword's answer may stay on screen. Clearing the text returns
 * to the paged list, which a pull extends. pull is also used by ChooseLoupanActivityTest.
 */
package com.taltaria.zhaofang.xiaoli;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.taltaria.zhaofang.AppTest;
import com.taltaria.zhaofang.R;
import com.taltaria.zhaofang.config.Global;

import org.junit.Test;

/** The group-purchase search of the older group-purchase screen (searchType 0, Chengdu's eleven buildings). */
public class SearchActivityTest extends AppTest {

    private static SearchActivity search() {
        // Global is static, so each test sets the city itself rather than relying on a value
        // another test left.
        Global.currentAdcode = "510100";
        return open(SearchActivity.class, new Intent().putExtra("searchType", SearchActivity.RENCHOU));
    }

    @Test
    public void quickTypingShowsOnlyTheLastKeywordsResults() {
        SearchActivity a = search();
        EditText input = a.findViewById(R.id.search_input);
        input.setText("锦");
        input.setText("锦江");
        waitFor(() -> a.mFinancingList.size() > 0);
        // settle gives the answer for the shorter keyword time to arrive late, and it must not
        // replace the single result for the longer one.
        settle();
        assertEquals(1, a.mFinancingList.size());
        assertEquals("锦江天府苑", a.mFinancingList.get(0).name);
    }

    @Test
    public void pullLoadsTheNextPage() {
        SearchActivity a = search();
        EditText input = a.findViewById(R.id.search_input);
        input.setText("锦");
        waitFor(() -> a.mFinancingList.size() == 4);
        input.setText("");
        // An empty keyword brings back a first page of ten buildings, and the pull must add the
        // eleventh and end its spinner.
        waitFor(() -> a.mFinancingList.size() == 10);
        pull(a.searchListView);
        waitFor(() -> a.mFinancingList.size() == 11 && !a.searchListView.isRefreshing());
    }

    /** Drags the list down past its header and lets go, as a user pulls to refresh. */
    static void pull(View v) {
        long t = SystemClock.uptimeMillis();
        // All events share one timestamp. The down is at y 10, ten moves go from 60 to 600 in
        // steps of 60, and the up is at 600, a drag of 590 pixels.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 60; y <= 600; y += 60) v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 600, 0));
    }
}
