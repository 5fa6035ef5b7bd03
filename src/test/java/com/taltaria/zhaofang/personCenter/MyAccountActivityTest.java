/*
 * Shows the user's bank cards in MyAccountActivity. Agent 13800000000 has one card, whose row and
 * detail screen are checked. The more button and btn_right both open MyAccountMoreActivity. A user
 * with no cards sees the blank hint and no list. Two overlapping reloads must not list a card
 * twice.
 */
package com.taltaria.zhaofang.personCenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.taltaria.zhaofang.AccountInfoActivity;
import com.taltaria.zhaofang.AppTest;
import com.taltaria.zhaofang.R;

import org.junit.Test;

/** The bank-card row of the management centre: the user's cards, one card's details, the more menu. */
public class MyAccountActivityTest extends AppTest {

    @Test
    public void listsTheCardsAndOpensOneAndTheMoreMenu() {
        login("13800000000");
        MyAccountActivity a = open(MyAccountActivity.class, null);
        ListView list = a.findViewById(R.id.myaccount_list);
        waitFor(() -> list.getAdapter().getCount() == 1);
        // The row's texts in order are bank, tail and holder.
        assertEquals("[工商银行, 尾号1234, 王明]", texts(list.getAdapter().getView(0, null, list)).toString());
        list.performItemClick(null, 0, 0);
        AccountInfoActivity info = open(AccountInfoActivity.class, nextStarted(a));
        // The detail screen shows the full card number, while the row shows only its tail.
        assertTrue(texts(info.getWindow().getDecorView()).contains("6222020200112341234"));
        for (int id : new int[] { R.id.more, R.id.btn_right }) {
            a.findViewById(id).performClick();
            assertEquals(MyAccountMoreActivity.class.getName(), nextStarted(a).getComponent().getClassName());
        }
    }

    @Test
    public void showsTheBlankHintWithoutCards() {
        // This user has no cards.
        login("13900000001");
        MyAccountActivity a = open(MyAccountActivity.class, null);
        waitFor(() -> a.findViewById(R.id.blank_hint).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, a.findViewById(R.id.myaccount_list).getVisibility());
    }

    @Test
    public void twoQuickResumesListEachCardOnce() {
        login("13800000000");
        MyAccountActivity a = open(MyAccountActivity.class, null);
        ListView list = a.findViewById(R.id.myaccount_list);
        waitFor(() -> list.getAdapter().getCount() == 1);
        a.getAccounts(); // what each resume does, the second before the first answer
        a.getAccounts();
        settle();
        // Still one row, so neither answer appends to what the other left.
        assertEquals(1, list.getAdapter().getCount());
    }
}
