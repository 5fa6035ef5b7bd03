/*
 * Changes the seeded agent's withdrawal password from 123456 to 654321. A wrong old password keeps
 * the screen open with 原提现密码错误. The right one finishes it with 提现密码设置成功. Entering 123456 again is
 * then refused, because the password has changed.
 */
package com.taltaria.zhaofang.personCenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.EditText;

import com.taltaria.zhaofang.AppTest;
import com.taltaria.zhaofang.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Changing the withdrawal password (seeded agent, password 123456). */
public class ModifyTiXianPwdActivityTest extends AppTest {

    @Test
    public void changesThePasswordOnlyWithTheRightOldOne() {
        login("13800000000");
        ModifyTiXianPwdActivity wrong = enter("000000");
        waitFor(() -> "原提现密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(wrong.isFinishing());
        ModifyTiXianPwdActivity right = enter("123456");
        waitFor(right::isFinishing);
        assertEquals("提现密码设置成功", ShadowToast.getTextOfLatestToast());
        // After the change the password is 654321, so the same old password must now fail.
        enter("123456");
        waitFor(() -> "原提现密码错误".equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Fills the old password and a matching new and confirm value of 654321, then presses save. It
     * returns without waiting for the answer.
     */
    private static ModifyTiXianPwdActivity enter(String old) {
        ModifyTiXianPwdActivity a = open(ModifyTiXianPwdActivity.class, null);
        ((EditText) a.findViewById(R.id.old_pwd_value)).setText(old);
        ((EditText) a.findViewById(R.id.new_pwd_value)).setText("654321");
        ((EditText) a.findViewById(R.id.confirm_value)).setText("654321");
        a.findViewById(R.id.save).performClick();
        return a;
    }
}
