/*
 * Opens the agreement with the financing that the list's first row passes on, and checks that the
 * protocol text and the agent's name, ID and mobile number appear. OK must then start
 * RenChouPayActivity with the same financing, project 201, and close the agreement.
 */
package com.taltaria.zhaofang.renchou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.taltaria.zhaofang.R;
import com.taltaria.zhaofang.bean.Financing;

import org.junit.Test;

/** The agreement, opened by 我要认筹 with the row's financing. */
public class TuanGouXieYiActivityTest extends RenchouTest {

    @Test
    public void showsTheAgreementAndOkOpensThePayScreen() {
        login("13800000000");
        Financing f = firstProjectFromList();
        TuanGouXieYiActivity a = open(TuanGouXieYiActivity.class, new Intent().putExtra("financing", f));
        TextView protocol = a.findViewById(R.id.tv_protocol);
        // The protocol view becomes visible only once its text has loaded, so the test waits for
        // it before reading.
        waitFor(protocol::isShown);
        assertTrue(protocol.getText().toString().startsWith("远洋新干线认筹协议"));
        assertEquals("王明", ((TextView) a.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("110105198503120039", ((TextView) a.findViewById(R.id.tv_id)).getText().toString());
        assertEquals("13800000000", ((TextView) a.findViewById(R.id.tv_tel)).getText().toString());

        a.findViewById(R.id.btn_ok).performClick();
        Intent pay = nextStarted(a);
        assertEquals(RenChouPayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(201, ((Financing) pay.getSerializableExtra("financing")).id);
        assertTrue(a.isFinishing());
    }
}
