/*
 * Checks LoupanDetailActivity for building ids 101, 102, 104, 106, 111 and 999, and follows each
 * link it offers into the next screen. The activity takes its building from a Loupan or financing
 * extra, or from Global.currentLoupan when opened with no intent. It publishes the loaded detail
 * in Global.currentLoupanDetail. The tests poll that field to know loading is done, and share,
 * group purchase and nearby also wait for it. Most tests then open the started screens from the
 * captured intents and check what they show and start in turn.
 */
package com.taltaria.zhaofang.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.taltaria.zhaofang.AppTest;
import com.taltaria.zhaofang.CallActivity;
import com.taltaria.zhaofang.R;
import com.taltaria.zhaofang.bean.Loupan;
import com.taltaria.zhaofang.bean.LoupanKanFang;
import com.taltaria.zhaofang.config.Global;
import com.taltaria.zhaofang.personCenter.HuXingActivity;
import com.taltaria.zhaofang.personCenter.LoginActivity;
import com.taltaria.zhaofang.renchou.RenChouYuYueActivity;
import com.taltaria.zhaofang.renchou.TuanGouXieYiActivity;
import com.taltaria.zhaofang.widget.ImageShowViewPager;
import com.taltaria.zhaofang.yueche.DaoHangActivity;
import com.taltaria.zhaofang.zuanyong.RecommendActivity;
import com.taltaria.zhaofang.zuanyong.RegisterAgentActivity;
import com.tencent.tencentmap.mapsdk.map.MapView;
import com.tencent.tencentmap.mapsdk.maps.SupportMapFragment;
import com.tencent.tencentmap.mapsdk.maps.TencentMap;
import com.tencent.tencentmap.mapsdk.maps.model.Marker;
import com.tencent.tencentmap.streetviewsdk.StreetViewPanoramaView;

import net.tsz.afinal.FinalDb;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The building detail and the screens it opens, as a user reaches them. */
public class LoupanDetailActivityTest extends AppTest {

