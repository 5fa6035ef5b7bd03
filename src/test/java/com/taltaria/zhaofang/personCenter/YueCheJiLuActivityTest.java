/*
 * Logs in as the agent, opens the ride records, waits for the list to show a fare of 36.5, then
 * checks that the rows also show the date 05月08日 and the time 10:05.
 */
package com.taltaria.zhaofang.personCenter;

import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.taltaria.zhaofang.AppTest;
import com.taltaria.zhaofang.R;

import org.junit.Test;

public class YueCheJiLuActivityTest extends AppTest {

    @Test
    public void listsTheUsersTaxiRides() {
        login("13800000000");
        YueCheJiLuActivity a = open(YueCheJiLuActivity.class, null);
        ListView lv = ((PullToRefreshListView) a.findViewById(R.id.mycommission_list)).getRefreshableView();
        waitFor(() -> texts(lv).contains("36.5"));
        assertTrue(texts(lv).contains("05月08日"));
        assertTrue(texts(lv).contains("10:05"));
    }
}
