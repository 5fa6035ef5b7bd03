/*
 * Fills KanFangApply's viewing sign-up form for building 101 and checks both outcomes of its apply
 * button. Each selector on the form opens CommonSelectActivity. The select helper turns that
 * activity's wheel, confirms, and hands the result back through receiveResult, after which the
 * form shows the chosen labels. A valid submission finishes the form with an add extra, and
 * YuYueKanFangActivity then shows a row starting 已有8人报名. A malformed mobile number leaves the form
 * open with a toast.
 */
package com.taltaria.zhaofang.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.taltaria.zhaofang.AppTest;
import com.taltaria.zhaofang.R;
import com.taltaria.zhaofang.zuanyong.CommonSelectActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import kankan.wheel.widget.WheelView;

public class KanFangApplyTest extends AppTest {

    private static KanFangApply form(String name, String mobile) {
        KanFangApply a = open(KanFangApply.class, new Intent().putExtra("hid", "101"));
        ((EditText) a.findViewById(R.id.et_name)).setText(name);
        ((EditText) a.findViewById(R.id.et_tel)).setText(mobile);
        return a;
    }

    /** Opens the wheel the form started, turns it to `item` and hands its answer back to the form. */
    private static void select(KanFangApply a, int item) {
        Intent started = nextStarted(a);
        assertEquals(CommonSelectActivity.class.getName(), started.getComponent().getClassName());
        // The selector is built from the exact intent the form started, so receiveResult below can
        // match the result to that request.
        CommonSelectActivity pick = Robolectric.buildActivity(CommonSelectActivity.class, started).setup().get();
        ((WheelView) pick.findViewById(R.id.id_identity)).setCurrentItem(item);
        pick.showChoose(null);
        // receiveResult delivers the selector's result code and data to the form as if the system
        // returned them for the started intent.
        shadowOf(a).receiveResult(started, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
    }

    @Test
    public void signUpPostsTheReservationAndCloses() {
        KanFangApply a = form("张三", "13912345678");
        a.rl_sel_number(null);
        // Wheel index 2 shows as 3人 on the form, and index 1 (below) shows as 30-40岁; the
        // assertions check both labels.
        select(a, 2);
        a.rl_sel_age(null);
        select(a, 1);
        assertTrue(texts(a.findViewById(android.R.id.content)).contains("3人"));
        assertTrue(texts(a.findViewById(android.R.id.content)).contains("30-40岁"));
        a.btn_apply(null);
        // The apply request is answered asynchronously, so the test waits for the form to finish
        // rather than asserting once.
        waitFor(a::isFinishing);
        assertEquals("报名成功，我们会尽快与您联系", ShadowToast.getTextOfLatestToast());
        assertEquals("3", shadowOf(a).getResultIntent().getStringExtra("add"));
        YuYueKanFangActivity list = open(YuYueKanFangActivity.class, null);
        // The list rows load asynchronously, so the test waits for a row whose text starts with
        // 已有8人报名.
        waitFor(() -> texts(list.findViewById(R.id.case_list)).stream().anyMatch(t -> t.startsWith("已有8人报名")));
    }

    @Test
    public void aBadMobileIsRefused() {
        KanFangApply a = form("张三", "12345");
        a.btn_apply(null);
        settle();
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
    }
}
