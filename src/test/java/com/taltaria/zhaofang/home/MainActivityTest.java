/*
 * Runs the map home screen under Robolectric, from the splash screen onward, and checks its
 * camera, markers, detail strip and the screens its controls start. Every test first calls start,
 * which builds the splash, the guide pager on a first launch, and then MainActivity. start stores
 * the activity in a and its TencentMap in map, and every helper below reads those two fields, so
 * start must come before any of them. Location readings go in through the shadow LocationManager,
 * while camera moves and marker taps go through the map itself. await advances the main looper in
 * 100 ms steps between checks. Markers are sorted by icon: a region marker's icon has a bitmap and
 * a building marker's does not.
 */
package com.taltaria.zhaofang.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.taltaria.zhaofang.AppTest;
import com.taltaria.zhaofang.R;
import com.taltaria.zhaofang.bean.Financing;
import com.taltaria.zhaofang.bean.Loupan;
import com.taltaria.zhaofang.bean.MyLatlng;
import com.taltaria.zhaofang.config.Global;
import com.taltaria.zhaofang.personCenter.LoginActivity;
import com.taltaria.zhaofang.personCenter.PersonActivity;
import com.taltaria.zhaofang.renchou.RenChouPayActivity;
import com.taltaria.zhaofang.renchou.RenChouYuYueActivity;
import com.taltaria.zhaofang.yueche.DaoHangActivity;
import com.tencent.tencentmap.mapsdk.maps.CameraUpdateFactory;
import com.tencent.tencentmap.mapsdk.maps.SupportMapFragment;
import com.tencent.tencentmap.mapsdk.maps.TencentMap;
import com.tencent.tencentmap.mapsdk.maps.model.CameraPosition;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.tencentmap.mapsdk.maps.model.Marker;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;
import java.util.function.BooleanSupplier;

/** The map home screen, reached as the start reaches it (splash, then MainActivity). */
public class MainActivityTest extends AppTest {
    /**
     * Every location reading in these tests uses this point, and camera targets are compared with
     * it to within 1e-6.
     */
    static final double LAT = 39.9255, LNG = 116.4494; // at 远洋新干线 (101, VIP), Beijing

    /**
     * The home screen that start builds; the text, assertOpens and findViewById calls all read it.
     */
    MainActivity a;
    /**
     * Fetched from the fragment with id R.id.map once setup has created the layout; every marker
     * and camera helper works on it.
     */
    TencentMap map;

    /**
     * Global's fields are static and can keep values from an earlier test, so the level, the city
     * and the first-run flag are reset before each test starts the screen.
     */
    @Before
    public void resetMapState() {
        Global.currentLevel = 3;
        Global.currentCity = "0";
        Global.isFirst = false;
    }

