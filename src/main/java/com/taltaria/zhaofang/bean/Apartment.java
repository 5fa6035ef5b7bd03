package com.taltaria.zhaofang.bean;

/**
 * Holds an int id and a name as public fields, with no behavior.
 */
public class Apartment {
	public int id;
	public String name;
}
