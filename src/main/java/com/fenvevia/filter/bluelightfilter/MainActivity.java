package com.fenvevia.filter.bluelightfilter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;

import java.util.Date;

/**
 * Main screen: the filter's on/off switch, kept in SharedMemoryDay, and the buttons that open the
 * day and night settings.
 */
public class MainActivity extends Activity implements CompoundButton.OnCheckedChangeListener {

	public SharedMemoryDay shareday;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		shareday = new SharedMemoryDay(this);
		Switch onoff = findViewById(R.id.onoff);
		onoff.setChecked(shareday.getswitch());
		onoff.setOnCheckedChangeListener(this);
	}

	public void onCheckedChanged(CompoundButton button, boolean on) {
		shareday.setswitch(on);
		if(on){
			startfilter(this);
		}
		else{
			stopService(new Intent(this, filterServiceDay.class));
			stopService(new Intent(this, filterServiceNight.class));
		}
	}

	// starts the overlay for the hour: the day service from 07:00 to 18:59, the night service otherwise
	static void startfilter(Context c) {
		int hours = new Date().getHours();
		if(hours<19 && hours>=7){
			c.startService(new Intent(c, filterServiceDay.class));
		}
		else{
			c.startService(new Intent(c, filterServiceNight.class));
		}
	}

	public void openday(View v) {
		startActivity(new Intent(this, adjustactivity.class));
	}

	public void opennight(View v) {
		startActivity(new Intent(this, adjustnightactivity.class));
	}
}
