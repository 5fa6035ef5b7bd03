/*
 * Checks the two ways out of the splash screen. A first launch leads to the guide, and from its
 * last page to MainActivity. A stored version preference sends the splash straight to
 * MainActivity. The shared splash helper also pins the delay's timing: nothing may have started at
 * 1.9 s, and something must have started by 2.1 s.
 */
package com.taltaria.zhaofang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;

import com.taltaria.zhaofang.home.GuideActivity1;
import com.taltaria.zhaofang.home.MainActivity;
import com.taltaria.zhaofang.home.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** The start path: splash, its 2 s delay, the first-run guide, the map screen. */
public class StartTest extends AppTest {

    @Test
    public void firstLaunchGoesThroughTheGuideToTheMap() {
        Intent next = splash();
        assertEquals(GuideActivity1.class.getName(), next.getComponent().getClassName());
        GuideActivity1 guide = Robolectric.buildActivity(GuideActivity1.class, next).setup().get();
        ViewPager pager = guide.findViewById(R.id.guide_pager);
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        settle();
        byText(pager, "立即体验").performClick();
        assertEquals(MainActivity.class.getName(), nextStarted(guide).getComponent().getClassName());
    }

    @Test
    public void laterLaunchGoesStraightToTheMap() {
        // commit writes the version value synchronously, so the splash can read it as soon as it
        // is created.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putInt("version", 1).commit();
        assertEquals(MainActivity.class.getName(), splash().getComponent().getClassName());
    }

    /** Launches the splash and lets its delay pass; nothing starts before it. */
    private static Intent splash() {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // 1900 ms is just short of the delay, so the assertNull below fails if the splash starts
        // anything early.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertNull(nextStarted(splash));
        // Another 200 ms brings the total to 2100 ms, past the delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        settle();
        return nextStarted(splash);
    }
}
