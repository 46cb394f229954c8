/*
 * Runs the daytime filter as a system overlay colored from SharedMemoryDay and sized to cover the
 * display plus the navigation bar, and hands over to the night service in the evening. onCreate
 * stops the night service when its STATE reads 0, starts a one-second clock thread, then measures
 * the display and adds the overlay. On each tick doWork posts to the main looper; after 19:00 or
 * before 07:00 it posts the night notification and starts filterServiceNight. onStartCommand
 * repaints the overlay from SharedMemoryDay, and onDestroy interrupts the clock and removes the
 * overlay.
 */
package com.fenvevia.filter.bluelightfilter;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.util.Date;

public class filterServiceDay extends Service {

	public final static String TAG = "filterServiceDay";
	public final static int INACTIVE = 0;
	public final static int ACTIVE = 0;
	public static int seconds;

	public static int hours;
	public static int minutes;
	public static int flag = 0;
	private final static int REQUEST_SCREEN = 0;
	private static String[] PERMISSIONS_SCREEN = { Manifest.permission.SYSTEM_ALERT_WINDOW };
	public static int STATE = INACTIVE;
	public int flagnoti = 0;
	
	public static int alphar;
	private View mLayout;

	private final static String APPLY_ACTION = "com.example.bluefilter.filter.APPLY";
	private final static String STOP_ACTION = "com.example.bluefilter.filter.YES";
	private final static String SET_ACTION = "com.example.bluefilter.filter.SET";
    static final String GROUP_KEY_EMAILS = "group_key_emails";

	String msg="Night Mode Recommended\nHelps your eyes better";
	 LinearLayout mView;
	 Thread myThread; // the one-second clock, interrupted in onDestroy
	 SharedMemoryDay shareday;
	 int t, alphacurr,alphanew;
	 int alphamin, alphamax;
	 MainActivity obj = new MainActivity();
	 int gmax = 160;
	 int gmin = 40;
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@SuppressWarnings("deprecation")
	public void onCreate() {

		super.onCreate();
		Log.i(TAG, "day service started");
		
		stopnightserviceifactive();
		Runnable runner =new CountDownRunner();
		myThread = new Thread(runner);
		myThread.start();
		shareday = new SharedMemoryDay(this);
		mView = new LinearLayout(this);
		mView.setBackgroundColor(shareday.getColor());
		Log.i(TAG, "alpha"+shareday.getAlpha());
		Log.i(TAG, "color day service"+shareday.getColor());
		DisplayMetrics dm = new DisplayMetrics();
	    WindowManager wm = (WindowManager) getSystemService(Service.WINDOW_SERVICE);
	    wm.getDefaultDisplay().getMetrics(dm);
	    int width = dm.widthPixels;
	    int height = dm.heightPixels;
	    // getNavBarHeight returns 0 on devices with hardware keys, which leaves the overlay
	    // exactly the display height.
	    int nav_height=getNavBarHeight(this);
	    int dens=dm.densityDpi;
	    double wi=(double)width/dens;
	    double hi=(double)height/dens;
	    double x = Math.pow(wi,2);
	    double y = Math.pow(hi,2);
	    double screenInches = Math.sqrt(x+y);

		Log.i(TAG, "width"+width);
		Log.i(TAG, "height"+height);
		Log.i(TAG, "navigation height"+nav_height);
		// overlay tall enough to also cover the navigation bar
		WindowManager.LayoutParams params = new WindowManager.LayoutParams(
				width, 2*nav_height+height, WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY,	
		WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN 
		| WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, 
		PixelFormat.TRANSLUCENT);

		wm.addView(mView, params);
	}
	
	public void doWork(){
		Handler mHandler = new Handler(getMainLooper()); 
		mHandler.post(new Runnable() {
		public void run() 
		{try{
			Date dt = new Date(); 
			hours = dt.getHours();
			minutes = dt.getMinutes(); 
			seconds = dt.getSeconds(); 
			Date evng_ul= new Date();
			Date evng_ll= new Date();
			Date mrng_ul= new Date();
			Date mrng_ll= new Date();
			// evng_ll becomes today at 19:00 and evng_ul today at 07:00; only hours, minutes and
			// seconds are set, so each keeps the current milliseconds.
			evng_ll.setHours(19);
			evng_ll.setMinutes(0);
			evng_ll.setSeconds(0);
			evng_ul.setHours(7);
			evng_ul.setMinutes(0);
			evng_ul.setSeconds(0);
			mrng_ll.setHours(6);
			mrng_ll.setMinutes(0);
			mrng_ll.setSeconds(0);
			mrng_ul.setHours(9);
			mrng_ul.setMinutes(0);
			mrng_ul.setSeconds(0);
			
			// after 19:00 or before 07:00 hand over to the night service
			if(dt.after(evng_ll) || dt.before(evng_ul)){
				makenoti();
				Intent i = new Intent(filterServiceDay.this,filterServiceNight.class);
				// startService on a night service that is already running reaches its
				// onStartCommand again instead of creating a second instance.
				startService(i);
			}
			
		}catch(Exception e){}
			
		}
		});}
	
	
	
