/*
 * Tests AnjudaiActivity in the mode opened with extra id R.id.shoufudai and in the mode opened
 * with id 0. Terms are checked once the tips text has loaded. The application form opens its
 * choosers through tapRow, and giveBack returns each chooser's result after checking that the
 * chooser has finished. Posting the form finishes the screen, and ShenDaiJiLuActivity then lists
 * the new application. A logged-out tap on the form tab goes to LoginActivity, and a form with a
 * missing field is refused with a toast.
 */
package com.taltaria.zhaofang.personCenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.taltaria.zhaofang.AppTest;
import com.taltaria.zhaofang.R;
import com.taltaria.zhaofang.home.ChooseCityActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import kankan.wheel.widget.WheelView;

/** 安居贷 from PersonActivity's 贷款 row (extra id = R.id.shoufudai): terms, and the application form. */
public class AnjudaiActivityTest extends AppTest {

    private static AnjudaiActivity openFromPerson() {
        return open(AnjudaiActivity.class, new Intent().putExtra("id", R.id.shoufudai));
    }

    @Test
    public void showsShoufuTermsAndFenqiOnTheOtherMode() {
        AnjudaiActivity a = openFromPerson();
        // A non-empty tips text marks the terms as loaded.
        waitFor(() -> ((TextView) a.findViewById(R.id.tips)).length() > 0);
        List<String> shown = texts(a.findViewById(R.id.left_content));
        assertTrue(shown.toString(), shown.containsAll(List.of("首付贷：解决首付不足，最快3天放款", "借款额度(A):首付款的30%，最高50万元",
                "借款期限(N):1-2年", "借款年利率:6.5%", "计算公式:每月还款额=A×(1+年利率×N)÷(12×N)", "审核时间:3个工作日",
                "1.年满22周岁；2.有稳定收入；3.征信良好；4.已签署购房意向", "还款方式:等额本息")));

        // Any id other than R.id.shoufudai, here 0, gives the other mode, whose left tab reads
        // 分期贷.
        AnjudaiActivity f = open(AnjudaiActivity.class, new Intent().putExtra("id", 0));
        waitFor(() -> ((TextView) f.findViewById(R.id.tips)).length() > 0);
        assertEquals("分期贷", ((TextView) f.findViewById(R.id.left)).getText().toString());
        assertTrue(texts(f.findViewById(R.id.left_content)).containsAll(List.of("分期贷：购房款分期支付，减轻一次性压力",
                "借款额度(A):最高100万元", "借款年利率:5.8%", "审核时间:5个工作日")));
        // toYear is called with a null view; it starts a year chooser with 5 items in this mode,
        // while the form below finds 2.
        f.toYear(null);
        ChooseDialogActivity years = open(ChooseDialogActivity.class, nextStarted(f));
        assertEquals(5, ((WheelView) years.findViewById(R.id.id_type)).getViewAdapter().getItemsCount());
    }

    @Test
    public void appliesAndTheApplicationListsInLoanRecords() {
        login("13800000000");
        AnjudaiActivity a = openFromPerson();
        // Logged in, the right tab shows the form itself; applyingLoggedOutGoesToLogin covers the
        // logged-out case.
        a.findViewById(R.id.right).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.right_content).getVisibility());
        ((EditText) a.findViewById(R.id.name)).setText("王明");
        ((EditText) a.findViewById(R.id.id_card)).setText("110105198503120039");
        ((EditText) a.findViewById(R.id.wages)).setText("20000");
        ((EditText) a.findViewById(R.id.credit_max)).setText("50000");
        ((EditText) a.findViewById(R.id.exceed_times)).setText("0");

        Intent req = tapRow(a, R.id.type);
        ChooseDialogActivity type = open(ChooseDialogActivity.class, req);
        ((WheelView) type.findViewById(R.id.id_type)).setCurrentItem(1);
        type.showChoose(null);
        giveBack(a, req, type);
        assertEquals("二套房", ((TextView) a.findViewById(R.id.type)).getText().toString());

        req = tapRow(a, R.id.year);
        ChooseDialogActivity year = open(ChooseDialogActivity.class, req);
        assertEquals(2, ((WheelView) year.findViewById(R.id.id_type)).getViewAdapter().getItemsCount());
        // Confirming without turning the wheel returns the wheel's current item.
        year.showChoose(null);
        giveBack(a, req, year);

        req = tapRow(a, R.id.city);
        // The city chooser is started with type 1 here; the home screen starts it with 3.
        assertEquals(1, req.getIntExtra("type", 0));
        ChooseCityActivity city = open(ChooseCityActivity.class, req);
        ListView cities = city.findViewById(R.id.city_list);
        cities.performItemClick(null, 0, 0);
        giveBack(a, req, city);
        assertEquals("北京市", ((TextView) a.findViewById(R.id.city)).getText().toString());

        req = tapRow(a, R.id.loupan);
        ChooseLoupanActivity loupan = open(ChooseLoupanActivity.class, req);
        // The list holds four buildings before the search; the keyword 书香 leaves one, and position
        // 1 picks it, past the header row.
        waitFor(() -> loupan.mloupanList.size() == 4);
        ((EditText) loupan.findViewById(R.id.search_input)).setText("书香");
        loupan.search(null);
        waitFor(() -> loupan.mloupanList.size() == 1);
        loupan.searchListView.getRefreshableView().performItemClick(null, 1, 0);
        giveBack(a, req, loupan);
        assertEquals("海淀书香苑", ((TextView) a.findViewById(R.id.loupan)).getText().toString());

        a.findViewById(R.id.btn_common).performClick();
        waitFor(a::isFinishing);
        assertEquals("申请已提交，请等待审核", ShadowToast.getTextOfLatestToast());
        ShenDaiJiLuActivity records = open(ShenDaiJiLuActivity.class, null);
        // Two records are listed, and the new application is at index 0.
        waitFor(() -> records.mLoanList.size() == 2);
        assertEquals("海淀书香苑", records.mLoanList.get(0).loupan_name);
        assertEquals("首付贷", records.mLoanList.get(0).credit_name);
    }

    @Test
    public void applyingLoggedOutGoesToLogin() {
        AnjudaiActivity a = openFromPerson();
        a.findViewById(R.id.right).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted(a).getComponent().getClassName());
        // The form stays GONE because the tap went to login.
        assertEquals(View.GONE, a.findViewById(R.id.right_content).getVisibility());
    }

    @Test
    public void anApplicationMissingAFieldIsRefused() {
        login("13800000000");
        AnjudaiActivity a = openFromPerson();
        a.findViewById(R.id.right).performClick();
        ((EditText) a.findViewById(R.id.name)).setText("王明");
        a.findViewById(R.id.btn_common).performClick();
        settle();
        // With only the name filled, the ID card is the field reported, and the screen stays open.
        assertEquals("请输入身份证号", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
    }

    /** Taps the form row that holds the given value view and returns the chooser it starts. */
    private static Intent tapRow(Activity a, int valueId) {
        ((View) a.findViewById(valueId).getParent()).performClick();
        return nextStarted(a);
    }

    private static void giveBack(Activity a, Intent request, Activity chooser) {
        // A chooser that has set its result and finished passes this check; its own code and
        // intent are then delivered to the form.
        assertTrue(chooser.isFinishing());
        shadowOf(a).receiveResult(request, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
    }
}
