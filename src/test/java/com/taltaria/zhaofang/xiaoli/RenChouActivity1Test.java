/*
 * Drives the older group-purchase pay screen, which is always entered with the intent that the
 * older list's first 我要认筹 button starts, so the project arrives as it would for a user. The 120
 * credits at 0.1元 are worth 12.0元. One test pays without using them and checks on the server that
 * the credits stay and the order records none. The other lowers the project's credit limit to 5.5
 * and checks that the exchange is capped.
 */
package com.taltaria.zhaofang.xiaoli;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.taltaria.zhaofang.AppTest;
import com.taltaria.zhaofang.R;
import com.taltaria.zhaofang.TuanActivity;
import com.taltaria.zhaofang.bean.Financing;
import com.taltaria.zhaofang.renchou.RenchouTest;

import org.junit.After;
import org.junit.Test;

/** The older group-purchase pay screen, from the older group-purchase list's first row: 远洋新干线认筹团购 (20000元, up to 200元 of credits); 王明 has 120 credits at 0.1元. */
public class RenChouActivity1Test extends AppTest {

    @After
    public void unpaidAgain() {
        // The paid flag is set through a static call and so outlives the test. Resetting it keeps
        // later tests, such as the record test that expects an open order, on the unpaid path.
        PayTask.setPaid(false);
    }

    /** The intent the first row's 我要认筹 button starts. */
    static Intent fromTuanList() {
        TuanActivity t = open(TuanActivity.class, null);
        ListView list = ((PullToRefreshListView) t.findViewById(R.id.tuangou_list)).getRefreshableView();
        // The count includes the pull-to-refresh header and footer, so a count above two means at
        // least one project row.
        waitFor(() -> list.getAdapter().getCount() > 2);
        ListAdapter rows = list.getAdapter();
        // Data rows start right after the headers, so the header count is the first project's
        // position.
        rows.getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.btn_renchou).performClick();
        return nextStarted(t);
    }

    private static String text(RenChouActivity1 a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void payingWithoutTheExchangeKeepsTheCredits() {
        login("13800000000");
        PayTask.setPaid(true);
        RenChouActivity1 a = open(RenChouActivity1.class, fromTuanList());
        waitFor(() -> "120(可抵换12.0元贷款)".equals(text(a, R.id.tv_jifen)));
        assertEquals("20000.0", text(a, R.id.tv_paymoney));
        a.findViewById(R.id.btn_zhifubao).performClick();
        waitFor(a::isFinishing);
        settle();
        assertEquals("120", RenchouTest.server(a, "User/info").getAsJsonObject("data").get("credit").getAsString());
        // The new order is first on page one of the records, and it must show 0 credits used.
        assertEquals(0, RenchouTest.server(a, "Renchou/myRenchou?page=1").getAsJsonArray("data").get(0).getAsJsonObject().get("credit").getAsInt());
    }

    @Test
    public void aCreditLimitWithCentsCapsTheExchange() {
        login("13800000000");
        Intent intent = fromTuanList();
        Financing f = (Financing) intent.getSerializableExtra("financing");
        // The limit is lowered on the passed project itself, which is then put back into the same
        // intent.
        f.jf_amount = "5.5";
        RenChouActivity1 a = open(RenChouActivity1.class, intent.putExtra("financing", f));
        waitFor(() -> "120(最多可抵换5.5元贷款)".equals(text(a, R.id.tv_jifen)));
        a.findViewById(R.id.iv_duihuan).performClick();
        // The credits are worth 12.0, which is cut to the 5.5 limit, so 20000 − 5.5 = 19994.5
        // remains to pay.
        assertEquals("19994.5", text(a, R.id.tv_paymoney));
    }
}
