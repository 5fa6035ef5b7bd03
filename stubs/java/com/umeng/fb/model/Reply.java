// Stand-in for umeng feedback's Reply: a reply the user wrote.
package com.umeng.fb.model;

public class Reply {
    public final String content;
    boolean sent;

    Reply(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    public boolean isSent() {
        return sent;
    }
}
