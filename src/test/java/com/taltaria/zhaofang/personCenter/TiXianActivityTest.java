/*
 * Withdraws commission as the seeded agent. fromCommission logs in, waits for the commission
 * screen to show the card and 15000, and opens TiXianActivity with the intent that the screen's 提现
 * button starts. The first test picks the card through AccountActivity, withdraws 100, and expects
 * the success screen and a balance of 14900. The second test expects refusal toasts for a wrong
 * password and for an amount above the balance, with nothing started.
 */
package com.taltaria.zhaofang.personCenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.taltaria.zhaofang.AccountActivity;
import com.taltaria.zhaofang.AppTest;
import com.taltaria.zhaofang.R;
import com.taltaria.zhaofang.config.Global;
import com.taltaria.zhaofang.zuanyong.MyCommissionActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Withdrawing from the commission screen (seeded agent: 15000 unpaid, card 501, password 123456). */
public class TiXianActivityTest extends AppTest {

    @Before
    public void firstCard() {
        // Global is static and outlives a single test, so it is reset to the first card before
        // each one.
        Global.accountPosition = 0;
    }

    @Test
    public void withdrawsToThePickedCard() {
        TiXianActivity a = fromCommission();
        a.findViewById(R.id.account_value).performClick();
        Intent request = nextStarted(a);
        AccountActivity pick = open(AccountActivity.class, request);
        ListView cards = pick.findViewById(R.id.account_list);
        // The agent has a single card, so the test waits for a one-row list and taps row 0.
        waitFor(() -> cards.getAdapter().getCount() == 1);
        cards.performItemClick(null, 0, 0);
        // Feeds the card chooser's result back to the withdrawal screen as the answer to its
        // request.
        shadowOf(a).receiveResult(request, Activity.RESULT_OK, shadowOf(pick).getResultIntent());
        withdraw(a, "100", "123456");
        waitFor(a::isFinishing);
        assertEquals(TiXianSuccessActivity.class.getName(), nextStarted(a).getComponent().getClassName());
        MyCommissionActivity c = open(MyCommissionActivity.class, null);
        // 15000 minus the 100 withdrawn gives the 14900 shown on a fresh commission screen.
        waitFor(() -> "14900".contentEquals(((TextView) c.findViewById(R.id.commission)).getText()));
    }

    @Test
    public void refusesAWrongPasswordAndAnAmountOverTheBalance() {
        TiXianActivity a = fromCommission();
        withdraw(a, "100", "654321");
        waitFor(() -> "提现密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // 15000.01 exceeds the 15000 balance by one cent, so the balance check is hit at its edge.
        withdraw(a, "15000.01", "123456");
        waitFor(() -> "提现金额超过可提现佣金".equals(ShadowToast.getTextOfLatestToast()));
        // Neither refusal starts another screen.
        assertNull(nextStarted(a));
    }

    /** Logs the agent in and opens the withdrawal as the commission screen's 提现 does. */
    private static TiXianActivity fromCommission() {
        login("13800000000");
        MyCommissionActivity c = open(MyCommissionActivity.class, null);
        // Both the card view and the 15000 balance must be shown before 提现 is tapped.
        waitFor(() -> c.findViewById(R.id.card).isShown() && "15000".contentEquals(((TextView) c.findViewById(R.id.commission)).getText()));
        c.findViewById(R.id.tixian).performClick();
        return open(TiXianActivity.class, nextStarted(c));
    }

    private static void withdraw(TiXianActivity a, String money, String pwd) {
        ((EditText) a.findViewById(R.id.money_value)).setText(money);
        ((EditText) a.findViewById(R.id.pwd_value)).setText(pwd);
        a.findViewById(R.id.tixian).performClick();
    }
}
