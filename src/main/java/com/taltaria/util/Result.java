package com.taltaria.util;

/**
 * The reply of an alipay payment, e.g. resultStatus={9000};memo={};result={...}. resultStatus
 * "9000" means paid.
 */
public class Result {
	public String resultStatus;

	public Result(String raw) {
		resultStatus = getValue(raw, "resultStatus");
	}

	/**
	 * The text inside key={...}. A value ends at the next "};", or at the last "}" for the final
	 * field, so a value may itself hold braces. Empty when the key is missing.
	 */
	private static String getValue(String raw, String key) {
		String prefix = key + "={";
		int start = raw.indexOf(prefix);
		if (start < 0) {
			return "";
		}
		start += prefix.length();
		// For example, "resultStatus={9000};memo={}" gives "9000".
		int end = raw.indexOf("};", start);
		if (end < 0) {
			// The final field has no ";" after its brace.
			end = raw.lastIndexOf("}");
		}
		// Also empty when no "}" follows the value.
		return end < start ? "" : raw.substring(start, end);
	}
}
