/*
 * Logs in, enters a card number and lets the focus change look up the bank, then picks a city on
 * CitiesActivity's wheels and returns it by hand with receiveResult. After the form is posted, the
 * form finishes and starts NewTiXianPwdHintActivity, and MyAccountActivity then lists the new
 * card. A number whose BIN is not found gives a toast and leaves the bank name empty.
 */
package com.taltaria.zhaofang.personCenter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.taltaria.zhaofang.AppTest;
import com.taltaria.zhaofang.CitiesActivity;
import com.taltaria.zhaofang.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import kankan.wheel.widget.WheelView;

/** Adding a bank card from the more menu: bank looked up from the BIN, city picked on the wheels, posted. */
public class AddCardActivityTest extends AppTest {

    @Test
    public void addsACardThatThenLists() {
        login("13900000001");
        AddCardActivity a = open(AddCardActivity.class, null);
        typeCardNumber(a, "6217000010001234567");
        waitFor(() -> "建设银行".contentEquals(((TextView) a.findViewById(R.id.bank_name)).getText()));
        a.findViewById(R.id.city).performClick();
        Intent request = nextStarted(a);
        CitiesActivity cities = open(CitiesActivity.class, request);
        ((WheelView) cities.findViewById(R.id.province)).setCurrentItem(2);
        ((WheelView) cities.findViewById(R.id.city)).setCurrentItem(1);
        cities.confirm(null);
        // RESULT_OK is given by hand, and only the chooser's result intent is passed on.
        shadowOf(a).receiveResult(request, Activity.RESULT_OK, shadowOf(cities).getResultIntent());
        assertEquals("深圳市", ((TextView) a.findViewById(R.id.city)).getText().toString());
        ((EditText) a.findViewById(R.id.sub_bank)).setText("福田支行");
        ((EditText) a.findViewById(R.id.owner_value)).setText("张三");
        ((EditText) a.findViewById(R.id.id_card)).setText("110105198503120039");
        ((EditText) a.findViewById(R.id.telephone)).setText("13900000001");
        a.findViewById(R.id.add).performClick();
        waitFor(a::isFinishing);
        assertEquals(NewTiXianPwdHintActivity.class.getName(), nextStarted(a).getComponent().getClassName());

        MyAccountActivity list = open(MyAccountActivity.class, null);
        ListView lv = list.findViewById(R.id.myaccount_list);
        waitFor(() -> lv.getAdapter().getCount() == 1);
        // The row reads bank, 尾号 plus the last four digits of 6217000010001234567, which are 4567,
        // and then the owner.
        assertEquals("[建设银行, 尾号4567, 张三]", texts(lv.getAdapter().getView(0, null, lv)).toString());
    }

    @Test
    public void saysSoForAnUnknownBin() {
        login("13900000001");
        AddCardActivity a = open(AddCardActivity.class, null);
        typeCardNumber(a, "9999990000000000");
        waitFor(() -> "未找到该银行卡信息".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", ((TextView) a.findViewById(R.id.bank_name)).getText().toString());
    }

    /** Types the number, then moves on to the next field, which looks the bank up. */
    private static void typeCardNumber(AddCardActivity a, String number) {
        // Focus must be on the number field before setText, so that moving it to sub_bank
        // afterwards counts as leaving that field.
        EditText id = a.findViewById(R.id.id_value);
        id.requestFocus();
        id.setText(number);
        a.findViewById(R.id.sub_bank).requestFocus();
    }
}
