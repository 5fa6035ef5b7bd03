package com.taltaria.zhaofang.bean;

/**
 * Holds a username and an int age as public fields.
 */
public class User {
public String username;
public int age;
}
