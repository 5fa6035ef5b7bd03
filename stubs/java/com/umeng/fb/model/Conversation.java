// Stand-in for umeng feedback's Conversation: user replies kept in memory; sync reports the unsent ones as sent.
package com.umeng.fb.model;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class Conversation {
    private final List<Reply> replies = new ArrayList<Reply>();

    public interface SyncListener {
        void onSendUserReply(List<Reply> replies);

        void onReceiveDevReply(List<DevReply> devReplies);
    }

    public void addUserReply(String content) {
        replies.add(new Reply(content));
    }

    /** Every user reply added so far. */
    public List<Reply> getReplyList() {
        return new ArrayList<Reply>(replies);
    }

    /** The listener is called later on the main thread. */
    public void sync(final SyncListener listener) {
        final List<Reply> sent = new ArrayList<Reply>();
        for (Reply reply : replies) {
            if (!reply.sent) {
                reply.sent = true;
                sent.add(reply);
            }
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onSendUserReply(sent);
                listener.onReceiveDevReply(new ArrayList<DevReply>());
            }
        });
    }
}
