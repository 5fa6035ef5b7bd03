/*
 * Drives SearchActivity with searchType 0 and checks the rows its adapter builds. Each row's
 * purchase button starts RenChouPayActivity with the row's Financing as a serializable extra. The
 * pay screen then shows that item's name and amount. When logged out, the pay screen still opens,
 * but it shows a login toast, and its pay button sends the user to LoginActivity.
 */
package com.taltaria.zhaofang.adapter;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import com.taltaria.zhaofang.AppTest;
import com.taltaria.zhaofang.R;
import com.taltaria.zhaofang.bean.Financing;
import com.taltaria.zhaofang.config.Global;
import com.taltaria.zhaofang.home.SearchActivity;
import com.taltaria.zhaofang.personCenter.LoginActivity;
import com.taltaria.zhaofang.renchou.RenChouPayActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The search screen in group-purchase mode (searchType 0, from MainActivity.searchRenchou). */
public class FinancingSearchAdapterTest extends AppTest {

    private static SearchActivity search() {
        // The search reads Global.currentAdcode, so it is set before the activity is opened.
        Global.currentAdcode = "110100";
        SearchActivity s = open(SearchActivity.class, new Intent().putExtra("searchType", 0));
        // search(null) runs the search the way its click handler would, with no clicked view.
        s.search(null);
        return s;
    }

    /** The first of the four group-purchase rows, once they are loaded. */
    private static View firstRow(SearchActivity s) {
        ListView list = ((PullToRefreshListView) s.findViewById(R.id.search_list)).getRefreshableView();
        // The pull-to-refresh list wraps its adapter in a HeaderViewListAdapter. The wrapped
        // adapter counts only data rows, so header rows cannot make the expected count of 4 wrong.
        ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        waitFor(() -> rows.getCount() == 4);
        // Passing a null convertView makes the adapter inflate a fresh row, so the list does not
        // have to be laid out first.
        return rows.getView(0, null, list);
    }

    @Test
    public void aRowOpensThePayScreenForItsItem() {
        login("13800000000");
        SearchActivity s = search();
        View row = firstRow(s);
        assertEquals("远洋新干线", ((TextView) row.findViewById(R.id.name)).getText().toString());
        row.findViewById(R.id.iv_renchou).performClick();
        Intent pay = nextStarted(s);
        assertEquals(RenChouPayActivity.class.getName(), pay.getComponent().getClassName());
        Financing f = (Financing) pay.getSerializableExtra("financing");
        assertEquals("远洋新干线", f.name);
        // The amount travels as the string "20000.0", and the pay screen must show that same
        // string.
        assertEquals("20000.0", f.money);
        RenChouPayActivity p = open(RenChouPayActivity.class, pay);
        assertEquals("远洋新干线", ((TextView) p.findViewById(R.id.tv_loupanname)).getText().toString());
        assertEquals("20000.0", ((TextView) p.findViewById(R.id.tv_paymoney)).getText().toString());
    }

    @Test
    public void loggedOutThePayScreenOpensRefusesTheRateAndAsksForLoginAtPay() {
        SearchActivity s = search();
        firstRow(s).findViewById(R.id.iv_renchou).performClick();
        RenChouPayActivity p = open(RenChouPayActivity.class, nextStarted(s));
        // The toast arrives after an asynchronous answer, so the test waits for it rather than
        // asserting once.
        waitFor(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
        p.findViewById(R.id.btn_zhifubao).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted(p).getComponent().getClassName());
    }
}
