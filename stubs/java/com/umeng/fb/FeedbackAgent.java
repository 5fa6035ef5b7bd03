// Stand-in for umeng feedback's FeedbackAgent: one conversation per process, kept in memory.
package com.umeng.fb;

import android.content.Context;

import com.umeng.fb.model.Conversation;

public class FeedbackAgent {
    private static final Conversation DEFAULT_CONVERSATION = new Conversation();

    public FeedbackAgent(Context context) {
    }

    public Conversation getDefaultConversation() {
        return DEFAULT_CONVERSATION;
    }
}
