package com.fenvevia.filter.bluelightfilter;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Filter settings kept in SharedPreferences, so that a restarted service or another screen reads
 * what an earlier one saved. SharedMemory uses "SCREEN_SETTINGS", the file that
 * adjustnightactivity.cancelo writes; SharedMemoryDay and SharedMemoryNight keep their own files.
 */
public class SharedMemory {

	// the filter's tint, the orange that startfilterservice draws
	public final static int RED = 255, GREEN = 147, BLUE = 41;
	SharedPreferences settings;

	public SharedMemory(Context context) {
		this(context, "SCREEN_SETTINGS");
	}

	SharedMemory(Context context, String name) {
		settings = context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	// 120 when nothing is saved, the value that cancelo resets to
	public int getAlpha() {
		return settings.getInt("alpha", 120);
	}

	public void setAlpha(int alpha) {
		settings.edit().putInt("alpha", alpha).commit();
	}

	public int getColor() {
		return getColor(getAlpha(), RED, GREEN, BLUE);
	}

	// packs the four components (0 to 255) into one ARGB int
	public static int getColor(int alpha, int red, int green, int blue) {
		return (alpha << 24) | (red << 16) | (green << 8) | blue;
	}
}
