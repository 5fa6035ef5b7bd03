/*
 * Smoke test over every activity in the manifest. It logs in, sets the current city and property,
 * and opens the property detail screen once so Global.currentLoupanDetail is filled. It then
 * builds each activity with a shared set of extras. Failures are collected rather than thrown, so
 * one run reports every screen that throws or that shows an empty content view while not
 * finishing.
 */
package com.taltaria.zhaofang;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.view.ViewGroup;

import com.taltaria.zhaofang.bean.Financing;
import com.taltaria.zhaofang.bean.ListAccount;
import com.taltaria.zhaofang.bean.Loupan;
import com.taltaria.zhaofang.bean.LoupanKanFang;
import com.taltaria.zhaofang.bean.MyLatlng;
import com.taltaria.zhaofang.config.Global;
import com.taltaria.zhaofang.home.LoupanDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Every Activity in the manifest opens, logged in, with the extras its callers pass, and shows its layout. */
public class OpenEveryScreenTest extends AppTest {

    @Test
    public void everyActivityOpens() throws Exception {
        login("13900000001");
        Global.currentAdcode = "110100";
        Global.currentCity = "北京市";
        Loupan loupan = loupan();
        Global.currentLoupan = loupan;
        // Screens that read Global.currentLoupanDetail need it loaded before the loop; the wait on
        // the next line blocks until this screen's request has answered.
        Robolectric.buildActivity(LoupanDetailActivity.class,
                new Intent().putExtra("Loupan", loupan)).setup();
        waitFor(() -> Global.currentLoupanDetail != null);
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        ActivityInfo[] activities = pm.getPackageInfo("com.taltaria.zhaofang", PackageManager.GET_ACTIVITIES).activities;
        // Guards against the package lookup returning too few activities, which would let the loop
        // pass without testing anything.
        assertTrue(activities.length > 100);
        List<String> failed = new ArrayList<>();
        for (ActivityInfo info : activities) {
            Class<? extends Activity> cls = Class.forName(info.name).asSubclass(Activity.class);
            try {
                Activity a = Robolectric.buildActivity(cls, extrasFor(cls)).setup().get();
                // Lets the requests the screen started during setup finish, and their callbacks
                // run, before its content is checked.
                settle();
                ViewGroup content = a.findViewById(android.R.id.content);
                // A screen that finishes itself during setup may show nothing.
                if (content.getChildCount() == 0 && !a.isFinishing()) failed.add(info.name + ": shows nothing");
            } catch (Throwable e) {
                failed.add(info.name + ": " + e);
            }
        }
        assertTrue(failed.toString(), failed.isEmpty());
    }

    private static Loupan loupan() {
        Loupan loupan = new Loupan();
        loupan.id = "101";
        loupan.name = "远洋新干线";
        loupan.lat = 39.9255;
        loupan.lng = 116.4613;
        return loupan;
    }

    /**
     * Builds one Intent with all the extras the screens are given here, reusing the sample
     * property's id, name and coordinates throughout.
     */
    private static Intent extrasFor(Class<? extends Activity> cls) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), cls);
        Loupan loupan = loupan();
        Financing financing = new Financing();
        financing.id = 1;
        financing.hid = 101;
        financing.project_id = 1;
        financing.name = "远洋新干线";
        financing.money = "5000";
        financing.jf_amount = "50";
        ListAccount account = new ListAccount();
        account.account = "6222020000001234";
        account.name = "工商银行";
        account.holder = "张三";
        i.putExtra("account", account);
        LoupanKanFang kanFang = new LoupanKanFang();
        kanFang.hid = "101";
        kanFang.lat = loupan.lat;
        kanFang.lng = loupan.lng;
        i.putExtra("Loupan", loupan);
        i.putExtra("loupan", loupan);
        i.putExtra("LoupanKanFang", kanFang);
        i.putExtra("centerLatLng", new MyLatlng(loupan.lat, loupan.lng));
        i.putExtra("lat", loupan.lat);
        i.putExtra("lng", loupan.lng);
        i.putExtra("loupan_name", loupan.name);
        i.putExtra("hid", "101");
        // This extra carries a view id from R, not a property id.
        i.putExtra("id", R.id.shoufudai);
        i.putExtra("type", 1);
        i.putExtra("searchType", 1);
        i.putExtra("telephoneET", "13900000001");
        i.putExtra("name", "张三");
        i.putExtra("items", new ArrayList<>(Arrays.asList("个人", "公司")));
        // home.LoupanDetailActivity gets financing as the String "101", and every other screen
        // gets the Financing object under the same key.
        if (cls.getName().endsWith("home.LoupanDetailActivity")) {
            i.putExtra("financing", "101");
        } else {
            i.putExtra("financing", financing);
        }
        String simple = cls.getSimpleName();
        // These three screens get type as the String "1", replacing the int 1 put above.
        if (simple.equals("KanFangApply") || simple.equals("RecommendActivity") || simple.equals("RegisterAgentActivity")) {
            i.putExtra("type", "1");
        }
        return i;
    }
}
