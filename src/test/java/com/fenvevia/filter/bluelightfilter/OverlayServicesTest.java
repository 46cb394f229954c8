/*
 * Starts each overlay service as the host would and checks its coloured view, its size, its
 * notification 853 and the service it hands over to. FilterTest's hour and tick move the clock and
 * let the services' one-second threads run before the checks read the notification or the start
 * queue. It also covers the weak-filter boost, rereading the colour on restart, the SET and YES
 * broadcasts, and the night settings screen's own notification.
 */
package com.fenvevia.filter.bluelightfilter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import java.util.function.Consumer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class OverlayServicesTest extends FilterTest {

	static int color(View v) {
		return ((ColorDrawable) v.getBackground()).getColor();
	}

	// the overlay spans the width and the height plus two navigation bars
	void coversScreen(View v, int nav) {
		DisplayMetrics dm = app.getResources().getDisplayMetrics();
		WindowManager.LayoutParams p = (WindowManager.LayoutParams) v.getLayoutParams();
		assertEquals(dm.widthPixels, p.width);
		// The height allows for two navigation bars; for example, a 1920-pixel screen with a
		// 48-pixel bar expects 1920 + 2 × 48 = 2016.
		assertEquals(dm.heightPixels + 2 * nav, p.height);
		assertTrue(overlays().contains(v));
	}

	@Test
	public void dayServiceHandsOverToNightAfterSeven() throws Exception {
		new SharedMemoryDay(app).setAlpha(90);
		// Hour 23 lies outside 07:00 to 18:59, so after one tick the day service should post the
		// night status and start the night service.
		hour(23);
		filterServiceDay day = start(filterServiceDay.class).get();
		assertEquals(new SharedMemoryDay(app).getColor(), color(day.mView));
		coversScreen(day.mView, day.getNavBarHeight(day));
		tick();
		Notification n = posted();
		assertEquals("Night Mode Active", text(n));
		assertEquals(RemoveServiceActivity.class.getName(), action(n, "Turn Off"));
		assertEquals(filterServiceNight.class.getName(), started());
		// The host destroys the replaced day service, and its overlay must then leave the window
		// manager.
		running.remove(0).destroy();
		assertFalse(overlays().contains(day.mView));
	}

	@Test
	public void nightServiceHandsOverToDayAfterSeven() throws Exception {
		// At noon the night service should do the reverse, handing over to the day service.
		hour(12);
		filterServiceNight night = start(filterServiceNight.class).get();
		assertEquals(new SharedMemoryNight(app).getColor(), color(night.mView));
		coversScreen(night.mView, night.getNavBarHeight(night));
		tick();
		Notification n = posted();
		assertEquals("Day Mode Active", text(n));
		assertEquals(MainActivity.class.getName(), action(n, "Settings"));
		assertEquals(filterServiceDay.class.getName(), started());
	}

	@Test
	public void eveningRaisesAWeakFilterAndRecommendsNightMode() throws Exception {
		SharedMemory share = new SharedMemory(app);
		share.setAlpha(50);
		hour(12);
		start(filterService.class);
		tick();
		assertEquals(50, share.getAlpha());
		assertNull(posted());

		hour(22);
		tick();
		assertEquals(100, share.getAlpha());
		Notification n = posted();
		assertTrue(text(n).startsWith("Night Mode Recommended"));
		// The Apply action of this notification must start a service, not an activity.
		assertEquals(startfilterservice.class.getName(), action(n, "Apply"));
		assertTrue(shadowOf(n.actions[0].actionIntent).isServiceIntent());

		// An alpha of 79 is still raised to 100, this time by startfilterservice, whose Apply
		// opens the day settings.
		share.setAlpha(79);
		start(startfilterservice.class);
		tick();
		assertEquals(100, share.getAlpha());
		assertEquals(adjustactivity.class.getName(), action(posted(), "Apply"));

		// once both services are destroyed, their clocks raise nothing
		stopAll();
		// Clearing the list stops the @After stopAll from destroying the same controllers a second
		// time.
		running.clear();
		// Runs posts already queued by the destroyed services, so only new ticks can change the
		// alpha.
		shadowOf(Looper.getMainLooper()).idle();
		share.setAlpha(50);
		hour(22);
		tick();
		assertEquals(50, share.getAlpha());
	}

	@Test
	public void fixedOverlayShowsTheStatusOfTheLastHourItsClockSaw() throws Exception {
		hour(12);
		startfilterservice first = start(startfilterservice.class).get();
		// The fixed overlay ignores saved settings: 0x64 is alpha 100, followed by 0xff, 0x93,
		// 0x29 for RED 255, GREEN 147 and BLUE 41.
		assertEquals(0x64ff9329, color(first.mView));
		assertTrue(overlays().contains(first.mView));
		tick();
		// A second start posts the status for the hour its clock last saw, here noon.
		start(startfilterservice.class);
		assertEquals("Daylight Mode Active", text(posted()));
		assertEquals(RemoveServiceActivity.class.getName(), action(posted(), "Turn Off"));

		hour(22);
		tick();
		start(startfilterservice.class);
		assertEquals("Night Mode Active", text(posted()));
	}

	@Test
	public void aNewStartRereadsTheSavedColour() {
		hour(12);
		filterServiceDay day = start(filterServiceDay.class).get();
		filterServiceNight night = start(filterServiceNight.class).get();
		filterService general = start(filterService.class).get();
		startfilterservice fixed = start(startfilterservice.class).get();
		new SharedMemoryDay(app).setAlpha(10);
		new SharedMemoryNight(app).setAlpha(20);
		new SharedMemory(app).setAlpha(30);
		// A second start command, with start id 2, comes after the new alphas are saved, so each
		// service must reread its own preferences file.
		for (int i = 0; i < running.size(); i++) running.get(i).startCommand(0, 2);
		assertEquals(new SharedMemoryDay(app).getColor(), color(day.mView));
		assertEquals(new SharedMemoryNight(app).getColor(), color(night.mView));
		assertEquals(new SharedMemory(app).getColor(), color(general.mView));
		// The fixed service keeps alpha 100 even though SCREEN_SETTINGS now holds 30.
		assertEquals(0x64ff9329, color(fixed.mView));
	}

	@Test
	public void onReceiveRemovesTheOverlayOrShowsSettings() {
		// The general and day services use one action prefix and the night and fixed services use
		// the other; only create() runs, so no start command or clock is involved.
		String bluefilter = "com.example.bluefilter.filter.", appdev = "com.example.appdev.filter.";
		filterService general = Robolectric.buildService(filterService.class).create().get();
		receive(general.mView, bluefilter, i -> general.onReceive(app, i));
		filterServiceDay day = Robolectric.buildService(filterServiceDay.class).create().get();
		receive(day.mView, bluefilter, i -> day.onReceive(app, i));
		filterServiceNight night = Robolectric.buildService(filterServiceNight.class).create().get();
		receive(night.mView, appdev, i -> night.onReceive(app, i));
		startfilterservice fixed = Robolectric.buildService(startfilterservice.class).create().get();
		receive(fixed.mView, appdev, i -> fixed.onReceive(app, i));
	}

	/**
	 * A SET action shows a SETTINGS toast and keeps the overlay, while a YES action removes the
	 * overlay.
	 */
	void receive(View overlay, String prefix, Consumer<Intent> onReceive) {
		onReceive.accept(new Intent(prefix + "SET"));
		assertEquals("SETTINGS", ShadowToast.getTextOfLatestToast());
		assertTrue(overlays().contains(overlay));
		onReceive.accept(new Intent(prefix + "YES"));
		assertFalse(overlays().contains(overlay));
	}

	@Test
	public void nightScreenPostsTheStatusOfTheHour() throws Exception {
		hour(12);
		adjustnightactivity screen = Robolectric.buildActivity(adjustnightactivity.class).setup().get();
		tick();
		// Called after one tick, so the screen's clock has already seen noon.
		screen.makeNotification();
		Notification n = posted();
		assertEquals("Daylight Mode Active", text(n));
		assertEquals(MainActivity.class.getName(), action(n, "Settings"));
		assertEquals(RemoveServiceActivity.class.getName(), action(n, "Remove"));
	}
}
