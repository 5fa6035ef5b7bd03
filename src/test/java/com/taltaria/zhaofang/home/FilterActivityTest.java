/*
 * Exercises FilterActivity's four condition rows, each of which opens an option list, and then its
 * reset and confirm buttons. Confirm starts a search intent whose filterList holds five ints. The
 * test checks that array for an unselected filter and for a fully picked one. It then opens
 * SearchActivity from the second intent and checks which buildings are listed.
 */
package com.taltaria.zhaofang.home;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.taltaria.zhaofang.AppTest;
import com.taltaria.zhaofang.R;
import com.taltaria.zhaofang.config.Global;

import org.junit.Test;

public class FilterActivityTest extends AppTest {

    /** Taps condition row `row`, then the option named `option` once the list has it. */
    private static void pick(FilterActivity a, int row, String option) {
        ListView conditions = a.findViewById(R.id.lv_condition), options = a.findViewById(R.id.lv_result);
        conditions.getChildAt(row).findViewById(R.id.rl_item_sel).performClick();
        // The options arrive asynchronously, so the test waits for the named text. It then clicks
        // the row that contains that text, not the text view itself.
        waitFor(() -> byText(options, option) != null);
        ((android.view.View) byText(options, option).getParent()).performClick();
        settle();
    }

    /** Lays the view out as the next frame does, without letting answers in. */
    private static void layOut(View v) {
        // EXACTLY specs at the view's current size make measure and layout rebuild its children
        // from the adapter right away. This means the list can be read before any pending answer
        // is delivered.
        v.measure(View.MeasureSpec.makeMeasureSpec(v.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(v.getHeight(), View.MeasureSpec.EXACTLY));
        v.layout(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
    }

    @Test
    public void picksOneValueEachResetsAndListsTheMatches() {
        Global.currentAdcode = "110100";
        FilterActivity a = open(FilterActivity.class, null);
        ListView conditions = a.findViewById(R.id.lv_condition);
        pick(a, 0, "朝阳区");
        pick(a, 1, "8万以上");
        pick(a, 2, "一居");
        pick(a, 3, "简装");
        a.btn_reset(null);
        ListView options = a.findViewById(R.id.lv_result);
        layOut(options); // the next frame, before the area list is back
        // Right after reset, the first option must already read 全部, not an entry left over from
        // the last pick.
        assertEquals("全部", texts(options).get(0));
        settle();
        assertEquals(java.util.Arrays.asList("未选择", "未选择", "未选择", "未选择"), texts(conditions));
        a.btn_ok(null);
        // With nothing chosen, the array is the current adcode 110100, then three zeros, then a
        // trailing 1.
        assertArrayEquals(new int[] { 110100, 0, 0, 0, 1 }, nextStarted(a).getIntArrayExtra("filterList"));
        pick(a, 0, "朝阳区");
        pick(a, 1, "8万以上");
        pick(a, 2, "四居");
        pick(a, 3, "精装");
        a.btn_ok(null);
        Intent next = nextStarted(a);
        assertEquals(2, next.getIntExtra("searchType", -1));
        // After these picks, the first entry becomes 110105 and the next three become 5, 4 and 3,
        // with a trailing 0. The intent also carries searchType 2.
        assertArrayEquals(new int[] { 110105, 5, 4, 3, 0 }, next.getIntArrayExtra("filterList"));
        SearchActivity s = open(SearchActivity.class, next);
        ListView results = ((PullToRefreshListView) s.findViewById(R.id.search_list)).getRefreshableView();
        waitFor(() -> texts(results).contains("朝阳公园壹号"));
        // The picked filter must leave 远洋新干线 out of the results.
        assertFalse(texts(results).contains("远洋新干线"));
    }
}
