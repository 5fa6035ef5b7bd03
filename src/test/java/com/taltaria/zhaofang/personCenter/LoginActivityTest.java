/*
 * Drives the SMS-code login screen: the code button asks the server for a code, which the test
 * reads back from /stub/sms, and logging in sets Global.isLogin and userInfo, then finishes with
 * RESULT_OK and the mobile. Other tests cover the rejection toasts, CountdownButton's end state,
 * the statement's links to the terms, and restoring a saved login when SplashActivity starts.
 */
package com.taltaria.zhaofang.personCenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.taltaria.zhaofang.AppTest;
import com.taltaria.zhaofang.R;
import com.taltaria.zhaofang.config.Global;
import com.taltaria.zhaofang.home.SplashActivity;
import com.taltaria.zhaofang.widget.CountdownButton;

import org.junit.Test;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Issue 7 job 1: login by SMS code. */
public class LoginActivityTest extends AppTest {

    @Test
    public void logsInBySmsCode() {
        LoginActivity a = open(LoginActivity.class, null);
        ((EditText) a.findViewById(R.id.et_login_mobile)).setText("13912345678");
        Button count = a.findViewById(R.id.btn_count);
        count.performClick();
        // Both conditions must hold: the stub has a code and the button shows a countdown ending
        // in 秒. Only then is the code typed.
        waitFor(() -> !stub("/stub/sms?mobile=13912345678").isEmpty() && count.getText().toString().endsWith("秒"));
        ((EditText) a.findViewById(R.id.et_login_verify_code)).setText(stub("/stub/sms?mobile=13912345678"));
        a.findViewById(R.id.loginBtn).performClick();
        waitFor(a::isFinishing);
        assertTrue(Global.isLogin);
        assertEquals("13912345678", Global.userInfo.mobile);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals("13912345678", shadowOf(a).getResultIntent().getStringExtra("mobile"));
    }

    @Test
    public void refusesAWrongMobileAndAWrongCode() {
        LoginActivity a = open(LoginActivity.class, null);
        EditText mobile = a.findViewById(R.id.et_login_mobile);
        // Ten digits starting with 2 are refused before any request, so the toast is read at once
        // without waiting.
        mobile.setText("2391234567");
        a.findViewById(R.id.btn_count).performClick();
        assertEquals("请输入正确的手机格式", ShadowToast.getTextOfLatestToast());
        mobile.setText("13912345678");
        a.findViewById(R.id.btn_count).performClick();
        waitFor(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) a.findViewById(R.id.et_login_verify_code)).setText("0");
        a.findViewById(R.id.loginBtn).performClick();
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(Global.isLogin);
        assertFalse(a.isFinishing());
        ((EditText) a.findViewById(R.id.et_login_verify_code)).setText(stub("/stub/sms?mobile=13912345678"));
        // Calls the public login method with a null view, so it must accept null; with the right
        // code it then finishes.
        a.login(null);
        waitFor(a::isFinishing);
    }

    @Test
    public void codeButtonMadeInCodeCountsDownToResend() throws Exception {
        CountdownButton b = new CountdownButton(open(LoginActivity.class, null));
        countDownFromOne(b);
        waitFor(() -> "重新发送".contentEquals(b.getText()));
    }

    @Test
    public void codeButtonWithAColourBackgroundGetsItBackAtTheEnd() throws Exception {
        CountdownButton b = new CountdownButton(open(LoginActivity.class, null),
                Robolectric.buildAttributeSet().addAttribute(android.R.attr.background, "#ff0000").build());
        countDownFromOne(b);
        waitFor(() -> "重新发送".contentEquals(b.getText()));
        // 0xffff0000 is #ff0000 with full alpha. The cast fails if the background is no longer a
        // ColorDrawable at the end.
        assertEquals(0xffff0000, ((ColorDrawable) b.getBackground()).getColor());
    }

    /** Sets the countdown to its last second and releases a touch on the button. */
    private static void countDownFromOne(CountdownButton b) throws Exception {
        // The private field count is set to 1 by reflection, so one tick ends the countdown.
        // Renaming the field breaks this test.
        Field count = CountdownButton.class.getDeclaredField("count");
        count.setAccessible(true);
        count.setInt(b, 1);
        // An ACTION_UP touch with zero times and coordinates is what starts the countdown here.
        b.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    @Test
    public void statementLinksOpenTheTerms() {
        LoginActivity a = open(LoginActivity.class, null);
        Spanned text = (Spanned) ((TextView) a.findViewById(R.id.statement)).getText();
        ClickableSpan[] spans = text.getSpans(0, text.length(), ClickableSpan.class);
        for (ClickableSpan span : spans) span.onClick(a.findViewById(R.id.statement));
        Set<Integer> types = new HashSet<>();
        // Drains started intents until nextStarted gives null, collecting each one's type extra
        // (-1 if it is missing). Each intent must target WebviewCommonActivity.
        for (Intent i; (i = nextStarted(a)) != null; types.add(i.getIntExtra("type", -1))) {
            assertEquals(WebviewCommonActivity.class.getName(), i.getComponent().getClassName());
        }
        // Compared as a set, so the order of the spans does not matter.
        assertEquals(new HashSet<>(Arrays.asList(2, 3)), types);
    }

    /** Job 2: a new start restores the login from the saved token cookie; a token the server forgot leaves it off. */
    @Test
    public void loginIsRestoredAtStart() {
        login("13912345678");
        // Clears only the in-memory login, so that the saved cookie is the only way SplashActivity
        // can bring it back.
        Global.isLogin = false;
        Global.userInfo = null;
        open(SplashActivity.class, null);
        waitFor(() -> Global.isLogin);
        assertEquals("13912345678", Global.userInfo.mobile);

        // After the reset, the same saved token is refused, so the splash screen shows 请先登录 and
        // the login stays off.
        stub("/stub/reset");
        Global.isLogin = false;
        Global.userInfo = null;
        open(SplashActivity.class, null);
        waitFor(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(Global.isLogin);
    }
}
