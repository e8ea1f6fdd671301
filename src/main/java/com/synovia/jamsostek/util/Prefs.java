/*
 * Reads and writes string values in the private preferences file jamsostek_prefs, which getPref
 * and setPref both open by name so they share one store.
 */
package com.synovia.jamsostek.util;

import android.content.Context;
import android.content.SharedPreferences;

public class Prefs {
	/**
	 * Missing keys read as "".
	 */
	public static String getPref (Context context, String key) {
		SharedPreferences prefs = context.getSharedPreferences("jamsostek_prefs", Context.MODE_PRIVATE);
		String result = prefs.getString(key, "");
		return result ;
	}
	public static void setPref(Context context, String key, String value) {
		SharedPreferences prefs = context.getSharedPreferences("jamsostek_prefs", Context.MODE_PRIVATE );
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(key, value);
		// commit() writes to disk synchronously, blocking the calling thread until the write
		// finishes.
		editor.commit();
	}
}
