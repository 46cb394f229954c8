package com.fenvevia.filter.bluelightfilter;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Turn Off and Remove actions of the notifications: stops the four overlay services, saves the
 * switch as off, clears notification 853 and closes, with no layout.
 */
public class RemoveServiceActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		stopService(new Intent(this, filterService.class));
		stopService(new Intent(this, startfilterservice.class));
		stopService(new Intent(this, filterServiceDay.class));
		stopService(new Intent(this, filterServiceNight.class));
		new SharedMemoryDay(this).setswitch(false);
		NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		mNotificationManager.cancel(853);
		finish();
	}
}
