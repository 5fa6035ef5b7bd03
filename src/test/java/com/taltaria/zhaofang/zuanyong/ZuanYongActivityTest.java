/*
 * Checks the agent home: the profile lines and commission buildings for an agent, the recommend
 * intent a building's button starts, and where the other buttons lead. A user who is no agent, or
 * no stored user after a restart, gets the failure toast instead. A last test scrolls through
 * twenty-five buildings and back, and checks that each visible row shows its own cover. rows is
 * shared with the other screens' tests.
 */
package com.taltaria.zhaofang.zuanyong;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.taltaria.zhaofang.AppTest;
import com.taltaria.zhaofang.R;
import com.taltaria.zhaofang.bean.CommissionLoupan;
import com.taltaria.zhaofang.config.Global;
import com.taltaria.zhaofang.personCenter.RulesActivity;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/** The agent home (from PersonActivity's 赚佣 row): profile, commission buildings, and where its buttons lead. */
public class ZuanYongActivityTest extends AppTest {

    @Test
    public void showsTheAgentAndTheBuildingsAndLeadsOn() {
        login("13800000000");
        ZuanYongActivity a = open(ZuanYongActivity.class, null);
        ListView list = ((PullToRefreshListView) a.findViewById(R.id.lv_loupanlist)).getRefreshableView();
        waitFor(() -> rows(list) > 0);
        assertEquals("姓名:  王明 身份:  中介公司 门店:  安居地产朝阳门店", text(a, R.id.tv_name) + " " + text(a, R.id.tv_idtype) + " "
                + text(a, R.id.tv_store_company_name));
        int first = list.getHeaderViewsCount();
        // One past the headers picks the second building.
        List<String> row = texts(list.getAdapter().getView(first + 1, null, list));
        assertEquals("[京华雅苑, 北京市东城区东直门南大街12号, 推荐拥金:10000元/套]", row.toString());

        // The status button sits in a fresh row view from the adapter rather than an attached
        // child, and its click must still start the recommend screen.
        list.getAdapter().getView(first + 1, null, list).findViewById(R.id.status).performClick();
        Intent rec = nextStarted(a);
        assertEquals(1, rec.getIntExtra("sel", -1));
        // The intent carries the whole building list, with sel as the tapped building's index, so
        // item 1 is the same building as the row.
        assertEquals("京华雅苑", ((ArrayList<CommissionLoupan>) rec.getSerializableExtra("RecommendList")).get(1).name);
        a.findViewById(R.id.btn_woyaotuijian).performClick();
        assertEquals(RecommendActivity.class.getName(), nextStarted(a).getComponent().getClassName());
        a.findViewById(R.id.rules).performClick();
        assertEquals(RulesActivity.class.getName(), nextStarted(a).getComponent().getClassName());
        a.findViewById(R.id.btn_wodekehu).performClick();
        assertEquals(MyCustomerActivity.class.getName(), nextStarted(a).getComponent().getClassName());
    }

    @Test
    public void saysSoToANonAgent() {
        login("13900000001");
        ZuanYongActivity a = open(ZuanYongActivity.class, null);
        waitFor(() -> "信息获取失败".equals(ShadowToast.getTextOfLatestToast()));
        // On failure the list holds no buildings at all.
        assertEquals(0, rows(((PullToRefreshListView) a.findViewById(R.id.lv_loupanlist)).getRefreshableView()));
    }

    @Test
    public void saysSoWhenNoUserIsStoredAfterARestart() {
        login("13800000000");
        // With no user stored, the home must still fail with the toast rather than crash.
        Global.userInfo = null; // the app was restarted: the login cookie is kept, the user is not
        open(ZuanYongActivity.class, null);
        waitFor(() -> "信息获取失败".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void rowsScrolledBackShowTheirOwnCovers() throws Exception {
        login("13800000000");
        ZuanYongActivity a = open(ZuanYongActivity.class, null);
        ListView list = ((PullToRefreshListView) a.findViewById(R.id.lv_loupanlist)).getRefreshableView();
        waitFor(() -> rows(list) == 25);
        while (list.getLastVisiblePosition() < list.getCount() - 1) list.scrollListBy(100);
        while (list.getFirstVisiblePosition() > 0) list.scrollListBy(-100);
        // The loops above scroll in 100-pixel steps until the last row is visible and then back to
        // the first, so row views get reused for other buildings; settle then lets their cover
        // loads finish.
        settle();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Child i sits at the first visible position plus i. Header and footer positions hold
            // no CommissionLoupan and are skipped.
            Object item = list.getItemAtPosition(list.getFirstVisiblePosition() + i);
            if (!(item instanceof CommissionLoupan)) continue;
            // Only the top-left pixel of the shown bitmap is compared with the top-left pixel of
            // the image downloaded from the building's own cover URL.
            int shown = ((BitmapDrawable) ((ImageView) list.getChildAt(i).findViewById(R.id.cover)).getDrawable()).getBitmap().getPixel(0, 0);
            try (InputStream in = new URL(((CommissionLoupan) item).cover).openStream()) {
                assertEquals(((CommissionLoupan) item).name, BitmapFactory.decodeStream(in).getPixel(0, 0), shown);
            }
        }
    }

    /** The list's rows, without the pull-to-refresh header and footer. */
    static int rows(ListView list) {
        // For example, 25 buildings with one header and one footer give 27 − 1 − 1 = 25.
        return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    private static String text(ZuanYongActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
