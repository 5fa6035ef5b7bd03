package com.taltaria.zhaofang.bean;

/**
 * Has the same title, content and create_time fields as Message, but no id.
 */
public class MessageDetail {
	public String title;
	public String content;
	public String create_time;
}
