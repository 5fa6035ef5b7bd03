package com.taltaria.zhaofang.bean;

import java.io.Serializable;

/**
 * Account with two int flags for list display, status for selection and visibility for showing.
 */
public class ListAccount extends Account implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * VISIBLE and SELECTED share 1, GONE and UNSELECT share 0, and both flags start at 0, meaning
	 * unselected and gone.
	 */
	public static final int GONE = 0;
	public static final int VISIBLE = 1;
	public static final int SELECTED = 1;
	public static final int UNSELECT= 0;
	public int status = 0;
	public int visibility = 0;
}
