/*
 * Makes a booking from the detail screen of building 102, which has no online project.
 * detailWithoutProject logs in, opens LoupanDetailActivity with that building and waits for its
 * details to load into Global. toRenChou then starts RenChouYuYueActivity, whose isYuYue extra
 * says whether a booking already exists. A valid booking finishes the screen, and the next visit
 * opens it filled in with the submit button hidden; a short mobile number is refused with a toast.
 */
package com.taltaria.zhaofang.renchou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.taltaria.zhaofang.R;
import com.taltaria.zhaofang.bean.Loupan;
import com.taltaria.zhaofang.config.Global;
import com.taltaria.zhaofang.home.LoupanDetailActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Booking from the detail screen's 认筹 row of a building without an online project (102 京华雅苑). */
public class RenChouYuYueActivityTest extends RenchouTest {

    private static LoupanDetailActivity detailWithoutProject() {
        login("13900000001");
        Loupan loupan = new Loupan();
        loupan.id = "102";
        loupan.name = "京华雅苑";
        LoupanDetailActivity d = open(LoupanDetailActivity.class, new Intent().putExtra("Loupan", loupan));
        // toRenChou works from the loaded details, so the helper waits until Global holds them.
        waitFor(() -> Global.currentLoupanDetail != null);
        return d;
    }

    @Test
    public void booksAndTheBookingShowsNextTime() {
        LoupanDetailActivity d = detailWithoutProject();
        d.toRenChou(null);
        Intent first = awaitStarted(d);
        // With no booking yet isYuYue is false; the default is true, so a missing extra fails.
        assertFalse(first.getBooleanExtra("isYuYue", true));
        RenChouYuYueActivity a = open(RenChouYuYueActivity.class, first);
        ((EditText) a.findViewById(R.id.et_name)).setText("李雷");
        ((EditText) a.findViewById(R.id.et_tel)).setText("13912345678");
        a.findViewById(R.id.btn_renchou_submit).performClick();
        waitFor(a::isFinishing);

        d.toRenChou(null);
        Intent again = awaitStarted(d);
        // After the booking the flag is true, and the screen opens in display mode.
        assertTrue(again.getBooleanExtra("isYuYue", false));
        RenChouYuYueActivity shown = open(RenChouYuYueActivity.class, again);
        assertEquals("李雷", ((EditText) shown.findViewById(R.id.et_name)).getText().toString());
        assertEquals("13912345678", ((EditText) shown.findViewById(R.id.et_tel)).getText().toString());
        assertEquals(View.GONE, shown.findViewById(R.id.btn_renchou_submit).getVisibility());
    }

    @Test
    public void aBadMobileIsNotBooked() {
        LoupanDetailActivity d = detailWithoutProject();
        d.toRenChou(null);
        RenChouYuYueActivity a = open(RenChouYuYueActivity.class, awaitStarted(d));
        ((EditText) a.findViewById(R.id.et_name)).setText("李雷");
        ((EditText) a.findViewById(R.id.et_tel)).setText("1391234");
        a.findViewById(R.id.btn_renchou_submit).performClick();
        settle();
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        // The server's subscribe query for building 102 still answers msg 0, the same answer it
        // gives with no booking stored.
        assertEquals("0", server(a, "Renchou/subscribe?hid=102").get("msg").getAsString());
    }
}
