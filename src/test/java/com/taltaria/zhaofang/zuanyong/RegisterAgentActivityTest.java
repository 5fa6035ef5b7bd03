/*
 * Registers a user who is not yet an agent. Choosing type 2 on the wheel shows the agency and ID
 * rows. A valid form then finishes the screen and marks the user as an agent, and the agent home
 * shows a store built from the entered gate number. With an ID number whose month is out of range,
 * the screen stays open and shows the reason as a toast. choose is also used by
 * RecommendActivityTest.
 */
package com.taltaria.zhaofang.zuanyong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.taltaria.zhaofang.AppTest;
import com.taltaria.zhaofang.R;
import com.taltaria.zhaofang.config.Global;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import kankan.wheel.widget.WheelView;

/** Registering as agent (from PersonActivity's 赚佣 row, a user who is no agent and has no ID number). */
public class RegisterAgentActivityTest extends AppTest {

    @Test
    public void registersAnAgencyAgent() {
        login("13900000001");
        RegisterAgentActivity a = open(RegisterAgentActivity.class, null);
        choose(a, R.id.rl_register_type, 2);
        // isShown needs each row and all its parents to be visible, so both rows must appear once
        // the type is chosen.
        assertTrue(a.findViewById(R.id.rl_Agency).isShown() && a.findViewById(R.id.rl_id).isShown());
        ((EditText) a.findViewById(R.id.et_name)).setText("李四");
        ((EditText) a.findViewById(R.id.et_id)).setText("110105198503120039");
        ((EditText) a.findViewById(R.id.et_gatenumber)).setText("BJ0099");
        a.findViewById(R.id.btn_register).performClick();
        waitFor(a::isFinishing);
        assertTrue(Global.userInfo.is_agent);
        ZuanYongActivity home = open(ZuanYongActivity.class, null);
        TextView store = home.findViewById(R.id.tv_store_company_name);
        // The store line is the gate number entered above with a 门店 prefix, and it only appears
        // once the home has loaded.
        waitFor(() -> "门店:  门店BJ0099".contentEquals(store.getText()));
        assertEquals("身份:  中介公司", ((TextView) home.findViewById(R.id.tv_idtype)).getText().toString());
    }

    @Test
    public void refusesAnInvalidIdNumberWithItsReason() {
        login("13900000001");
        RegisterAgentActivity a = open(RegisterAgentActivity.class, null);
        choose(a, R.id.rl_register_type, 0);
        ((EditText) a.findViewById(R.id.et_name)).setText("李四");
        ((EditText) a.findViewById(R.id.et_id)).setText("110105198513120039");
        a.findViewById(R.id.btn_register).performClick();
        settle();
        assertEquals("身份证月份无效", ShadowToast.getTextOfLatestToast());
        // Neither the screen's closing nor the agent flag may change when the number is refused.
        assertFalse(a.isFinishing() || Global.userInfo.is_agent);
    }

    /** Taps the row, turns CommonSelectActivity's wheel to the item and confirms, handing the result back. */
    static void choose(Activity caller, int row, int item) {
        caller.findViewById(row).performClick();
        // The selector's request is taken straight from the caller's shadow, which also takes it
        // off the queue of started activities.
        Intent request = shadowOf(caller).getNextStartedActivity();
        CommonSelectActivity s = open(CommonSelectActivity.class, request);
        ((WheelView) s.findViewById(R.id.id_identity)).setCurrentItem(item);
        // showChoose confirms the wheel's current item, which gives the selector its result.
        s.showChoose(null);
        // receiveResult hands that code and intent to the caller's onActivityResult, as if the
        // selector had returned.
        shadowOf(caller).receiveResult(request, shadowOf(s).getResultCode(), shadowOf(s).getResultIntent());
    }
}
