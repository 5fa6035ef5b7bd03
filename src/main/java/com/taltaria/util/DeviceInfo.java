/*
 * Builds a device identifier string by hashing the telephony device ID, Android ID and SIM serial
 * into one UUID.
 */
package com.taltaria.util;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.util.UUID;

public class DeviceInfo {
	/**
	 * 获取设备信息的UUID
	 */
	public static String get(Context context) {
		final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

		final String tmDevice, androidId, tmSerial;
		// Prefixing "" turns a null result into the text "null", so the hashCode calls below never
		// see null.
		tmDevice = "" + tm.getDeviceId();
		androidId = "" + Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		tmSerial = "" + tm.getSimSerialNumber();

		// The Android ID hash fills the high 64 bits; the device ID hash shifted left 32 bits,
		// ORed with the serial hash, fills the low 64.
		UUID deviceUuid = new UUID(androidId.hashCode(), ((long) tmDevice.hashCode() << 32) | tmSerial.hashCode());
		return deviceUuid.toString();
	}
}
