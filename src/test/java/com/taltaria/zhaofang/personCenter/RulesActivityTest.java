package com.taltaria.zhaofang.personCenter;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.taltaria.zhaofang.AppTest;
import com.taltaria.zhaofang.R;

import org.junit.Test;

/** Build, R, BaseActivity injection, FinalHttp, the backend stand-in and the envelope parsing, in one chain. */
public class RulesActivityTest extends AppTest {

    @Test
    public void showsTheRulesFromTheServer() {
        // No login here. Any non-empty data loaded into the WebView counts as the rules.
        RulesActivity a = open(RulesActivity.class, null);
        WebView web = a.findViewById(R.id.rules);
        waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.length() > 0);
    }
}
