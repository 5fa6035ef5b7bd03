/*
 * Tests the user centre's customer, commission and profile entries against the Global.isLogin
 * flag. A guest is sent to LoginActivity from both customer and commission. A logged-in user whose
 * info has not arrived gets no screen from either of those two, and sees an empty phone field on
 * the profile.
 */
package com.taltaria.zhaofang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.widget.TextView;

import com.taltaria.zhaofang.config.Global;
import com.taltaria.zhaofang.personCenter.LoginActivity;

import org.junit.Test;

/** The user centre and the profile it opens. */
public class UserCenterActivityTest extends AppTest {

    @Test
    public void customerAndCommissionAskAGuestToLogIn() {
        UserCenterActivity a = open(UserCenterActivity.class, null);
        a.findViewById(R.id.customer).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted(a).getComponent().getClassName());
        a.findViewById(R.id.commission).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted(a).getComponent().getClassName());
    }

    /** Logged in, but the user info has not come back yet (as after the main screen was destroyed). */
    @Test
    public void profileAndAgentEntriesWaitForTheUserInfo() {
        // Setting the flag directly, without login(...), leaves the user info unset, which is the
        // state this test needs.
        Global.isLogin = true;
        UserCenterActivity a = open(UserCenterActivity.class, null);
        a.findViewById(R.id.customer).performClick();
        a.findViewById(R.id.commission).performClick();
        assertNull(nextStarted(a));
        a.findViewById(R.id.profile).performClick();
        // The profile is opened from a new Intent copied from the started one.
        ProfileActivity1 p = open(ProfileActivity1.class, new Intent(nextStarted(a)));
        assertEquals("", ((TextView) p.findViewById(R.id.tv_phone)).getText().toString());
    }
}
