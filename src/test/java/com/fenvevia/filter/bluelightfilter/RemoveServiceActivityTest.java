/*
 * Follows a full Turn Off from the notification. A day service at hour 23 hands over to the night
 * service, which stops it. The test then opens the activity that the Turn Off action names. That
 * activity must stop all four overlay services, save the switch as off, clear notification 853 and
 * finish. Afterwards no clock may start a service again.
 */
package com.fenvevia.filter.bluelightfilter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

public class RemoveServiceActivityTest extends FilterTest {

	List<String> stopped() {
		List<String> stopped = new ArrayList<>();
		// Drains the stopped-service queue, so each call sees only stops made since the previous
		// call.
		for (Intent i; (i = shadowOf(app).getNextStoppedService()) != null; ) stopped.add(i.getComponent().getClassName());
		return stopped;
	}

	@Test
	public void turnOffStopsEveryFilterAndItStaysOff() throws Exception {
		new SharedMemoryDay(app).setswitch(true);
		hour(23);
		ServiceController<filterServiceDay> day = start(filterServiceDay.class);
		tick();
		assertEquals(filterServiceNight.class.getName(), started());
		ServiceController<filterServiceNight> night = start(filterServiceNight.class);
		// the night service stops the day one, and the host destroys it
		assertTrue(stopped().contains(filterServiceDay.class.getName()));
		// The test destroys the day service itself, so @After must not destroy it again.
		running.remove(day);
		day.destroy();
		shadowOf(Looper.getMainLooper()).idle();
		// Empties the start queue so that the final check sees only starts made after Turn Off.
		shadowOf(app).clearStartedServices();

		Notification n = posted();
		Intent turnoff = null;
		for (Notification.Action a : n.actions) {
			if ("Turn Off".contentEquals(a.title)) turnoff = shadowOf(a.actionIntent).getSavedIntent();
		}
		Class<? extends Activity> c = Class.forName(turnoff.getComponent().getClassName()).asSubclass(Activity.class);
		Activity off = Robolectric.buildActivity(c, turnoff).setup().get();
		// RemoveServiceActivity calls finish in onCreate, so it is already finishing after setup.
		assertTrue(off.isFinishing());
		List<String> stopped = stopped();
		assertTrue(stopped.contains(filterService.class.getName()));
		assertTrue(stopped.contains(startfilterservice.class.getName()));
		assertTrue(stopped.contains(filterServiceDay.class.getName()));
		assertTrue(stopped.contains(filterServiceNight.class.getName()));
		View overlay = night.get().mView;
		running.remove(night);
		night.destroy();

		assertFalse(overlays().contains(overlay));
		assertFalse(new SharedMemoryDay(app).getswitch());
		assertNull(posted());
		// Two ticks give any surviving one-second thread the chance to start a service; none may.
		tick();
		tick();
		assertNull(started());
	}
}
