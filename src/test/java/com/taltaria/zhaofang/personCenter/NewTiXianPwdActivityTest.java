/*
 * Drives the withdrawal-password screen through the helper enter, which opens the activity, fills
 * both password fields and taps save. The test then checks the outcome: matching entries finish
 * the screen with a success toast and mark the user as having a password, while differing entries
 * leave the screen open with a mismatch toast.
 */
package com.taltaria.zhaofang.personCenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.taltaria.zhaofang.AppTest;
import com.taltaria.zhaofang.R;
import com.taltaria.zhaofang.config.Global;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Setting a withdrawal password (from the more menu, user without one). */
public class NewTiXianPwdActivityTest extends AppTest {

    @Test
    public void setsThePassword() {
        login("13900000001");
        NewTiXianPwdActivity a = enter("654321", "654321");
        // The screen finishes asynchronously, so the test polls until it does before it reads the
        // toast.
        waitFor(a::isFinishing);
        assertEquals("提现密码设置成功", ShadowToast.getTextOfLatestToast());
        assertTrue(Global.userInfo.set_withdrawl_psw);
    }

    @Test
    public void refusesTwoDifferentEntries() {
        login("13900000001");
        NewTiXianPwdActivity a = enter("654321", "654322");
        // Lets pending work run first, so that a late finish would show up before the check that
        // the screen stayed open.
        settle();
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
    }

    private static NewTiXianPwdActivity enter(String pwd, String confirm) {
        NewTiXianPwdActivity a = open(NewTiXianPwdActivity.class, null);
        ((EditText) a.findViewById(R.id.pwd_value)).setText(pwd);
        ((EditText) a.findViewById(R.id.confirm_value)).setText(confirm);
        a.findViewById(R.id.save).performClick();
        return a;
    }
}
