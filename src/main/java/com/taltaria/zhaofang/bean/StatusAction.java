package com.taltaria.zhaofang.bean;

import java.io.Serializable;

/**
 * Holds title, action, an enable flag and an int status, and is Serializable because Financing
 * embeds it.
 */
public class StatusAction implements Serializable{
	public String title;
	public String action;
	public boolean enable;
	public int status;
}
