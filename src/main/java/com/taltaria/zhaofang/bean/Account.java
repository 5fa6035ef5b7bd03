/*
 * Plain serializable account record: public mutable fields and no methods, so callers read and
 * write them directly.
 */
package com.taltaria.zhaofang.bean;

import java.io.Serializable;

public class Account implements Serializable{
	private static final long serialVersionUID = 1L;
	public String icon;
	public int id;
	public String holder;// 开户行
	public String account;// 账户 
	public String code;// 验证码
	public String mobile;// 手机号
	public String create_time;
	public String name;
}
