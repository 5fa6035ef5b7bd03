package com.taltaria.zhaofang.bean;

/**
 * One picture of a property (floor plan or photo): its path under URL.PIC_URL and its caption.
 */
public class HuXing {
	/**
	 * Nothing in this class assigns these fields; with no setters they stay null until set from
	 * outside.
	 */
	private String imgPath;
	private String imgDesc;

	public String getImgPath() {
		return imgPath;
	}

	public String getImgDesc() {
		return imgDesc;
	}
}
