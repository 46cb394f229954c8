/*
 * Lets the user pick the night filter's alpha with a seekbar, previews it by repainting this
 * window's background, then saves or resets it and restarts the filter service that matches the
 * hour. onCreate starts a one-second clock thread whose doWork posts to the UI thread to refresh
 * the static hours, minutes and seconds and the text in msg. cancelo and applyo read that hours
 * value to choose between the day and night service. makeNotification builds a notification from
 * msg under id 853, the same id the filter services use.
 */
package com.fenvevia.filter.bluelightfilter;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Date;

public class adjustnightactivity extends Activity implements SeekBar.OnSeekBarChangeListener {

	public SeekBar alphabar; //seekbars
	public int  red, green, blue, alpha;  // filter color components
	String msg;
	Thread myThread; // the one-second clock, interrupted in onDestroy
	public static int seconds;
	/**
	 * Static, so every instance and both button handlers see the last value the clock wrote; it
	 * starts at 0.
	 */
	public static int hours;
	public static int minutes;
	public static int flags=0;
	public static int flagc = 0;
	public SharedMemoryNight sharenight;
	public SharedMemoryDay shareday;
	private final static String APPLY_ACTION = "com.example.bluefilter.filter.APPLY";
	private final static String STOP_ACTION = "com.example.bluefilter.filter.YES";
	private final static String SET_ACTION = "com.example.bluefilter.filter.SET";
    static final String GROUP_KEY_EMAILS = "group_key_emails";


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// setting the layout
		setContentView(R.layout.adjust_main_night);  
		Toast.makeText(this,"Control your filter settings for night time",Toast.LENGTH_LONG).show();
		// thread to store time
		Runnable runner =new CountDownRunner();
		myThread= new Thread(runner);
		myThread.start();
		stopServiceIfActive();
		initialize();
	}
	public void doWork(){
		runOnUiThread(new Runnable() {
			// fetching system time
			public void run(){
				try{
					Date dt = new Date();
					hours = dt.getHours();
					minutes = dt.getMinutes(); 
					seconds = dt.getSeconds();
					// set notification message according to day and night time
					if(hours<17 && hours>7){
						msg="Daylight Mode Active";
					}
					else{
						msg="Night Mode Active";
					}
				}catch(Exception e){}
			}
		});
	}

	private void initialize() {
		stopServiceIfActive();
		sharenight = new SharedMemoryNight(this);
		shareday = new SharedMemoryDay(this);
		alphabar=findViewById(R.id.A);  // alpha seekbar
		alphabar.setOnSeekBarChangeListener(this);
		alpha=sharenight.getAlpha(); // restore saved night alpha
		// setProgress calls the listener only when the value changes, so colorupdate is called
		// directly to paint the restored alpha even when it equals the bar's current progress.
		alphabar.setProgress(alpha);
		colorupdate();
	}
	private void stopServiceIfActive() {
	    // The night service is stopped only when its STATE reads 0; any other value leaves it
	    // running.
	    if (filterServiceNight.STATE == 0) {
	      Intent i1 = new Intent(this, filterServiceNight.class);
	      stopService(i1);
	    }
	}

	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// The label follows whichever bar reports, while alpha follows only alphabar; initialize
		// registers this listener on alphabar alone, so the two match.
		TextView alpha_display =findViewById(R.id.alpha_display);
		alpha_display.setText(String.valueOf(progress)); // display seekbar tracking number(alpha)
		if (seekBar == alphabar) {
			alpha=seekBar.getProgress();
		}
		colorupdate();
	}
	// color updates every time user changes seekbar
	public void colorupdate(){
		// Repaints only this activity's window; a running filter service keeps its color until
		// cancelo or applyo start it again.
		int color = SharedMemoryNight.getColor(alpha,red,green,blue);
		ColorDrawable bkg = new ColorDrawable(color);
		getWindow().setBackgroundDrawable(bkg);
	}
	public void onStartTrackingTouch(SeekBar ab) { }
	public void onStopTrackingTouch(SeekBar ab) { }
	@Override
	public void onBackPressed(){
		// Back always opens MainActivity and finishes this screen, so the current seekbar value is
		// neither saved nor applied.
		Intent i = new Intent(this,MainActivity.class);
		startActivity(i);
		finish();
	}

	@Override
	public void onPause() {
		super.onPause();
	} 
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Interrupting ends the while loop in CountDownRunner, so the thread stops posting to this
		// destroyed activity.
		myThread.interrupt();
	}
	// reset night alpha, restart the filter service for the current time if the switch is on, then close
	public void cancelo(View v)
	{
		// The reset writes 120 both to the SCREEN_SETTINGS preferences and to the night store.
		SharedPreferences settings = getSharedPreferences("SCREEN_SETTINGS", MODE_PRIVATE);
		settings.edit().putInt("alpha", 120).commit();
		sharenight.setAlpha(120);
		if(shareday.getswitch()){
			// This day window is 07:00 to 18:59, wider than doWork's daylight text, so at hours 18
			// the day service starts while msg says night. If the clock has not ticked yet, hours
			// keeps its static value, 0 at first, which picks the night service.
			if(hours<19 && hours>=7){
				Intent i = new Intent(this,filterServiceDay.class);
				startService(i);
			}
			else{
				Intent i = new Intent(this,filterServiceNight.class);
				startService(i);
			}
		}
		finish();
	}
	// save night alpha, restart the filter service for the current time if the switch is on, then close
	public void applyo(View v)
	{
		sharenight.setAlpha(alpha);
		if(shareday.getswitch()){
			if(hours<19 && hours>=7){
				Intent i = new Intent(this,filterServiceDay.class);
				startService(i);
			}
			else{
				Intent i = new Intent(this,filterServiceNight.class);
				startService(i);
			}
		}
		// flags and flagc are static, so their values outlast this activity after finish.
		flags=1;
		flagc=0;
		finish();

	}   
	public void makeNotification(){
		
        NotificationCompat.Builder nb=new NotificationCompat.Builder(this);

		Intent myIntent = new Intent(this, MainActivity.class);
		myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		
		PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, myIntent, 0);
		// intents for stop ,apply, setting button
		Intent stopintent= new Intent(this,RemoveServiceActivity.class);
		stopintent.setAction(STOP_ACTION);
		PendingIntent pstopintent = PendingIntent.getActivity(this, 0, stopintent,0);

		Intent settingintent= new Intent(this,MainActivity.class);
		settingintent.setAction(SET_ACTION);
		PendingIntent psettingintent = PendingIntent.getActivity(this, 0, settingintent,0);

		Intent applyintent= new Intent(this,adjustnightactivity.class);
		applyintent.setAction(APPLY_ACTION);
		PendingIntent papplyintent = PendingIntent.getActivity(this, 0, applyintent,0);  

		
		// notification builder
		nb.setSmallIcon(R.drawable.notif);
		nb.setContentTitle("Blue Light Filter");
		nb.setContentText(msg);
		nb.setAutoCancel(true);
		nb.setOngoing(true);
		nb.setWhen(new Date().getTime());
		nb.addAction(R.drawable.set,"Settings",psettingintent);
		nb.addAction(R.drawable.rem,"Remove",pstopintent);
		nb.setGroup(GROUP_KEY_EMAILS);
		
		Intent resultIntent = new Intent(this, MainActivity.class);
		TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
		stackBuilder.addParentStack(MainActivity.class);

		// Adds the Intent that starts the Activity to the top of the stack
		stackBuilder.addNextIntent(resultIntent);
		// The task stack places MainActivity's parent activities beneath it, and
		// FLAG_UPDATE_CURRENT refreshes the extras of a matching PendingIntent that already
		// exists.
		PendingIntent resultPendingIntent =stackBuilder.getPendingIntent(0,PendingIntent.FLAG_UPDATE_CURRENT);
		nb.setContentIntent(resultPendingIntent);
		NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// Id 853 is shared with the services' notifications, so posting here replaces whichever of
		// them is showing.
		mNotificationManager.notify(853, nb.build());
	}
	class CountDownRunner implements Runnable{
		public void run() {
			// sleep clears the interrupt flag when it throws, so the catch sets it again and the
			// while test then ends the loop; any other exception is swallowed and the loop goes
			// on.
			while(!Thread.currentThread().isInterrupted()){
				try {
					doWork();
					Thread.sleep(1000); // Pause of 1 Second
				}catch(InterruptedException e){
					Thread.currentThread().interrupt();
				}catch(Exception e){
				}
			}
		}
	}
}
