/*
 * Reads and writes one boolean under the key tag in the app's default shared preferences.
 */
package com.zenlavia.pregnancytestprank;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PreferenceData {

	public static SharedPreferences getSharedPreferences(Context ctx) {

		return PreferenceManager.getDefaultSharedPreferences(ctx);
	}

	public static void setIsFront(Context ctx, Boolean check) {
		SharedPreferences.Editor editor = getSharedPreferences(ctx).edit();
		editor.putBoolean("tag", check);
		// commit writes synchronously and returns once stored.
		editor.commit();
	}

	public static boolean getIsFront(Context ctx) {
		// Gives true when the key was never set.
		return getSharedPreferences(ctx).getBoolean("tag", true);
	}
}
