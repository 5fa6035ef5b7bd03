/*
 * Checks the commission screen of the management centre for two users. For the user with
 * commissions and a card, it compares the totals, the withdrawal records and the card line, and
 * follows the card and 提现 buttons. For a user without a card, 提现 first leads to adding one. Once a
 * card exists on the server and the screen resumes, 提现 leads to setting a withdrawal password. A
 * last test checks that a refresh on the last page followed by a return to the screen lists each
 * of the three records once.
 */
package com.taltaria.zhaofang.zuanyong;

import static com.taltaria.zhaofang.zuanyong.ZuanYongActivityTest.rows;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.taltaria.util.XiaomingCallback;
import com.taltaria.util.XiaomingHttp;
import com.taltaria.util.XiaomingParam;
import com.taltaria.util.XiaomingResponse;
import com.taltaria.zhaofang.AccountActivity;
import com.taltaria.zhaofang.AppTest;
import com.taltaria.zhaofang.R;
import com.taltaria.zhaofang.config.Global;
import com.taltaria.zhaofang.config.URL;
import com.taltaria.zhaofang.personCenter.AddCardActivity;
import com.taltaria.zhaofang.personCenter.NewTiXianPwdActivity;
import com.taltaria.zhaofang.personCenter.TiXianActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;

/** My commissions (from the management centre): amounts, records, the card, and where 提现 leads. */
public class MyCommissionActivityTest extends AppTest {

    @Before
    public void firstCard() {
        // accountPosition is static, so it is reset to the first position before each test rather
        // than carried over from another test.
        Global.accountPosition = 0;
    }

    @Test
    public void showsTheCommissionsAndTheCardAndWithdraws() {
        login("13800000000");
        MyCommissionActivity a = open(MyCommissionActivity.class, null);
        ListView list = ((PullToRefreshListView) a.findViewById(R.id.mycommission_list)).getRefreshableView();
        // The paid-out total may still read "0" before its answer arrives. Waiting for it to
        // change, together with three records and a shown card, means every answer this test reads
        // has landed.
        waitFor(() -> rows(list) == 3 && a.findViewById(R.id.card).isShown() && !"0".equals(text(a, R.id.commissed)));
        assertEquals("15000 5000 工商银行(1234)", text(a, R.id.commission) + " " + text(a, R.id.commissed) + " "
                + text(a, R.id.bank_name) + text(a, R.id.tailNo));
        // The first record is a withdrawal of 5000, matching the 5000 paid out above.
        assertEquals("[提现到工商银行(1234), 2024-05-10 09:15:00, -5000]",
                texts(list.getAdapter().getView(list.getHeaderViewsCount(), null, list)).toString());
        a.findViewById(R.id.card).performClick();
        assertEquals(AccountActivity.class.getName(), nextStarted(a).getComponent().getClassName());
        a.findViewById(R.id.tixian).performClick();
        Intent tixian = nextStarted(a);
        assertEquals(TiXianActivity.class.getName(), tixian.getComponent().getClassName());
        // The withdraw screen gets the card's label and its id, 501, as extras.
        assertEquals("工商银行(1234) 501", tixian.getStringExtra("account") + " " + tixian.getIntExtra("id", 0));
    }

    @Test
    public void withdrawLeadsToAddingACardThenToSettingAPassword() {
        login("13800000002");
        ActivityController<MyCommissionActivity> c = Robolectric.buildActivity(MyCommissionActivity.class).setup();
        MyCommissionActivity a = c.get();
        // The 6000 total shows that this user's data has loaded, and settle lets the remaining
        // answers land so the first tap sees a user with no card.
        waitFor(() -> "6000".contentEquals(((TextView) a.findViewById(R.id.commission)).getText()));
        settle();
        a.findViewById(R.id.tixian).performClick();
        assertEquals(AddCardActivity.class.getName(), nextStarted(a).getComponent().getClassName());

        // A one-element array lets the callback below set a flag that the wait condition reads,
        // since a local used there must be effectively final.
        boolean[] added = new boolean[1];
        XiaomingParam p = new XiaomingParam();
        p.put("account", "6222020000009876");
        p.put("holder", "刘芳");
        // The card is added directly through the app's HTTP helper and API base, not through the
        // add-card screen.
        new XiaomingHttp(a).post(URL.API_URL + "UserBank/add", p, new XiaomingCallback<XiaomingResponse>() {
            @Override
            public void onPostSuccess(XiaomingResponse r) {
                added[0] = true;
            }
        });
        waitFor(() -> added[0]);
        // Pause and resume bring the screen back, and the wait below only passes once it has found
        // the new card.
        c.pause().resume();
        waitFor(() -> a.findViewById(R.id.card).isShown());
        a.findViewById(R.id.tixian).performClick();
        // With a card now present, the same button leads on to setting a withdrawal password.
        assertEquals(NewTiXianPwdActivity.class.getName(), nextStarted(a).getComponent().getClassName());
    }

    @Test
    @SuppressWarnings({ "unchecked", "rawtypes" })
    public void comingBackAfterAPullOnTheLastPageListsEachRecordOnce() throws Exception {
        login("13800000000");
        ActivityController<MyCommissionActivity> c = Robolectric.buildActivity(MyCommissionActivity.class).setup();
        PullToRefreshListView ptr = c.get().findViewById(R.id.mycommission_list);
        waitFor(() -> rows(ptr.getRefreshableView()) == 3);
        // The refresh listener lives in a private field of the library's base class, so it is read
        // by reflection.
        Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener");
        f.setAccessible(true);
        // setRefreshing(false) puts the view into its refreshing state without a scroll, as a pull
        // would, and the next statement runs the handler directly with no touch gesture.
        ptr.setRefreshing(false);
        ((PullToRefreshBase.OnRefreshListener) f.get(ptr)).onRefresh(ptr);
        waitFor(() -> !ptr.isRefreshing());
        // Coming back after that last-page refresh must not add the three records again.
        c.pause().resume();
        settle();
        assertEquals(3, rows(ptr.getRefreshableView()));
    }

    private static String text(MyCommissionActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
