package com.taltaria.zhaofang;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.taltaria.zhaofang.config.Global;
import com.taltaria.zhaofang.personCenter.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.function.BooleanSupplier;

/** Base of the app's Robolectric tests: the backend stand-in (started by Maven) is reset before each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * Read from the backend.port system property, 18080 by default. It must match the port the
     * backend listens on.
     */
    static final int PORT = Integer.getInteger("backend.port", 18080);
    private static final List<LoginActivity> loginScreens = new ArrayList<>();

    @Before
    public void resetState() {
        // stub retries until the backend answers, so the first test also waits for it to start.
        stub("/stub/reset");
        // This static state carries from one test to the next, so it is cleared here.
        Global.isLogin = false;
        Global.userInfo = null;
        Global.token = null;
        Global.currentLoupan = null;
        Global.currentLoupanDetail = null;
        Global.imgList = null;
    }

    /**
     * Stops the login screens' code countdowns and waits until the app's request, picture and other worker threads
     * are idle, so that no tick or answer from this test lands on the main looper after Robolectric has reset it for
     * the next test (a stale button's relayout there throws).
     */
    @After
    public void awaitBackgroundWork() throws Exception {
        Field timer = LoginActivity.class.getDeclaredField("timer");
        timer.setAccessible(true);
        // Each screen's countdown is a java.util.Timer in the field "timer". Cancelling it stops
        // further ticks.
        for (LoginActivity a : loginScreens) ((Timer) timer.get(a)).cancel();
        loginScreens.clear();
        long end = System.currentTimeMillis() + 15000;
        int idlePolls = 0;
        // Needs two idle polls in a row, 20ms apart, so a thread briefly between tasks is not
        // taken as done. After 15s it returns without failing.
        while (idlePolls < 2 && System.currentTimeMillis() < end) {
            idlePolls = backgroundBusy() ? 0 : idlePolls + 1;
            Thread.sleep(20);
        }
    }

    private static boolean backgroundBusy() {
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            String name = t.getName();
            // Workers are recognised only by name; a thread named otherwise is not waited for.
            boolean worker = name.equals("afinal-http") || name.equals("FinalBitmap") || name.startsWith("AsyncTask #")
                    || name.matches("(Thread|Timer)-\\d+"); // plain threads: map searches, payments, countdown ticks
            // Waiting or sleeping threads count as idle.
            if (worker && (t.getState() == Thread.State.RUNNABLE || t.getState() == Thread.State.BLOCKED)) return true;
        }
        return false;
    }

    /** Calls a stub-only path of the backend stand-in directly (no proxy), waiting for it to come up. */
    protected static String stub(String path) {
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            try {
                // NO_PROXY keeps system proxy settings from rerouting these local calls.
                HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + PORT + path).openConnection(Proxy.NO_PROXY);
                try (InputStream in = c.getInputStream()) {
                    return new String(in.readAllBytes(), StandardCharsets.UTF_8).trim();
                }
            } catch (Exception e) {
                // Retried every 200ms for up to 30s.
                if (System.currentTimeMillis() > end) throw new AssertionError("backend stand-in not reachable: " + e);
                try { Thread.sleep(200); } catch (InterruptedException ignored) { }
            }
        }
    }

    /** Logs in through LoginActivity with the SMS code the backend stand-in sent, as a user does. */
    protected static void login(String mobile) {
        // Cleared so the final wait sees this login's result and not an earlier user.
        Global.userInfo = null;
        LoginActivity a = open(LoginActivity.class, null);
        ((EditText) a.findViewById(R.id.et_login_mobile)).setText(mobile);
        a.findViewById(R.id.btn_count).performClick();
        // An empty answer means no code has been sent yet for this mobile.
        waitFor(() -> !stub("/stub/sms?mobile=" + mobile).isEmpty());
        ((EditText) a.findViewById(R.id.et_login_verify_code)).setText(stub("/stub/sms?mobile=" + mobile));
        a.login(null);
        waitFor(() -> Global.userInfo != null);
    }

    /** Idles the main looper until the condition holds (requests finish on background threads). */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            // Idling runs the callbacks that background requests have posted to the main looper.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            try { Thread.sleep(20); } catch (InterruptedException ignored) { }
        }
        fail("condition not met in time");
    }

    /** Lets requests in flight finish and their callbacks run. */
    protected static void settle() {
        // Roughly 15 × 40ms = 600ms with no condition, so a slower request may still be in flight
        // afterwards.
        for (int i = 0; i < 15; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try { Thread.sleep(40); } catch (InterruptedException ignored) { }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static <T extends Activity> T open(Class<T> cls, Intent intent) {
        if (intent == null) intent = new Intent();
        intent.setClass(RuntimeEnvironment.getApplication(), cls);
        T a = Robolectric.buildActivity(cls, intent).setup().get();
        // Recorded so awaitBackgroundWork can cancel each login screen's timer.
        if (a instanceof LoginActivity) loginScreens.add((LoginActivity) a);
        return a;
    }

    protected static Intent nextStarted(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    /** The first view under v whose text is the given one. */
    public static View byText(View v, String text) {
        // Depth-first in child order. contentEquals also matches styled text.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = byText(g.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The texts of the visible TextViews (buttons and edits included) under a view. */
    public static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        collect(v, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        // A hidden view's whole subtree is skipped, children included.
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.length() > 0) out.add(t.toString());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), out);
        }
    }
}
