package com.synovia.jamsostek.util;

import android.content.Context;
import android.content.SharedPreferences;

public class Prefs {
	/**
	 * Missing keys read as "". Mode 0 is MODE_PRIVATE.
	 */
	public static String getPref (Context context, String key) {
		SharedPreferences prefs = context.getSharedPreferences("jamsostek_prefs", 0);
		String result = prefs.getString(key, "");
		return result ;
	}
	public static void setPref(Context context, String key, String value) {
		SharedPreferences prefs = context.getSharedPreferences("jamsostek_prefs", 0 );
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(key, value);
		// commit writes to disk synchronously before returning.
		editor.commit();
	}
}