    /** Opened from a search result: the Loupan extra holds the listed building. */
    private static LoupanDetailActivity detail(String id) {
        Loupan l = new Loupan();
        l.id = id;
        LoupanDetailActivity a = open(LoupanDetailActivity.class, new Intent().putExtra("Loupan", l));
        // A detail left over from an earlier open would end this wait early. This is why the
        // financing test clears Global.currentLoupanDetail before opening a second screen.
        waitFor(() -> Global.currentLoupanDetail != null);
        return a;
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * A marker counts only if both its title and its icon resource match, so a marker with the
     * right name in another category does not satisfy the check.
     */
    private static boolean hasMarker(TencentMap map, String title, int icon) {
        for (Marker m : map.getMarkers()) {
            if (m.getTitle().equals(title) && m.getIcon().getResourceId() == icon) return true;
        }
        return false;
    }

    @Test
    public void showsTheBuildingFromTheServer() {
        LoupanDetailActivity a = detail("101");
        assertEquals("远洋新干线", text(a, R.id.loupan_name));
        assertEquals("均价：52000元/平", text(a, R.id.tv_junjia));
        assertEquals("北京市朝阳区建国路88号", text(a, R.id.loupan_address));
        assertEquals("住宅", text(a, R.id.wuye_type));
        assertEquals("2027-06-18", text(a, R.id.open_time));
        assertEquals("精装", text(a, R.id.zhuangxiu_status));
        assertEquals("70年", text(a, R.id.prop_right));
        assertEquals("010-66102717", text(a, R.id.tv_num));
        assertTrue(text(a, R.id.xiangmu_intro).startsWith("远洋新干线位于北京市朝阳区CBD板块"));
        assertEquals("地铁1号线、10号线；公交1路、52路", text(a, R.id.transit));
        // floor plans: three rows, the other two behind "more"
        assertEquals(3, ((ListView) a.findViewById(R.id.lv_yangban)).getAdapter().getCount());
        assertEquals(View.VISIBLE, a.findViewById(R.id.iv_more).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_huxing).getVisibility());
        ListView zhiye = a.findViewById(R.id.lv_zhiye);
        // Row 0 of the agent list is inflated straight from the adapter, and its texts must
        // include 0000-12345678.
        assertTrue(texts(zhiye.getAdapter().getView(0, null, zhiye)).contains("0000-12345678"));
        MapView map = a.findViewById(R.id.mapview);
        // There must be one overlay. The map centre's latitude is in microdegrees: 39.9255 ×
        // 1,000,000 = 39925500.
        assertEquals(1, map.getOverlays().size());
        assertEquals(39925500, map.getMapCenter().getLatitudeE6());
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_video).getVisibility());
        assertEquals("https://app.house-api.example/Public/Uploads/loupan/101/video.html",
                shadowOf((WebView) a.findViewById(R.id.wv_video)).getLastLoadedUrl());
        ImageView top = a.findViewById(R.id.iv_top_pic);
        // The top picture loads asynchronously, and a bitmap width of 120 shows that the served
        // image has been set.
        waitFor(() -> ((BitmapDrawable) top.getDrawable()).getBitmap().getWidth() == 120);
    }

    @Test
    public void noFloorPlansNorVideoHidesThoseParts() {
        Loupan saved = new Loupan();
        saved.id = "106";
        // No intent is passed below, so the activity must take building 106 from
        // Global.currentLoupan.
        Global.currentLoupan = saved;
        LoupanDetailActivity a = open(LoupanDetailActivity.class, null);
        waitFor(() -> Global.currentLoupanDetail != null);
        assertEquals("徐汇水岸", text(a, R.id.loupan_name));
        assertEquals(View.GONE, a.findViewById(R.id.ll_huxing).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.ll_video).getVisibility());
    }

    @Test
    public void openedFromTheGroupPurchaseListShowsTheFinancedBuildingAndKeepsTheMapSelection() {
        // right after the start: no building selected on the map
        LoupanDetailActivity first = open(LoupanDetailActivity.class, new Intent().putExtra("financing", "104"));
        waitFor(() -> Global.currentLoupanDetail != null);
        assertEquals("朝阳公园壹号", text(first, R.id.loupan_name));
        Loupan shown = new Loupan();
        shown.id = "101"; // the building the map strip shows
        shown.name = "远洋新干线";
        shown.lat = 39.9255;
        // The map-strip building is placed in Global.currentLoupan and the loaded detail is
        // cleared. The second open must then load building 102 by its financing id.
        Global.currentLoupan = shown;
        Global.currentLoupanDetail = null;
        LoupanDetailActivity a = open(LoupanDetailActivity.class, new Intent().putExtra("financing", "102"));
        waitFor(() -> Global.currentLoupanDetail != null);
        assertEquals("京华雅苑", text(a, R.id.loupan_name));
        // Loading by financing id must leave the selected building's name and latitude unchanged.
        assertEquals("远洋新干线", shown.name);
        assertEquals(39.9255, shown.lat, 0);
    }

    @Test
    public void tappingAFloorPlanPagesThroughThemAll() {
        LoupanDetailActivity a = detail("101");
        ListView plans = a.findViewById(R.id.lv_yangban);
        // Position 1 is the second plan. HuXingActivity opens on pager index 1 and reads 2 of /5.
        plans.performItemClick(null, 1, 1);
        Intent i = nextStarted(a);
        assertEquals(HuXingActivity.class.getName(), i.getComponent().getClassName());
        HuXingActivity h = open(HuXingActivity.class, i);
        assertEquals("2", text(h, R.id.tv_current));
        assertEquals("/5", text(h, R.id.tv_size));
        ImageShowViewPager pager = h.findViewById(R.id.image_pager);
        assertEquals(1, pager.getCurrentItem());
        pager.setCurrentItem(4);
        assertEquals("5", text(h, R.id.tv_current));
        // the fourth and fifth plans open from the list behind "more"
        a.findViewById(R.id.iv_more).performClick();
        ((ListView) a.findViewById(R.id.lv_yangbans)).performItemClick(null, 1, 1);
        // The first three plans are in the main list, so position 1 in the list behind more is
        // overall index 3 + 1 = 4, the fifth plan.
        assertEquals(4, nextStarted(a).getIntExtra("position", -1));
    }

    @Test
    public void heartSavesTheBuildingAndShowsItPressed() {
        LoupanDetailActivity a = detail("101");
        ImageView heart = a.findViewById(R.id.fav);
        heart.performClick();
        // The heart's state is read from the resource id its drawable was created from.
        assertEquals(R.drawable.icon_fav_press, shadowOf(heart.getDrawable()).getCreatedFromResId());
        // The building is saved in the FinalDb database named find_house. Exactly one row shows
        // that a single click saved it once.
        List<Loupan> saved = FinalDb.create(RuntimeEnvironment.getApplication(), "find_house").findAll(Loupan.class);
        assertEquals(1, saved.size());
        assertEquals("远洋新干线", saved.get(0).name);
        // opened again from the favourites list
        Global.currentLoupan = saved.get(0);
        // Opened with no intent, the activity reads Global.currentLoupan, and its heart must
        // already show pressed for a saved building.
        LoupanDetailActivity b = open(LoupanDetailActivity.class, null);
        ImageView again = b.findViewById(R.id.fav);
        assertEquals(R.drawable.icon_fav_press, shadowOf(again.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void phoneRowOpensCallWhichDialsOrCloses() {
        LoupanDetailActivity a = detail("101");
        a.toCall(null);
        Intent i = nextStarted(a);
        assertEquals(CallActivity.class.getName(), i.getComponent().getClassName());
        CallActivity c = open(CallActivity.class, i);
        assertEquals("010-66102717", text(c, R.id.content));
        c.findViewById(R.id.ok).performClick();
        Intent dial = nextStarted(c);
        assertEquals(Intent.ACTION_CALL, dial.getAction());
        // The call screen dials the number exactly as shown, dash kept; compare the tv_num tap in
        // the 0755 test, which drops the dash.
        assertEquals("tel:010-66102717", dial.getDataString());
        // A second CallActivity is opened from the same intent so the cancel button can be tested
        // on its own.
        CallActivity cancel = open(CallActivity.class, i);
        cancel.findViewById(R.id.no).performClick();
        assertTrue(cancel.isFinishing());
        assertEquals(null, nextStarted(cancel));
    }

    @Test
    public void shareHandsTheBuildingToTheShareSheet() {
        LoupanDetailActivity a = detail("101");
        a.findViewById(R.id.share).performClick();
        Intent chooser = nextStarted(a);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the send intent inside EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("远洋新干线", send.getStringExtra(Intent.EXTRA_SUBJECT));
        String body = send.getStringExtra(Intent.EXTRA_TEXT);
        // The body must contain both the intro's CBD板块 text and the detail link for id 101. The
        // body is also the assertion message, so it is printed on failure.
        assertTrue(body, body.contains("CBD板块") && body.contains("https://app.house-api.example/Home/Loupan/detail/id/101"));
    }

    @Test
    public void shareGroupPurchaseAndNearbyWaitForThisBuildingsDetail() {
        login("13900000001");
        // Loading 101 first leaves Global.currentLoupanDetail set. The three actions below must
        // therefore check that the loaded detail belongs to building 999, not merely that some
        // detail exists.
        detail("101");
        Loupan gone = new Loupan();
        gone.id = "999"; // a building the server no longer has: its detail never comes
        LoupanDetailActivity a = open(LoupanDetailActivity.class, new Intent().putExtra("Loupan", gone));
        settle();
        a.findViewById(R.id.share).performClick();
        assertNull(nextStarted(a));
        a.toRenChou(null);
        // The extra settle lets any asynchronous step of group purchase run before the check.
        settle();
        assertNull(nextStarted(a));
        a.toCircum(null);
        assertNull(nextStarted(a));
    }

    @Test
    public void dialsAFourDigitAreaCodeNumberWhole() {
        LoupanDetailActivity a = detail("111");
        assertEquals("0755-66112887", text(a, R.id.tv_num));
        a.findViewById(R.id.tv_num).performClick();
        // Tapping the number strips its dash, so 0755-66112887 becomes tel:075566112887.
        assertEquals("tel:075566112887", nextStarted(a).getDataString());
    }

    @Test
    public void nearbyPutsThePoisOfEachTabOnTheMap() {
        LoupanDetailActivity a = detail("101");
        a.toCircum(null);
        CircumActivity c = open(CircumActivity.class, nextStarted(a));
        TencentMap map = ((SupportMapFragment) c.getSupportFragmentManager().findFragmentById(R.id.circummap)).getMap();
        // The building's own marker, with the red house icon, is there at once; the bus tab's
        // points arrive later.
        assertTrue(hasMarker(map, "远洋新干线", R.drawable.icon_house_red));
        waitFor(() -> hasMarker(map, "CBD公交站", R.drawable.ic_bus));
        int[] tabs = { R.id.rb_metor, R.id.rb_school, R.id.rb_chaoshi, R.id.rb_hosptial, R.id.rb_bank };
        String[] titles = { "CBD地铁站", "CBD实验小学", "CBD生活超市", "CBD人民医院", "工商银行CBD支行" };
        int[] icons = { R.drawable.ic_metro, R.drawable.ic_school, R.drawable.ic_chaoshi, R.drawable.ic_hospital,
                R.drawable.ic_circum_bank };
        for (int t = 0; t < tabs.length; t++) {
            // Settling before each tap lets the previous tab's answer land, so a late answer
            // cannot spoil the next check.
            settle();
            c.findViewById(tabs[t]).performClick();
            String title = titles[t];
            int icon = icons[t];
            waitFor(() -> hasMarker(map, title, icon));
            // Each tab must replace the opening tab's bus markers rather than add to them.
            assertFalse(hasMarker(map, "CBD公交站", R.drawable.ic_bus));
        }
    }

    @Test
    public void nearbyWithoutNetworkSaysSo() {
        LoupanDetailActivity a = detail("101");
        a.toCircum(null);
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The network is cleared after toCircum but before the screen opens, so the toast comes
        // from the check made when the screen is created.
        shadowOf(cm).setActiveNetworkInfo(null);
        open(CircumActivity.class, nextStarted(a));
        assertEquals("你的网络不可以,请开启网络", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void streetViewShowsThePanoramaAndItsMenuOpensTourRouteAndDetail() {
        LoupanDetailActivity a = detail("101");
        a.quanjing(null);
        StreetViewActivity s = open(StreetViewActivity.class, nextStarted(a));
        StreetViewPanoramaView view = s.findViewById(R.id.panorama_view);
        assertEquals("10011013120401110801", view.getStreetViewPanorama().getPanoramaId());
        s.findViewById(R.id.iv_float_switch).performClick();
        s.findViewById(R.id.tv_float_time).performClick();
        Intent[] next = new Intent[1];
        // The tour screen starts only after an asynchronous answer. The intent is therefore polled
        // into a one-element array, which the lambda can assign.
        waitFor(() -> (next[0] = nextStarted(s)) != null);
        assertEquals(YuYueKanFangActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals("远洋新干线·周末品质看房团", ((LoupanKanFang) next[0].getSerializableExtra("LoupanKanFang")).theme);
        s.findViewById(R.id.tv_float_car).performClick();
        assertEquals(DaoHangActivity.class.getName(), nextStarted(s).getComponent().getClassName());
        s.findViewById(R.id.tv_float_house).performClick();
        Intent back = nextStarted(s);
        assertEquals(LoupanDetailActivity.class.getName(), back.getComponent().getClassName());
        // The detail entry reopens LoupanDetailActivity for the same building, id 101.
        assertEquals("101", ((Loupan) back.getSerializableExtra("Loupan")).id);
    }

    @Test
    public void streetViewTakesAPanoramaIdThatEndsTheLink() {
        Loupan l = new Loupan();
        l.id = "101";
        // Here pano is the last query parameter, and the panorama id is read from after pano=.
        l.streetscape = "http://map.qq.com/?heading=30&pano=10011013120401110801";
        StreetViewActivity s = open(StreetViewActivity.class, new Intent().putExtra("Loupan", l));
        StreetViewPanoramaView view = s.findViewById(R.id.panorama_view);
        assertEquals("10011013120401110801", view.getStreetViewPanorama().getPanoramaId());
    }

    @Test
    public void taxiRecommendAndGroupPurchaseOpenTheirScreensForAnAgent() {
        LoupanDetailActivity a = detail("101");
        a.toYueChe(null);
        Intent taxi = nextStarted(a);
        assertEquals(DaoHangActivity.class.getName(), taxi.getComponent().getClassName());
        assertEquals("101", ((Loupan) taxi.getSerializableExtra("Loupan")).id);
        // Without login, recommend leads to LoginActivity. After login("13800000000"), the same
        // tap opens RecommendActivity, and group purchase opens TuanGouXieYiActivity without any
        // wait.
        a.toRecommend(null);
        assertEquals(LoginActivity.class.getName(), nextStarted(a).getComponent().getClassName());
        login("13800000000");
        a.toRecommend(null);
        assertEquals(RecommendActivity.class.getName(), nextStarted(a).getComponent().getClassName());
        a.toRenChou(null);
        assertEquals(TuanGouXieYiActivity.class.getName(), nextStarted(a).getComponent().getClassName());
    }

    @Test
    public void recommendAndGroupPurchaseForAPlainUserWithoutProject() {
        login("13900000001");
        LoupanDetailActivity a = detail("102");
        // For this user on building 102, recommend opens RegisterAgentActivity. Group purchase
        // reaches RenChouYuYueActivity only after an asynchronous answer, hence the polled intent
        // below.
        a.toRecommend(null);
        assertEquals(RegisterAgentActivity.class.getName(), nextStarted(a).getComponent().getClassName());
        a.toRenChou(null);
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = nextStarted(a)) != null);
        assertEquals(RenChouYuYueActivity.class.getName(), next[0].getComponent().getClassName());
    }
}
