package com.taltaria.zhaofang.bean;

import java.util.List;

/**
 * Detail record with images, descriptive text, coordinates, flags, counts and an embedded
 * Financing project.
 */
public class LoupanDetail {
	/**
	 * HuXing elements, null until assigned, since no default list is created.
	 */
	public List<HuXing> images;
	public String streetscape;
	public String name;
	public String prop_right;// 产权年限
	public String wuye_type;// 物业类型
	public String zhuangxiu_status;// 装修状况
	public String country;// 板块
	public String telphone;
	public String open_time;
	public String transit; /// 公交
	public String price;
	public String loupan_address;
	public int is_dache;
	public int id;
	public int hid;
	public String dache_tips;
	public String share_url;
	public String xiangmu_intro;
	public String cover_path;
	public String media_url;
	/**
	 * project reuses the Financing record, including its status codes 0 to 3.
	 */
	public Financing project;
	/**
	 * Named FLatitude and FLongitude, not lat and lng as in the other records.
	 */
	public double FLatitude;
	public double FLongitude;
	public int is_tuijian;
	public int project_id;
	public boolean has_renchou;// 是否带人认购
	public int renchou_count;// 带人数量
	public boolean is_vip;
}
