/*
 * Checks the personal centre screen. After login it shows the mobile number and the credits, a tap
 * on the sign-in row adds 5 credits once, and a second visit the same day finds the sign-in
 * already done and the row no longer clickable. The rows test taps each row through opened, which
 * clicks a view and resolves the class of the activity it started, then compares that class with
 * the expected screen. The user-centre row leads to login when signed out and to the manage centre
 * when signed in, and the commission row differs between an ordinary user and an agent.
 */
package com.taltaria.zhaofang.personCenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltaria.zhaofang.AppTest;
import com.taltaria.zhaofang.R;
import com.taltaria.zhaofang.config.Global;
import com.taltaria.zhaofang.renchou.TuangouListActivity;
import com.taltaria.zhaofang.zuanyong.RegisterAgentActivity;
import com.taltaria.zhaofang.zuanyong.ZuanYongActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Issue 7 job 3: the personal centre, its daily sign-in and its rows. */
public class PersonActivityTest extends AppTest {

    @Test
    public void showsTheUserAndSignsInOncePerDay() {
        login("13912345678");
        PersonActivity a = open(PersonActivity.class, null);
        TextView sign = a.findViewById(R.id.tv_sign);
        // The sign-in label only takes its text once the screen has loaded, so the test waits for
        // it before reading the name and the credits.
        waitFor(() -> " 签到领积分".equals(sign.getText().toString()));
        assertEquals("手机号: 13912345678", ((TextView) a.findViewById(R.id.tv_username)).getText().toString());
        assertEquals("当前积分: 0", ((TextView) a.findViewById(R.id.tv_credit)).getText().toString());
        a.findViewById(R.id.rl_sign).performClick();
        waitFor(() -> " 已签到".equals(sign.getText().toString()));
        assertEquals("今天签到: +5积分", ShadowToast.getTextOfLatestToast());
        // Credits go from 0 to 5, matching the +5 in the toast.
        assertEquals("当前积分: 5", ((TextView) a.findViewById(R.id.tv_credit)).getText().toString());

        // a second visit the same day finds it done and offers no second sign-in
        PersonActivity again = open(PersonActivity.class, null);
        TextView sign2 = again.findViewById(R.id.tv_sign);
        waitFor(() -> " 已签到".equals(sign2.getText().toString()));
        // A non-clickable row is how the screen refuses a second sign-in on the same day.
        assertFalse(again.findViewById(R.id.rl_sign).isClickable());
        assertEquals("当前积分: 5", ((TextView) again.findViewById(R.id.tv_credit)).getText().toString());
    }

    @Test
    public void rowsOpenTheirScreens() {
        PersonActivity out = open(PersonActivity.class, null);
        // This screen is opened before any login, so the user-centre row leads to the login
        // screen; the same row leads to the manage centre once logged in.
        assertEquals(LoginActivity.class, opened(out, R.id.tv_userCenter));

        login("13912345678");
        PersonActivity a = open(PersonActivity.class, null);
        assertEquals(ProfileActivity.class, opened(a, R.id.rl_person));
        a.findViewById(R.id.tv_daikuan).performClick();
        Intent loan = nextStarted(a);
        assertEquals(AnjudaiActivity.class.getName(), loan.getComponent().getClassName());
        // The loan row passes R.id.shoufudai as the id extra; 0 is only the fallback when the
        // extra is missing, so a missing extra fails the check.
        assertEquals(R.id.shoufudai, loan.getIntExtra("id", 0));
        assertEquals(ManageCenterActivity.class, opened(a, R.id.tv_userCenter));
        assertEquals(MoreActivity.class, opened(a, R.id.ll_setting));
        assertEquals(RegisterAgentActivity.class, opened(a, R.id.tv_zuanyou));
        assertEquals(TuangouListActivity.class, opened(a, R.id.tv_tuan));

        Global.userInfo = null; // so that login() waits for the agent
        login("13800000000");
        PersonActivity agent = open(PersonActivity.class, null);
        ImageView avatar = agent.findViewById(R.id.iv_avatar);
        waitFor(() -> ((BitmapDrawable) avatar.getDrawable()).getBitmap().getWidth() == 120); // the server's picture
        // For the agent account the same row opens the commission screen instead of agent
        // registration.
        assertEquals(ZuanYongActivity.class, opened(agent, R.id.tv_zuanyou));
    }

    /**
     * Clicks the view with the given id and returns the class of the activity that click started.
     * A started class that cannot be loaded fails the test as an AssertionError instead of forcing
     * each caller to handle a checked exception.
     */
    private static Class<?> opened(Activity a, int row) {
        a.findViewById(row).performClick();
        try {
            return Class.forName(nextStarted(a).getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }
}
