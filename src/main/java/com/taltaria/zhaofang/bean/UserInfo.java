package com.taltaria.zhaofang.bean;

/**
 * Profile record with contact fields, store and agent details, boolean flags and a credit value
 * kept as text.
 */
public class UserInfo {
	public String mobile; // 经纪人电话
	/**
	 * All three boolean flags stay false until set.
	 */
	public boolean set_withdrawl_psw;
	public boolean is_agent;
	public String company; // 公司
	public String id_number;
	public String avatar;
	public String store_code; // 门店代码
	public String identity;
	public String store_name;
	public String agent_name;
	public String contect_phone; // 联系方式
	public String qrcode; // 二维码
	public int user_id;
	public String username;
	public boolean qiandao;
	/**
	 * Credit is a String here, as in Credit.credit.
	 */
	public String credit;//信用分
	@Override
	public String toString() {
		return "UserInfo [username=" + username + ", avatar=" + avatar
				+ ", mobile=" + mobile + ", agent_name=" + agent_name
				+ ", company=" + company + ", id_number=" + id_number
				+ ", contect_phone=" + contect_phone + ", qrcode=" + qrcode
				+ ", store_code=" + store_code + ", store_name=" + store_name
				+ ", identity=" + identity + ", is_agent=" + is_agent
				+ ", set_withdrawl_psw=" + set_withdrawl_psw + ", user_id="
				+ user_id + ", qiandao=" + qiandao + ", credit=" + credit + "]";
	}
}
