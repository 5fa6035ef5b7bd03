/*
 * Applies for a down-payment loan as the agent on AnjudaiActivity, then checks that the loan
 * records list holds two entries: the new application first, and an existing installment loan
 * after it. Each picker step calls one of the screen's to... methods and answers the started
 * picker with chosen, which feeds a result intent back as RESULT_OK.
 */
package com.taltaria.zhaofang.personCenter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.taltaria.zhaofang.AppTest;
import com.taltaria.zhaofang.R;

import org.junit.Test;

import java.util.Arrays;

/** Issue 8 job 4: loan records, including one applied for on the loans screen. */
public class ShenDaiJiLuActivityTest extends AppTest {

    @Test
    public void listsTheLoansIncludingANewApplication() {
        login("13800000000");
        AnjudaiActivity loans = open(AnjudaiActivity.class, new Intent().putExtra("id", R.id.shoufudai));
        loans.toRight(null);
        ((EditText) loans.findViewById(R.id.name)).setText("王明");
        ((EditText) loans.findViewById(R.id.id_card)).setText("110105198503120039");
        ((EditText) loans.findViewById(R.id.wages)).setText("20000");
        ((EditText) loans.findViewById(R.id.credit_max)).setText("50000");
        ((EditText) loans.findViewById(R.id.exceed_times)).setText("0");
        loans.toGouFangType(null);
        // Each chooser call starts a picker, and chosen replies to that picker's intent with the
        // given type, year, city or building values.
        chosen(loans, new Intent().putExtra("type", "首套房").putExtra("id", "1"));
        loans.toYear(null);
        chosen(loans, new Intent().putExtra("type", "一年").putExtra("id", "1"));
        loans.toCity(null);
        chosen(loans, new Intent().putExtra("cityName", "北京市").putExtra("adcode", "110100"));
        loans.toLoupan(null);
        chosen(loans, new Intent().putExtra("name", "京华雅苑").putExtra("hid", "102"));
        loans.findViewById(R.id.btn_common).performClick();
        waitFor(loans::isFinishing);

        ShenDaiJiLuActivity a = open(ShenDaiJiLuActivity.class, null);
        ListView list = ((PullToRefreshListView) a.findViewById(R.id.myloan_list)).getRefreshableView();
        // Waits for two records: the application just made plus the one the server already held.
        waitFor(() -> a.mLoanList.size() == 2);
        // populateItems lays out the rows so that texts can read them.
        shadowOf(list).populateItems();
        // Items 0 to 2 belong to the new application. Item 3 falls outside both sublists, and
        // items 4 to 7 are the older record including its time.
        assertEquals(Arrays.asList("京华雅苑", "北京市", "首付贷"), texts(list).subList(0, 3));
        assertEquals(Arrays.asList("远洋新干线", "北京市", "分期贷", "2024-04-20 15:00:00"), texts(list).subList(4, 8));
    }

    private static void chosen(Activity a, Intent result) {
        // getNextStartedActivity consumes the picker intent, so each call must follow exactly one
        // chooser call.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK, result);
    }
}
