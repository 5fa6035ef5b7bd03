/*
 * Walks the recommend flow from the agent home. The form is filled in, and the sex, time and
 * building are picked on the shared wheel selector, with the building choice shown and remembered.
 * After submitting, the agent's customer list grows from four to five, with the new customer first
 * and marked as recommended.
 */
package com.taltaria.zhaofang.zuanyong;

import static com.taltaria.zhaofang.zuanyong.RegisterAgentActivityTest.choose;
import static com.taltaria.zhaofang.zuanyong.ZuanYongActivityTest.rows;
import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.taltaria.zhaofang.AppTest;
import com.taltaria.zhaofang.R;

import org.junit.Test;

/** Recommending a customer from the agent home's 我要推荐, picking another building on the way. */
public class RecommendActivityTest extends AppTest {

    @Test
    public void recommendsACustomerForTheChosenBuilding() {
        login("13800000000");
        ZuanYongActivity home = open(ZuanYongActivity.class, null);
        // The home's building list must have arrived before its recommend button is tapped.
        waitFor(() -> rows(((PullToRefreshListView) home.findViewById(R.id.lv_loupanlist)).getRefreshableView()) > 0);
        home.findViewById(R.id.btn_woyaotuijian).performClick();
        RecommendActivity a = open(RecommendActivity.class, nextStarted(home));
        ((EditText) a.findViewById(R.id.et_name)).setText("孙小姐");
        ((EditText) a.findViewById(R.id.et_tel)).setText("13900005555");
        // Each choose call picks the wheel item with that index, and item 2 of the building wheel
        // is the building checked just below.
        choose(a, R.id.rl_sel_sex, 1);
        choose(a, R.id.rl_time, 1);
        choose(a, R.id.rl_loupan, 2);
        assertEquals("海淀书香苑", ((TextView) a.findViewById(R.id.tv_loupan)).getText().toString());
        a.findViewById(R.id.rl_loupan).performClick();
        // Opening the building selector again passes the current choice as sel, here 2.
        assertEquals(2, nextStarted(a).getIntExtra("sel", -1));
        a.commit(null);
        waitFor(a::isFinishing);

        MyCustomerActivity mine = open(MyCustomerActivity.class, null);
        ListView list = ((PullToRefreshListView) mine.findViewById(R.id.mycustomer_list)).getRefreshableView();
        waitFor(() -> rows(list) == 5);
        assertEquals("[孙小姐, 13900005555, 已推荐, 海淀书香苑]",
                texts(list.getAdapter().getView(list.getHeaderViewsCount(), null, list)).subList(0, 4).toString());
    }
}
