/*
 * Opens YuYueKanFangActivity and waits for the first tour and its texts. It then pulls with
 * SearchActivityTest.pull and checks that the adapter grew. The first row's advisory button must
 * start an ACTION_DIAL intent with the tel URI, and its apply button must open KanFangApply with
 * hid 101.
 */
package com.taltaria.zhaofang.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.taltaria.zhaofang.AppTest;
import com.taltaria.zhaofang.R;

import org.junit.Test;

public class YuYueKanFangActivityTest extends AppTest {

    @Test
    public void listsToursPagedAndDialsOrSignsUp() {
        YuYueKanFangActivity a = open(YuYueKanFangActivity.class, null);
        PullToRefreshListView ptr = a.findViewById(R.id.case_list);
        ListView lv = ptr.getRefreshableView();
        waitFor(() -> texts(lv).contains("远洋新干线·周末品质看房团"));
        assertTrue(texts(lv).contains("最高优惠: 总价9.5折"));
        assertTrue(texts(lv).contains("52000元/平米"));
        // This count includes header and footer rows; the test only checks that it grows after the
        // pull.
        int firstPage = lv.getAdapter().getCount();
        SearchActivityTest.pull(ptr);
        waitFor(() -> lv.getAdapter().getCount() > firstPage);
        lv.findViewById(R.id.btn_advisory).performClick();
        Intent dial = nextStarted(a);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:400-800-1000", dial.getDataString());
        lv.findViewById(R.id.btn_apply).performClick();
        Intent apply = nextStarted(a);
        assertEquals(KanFangApply.class.getName(), apply.getComponent().getClassName());
        assertEquals("101", apply.getStringExtra("hid"));
    }
}
