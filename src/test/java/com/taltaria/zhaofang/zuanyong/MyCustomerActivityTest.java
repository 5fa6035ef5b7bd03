/*
 * Checks the agent's list of four customers and the progress screen a row opens. The last row, a
 * closed deal, carries the customer's id 601 and opens a progress screen where the fifth step's
 * mark is visible. The first row, a customer only just recommended, shows only the first step's
 * mark.
 */
package com.taltaria.zhaofang.zuanyong;

import static com.taltaria.zhaofang.zuanyong.ZuanYongActivityTest.rows;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.taltaria.zhaofang.AppTest;
import com.taltaria.zhaofang.R;
import com.taltaria.zhaofang.xiaoli.CustomerInfoActivity;

import org.junit.Test;

import java.util.List;

/** The agent's customers (from the agent home's 我的客户) and one customer's progress. */
public class MyCustomerActivityTest extends AppTest {

    @Test
    public void listsTheCustomersAndOpensOnesProgress() {
        login("13800000000");
        MyCustomerActivity a = open(MyCustomerActivity.class, null);
        ListView list = ((PullToRefreshListView) a.findViewById(R.id.mycustomer_list)).getRefreshableView();
        waitFor(() -> rows(list) == 4);
        // List-view positions count the headers first, so the fourth customer sits three past
        // them.
        int last = list.getHeaderViewsCount() + 3;
        assertEquals("[李先生, 13900001111, 已成交, 远洋新干线, 2024-03-02]", texts(list.getAdapter().getView(last, null, list)).toString());
        // The tap passes the same value as position and id, and only the started intent is
        // checked.
        list.performItemClick(null, last, last);
        Intent intent = nextStarted(a);
        assertEquals(601, intent.getIntExtra("id", 0));
        CustomerInfoActivity info = open(CustomerInfoActivity.class, intent);
        ListView steps = ((PullToRefreshListView) info.findViewById(R.id.customerinfo_list)).getRefreshableView();
        waitFor(() -> rows(steps) == 1);
        List<String> shown = texts(info.getWindow().getDecorView());
        // The details are searched in every text of the window rather than in named views. The
        // building only needs to appear inside some text.
        assertEquals(true, shown.contains("李先生") && shown.contains("13900001111") && shown.toString().contains("远洋新干线"));
        assertEquals(View.VISIBLE, steps.getAdapter().getView(steps.getHeaderViewsCount(), null, steps).findViewById(R.id.img_step5).getVisibility());
    }

    @Test
    public void aJustRecommendedCustomerShowsTheFirstStepMarked() {
        login("13800000000");
        MyCustomerActivity a = open(MyCustomerActivity.class, null);
        ListView list = ((PullToRefreshListView) a.findViewById(R.id.mycustomer_list)).getRefreshableView();
        waitFor(() -> rows(list) == 4);
        // The first data row is the newest customer, the one whose status is still recommended.
        int first = list.getHeaderViewsCount();
        list.performItemClick(null, first, first);
        CustomerInfoActivity info = open(CustomerInfoActivity.class, nextStarted(a));
        ListView steps = ((PullToRefreshListView) info.findViewById(R.id.customerinfo_list)).getRefreshableView();
        waitFor(() -> rows(steps) == 1);
        View row = steps.getAdapter().getView(steps.getHeaderViewsCount(), null, steps);
        assertEquals(View.VISIBLE, row.findViewById(R.id.img_step1).getVisibility());
        // Only the first step is marked, and the second is GONE, not merely invisible.
        assertEquals(View.GONE, row.findViewById(R.id.img_step2).getVisibility());
    }
}
