/*
 * Logs in as agent 13800000000, who is seeded with card 1234, and adds a second card by posting to
 * UserBank/add. It then deletes cards through ManageAccountActivity's manage mode. The first test
 * deletes both cards and expects MyAccountActivity's blank hint. The second test picks the second
 * card in AccountActivity, deletes it, and expects MyCommissionActivity to show the first card's
 * tail.
 */
package com.taltaria.zhaofang.personCenter;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.taltaria.util.XiaomingCallback;
import com.taltaria.util.XiaomingHttp;
import com.taltaria.util.XiaomingParam;
import com.taltaria.util.XiaomingResponse;
import com.taltaria.zhaofang.AppTest;
import com.taltaria.zhaofang.AccountActivity;
import com.taltaria.zhaofang.R;
import com.taltaria.zhaofang.zuanyong.MyCommissionActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Managing cards: mark cards, delete them, twice in a row. */
public class ManageAccountActivityTest extends AppTest {

    @Test
    public void deletesTheMarkedCardsTwiceInARow() {
        login("13800000000");
        addSecondCard();
        ManageAccountActivity a = open(ManageAccountActivity.class, null);
        ListView list = a.findViewById(R.id.manageaccount_list);
        waitFor(() -> list.getAdapter().getCount() == 2);
        // Position 0 both times: after the first delete, the remaining card moves up to 0. The
        // second pass also checks that manage mode can be entered again.
        delete(a, list, 0);
        delete(a, list, 0);
        assertEquals(0, list.getAdapter().getCount());

        MyAccountActivity cards = open(MyAccountActivity.class, null);
        waitFor(() -> cards.findViewById(R.id.blank_hint).getVisibility() == View.VISIBLE);
    }

    @Test
    public void deletingThePickedCardLeavesMyCommissionsOnTheFirstCard() {
        login("13800000000");
        addSecondCard();
        AccountActivity pick = open(AccountActivity.class, null);
        ListView cards = pick.findViewById(R.id.account_list);
        waitFor(() -> cards.getAdapter().getCount() == 2);
        // Picks position 1, the card ending 5678, as the chosen card before it is deleted.
        cards.performItemClick(null, 1, 1);
        ManageAccountActivity a = open(ManageAccountActivity.class, null);
        ListView list = a.findViewById(R.id.manageaccount_list);
        waitFor(() -> list.getAdapter().getCount() == 2);
        delete(a, list, 1);
        MyCommissionActivity c = open(MyCommissionActivity.class, null);
        waitFor(() -> c.findViewById(R.id.card).isShown());
        // "(1234)" is the tail of the seeded card, the only one left.
        assertEquals("(1234)", ((TextView) c.findViewById(R.id.tailNo)).getText().toString());
    }

    /** The agent's second card, beside the seed's 1234. */
    private static void addSecondCard() {
        // A one-element array, because the anonymous callback can only capture effectively final
        // variables while still setting the flag.
        boolean[] added = new boolean[1];
        XiaomingParam p = new XiaomingParam();
        p.put("account", "6225880000005678");
        p.put("holder", "王明");
        new XiaomingHttp(RuntimeEnvironment.getApplication()).post(com.taltaria.zhaofang.config.URL.API_URL + "UserBank/add", p,
                new XiaomingCallback<XiaomingResponse>() {
                    @Override
                    public void onPostSuccess(XiaomingResponse r) {
                        added[0] = true;
                    }
                });
        waitFor(() -> added[0]);
    }

    /** 管理, tap the card's mark, 删除; waits for the server's answer. */
    private static void delete(ManageAccountActivity a, ListView list, int position) {
        // The same btn_right is pressed twice: first to enter manage mode, then after marking to
        // delete.
        a.findViewById(R.id.btn_right).performClick();
        // getView with no convertView builds a row for the position, and clicking its status view
        // marks that card.
        list.getAdapter().getView(position, null, list).findViewById(R.id.status).performClick();
        a.findViewById(R.id.btn_right).performClick();
        // Lets the delete request answer before the next step reads the list.
        settle();
    }
}
