/*
 * Opens the points explanation screen and checks that its info text arrives and that its title
 * reads 积分说明.
 */
package com.taltaria.zhaofang.personCenter;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.taltaria.zhaofang.AppTest;
import com.taltaria.zhaofang.R;

import org.junit.Test;

/** Issue 7 job 6: the points explanation. */
public class JifenDetailsActivityTest extends AppTest {

    @Test
    public void showsTheCreditInfo() {
        JifenDetailsActivity a = open(JifenDetailsActivity.class, null);
        TextView info = a.findViewById(R.id.tv_creditinfo);
        // The text is waited for rather than read at once, so text filled in after creation still
        // passes; only its start is compared.
        waitFor(() -> info.getText().toString().startsWith("每日签到可获得5积分"));
        assertEquals("积分说明", ((TextView) a.findViewById(R.id.title)).getText().toString());
    }
}
