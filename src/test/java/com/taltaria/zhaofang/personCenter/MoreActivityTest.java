/*
 * Covers the settings screen: cache size and clearing, version, the disclaimer and about texts
 * shown in WebviewCommonActivity, the hotline dial intent, feedback through the Umeng
 * FeedbackAgent, logout, and the push switch. The switch's state is kept in the find_house
 * preferences under isPush and in PushAgent. Rows are found by the parent of their label's text
 * view.
 */
package com.taltaria.zhaofang.personCenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltaria.zhaofang.AppTest;
import com.taltaria.zhaofang.R;
import com.taltaria.zhaofang.config.Global;
import com.taltaria.zhaofang.home.SplashActivity;
import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.model.Reply;
import com.umeng.message.PushAgent;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

/** Issue 7 job 5: settings. */
public class MoreActivityTest extends AppTest {

    @Test
    public void cacheVersionTextsUpdateAndHotline() throws Exception {
        // Writes 2048 bytes into the cache directory before opening, since the size is asserted
        // right after creation: 2048 / 1024 gives "2.0KB".
        Files.write(new File(RuntimeEnvironment.getApplication().getCacheDir(), "x").toPath(), new byte[2048]);
        MoreActivity a = open(MoreActivity.class, null);
        TextView size = a.findViewById(R.id.cache_size);
        assertEquals("2.0KB", size.getText().toString());
        row(a, "清除缓存").performClick();
        // Clearing removes the file, so the size drops to "0B".
        assertEquals("0B", size.getText().toString());
        assertEquals("v1.0", ((TextView) a.findViewById(R.id.version)).getText().toString());

        assertEquals("免责声明", text(a, "免责声明", 0));
        assertEquals("关于我们", text(a, "关于我们", 1));

        // The update check is only clicked; nothing about its outcome is asserted.
        row(a, "检查更新").performClick();
        a.findViewById(R.id.rl_lianxi).performClick();
        Intent dial = nextStarted(a);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:000-00000000", dial.getDataString());
    }

    /** Opens the row's WebviewCommonActivity, checks its type and the server's text in it; returns its title. */
    private static String text(MoreActivity a, String label, int type) {
        row(a, label).performClick();
        Intent i = nextStarted(a);
        assertEquals(type, i.getIntExtra("type", -1));
        WebviewCommonActivity w = open(WebviewCommonActivity.class, new Intent(i));
        WebView web = w.findViewById(R.id.content);
        waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        // Type 0 is the disclaimer and type 1 is the about text, each with its own expected start
        // of the server's HTML.
        String expected = type == 0 ? "<p>本应用所载楼盘信息" : "<p>找房：地图找房";
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.startsWith(expected));
        return ((TextView) w.findViewById(R.id.title)).getText().toString();
    }

    @Test
    public void sendsFeedback() {
        MoreActivity a = open(MoreActivity.class, null);
        row(a, "信息反馈").performClick();
        FeedbackActivity f = open(FeedbackActivity.class, new Intent(nextStarted(a)));
        ((EditText) f.findViewById(R.id.content)).setText("地图加载慢");
        byTextIn(f, "提交").performClick();
        waitFor(f::isFinishing);
        assertEquals("反馈内容提交成功!", ShadowToast.getTextOfLatestToast());
        // A new FeedbackAgent reads the default conversation, whose last reply must be the
        // submitted text, marked as sent.
        List<Reply> replies = new FeedbackAgent(f).getDefaultConversation().getReplyList();
        assertEquals("地图加载慢", replies.get(replies.size() - 1).getContent());
        assertTrue(replies.get(replies.size() - 1).isSent());
    }

    @Test
    public void logsOut() {
        login("13912345678");
        MoreActivity a = open(MoreActivity.class, null);
        assertEquals(View.VISIBLE, a.findViewById(R.id.logout).getVisibility());
        a.findViewById(R.id.logout).performClick();
        waitFor(a::isFinishing);
        assertFalse(Global.isLogin);
        assertNull(Global.userInfo);
        // Starting SplashActivity again must not restore the login, which shows the saved token is
        // gone as well.
        open(SplashActivity.class, null);
        waitFor(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(Global.isLogin);
    }

    @Test
    public void pushSwitchTurnsPushOffAndOn() {
        MoreActivity a = open(MoreActivity.class, null);
        ImageView sw = a.findViewById(R.id.btn_switch);
        sw.performClick();
        assertFalse(PushAgent.getInstance(a).isEnabled());
        // The default is true, so reading false proves false was written.
        assertFalse(a.getSharedPreferences("find_house", Context.MODE_PRIVATE).getBoolean("isPush", true));
        assertEquals(R.drawable.ic_noselect, shadowOf(sw.getDrawable()).getCreatedFromResId());
        // Opening SplashActivity must keep push off, and a reopened settings screen must show the
        // off icon.
        open(SplashActivity.class, null);
        assertFalse(PushAgent.getInstance(a).isEnabled());
        ImageView reopened = open(MoreActivity.class, null).findViewById(R.id.btn_switch);
        assertEquals(R.drawable.ic_noselect, shadowOf(reopened.getDrawable()).getCreatedFromResId());

        // Clicks the first screen's switch again, not the reopened one, to turn push back on.
        sw.performClick();
        assertTrue(PushAgent.getInstance(a).isEnabled());
        // The default here is false, so reading true proves true was written.
        assertTrue(a.getSharedPreferences("find_house", Context.MODE_PRIVATE).getBoolean("isPush", false));
        assertEquals(R.drawable.ic_selected, shadowOf(sw.getDrawable()).getCreatedFromResId());
    }

    /** The clickable row that holds the label. */
    private static View row(MoreActivity a, String label) {
        // Assumes the label sits directly inside its clickable row.
        return (View) byTextIn(a, label).getParent();
    }

    /**
     * Searches the whole window, not only the content view.
     */
    private static View byTextIn(android.app.Activity a, String text) {
        return byText(a.getWindow().getDecorView(), text);
    }
}
