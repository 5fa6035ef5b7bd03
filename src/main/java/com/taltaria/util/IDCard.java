/*
 * Runs the checks in a fixed order and returns the first failure's reason, or "ok": length,
 * digits, birth date, area code, then the check character for 18-digit numbers. A 15-digit number
 * is first widened to the same 17-digit body, so every later check reads the same positions.
 */
package com.taltaria.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Checks of Chinese resident ID numbers and mobile numbers.
 */
public class IDCard {

	private static final List<String> AREA_CODES = Arrays.asList(
			"11", "12", "13", "14", "15",
			"21", "22", "23",
			"31", "32", "33", "34", "35", "36", "37",
			"41", "42", "43", "44", "45", "46",
			"50", "51", "52", "53", "54",
			"61", "62", "63", "64", "65",
			"71", "81", "82", "91");

	private static final int[] WEIGHTS = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };

	private static final String CHECK_CODES = "10X98765432";

	/**
	 * Returns "ok" for a valid 15- or 18-digit ID number, otherwise the reason it is invalid.
	 */
	public static String IDCardValidate(String idStr) throws ParseException {
		// Upper-casing lets a trailing lowercase x match the X in CHECK_CODES. Null becomes an
		// empty string and fails the length check.
		String id = idStr == null ? "" : idStr.trim().toUpperCase();
		if (id.length() != 15 && id.length() != 18) {
			return "身份证号码长度应该为15位或18位";
		}
		// Example: a 15-digit number whose digits 7 to 12 are 491231 becomes year "1949", month
		// "12", day "31". Only 18-digit numbers carry a check character.
		String first17 = id.length() == 18 ? id.substring(0, 17) : id.substring(0, 6) + "19" + id.substring(6, 15);
		if (!first17.matches("\\d+")) {
			return "身份证15位号码都应为数字；18位号码除最后一位外，都应为数字";
		}

		String year = first17.substring(6, 10);
		String month = first17.substring(10, 12);
		String day = first17.substring(12, 14);
		int monthNumber = Integer.parseInt(month);
		int dayNumber = Integer.parseInt(day);
		if (monthNumber < 1 || monthNumber > 12) {
			return "身份证月份无效";
		}
		if (dayNumber < 1 || dayNumber > 31) {
			return "身份证日期无效";
		}
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
		// Non-lenient parsing rejects dates that do not exist, such as 30 February, which pass the
		// 1 to 31 day range.
		format.setLenient(false);
		Date birth;
		try {
			birth = format.parse(year + month + day);
		} catch (ParseException e) {
			return "身份证日期无效";
		}
		Calendar earliest = Calendar.getInstance();
		// clear() zeroes the time of day, so a birth on 1 January 1900 compares equal rather than
		// before and is accepted.
		earliest.clear();
		earliest.set(1900, Calendar.JANUARY, 1);
		if (birth.after(new Date()) || birth.before(earliest.getTime())) {
			return "身份证生日不在有效范围";
		}

		if (!AREA_CODES.contains(first17.substring(0, 2))) {
			return "身份证地区编码错误";
		}

		if (id.length() == 18) {
			int sum = 0;
			for (int i = 0; i < 17; i++) {
				sum += (first17.charAt(i) - '0') * WEIGHTS[i];
			}
			// The weighted sum of the 17 digits modulo 11 selects the expected character. For
			// example, a remainder of 2 expects X.
			char check = CHECK_CODES.charAt(sum % 11);
			if (id.charAt(17) != check) {
				return "身份证无效，不是合法的身份证号码";
			}
		}
		return "ok";
	}

	/** True for an 11-digit mobile number starting with 1 and a second digit from 3 to 9. */
	public static boolean isMobileNO(String mobile) {
		return mobile != null && mobile.matches("1[3-9]\\d{9}");
	}
}
