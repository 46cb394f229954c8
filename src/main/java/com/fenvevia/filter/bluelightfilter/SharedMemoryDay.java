package com.fenvevia.filter.bluelightfilter;

import android.content.Context;

/**
 * Day filter settings, and the main screen's on/off switch (off until it is first turned on).
 */
public class SharedMemoryDay extends SharedMemory {

	public SharedMemoryDay(Context context) {
		super(context, "DAY_SETTINGS");
	}

	public boolean getswitch() {
		return settings.getBoolean("switch", false);
	}

	public void setswitch(boolean on) {
		settings.edit().putBoolean("switch", on).commit();
	}
}
