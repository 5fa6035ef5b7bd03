/*
 * A bank account row that adds two int flags for list selection and checkbox display, both
 * starting at 0, which means UNSELECT and GONE.
 */
package com.taltaria.zhaofang.xiaoli;

import com.taltaria.zhaofang.bean.Account;

import java.io.Serializable;

public class ListAccount extends Account implements Serializable
{
	private static final long serialVersionUID = 1L;

	public static final int UNSELECT = 0, SELECTED = 1, VISIBLE = 1, GONE = 0;

	/**
	 * status:选中SELECTED/未选中UNSELECT;visibility:隐藏GONE/显示VISIBLE
	 */
	public int status = 0, visibility = 0;
}