	public void makenoti(){
			Intent myIntent = new Intent(this, MainActivity.class);
		myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		// The body opens MainActivity in a new task, Settings opens MainActivity with SET_ACTION,
		// and Turn Off opens RemoveServiceActivity with STOP_ACTION.
		PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, myIntent, 0);
		// intents for stop and setting button
		Intent stopintent= new Intent(this,RemoveServiceActivity.class);
		stopintent.setAction(STOP_ACTION);
		PendingIntent pstopintent = PendingIntent.getActivity(this, 0, stopintent,0);

		Intent settingintent= new Intent(this,MainActivity.class);
		settingintent.setAction(SET_ACTION);
		PendingIntent psettingintent = PendingIntent.getActivity(this, 0, settingintent,0);



		// notification builder
		Notification myNotification = new NotificationCompat.Builder(this)
		.setContentTitle("Blue Light Filter")
		.setContentText("Night Mode Active")
		.setTicker("Notification!")
		.setWhen(System.currentTimeMillis())
		.setContentIntent(pendingIntent)
		.setAutoCancel(false)
		.setOngoing(true)
		.setSmallIcon(R.drawable.ic_stat_name)
		.setGroup(GROUP_KEY_EMAILS)
		.setWhen(new Date().getTime())
		.addAction(R.drawable.set,"Settings",psettingintent)
		.addAction(R.drawable.rem,"Turn Off",pstopintent)

		.build();


		NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// Id 853 is shared with the other notifications, so each post replaces the same entry;
		// with auto-cancel off and ongoing on, a tap or swipe does not dismiss it.
		notificationManager.notify(853, myNotification);
		flagnoti = 1;
	}

	public void stopnightserviceifactive() {
		// A STATE of 0 on the night service is the only trigger; any other value leaves it
		// running.
		if (filterServiceNight.STATE == 0) {
			Log.i(TAG, "enter stopserviceifactive if");
			Intent i1 = new Intent(this, filterServiceNight.class);
			stopService(i1);
		}
	}

	public void onReceive(Context context, Intent intent) {
		 String action=intent.getAction();
		 if(STOP_ACTION.equals(action))
			 onDestroy();
		      else if(SET_ACTION.equals(action))
		    	  Toast.makeText(this, "SETTINGS",Toast.LENGTH_LONG).show();
	}
	
	/**
	 * Returns the system navigation bar dimension in pixels, or 0 when the device reports a
	 * permanent menu key or a back key. Tablets use the landscape height name in landscape, while
	 * phones in landscape use navigation_bar_width.
	 */
	public int getNavBarHeight(Context c) {
	    int result = 0;
	    boolean hasMenuKey = ViewConfiguration.get(c).hasPermanentMenuKey();
	    boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
	    
	    if(!hasMenuKey && !hasBackKey) {
	        //The device has a navigation bar
	        Resources resources = getResources();
	        
	        int orientation = getResources().getConfiguration().orientation;
	        int resourceId;
	        if (isTablet(c)){
	            resourceId = resources.getIdentifier(orientation == Configuration.ORIENTATION_PORTRAIT ? "navigation_bar_height" : "navigation_bar_height_landscape", "dimen", "android");
	        }  else{
	            resourceId = resources.getIdentifier(orientation == Configuration.ORIENTATION_PORTRAIT ?  "navigation_bar_height" : "navigation_bar_width", "dimen", "android");
	        }
	        
	        // getIdentifier returns 0 for a name it cannot find, which keeps result at 0.
	        if (resourceId > 0) {
	            result = getResources().getDimensionPixelSize(resourceId);
	        }
	    }
	    return result;
	}

	private boolean isTablet(Context c) {
	    // Masks screenLayout down to its size bits, so LARGE and XLARGE screens count as tablets.
	    return (c.getResources().getConfiguration().screenLayout& Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}
	
	
	class CountDownRunner implements Runnable{
		public void run() {
			while(!Thread.currentThread().isInterrupted()){
				try {
					doWork();
					Thread.sleep(1000); // Pause of 1 Second
				}catch(InterruptedException e){
					// sleep clears the interrupt flag when it throws; setting it again lets the
					// while test end the loop.
					Thread.currentThread().interrupt();
				}catch(Exception e){   	
				}	
			}
		}
		
			
	}
	
	
public void onDestroy() {
    super.onDestroy();
    myThread.interrupt();
	    // The clock is interrupted first so no new ticks are scheduled, then the overlay is
	    // removed if mView was built.
	    if (mView != null) {
	      WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
	      wm.removeView(mView);
	    }
	
}
@Override
public int onStartCommand(Intent intent, int flags, int startId){
	
	// Each startService on the running service, including the night-to-day hand-offs elsewhere,
	// repaints the overlay with the current SharedMemoryDay color; mView is set because onCreate
	// runs first.
	mView.setBackgroundColor(shareday.getColor());
	
	
	return super.onStartCommand(intent, flags, startId);
	
}


}
