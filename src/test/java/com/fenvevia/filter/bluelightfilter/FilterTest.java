package com.fenvevia.filter.bluelightfilter;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowPendingIntent;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** What the tests share: the hour of day, the clock's ticks, the services the host runs, notification 853. */
@RunWith(RobolectricTestRunner.class)
public abstract class FilterTest {

	static final TimeZone ZONE = TimeZone.getDefault();
	final Application app = RuntimeEnvironment.getApplication();
	final List<ServiceController<?>> running = new ArrayList<>();

	@After
	public void stopAll() {
		for (ServiceController<?> s : running) s.destroy();
		TimeZone.setDefault(ZONE);
	}

	// makes new Date() read hour h in the local time zone
	static void hour(int h) {
		int utc = (int) (new Date().getTime() / 3600000 % 24);
		int offset = ((h - utc) % 24 + 24) % 24;
		if (offset > 12) offset -= 24;
		TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", offset)));
	}

	// lets the one-second threads tick and runs what they posted to the main looper
	static void tick() throws InterruptedException {
		Thread.sleep(1100);
		shadowOf(Looper.getMainLooper()).idle();
	}

	// starts a service from the manifest as the host does, and destroys it after the test
	<T extends Service> ServiceController<T> start(Class<T> c) {
		ServiceController<T> s = Robolectric.buildService(c, new Intent(app, c)).create().startCommand(0, 1);
		running.add(s);
		return s;
	}

	// the next service that was started, or null when none was
	String started() {
		Intent i = shadowOf(app).getNextStartedService();
		return i == null ? null : i.getComponent().getClassName();
	}

	List<View> overlays() {
		return ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews();
	}

	Notification posted() {
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(853);
	}

	static String text(Notification n) {
		return String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT));
	}

	Intent saved(PendingIntent p) {
		ShadowPendingIntent s = shadowOf(p);
		Intent i = s.getSavedIntent();
		PackageManager pm = app.getPackageManager();
		assertNotNull(i + " is declared", s.isServiceIntent() ? pm.resolveService(i, 0) : pm.resolveActivity(i, 0));
		return i;
	}

	// the component that an action's PendingIntent opens; every intent of the notification must resolve
	String action(Notification n, String title) {
		saved(n.contentIntent);
		String target = null;
		for (Notification.Action a : n.actions) {
			Intent i = saved(a.actionIntent);
			if (title.contentEquals(a.title)) target = i.getComponent().getClassName();
		}
		return target;
	}
}
