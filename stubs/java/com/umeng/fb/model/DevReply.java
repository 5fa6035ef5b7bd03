// Stand-in for umeng feedback's DevReply: a developer's answer; the stand-in never receives any.
package com.umeng.fb.model;

public class DevReply {
    public String content;
}
