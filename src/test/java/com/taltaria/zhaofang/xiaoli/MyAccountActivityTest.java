/*
 * Checks the bank-card list of a user with one card across a return to the screen. The card row is
 * tapped right after the activity has been stopped and resumed, while the reload on return may
 * still be running.
 */
package com.taltaria.zhaofang.xiaoli;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;

import com.taltaria.zhaofang.AppTest;
import com.taltaria.zhaofang.R;
import com.taltaria.zhaofang.bean.ListAccount;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The older bank-card list (from the older user centre) of 王明, who has one card. */
public class MyAccountActivityTest extends AppTest {

    @Test
    public void aRowTappedWhileComingBackOpensItsCard() {
        login("13800000000");
        ActivityController<MyAccountActivity> c = Robolectric.buildActivity(MyAccountActivity.class).setup();
        MyAccountActivity a = c.get();
        ListView list = a.findViewById(R.id.myaccount_list);
        waitFor(() -> list.getAdapter().getCount() == 1);
        // A full stop, restart and resume is the round trip a user coming back from another screen
        // causes, not just a pause.
        c.pause().stop().restart().start().resume();
        list.performItemClick(null, 0, 0);
        Intent info = nextStarted(a);
        assertEquals(AccountInfoActivity.class.getName(), info.getComponent().getClassName());
        assertEquals("6222020200112341234", ((ListAccount) info.getSerializableExtra("account")).account);
        settle();
        // settle lets the reload finish, and the list must still hold the single card, not two.
        assertEquals(1, list.getAdapter().getCount());
    }
}
