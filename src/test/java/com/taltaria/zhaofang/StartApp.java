/*
 * Walks the app's start path as a user sees it. It builds the splash activity and advances the
 * main looper past the splash delay. It then repeatedly builds whichever activity was started
 * last, prints its class and visible texts, and saves a PNG of its window. The loop in start
 * follows the intents returned by leave, which moves on only from the guide screen, so the walk
 * ends at the first screen after the guide.
 */
package com.taltaria.zhaofang;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import android.support.v4.view.ViewPager;

import com.taltaria.zhaofang.home.GuideActivity1;
import com.taltaria.zhaofang.home.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start command (README): launches home.SplashActivity with the backend stand-in running, lets the splash delay
 * pass, and prints each screen that follows (class and visible texts), saving it as a PNG under target/.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTest {

    @Test
    public void start() throws Exception {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Three seconds is safely past the splash delay, which StartTest pins between 1.9 s and
        // 2.1 s. With a shorter idle, nextStarted finds no intent and the loop never runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        settle();
        Intent next = nextStarted(splash);
        while (next != null) {
            // The class comes from the started intent's component name, and the same intent is
            // passed in so the screen receives its extras.
            Activity screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                    .asSubclass(Activity.class), next).setup().get();
            settle();
            show(screen);
            next = leave(screen);
        }
    }

    /** The first-run guide leads on to the map screen through its last page's button. */
    private Intent leave(Activity screen) {
        if (!(screen instanceof GuideActivity1)) return null;
        ViewPager pager = screen.findViewById(R.id.guide_pager);
        // The button is looked up by its label inside the pager, so the pager is moved to its last
        // page and settled before the search.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        settle();
        byText(pager, "立即体验").performClick();
        return nextStarted(screen);
    }

    static void show(Activity screen) throws Exception {
        View root = screen.getWindow().getDecorView();
        System.out.println("SCREEN " + screen.getClass().getName());
        for (String t : texts(root)) System.out.println("  " + t);
        // A window that was never laid out reports zero size. Clamping to 1 keeps createBitmap
        // from rejecting a 0 width or height.
        int w = Math.max(root.getWidth(), 1), h = Math.max(root.getHeight(), 1);
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(b));
        // The file name uses only the simple class name, so a second visit to the same screen
        // class overwrites the earlier PNG.
        File png = new File("target/screen-" + screen.getClass().getSimpleName() + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  saved " + png.getPath());
    }
}
