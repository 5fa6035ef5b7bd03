/*
 * Opens the pay screen for the list's first project as the agent and checks the amount and what a
 * payment leaves on the server. PayTask.setPaid decides whether the payment reports success, and
 * the After hook sets it back to false so that one test's choice does not carry into the next.
 * openPay waits until the computed amount appears, because it is filled in after the screen opens.
 */
package com.taltaria.zhaofang.renchou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.JsonObject;
import com.taltaria.zhaofang.R;

import org.junit.After;
import org.junit.Test;

/** The pay screen, opened by the agreement's OK for 远洋新干线认筹团购 (20000元, up to 200元 of credits); user 王明 has 120 credits at 0.1元. */
public class RenChouPayActivityTest extends RenchouTest {

    @After
    public void unpaidAgain() {
        PayTask.setPaid(false);
    }

    private RenChouPayActivity openPay() {
        login("13800000000");
        RenChouPayActivity a = open(RenChouPayActivity.class, new Intent().putExtra("financing", firstProjectFromList()));
        // 19988.0 is 20000 minus the full 120 credits at 0.1 each, which is 12.
        waitFor(() -> "19988.0".equals(text(a, R.id.tv_paymoney)));
        return a;
    }

    private static String text(RenChouPayActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void unpaidAnswerLeavesTheOrderOpenAndTheCredits() {
        RenChouPayActivity a = openPay();
        assertEquals("远洋新干线认筹团购", text(a, R.id.tv_loupanname));
        assertEquals("20000.0", text(a, R.id.tv_loupanmoney));
        // 120 credits at 0.1 each give the 12.0 shown in brackets.
        assertEquals("120(可抵换12.0元贷款)", text(a, R.id.tv_jifen));
        a.findViewById(R.id.btn_zhifubao).performClick();
        assertEquals(RenChouRecordActivity.class.getName(), awaitStarted(a).getComponent().getClassName());
        assertTrue(a.isFinishing());
        JsonObject order = server(a, "Renchou/myRenchou?page=1").getAsJsonArray("data").get(0).getAsJsonObject();
        // With the payment unpaid, the order stays at status 0 for project 201 and the credits
        // stay at 120.
        assertEquals(0, order.get("status").getAsInt());
        assertEquals(201, order.get("project_id").getAsInt());
        assertEquals("120", server(a, "User/info").getAsJsonObject("data").get("credit").getAsString());
    }

    @Test
    public void paidWithATypedOffsetSpendsThoseCredits() {
        PayTask.setPaid(true);
        RenChouPayActivity a = openPay();
        ((EditText) a.findViewById(R.id.et_jifen)).setText("50");
        // Typing 50 credits lowers the offset to 5, so the amount is 20000 minus 5, which is
        // 19995.0; no wait is needed because the field updates as the text changes.
        assertEquals("19995.0", text(a, R.id.tv_paymoney));
        a.findViewById(R.id.btn_zhifubao).performClick();
        assertEquals(RenChouRecordActivity.class.getName(), awaitStarted(a).getComponent().getClassName());
        // A paid order spends the 50 typed credits, leaving 120 minus 50, which is 70.
        waitFor(() -> "70".equals(server(a, "User/info").getAsJsonObject("data").get("credit").getAsString()));
        JsonObject order = server(a, "Renchou/myRenchou?page=1").getAsJsonArray("data").get(0).getAsJsonObject();
        assertEquals(50, order.get("credit").getAsInt());
    }
}
