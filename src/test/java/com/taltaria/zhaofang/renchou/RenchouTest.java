package com.taltaria.zhaofang.renchou;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.taltaria.util.XiaomingHttp;
import com.taltaria.zhaofang.AppTest;
import com.taltaria.zhaofang.R;
import com.taltaria.zhaofang.bean.Financing;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** Helpers of the group-purchase tests. */
public abstract class RenchouTest extends AppTest {

    /** Waits for the activity to start another one (after a request) and returns its intent. */
    static Intent awaitStarted(Activity a) {
        // A one-element array, because a lambda cannot assign a local variable.
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = nextStarted(a)) != null);
        return next[0];
    }

    /** TuangouListActivity's first row (远洋新干线认筹团购) as its 我要认筹 button passes it on. */
    static Financing firstProjectFromList() {
        // Opens the list as whoever is logged in, so the caller logs in first.
        TuangouListActivity list = open(TuangouListActivity.class, null);
        waitFor(() -> list.mFinancingList.size() > 0);
        list.renchouAdapter.getView(0, null, list.tuangouListView.getRefreshableView())
                .findViewById(R.id.btn_renchou).performClick();
        Intent i = nextStarted(list);
        // Fails for a user without an ID number, whose 我要认筹 opens IdnumberCommitActivity instead.
        assertEquals(TuanGouXieYiActivity.class.getName(), i.getComponent().getClassName());
        return (Financing) i.getSerializableExtra("financing");
    }

    /** Asks the backend stand-in directly, with the app's login cookie: what the server now holds. */
    public static JsonObject server(Activity a, String path) {
        try {
            // The port comes from the backend.port system property, 18080 if unset. NO_PROXY keeps
            // a configured proxy out of the local call.
            HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + Integer.getInteger("backend.port", 18080)
                    + "/Mobile/" + path).openConnection(Proxy.NO_PROXY);
            // Sends the app client's token cookie, so the server answers for the logged-in user.
            c.setRequestProperty("Cookie", "token=" + new XiaomingHttp(a).getCookie("token"));
            try (InputStream in = c.getInputStream()) {
                return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            }
        } catch (Exception e) {
            // Any I/O or parse failure fails the test.
            throw new AssertionError(e);
        }
    }
}
