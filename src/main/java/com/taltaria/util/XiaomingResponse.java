package com.taltaria.util;

import java.io.Serializable;

/**
 * Serializable reply envelope holding raw data text, the server's info message and the success
 * flag.
 */
public class XiaomingResponse implements Serializable{
    private static final long serialVersionUID = 1L;

    public String data;
    public String info;
    public boolean status;
}
