package com.taltaria.zhaofang.xiaoli;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.taltaria.zhaofang.AppTest;
import com.taltaria.zhaofang.R;

import org.junit.Test;

/** The older hint dialog (请先注册经纪人 / 注册, from the older user centre). */
public class HintActivityTest extends AppTest {

    @Test
    public void okWithoutACallbackClosesTheHint() {
        HintActivity.setCallback(null); // a fresh process: the caller's callback is gone
        HintActivity a = open(HintActivity.class, new Intent().putExtra("contentWebview", "请先注册经纪人").putExtra("ok", "注册"));
        // OK must finish the hint even when no callback is set.
        a.findViewById(R.id.ok).performClick();
        assertTrue(a.isFinishing());
    }
}
