package com.taltaria.zhaofang.bean;

/**
 * The only record here that keeps its field private, so imgDesc is reached through a getter and
 * setter.
 */
public class Yangban {
	private String imgDesc;

	public String getImgDesc() {
		return imgDesc;
	}

	public void setImgDesc(String imgDesc) {
		this.imgDesc = imgDesc;
	}

}
