/*
 * Plain holder for an info message and an address string.
 */
package com.taltaria.util;

public class PostResponse {
    public String info;
    public String addr;
}
