package com.taltaria.util;

import net.tsz.afinal.http.AjaxParams;

/**
 * Form parameters for XiaomingHttp.post, inheriting all behaviour from AjaxParams.
 */
public class XiaomingParam extends AjaxParams {

}
