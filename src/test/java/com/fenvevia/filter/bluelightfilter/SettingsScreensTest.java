/*
 * Checks the day and night settings screens. Each screen must open at the saved alpha, preview the
 * seekbar value, save on Apply and reset to 120 on Cancel. When the switch is on, both buttons
 * must start the service for the current hour, and when it is off they start nothing. Back must
 * return to MainActivity. The night screen's one-second thread must end when the screen is
 * destroyed.
 */
package com.fenvevia.filter.bluelightfilter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SettingsScreensTest extends FilterTest {

	// opens a screen at the saved alpha, moves its seekbar to 200 and checks the number and the preview
	<T extends Activity> T open(Class<T> c, SharedMemory store) {
		T screen = Robolectric.buildActivity(c).setup().get();
		SeekBar bar = screen.findViewById(R.id.A);
		assertEquals(store.getAlpha(), bar.getProgress());
		// A maximum of 255 keeps progress inside the single alpha byte that getColor shifts by 24.
		assertEquals(255, bar.getMax());
		bar.setProgress(200);
		assertEquals("200", ((TextView) screen.findViewById(R.id.alpha_display)).getText().toString());
		// colorupdate packs the progress with black, so the window's ColorDrawable reports alpha
		// 200.
		assertEquals(200, ((ColorDrawable) screen.getWindow().getDecorView().getBackground()).getAlpha());
		return screen;
	}

	void back(Activity screen) {
		screen.onBackPressed();
		assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		assertTrue(screen.isFinishing());
	}

	@Test
	public void nightScreenSavesResetsAndStartsTheServiceForTheHour() throws Exception {
		SharedMemoryNight night = new SharedMemoryNight(app);
		new SharedMemoryDay(app).setswitch(true);
		night.setAlpha(60);
		hour(22);
		adjustnightactivity screen = open(adjustnightactivity.class, night);
		// Lets the night screen's one-second thread run once before the button is pressed.
		tick();
		screen.findViewById(R.id.apply).performClick();
		assertEquals(200, night.getAlpha());
		assertEquals(filterServiceNight.class.getName(), started());
		assertTrue(screen.isFinishing());

		hour(12);
		screen = open(adjustnightactivity.class, night);
		tick();
		screen.findViewById(R.id.cancel).performClick();
		assertEquals(120, night.getAlpha());
		// Cancel on the night screen also resets the shared SCREEN_SETTINGS alpha to 120.
		assertEquals(120, new SharedMemory(app).getAlpha());
		// At noon even the night screen starts the day service, because the choice follows the
		// hour.
		assertEquals(filterServiceDay.class.getName(), started());

		new SharedMemoryDay(app).setswitch(false);
		screen = open(adjustnightactivity.class, night);
		screen.findViewById(R.id.apply).performClick();
		// With the switch off, Apply saves but starts nothing.
		assertNull(started());
		back(open(adjustnightactivity.class, night));

		// leaving the screen ends its one-second thread
		long clocks = clocks();
		Robolectric.buildActivity(adjustnightactivity.class).setup().destroy();
		// Gives the destroyed screen's thread time to end before the count is taken again.
		Thread.sleep(200);
		assertEquals(clocks, clocks());
	}

	// the night screens' one-second threads that are still alive
	static long clocks() {
		// Threads are recognised by a stack frame of the screen's CountDownRunner inner class.
		return Thread.getAllStackTraces().keySet().stream()
				.filter(t -> Arrays.toString(t.getStackTrace()).contains("adjustnightactivity$CountDownRunner")).count();
	}

	@Test
	public void dayScreenSavesResetsAndStartsTheServiceForTheHour() {
		SharedMemoryDay day = new SharedMemoryDay(app);
		day.setswitch(true);
		hour(12);
		adjustactivity screen = open(adjustactivity.class, day);
		screen.findViewById(R.id.apply).performClick();
		assertEquals(200, day.getAlpha());
		assertEquals(filterServiceDay.class.getName(), started());
		assertTrue(screen.isFinishing());

		hour(22);
		// At 22 the day screen's Cancel resets the day alpha to 120 and starts the night service.
		open(adjustactivity.class, day).findViewById(R.id.cancel).performClick();
		assertEquals(120, day.getAlpha());
		assertEquals(filterServiceNight.class.getName(), started());

		day.setswitch(false);
		open(adjustactivity.class, day).findViewById(R.id.apply).performClick();
		assertNull(started());
		back(open(adjustactivity.class, day));
	}
}
