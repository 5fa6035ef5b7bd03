/*
 * Response that carries a payment string alongside the inherited data, info and status fields.
 */
package com.taltaria.util;

public class PayResponse extends XiaomingResponse {
	private static final long serialVersionUID = 1L;
	public String pay_string;
}
