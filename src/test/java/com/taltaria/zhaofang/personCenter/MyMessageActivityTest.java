/*
 * Lists the user's messages in a PullToRefreshListView. The first load gives 10, pulling up adds
 * the 11th, and a further pull up adds nothing. Pulling down reloads to 10 with page at 2.
 * Clicking a message opens MessageDetailActivity, which loads the message's HTML into a WebView.
 * The refresh listener is taken from the private mOnRefreshListener2 field by reflection, so its
 * callbacks are called directly.
 */
package com.taltaria.zhaofang.personCenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.taltaria.zhaofang.AppTest;
import com.taltaria.zhaofang.R;

import org.junit.Test;

import java.lang.reflect.Field;

/** Issue 8 job 2: messages, paged, with their detail. */
public class MyMessageActivityTest extends AppTest {

    @Test
    public void listsPagesAndOpensMessages() throws Exception {
        login("13800000000");
        MyMessageActivity a = open(MyMessageActivity.class, new Intent().putExtra("from", 0));
        PullToRefreshListView ptr = a.findViewById(R.id.mymessage_list);
        ListView list = ptr.getRefreshableView();
        waitFor(() -> a.mMessageList.size() == 10);
        shadowOf(list).populateItems();
        assertTrue(texts(list).containsAll(java.util.Arrays.asList("新客户推荐成功", "2024-05-20 17:30:00")));
        // the content shows as text, without its HTML tags
        assertTrue(texts(list).stream().anyMatch(t -> t.trim().equals("您推荐的客户周女士已登记，请留意后续进度。")));

        PullToRefreshBase.OnRefreshListener2<ListView> pull = listener(ptr);
        pull.onPullUpToRefresh(ptr);
        waitFor(() -> a.mMessageList.size() == 11);
        pull.onPullUpToRefresh(ptr); // on the last page: nothing more
        settle();
        assertEquals(11, a.mMessageList.size());
        assertEquals("欢迎使用找房", a.mMessageList.get(10).title);
        pull.onPullDownToRefresh(ptr);
        // The reload brings the list back to ten items and leaves page at 2.
        waitFor(() -> a.mMessageList.size() == 10 && a.page == 2);
        // Settles and checks again, so that a late answer has not appended more.
        settle();
        assertEquals(10, a.mMessageList.size());

        // Position 1 starts a detail with id 1011.
        shadowOf(list).performItemClick(1);
        Intent detail = nextStarted(a);
        assertEquals(1011, detail.getIntExtra("id", 0));
        MessageDetailActivity d = open(MessageDetailActivity.class, new Intent(detail));
        WebView web = d.findViewById(R.id.message_detail);
        waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        // The detail gets the raw HTML with its tags, whereas the list shows the same content as
        // text.
        assertEquals("<p>您推荐的客户周女士已登记，请留意后续进度。</p>", shadowOf(web).getLastLoadDataWithBaseURL().data);
    }

    @Test
    public void scrollingWhileAPullDownReloads() throws Exception {
        login("13800000000");
        MyMessageActivity a = open(MyMessageActivity.class, new Intent().putExtra("from", 0));
        PullToRefreshListView ptr = a.findViewById(R.id.mymessage_list);
        ListView list = ptr.getRefreshableView();
        waitFor(() -> a.mMessageList.size() == 10);
        settle();
        listener(ptr).onPullDownToRefresh(ptr);
        // Scrolls by a full list height while the first page reloads. The list must still end with
        // ten messages.
        list.scrollListBy(list.getHeight()); // the user scrolls on while the first page reloads
        waitFor(() -> a.mMessageList.size() == 10);
    }

    @SuppressWarnings("unchecked")
    private static PullToRefreshBase.OnRefreshListener2<ListView> listener(PullToRefreshListView ptr) throws Exception {
        // The field name must match the library's private field.
        Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
        f.setAccessible(true);
        return (PullToRefreshBase.OnRefreshListener2<ListView>) f.get(ptr);
    }
}
