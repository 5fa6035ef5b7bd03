package com.taltaria.zhaofang.bean;

/**
 * Holds an int id, title, content and creation time for one message.
 */
public class Message {
	public int id;
	public String title;
	public String content;
	public String create_time;
}
