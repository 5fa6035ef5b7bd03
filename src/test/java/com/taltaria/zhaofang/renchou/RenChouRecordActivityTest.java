/*
 * Checks the group-purchase records of the agent, who starts with one paid order. row builds a
 * list row from the activity's adapter, so its buttons can be clicked without a laid-out list. The
 * tests list the record and open its agreement, reload after an order is placed directly on the
 * server and expect exactly two records, cancel the paid record, and pay an unpaid one through
 * RenChouPayActivity.
 */
package com.taltaria.zhaofang.renchou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.taltaria.zhaofang.R;
import com.taltaria.zhaofang.bean.Financing;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

/** 认筹记录 of 王明 (seeded: a paid order 901 on 远洋新干线认筹团购). */
public class RenChouRecordActivityTest extends RenchouTest {

    private static View row(RenChouRecordActivity a, int position) {
        // Builds a fresh row view on each call, so it reflects the list as it is at that moment.
        return a.adapter.getView(position, null, a.renchoujiluListView.getRefreshableView());
    }

    @Test
    public void listsRecordsAndComingBackShowsThemOnce() {
        login("13800000000");
        ActivityController<RenChouRecordActivity> c = Robolectric.buildActivity(RenChouRecordActivity.class).setup();
        RenChouRecordActivity a = c.get();
        waitFor(() -> a.mFinancingList.size() == 1);
        View row = row(a, 0);
        assertTrue(texts(row).toString(), texts(row).containsAll(List.of("远洋新干线认筹团购", "2024-04-18 10:00:00", "20000",
                "认筹20000元，开盘选房享额外9.8折优惠，未选房可全额退还", "查看认筹协议", "取消认筹")));
        row.findViewById(R.id.show_renchou_xieyi).performClick();
        Intent xieyi = nextStarted(a);
        assertEquals(TuanGouXieYiActivity.class.getName(), xieyi.getComponent().getClassName());
        // The agreement is opened with show set; the default is false, so a missing extra fails.
        assertTrue(xieyi.getBooleanExtra("show", false));

        server(a, "Renchou/renchou?id=201&payType=alipay&order_no=0&credit=0"); // an order placed meanwhile
        // The full stop and restart cycle runs the screen's reload path, as when a user comes back
        // to it.
        c.pause().stop().restart().start().resume();
        // Waiting for at least two records and then settling lets any further load finish, so the
        // exact count of 2 catches records being appended twice.
        waitFor(() -> a.mFinancingList.size() >= 2);
        settle();
        assertEquals(2, a.mFinancingList.size());
        // The newest order, which is still unpaid, is at row 0 and offers payment.
        assertEquals("去支付", ((Button) row(a, 0).findViewById(R.id.deal)).getText().toString());
    }

    @Test
    public void cancelsAPaidRecord() {
        login("13800000000");
        RenChouRecordActivity a = open(RenChouRecordActivity.class, null);
        waitFor(() -> a.mFinancingList.size() == 1);
        row(a, 0).findViewById(R.id.deal).performClick();
        // Status 3 marks a cancelled record, both in the list and on the server.
        waitFor(() -> a.mFinancingList.get(0).status == 3);
        assertEquals("已取消", ((Button) row(a, 0).findViewById(R.id.deal)).getText().toString());
        assertEquals(3, server(a, "Renchou/myRenchou?page=1").getAsJsonArray("data").get(0).getAsJsonObject().get("status").getAsInt());
    }

    @Test
    public void paysAnUnpaidRecord() {
        login("13800000000");
        RenChouRecordActivity probe = open(RenChouRecordActivity.class, null);
        // The order is created on the server before the screen loads, and its number is kept to
        // compare with the one the pay screen receives.
        String orderNo = server(probe, "Renchou/renchou?id=201&payType=alipay&order_no=0&credit=0")
                .getAsJsonObject("data").get("order_no").getAsString();
        RenChouRecordActivity a = open(RenChouRecordActivity.class, null);
        waitFor(() -> a.mFinancingList.size() == 2);
        assertEquals("去支付", ((Button) row(a, 0).findViewById(R.id.deal)).getText().toString());
        row(a, 0).findViewById(R.id.deal).performClick();
        Intent pay = nextStarted(a);
        assertEquals(RenChouPayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(orderNo, ((Financing) pay.getSerializableExtra("financing")).order_no);
        RenChouPayActivity p = open(RenChouPayActivity.class, pay);
        waitFor(() -> ((TextView) p.findViewById(R.id.tv_paymoney)).getText().toString().equals("19988.0"));
        p.findViewById(R.id.btn_zhifubao).performClick();
        awaitStarted(p);
        // Paying the existing order adds no third record.
        assertEquals(2, server(p, "Renchou/myRenchou?page=1").getAsJsonArray("data").size());
    }
}
