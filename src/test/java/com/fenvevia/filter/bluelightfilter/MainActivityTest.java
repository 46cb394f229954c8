/*
 * Drives the main screen the way the launcher starts it. The on/off switch must start only the
 * overlay service for the current hour, stop both timed services when turned off, and keep its
 * saved state across launches. The two buttons must open the day and night settings screens.
 */
package com.fenvevia.filter.bluelightfilter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Switch;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowApplication;

public class MainActivityTest extends FilterTest {

	// the launcher's intent, as the host resolves it from the manifest
	Activity launch() throws Exception {
		Intent i = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// The class is resolved from the manifest's launcher entry, so this fails if that entry
		// stops naming MainActivity.
		Class<? extends Activity> c = Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(c, i).setup().get();
	}

	@Test
	public void switchStartsTheServiceForTheHourAndStopsBoth() throws Exception {
		ShadowApplication sa = shadowOf(app);
		hour(12);
		Switch onoff = launch().findViewById(R.id.onoff);
		// No switch value is saved yet, so getswitch falls back to false.
		assertFalse(onoff.isChecked());
		onoff.performClick();
		assertEquals(filterServiceDay.class.getName(), started());
		onoff.performClick();
		assertEquals(filterServiceDay.class.getName(), sa.getNextStoppedService().getComponent().getClassName());
		assertEquals(filterServiceNight.class.getName(), sa.getNextStoppedService().getComponent().getClassName());
		// A fresh launch reads the saved switch, so it must show off after the second click.
		assertFalse(((Switch) launch().findViewById(R.id.onoff)).isChecked());

		hour(22);
		// The first screen's switch is still off, so this click turns it on again; 22 lies outside
		// 07:00 to 18:59, so startfilter picks the night service.
		onoff.performClick();
		assertEquals(filterServiceNight.class.getName(), started());
		// One click queues exactly one start, so the queue is now empty.
		assertNull(started());
		assertTrue(((Switch) launch().findViewById(R.id.onoff)).isChecked());
	}

	@Test
	public void buttonsOpenTheSettingsScreens() throws Exception {
		Activity main = launch();
		main.findViewById(R.id.day).performClick();
		assertEquals(adjustactivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		main.findViewById(R.id.night).performClick();
		assertEquals(adjustnightactivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}
}
