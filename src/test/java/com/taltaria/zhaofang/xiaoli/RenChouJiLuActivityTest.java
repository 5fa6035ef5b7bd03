/*
 * Checks that the older record list reloads exactly once when the user comes back to it. While the
 * list is stopped, a new unpaid order is placed through the older pay screen. After the list
 * restarts it must show both orders, with nothing appended twice.
 */
package com.taltaria.zhaofang.xiaoli;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.taltaria.zhaofang.AppTest;
import com.taltaria.zhaofang.R;
import com.taltaria.zhaofang.renchou.RenchouTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The older group-purchase record (from the older user centre) of 王明: a paid order on 远洋新干线认筹团购. */
public class RenChouJiLuActivityTest extends AppTest {

    @Test
    public void comingBackShowsTheRecordsAnewOnce() {
        login("13800000000");
        ActivityController<RenChouJiLuActivity> c = Robolectric.buildActivity(RenChouJiLuActivity.class).setup();
        RenChouJiLuActivity a = c.get();
        waitFor(() -> a.mFinancingList.size() == 1);
        // Stopping without destroying keeps the same activity, whose list still holds only the one
        // paid order.
        c.pause().stop();
        RenChouActivity1 pay = open(RenChouActivity1.class, RenChouActivity1Test.fromTuanList());
        waitFor(() -> "20000.0".equals(((TextView) pay.findViewById(R.id.tv_paymoney)).getText().toString()));
        pay.findViewById(R.id.btn_zhifubao).performClick(); // unpaid: the order stays open
        // The restart waits until the server itself lists the second order, so the reload can find
        // it.
        waitFor(() -> RenchouTest.server(pay, "Renchou/myRenchou?page=1").getAsJsonArray("data").size() == 2);
        c.restart().start().resume();
        waitFor(() -> a.mFinancingList.size() == 2);
        settle();
        assertEquals(2, a.mFinancingList.size());
    }
}