    /**
     * A location reading at LAT, LNG centres the camera there at zoom 14.5, names the city and
     * loads four building markers. The building at the point gets the blue icon and its price
     * fills the strip.
     */
    @Test
    public void locationFixLoadsTheBuildingsAroundTheUser() {
        start(true);
        fixAt(LAT, LNG);
        CameraPosition camera = map.getCameraPosition();
        assertEquals(LAT, camera.target.latitude, 1e-6);
        assertEquals(14.5f, camera.zoom, 0.01f);
        assertEquals("北京市", text(R.id.choseCity));
        // houses() is a TreeSet, so the expected string lists the titles in sorted String order,
        // not in map order.
        assertEquals("[京华雅苑, 朝阳公园壹号, 海淀书香苑, 远洋新干线]", houses().toString());
        assertEquals(R.drawable.icon_house_blue, icon("远洋新干线"));
        assertEquals(R.drawable.icon_house_red, icon("朝阳公园壹号"));
        assertEquals(R.drawable.icon_house_yellow, icon("京华雅苑"));
        assertEquals("均价:52000元/平", text(R.id.tv_loupanprice));
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_loupan_detail).getVisibility());
    }

    /**
     * A tapped marker turns blue and the one that was selected gets its own icon back: red for
     * 远洋新干线 and yellow for 海淀书香苑.
     */
    @Test
    public void tappingABuildingSelectsIt() {
        start(true);
        fixAt(LAT, LNG);
        tap(marker("海淀书香苑"));
        // The strip is polled until it shows the tapped name; tap's own 500 ms idle is not counted
        // on to be enough.
        await(() -> text(R.id.tv_loupanname).equals("海淀书香苑"));
        assertEquals("均价: 待定", text(R.id.tv_loupanprice));
        assertEquals(R.drawable.icon_house_blue, icon("海淀书香苑"));
        assertEquals(R.drawable.icon_house_red, icon("远洋新干线"));
        tap(marker("京华雅苑"));
        await(() -> text(R.id.tv_loupanname).equals("京华雅苑"));
        assertEquals(R.drawable.icon_house_yellow, icon("海淀书香苑"));
    }

    /**
     * At zoom 5 the map shows five province markers. Tapping one moves the camera to
     * Global.ZOOMLEVEL and shows six city markers, and tapping a city loads its three buildings.
     */
    @Test
    public void tappingARegionZoomsOneLevelIn() {
        start(true);
        moveCamera(23.1, 113.5, 5);
        await(() -> regions().size() == 5); // provinces
        tap(regionAt(22.8361, 113.66115)); // 广东省
        await(() -> regions().size() == 6); // cities
        assertEquals(Global.ZOOMLEVEL, map.getCameraPosition().zoom, 0.01f);
        tap(regionAt(23.1291, 113.2644)); // 广州市
        await(() -> houses().size() == 3);
        assertEquals("[天河星汇, 荔湾新城, 越秀花园]", houses().toString());
    }

    @Test
    public void zoomLevelsAndReloadRules() {
        start(true);
        fixAt(LAT, LNG); // zoom 14.5: level 3
        // Saved before the moves; an equal list afterwards, with the same markers in the same
        // order, is read as no reload.
        List<Marker> loaded = map.getMarkers();
        moveCamera(39.93, 116.48, 14.5f); // 2.7 km away, same city: no reload
        assertEquals(loaded, map.getMarkers());
        moveCamera(40.05, 116.45, 14.5f); // 14 km away: reload
        // containsAll turns false as soon as any of the earlier markers is gone from the map.
        await(() -> !map.getMarkers().containsAll(loaded));
        moveCamera(40.05, 116.45, 13);
        await(() -> regions().size() == 6); // level 2: cities
        List<Marker> cities = regions();
        moveCamera(40.05, 116.45, 8); // still level 2, same place: no reload
        assertEquals(cities, regions());
        moveCamera(40.05, 116.45, 7);
        await(() -> regions().size() == 5); // level 1: provinces
        moveCamera(40.05, 116.45, 18); // beyond the levels: nothing loads
        assertEquals(5, regions().size());
        assertTrue(houses().isEmpty());
    }

    /**
     * The city button starts ChooseCityActivity for a result with type 3. Item 1 is picked there,
     * and receiveResult passes the chooser's code and intent back to the home screen by hand.
     */
    @Test
    public void choosingACityMovesThere() {
        start(true);
        fixAt(LAT, LNG);
        a.findViewById(R.id.choseCity).performClick();
        Intent choose = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(3, choose.getIntExtra("type", 0));
        ChooseCityActivity cities = Robolectric.buildActivity(ChooseCityActivity.class, choose).setup().get();
        ListView list = cities.findViewById(R.id.city_list);
        list.performItemClick(null, 1, 1); // 上海市
        shadowOf(a).receiveResult(choose, shadowOf(cities).getResultCode(), shadowOf(cities).getResultIntent());
        assertEquals("上海市", text(R.id.choseCity));
        assertEquals(31.2304, map.getCameraPosition().target.latitude, 1e-6);
        await(() -> houses().toString().equals("[外滩名邸, 徐汇水岸, 浦江御景]"));
    }

    /**
     * The camera is first moved to another city so that the back button has a visible effect; it
     * then returns to LAT, LNG.
     */
    @Test
    public void backToMyLocationAndTheCentreAddress() {
        start(true);
        fixAt(LAT, LNG);
        moveCamera(31.2304, 121.4737, 14.5f);
        a.findViewById(R.id.back_to_my_location).performClick();
        assertEquals(LAT, map.getCameraPosition().target.latitude, 1e-6);
        assertEquals(LNG, map.getCameraPosition().target.longitude, 1e-6);
        a.findViewById(R.id.iv_center).performClick();
        TextView win = a.findViewById(R.id.show_address_win);
        await(() -> win.getVisibility() == View.VISIBLE);
        // The actual text is passed as the message, so a failure shows what the window said.
        assertTrue(win.getText().toString(), win.getText().toString().startsWith("远洋新干线\n北京市"));
        win.performClick();
        Intent street = nextStarted(a);
        assertEquals(StreetViewActivity.class.getName(), street.getComponent().getClassName());
        assertEquals(LAT, ((MyLatlng) street.getSerializableExtra("centerLatLng")).lat, 1e-6);
    }

    /**
     * start(false) walks through GuideActivity1, after which MainActivity starts GuideImgActivity
     * on its own.
     */
    @Test
    public void firstLaunchSignsThePromotionAndShowsTheGuideOverlay() {
        start(false);
        Intent guide = nextStarted(a);
        assertEquals(GuideImgActivity.class.getName(), guide.getComponent().getClassName());
        // The probe below counts the app's own sign visit, so that request must have run first;
        // settle is called twice before it.
        settle();
        settle();
        // the app's visit is the first; this probe the second
        assertTrue(stub("/Mobile/Tuiguang/sign?sid=probe").contains("\"count\":2"));
        GuideImgActivity overlay = Robolectric.buildActivity(GuideImgActivity.class, guide).setup().get();
        // The overlay's pager has two pages, and its close button finishes it.
        assertEquals(2, ((ViewPager) overlay.findViewById(R.id.viewPagers)).getAdapter().getCount());
        overlay.findViewById(R.id.iv_close).performClick();
        assertTrue(overlay.isFinishing());
    }

    /**
     * Each door is clicked and the next started intent is checked. The search bar sends searchType
     * 1 and the 人凑 label sends 0. tv_tuangouyouhui opens LoginActivity while logged out, opens
     * RenChouPayActivity with project 201 after login, and opens RenChouYuYueActivity for 京华雅苑.
     */
    @Test
    public void otherDoorsOpenTheirScreens() {
        start(true);
        fixAt(LAT, LNG);
        View root = a.getWindow().getDecorView();
        assertOpens(PersonActivity.class, a.findViewById(R.id.iv_me));
        assertEquals(1, assertOpens(SearchActivity.class, a.findViewById(R.id.rl_searchLoupan)).getIntExtra("searchType", -1));
        assertEquals(0, assertOpens(SearchActivity.class, byText(root, "人凑")).getIntExtra("searchType", -1));
        assertOpens(FilterActivity.class, byText(root, "筛选"));
        assertOpens(caseShowActivity.class, byText(root, "全景看房"));
        assertOpens(YuYueKanFangActivity.class, byText(root, "看房团"));
        assertOpens(LoupanDetailActivity.class, a.findViewById(R.id.rl_details));
        Intent street = assertOpens(StreetViewActivity.class, a.findViewById(R.id.tv_jiejingkanfang));
        assertEquals("远洋新干线", ((Loupan) street.getSerializableExtra("Loupan")).name);
        Intent go = assertOpens(DaoHangActivity.class, a.findViewById(R.id.tv_yijianqianwang));
        assertEquals("远洋新干线", ((Loupan) go.getSerializableExtra("Loupan")).name);
        assertOpens(LoginActivity.class, a.findViewById(R.id.tv_tuangouyouhui));
        login("13900000001");
        Intent pay = assertOpens(RenChouPayActivity.class, a.findViewById(R.id.tv_tuangouyouhui));
        assertEquals(201, ((Financing) pay.getSerializableExtra("financing")).project_id);
        tap(marker("京华雅苑")); // no group purchase: the subscription screen
        await(() -> text(R.id.tv_loupanname).equals("京华雅苑"));
        a.findViewById(R.id.tv_tuangouyouhui).performClick();
        // peekNextStartedActivity leaves the intent queued, so the loop can wait for it and
        // nextStarted then takes it.
        await(() -> shadowOf(a).peekNextStartedActivity() != null);
        assertEquals(RenChouYuYueActivity.class.getName(), nextStarted(a).getComponent().getClassName());
    }

    /**
     * Volume-up returns false, so the key passes on. Both back presses come with no looper time
     * between them, which keeps them well inside the two seconds.
     */
    @Test
    public void backTwiceWithinTwoSecondsLeavesOtherKeysPassOn() {
        start(true);
        assertFalse(a.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        a.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals("再按一次退出找房", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        a.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(a.isFinishing());
    }

    // ---- helpers ----

    /** Launches the splash as the start command does and opens the screen it starts (a later launch, or the first). */
    private void start(boolean seenBefore) {
        // A stored version of 1 makes the splash skip the guide pager; without it GuideActivity1
        // comes next.
        if (seenBefore) {
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putInt("version", 1).commit();
        }
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Running 2100 ms of main-looper time lets the splash's delayed tasks run, and then its
        // started intent is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        Intent next = nextStarted(splash);
        if (!seenBefore) {
            GuideActivity1 guide = Robolectric.buildActivity(GuideActivity1.class, next).setup().get();
            ViewPager pager = guide.findViewById(R.id.guide_pager);
            // Jumps straight to the last page, where the 立即体验 button is looked up by its text.
            pager.setCurrentItem(pager.getAdapter().getCount() - 1);
            byText(pager, "立即体验").performClick();
            next = nextStarted(guide);
        }
        a = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // getMap is called only after setup has created the layout that holds the fragment.
        map = ((SupportMapFragment) a.getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
    }

    /** A GPS fix at the point; waits until the first building's strip is filled. */
    private void fixAt(double lat, double lng) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setTime(System.currentTimeMillis());
        // simulateLocation delivers the reading to the listeners registered on the shadow
        // LocationManager.
        shadowOf((LocationManager) a.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        // The price text stays empty until the first building's strip has been filled.
        await(() -> !text(R.id.tv_loupanprice).isEmpty());
    }

    /** The user moves the map; the camera-change end has passed after it. */
    private void moveCamera(double lat, double lng, float zoom) {
        // Moves the map directly instead of through gestures. The 500 ms idle and settle let the
        // screen's camera-change handling finish before the next check.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lat, lng), zoom));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        settle();
    }

    /** Like waitFor, but lets the map's 100 ms camera ticks pass too. */
    private static void await(BooleanSupplier condition) {
        // Each check first advances the main looper by 100 ms, so tasks posted with a delay come
        // due between polls.
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return condition.getAsBoolean();
        });
    }

    /**
     * Calls the listener that the activity registered on the map instead of sending a touch, then
     * idles and settles as moveCamera does.
     */
    private void tap(Marker m) {
        map.getOnMarkerClickListener().onMarkerClick(m);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        settle();
    }

    private String text(int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Clicks the door, takes the next started intent and checks its target class. The intent is
     * returned so the caller can read its extras.
     */
    private Intent assertOpens(Class<?> screen, View door) {
        door.performClick();
        Intent i = nextStarted(a);
        assertEquals(screen.getName(), i.getComponent().getClassName());
        return i;
    }

    /** Titles of the building markers, sorted. */
    private TreeSet<String> houses() {
        TreeSet<String> out = new TreeSet<>();
        // Building markers have a title and an icon without a bitmap; region markers, which
        // regions() collects, are the ones with a bitmap.
        for (Marker m : map.getMarkers()) if (m.getTitle() != null && m.getIcon().getBitmap() == null) out.add(m.getTitle());
        return out;
    }

    private List<Marker> regions() {
        List<Marker> out = new ArrayList<>();
        for (Marker m : map.getMarkers()) if (m.getIcon().getBitmap() != null) out.add(m);
        return out;
    }

    /**
     * Returns the first region marker within 1e-3 degrees on both axes, or throws AssertionError
     * so the test fails with the coordinates.
     */
    private Marker regionAt(double lat, double lng) {
        for (Marker m : regions()) {
            if (Math.abs(m.getPosition().latitude - lat) < 1e-3 && Math.abs(m.getPosition().longitude - lng) < 1e-3) return m;
        }
        throw new AssertionError("no region marker at " + lat + "," + lng);
    }

    private Marker marker(String title) {
        // title.equals also covers markers whose title is null, and the first match wins.
        for (Marker m : map.getMarkers()) if (title.equals(m.getTitle())) return m;
        throw new AssertionError("no marker " + title);
    }

    /**
     * The icon's resource id, which the tests compare with R.drawable ids.
     */
    private int icon(String title) {
        return marker(title).getIcon().getResourceId();
    }
}
