/*
 * Clicks each entry of the management centre and resolves the class of the next started intent.
 * For agent 13800000000, every entry opens its own screen. For 13912345678, the customer and
 * commission entries start a HintActivity instead: its ok button leads to RegisterAgentActivity,
 * and its no button leads nowhere.
 */
package com.taltaria.zhaofang.personCenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.taltaria.zhaofang.AppTest;
import com.taltaria.zhaofang.R;
import com.taltaria.zhaofang.renchou.RenChouRecordActivity;
import com.taltaria.zhaofang.widget.HintActivity;
import com.taltaria.zhaofang.zuanyong.MyCommissionActivity;
import com.taltaria.zhaofang.zuanyong.MyCustomerActivity;
import com.taltaria.zhaofang.zuanyong.RegisterAgentActivity;

import org.junit.Test;

/** Issue 8 job 1: the management centre's entries. */
public class ManageCenterActivityTest extends AppTest {

    @Test
    public void entriesOpenTheirScreensForAnAgent() {
        login("13800000000");
        ManageCenterActivity a = open(ManageCenterActivity.class, null);
        assertEquals(ProfileActivity.class, opened(a, R.id.profile));
        assertEquals(PortraitActivity.class, opened(a, R.id.portrait));
        assertEquals(MyMessageActivity.class, opened(a, R.id.badge));
        assertEquals(MyCollectingActivity.class, opened(a, R.id.collecting));
        assertEquals(YueCheJiLuActivity.class, opened(a, R.id.yueche));
        assertEquals(RenChouRecordActivity.class, opened(a, R.id.renchou));
        assertEquals(MyAccountActivity.class, opened(a, R.id.account));
        assertEquals(ShenDaiJiLuActivity.class, opened(a, R.id.loan));
        assertEquals(MyCustomerActivity.class, opened(a, R.id.customer));
        assertEquals(MyCommissionActivity.class, opened(a, R.id.commission));
    }

    @Test
    public void customersAndCommissionAskOthersToRegisterAsAgent() {
        login("13912345678");
        ManageCenterActivity a = open(ManageCenterActivity.class, null);
        a.findViewById(R.id.customer).performClick();
        Intent hint = nextStarted(a);
        assertEquals(HintActivity.class.getName(), hint.getComponent().getClassName());
        // The hint intent is copied and opened as its own activity, so its buttons can be pressed.
        HintActivity h = open(HintActivity.class, new Intent(hint));
        assertTrue(texts(h.getWindow().getDecorView()).contains("请先注册经纪人"));
        h.findViewById(R.id.ok).performClick();
        assertTrue(h.isFinishing());
        // The registration start is read from a, the centre, after ok has finished the hint.
        assertEquals(RegisterAgentActivity.class.getName(), nextStarted(a).getComponent().getClassName());

        a.findViewById(R.id.commission).performClick();
        HintActivity cancel = open(HintActivity.class, new Intent(nextStarted(a)));
        cancel.findViewById(R.id.no).performClick();
        assertTrue(cancel.isFinishing());
        // After no, the centre must have started nothing further.
        assertEquals(null, nextStarted(a));
    }

    /**
     * Clicks the entry, then loads the class named by the next started intent. A
     * ClassNotFoundException becomes an AssertionError, so callers need no throws clause.
     */
    private static Class<?> opened(Activity a, int entry) {
        a.findViewById(entry).performClick();
        try {
            return Class.forName(nextStarted(a).getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }
}
