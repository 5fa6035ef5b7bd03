/*
 * Checks the group-purchase list after login: it waits for seven projects and reads the first
 * project's row from the activity's own adapter. It then follows the three ways out of the screen:
 * a row tap goes to the building detail, the row's button goes to the agreement with the whole
 * project passed along, and the title bar's right button goes to the record list.
 */
package com.taltaria.zhaofang.renchou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.taltaria.zhaofang.R;
import com.taltaria.zhaofang.bean.Financing;
import com.taltaria.zhaofang.home.LoupanDetailActivity;

import org.junit.Test;

import java.util.List;

/** 团购优惠, from PersonActivity's 团购 row. */
public class TuangouListActivityTest extends RenchouTest {

    @Test
    public void listsProjectsAndTheRowsLeadOn() {
        login("13800000000");
        TuangouListActivity a = open(TuangouListActivity.class, null);
        waitFor(() -> a.mFinancingList.size() == 7);
        ListView list = a.tuangouListView.getRefreshableView();
        // Position 0 of the activity's own adapter is the first project, while the list view's own
        // positions count its header first.
        View row = a.renchouAdapter.getView(0, null, list);
        assertTrue(texts(row).toString(), texts(row).containsAll(List.of("远洋新干线认筹团购", "认筹金额: 20000.0元",
                "认筹说明: 认筹20000元，开盘选房享额外9.8折优惠，未选房可全额退还")));

        // Position 1 of the list view is that same first project, one past the header.
        list.performItemClick(null, 1, 0);
        Intent detail = nextStarted(a);
        assertEquals(LoupanDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail screen gets the project's building id as a string, the same 101 that the
        // agreement intent below carries as hid.
        assertEquals("101", detail.getStringExtra("financing"));

        row.findViewById(R.id.btn_renchou).performClick();
        Intent xieyi = nextStarted(a);
        assertEquals(TuanGouXieYiActivity.class.getName(), xieyi.getComponent().getClassName());
        Financing f = (Financing) xieyi.getSerializableExtra("financing");
        assertEquals(201, f.id);
        assertEquals(101, f.hid);
        assertEquals("200", f.jf_amount);

        a.findViewById(R.id.btn_right).performClick();
        assertEquals(RenChouRecordActivity.class.getName(), nextStarted(a).getComponent().getClassName());
    }
}
