/*
 * Keeps the night filter's alpha in its own preferences file, NIGHT_SETTINGS.
 */
package com.fenvevia.filter.bluelightfilter;

import android.content.Context;

/**
 * Night filter settings.
 */
public class SharedMemoryNight extends SharedMemory {

	public SharedMemoryNight(Context context) {
		super(context, "NIGHT_SETTINGS");
	}
}
