/*
 * Keeps a translucent overlay tinted with a stored color over the whole display while the night
 * filter runs, and hands over to the day service once the clock reaches daytime. onCreate stops
 * the day service, starts a background thread that calls doWork once a second, and adds a
 * LinearLayout colored from SharedMemoryNight through the WindowManager. The overlay is sized from
 * the display metrics plus the navigation bar height. Each tick posts a time check to the main
 * thread; between 07:00 and 19:00 it posts the day notification and starts filterServiceDay.
 * onStartCommand recolors the existing overlay, and onDestroy interrupts the clock and removes the
 * view.
 */
package com.fenvevia.filter.bluelightfilter;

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
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.util.Date;

public class filterServiceNight extends Service{
	public static final String TAG = "filterServiceNight";
	private static final String STOP_ACTION = "com.example.appdev.filter.YES";
	private static final String APPLY_ACTION = "com.example.appdev.filter.APPLY";
	private static final String SET_ACTION = "com.example.appdev.filter.SET";
	static final String GROUP_KEY_EMAILS = "group_key_emails";
	String msg="Night Mode Recommended\nHelps your eyes better";

	LinearLayout mView;
	Thread myThread; // the one-second clock, interrupted in onDestroy
	SharedMemoryNight sharenight;
	
	public static final int ACTIVE = 0;
	public static final int INACTIVE = 0;
	public static int STATE = INACTIVE;
	public int flagnoti=0;
	MainActivity obj = new MainActivity();
	/**
	 * Written every second by doWork on the main thread; being static, the values are shared by
	 * every instance of this class in the process.
	 */
	public static int hours;
	public static int minutes;
	public static int seconds;
	public static int flag = 0;
	public static int alphar;
	int alphamin;
	int alphamax;
	int alphacurr;
	int t;
	int alphanew;
	int gmax=160; 
	int gmin=40;
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}


	@Override
	public void onCreate() {
		super.onCreate();

		Log.i(TAG,"night service started");
		// Runs first, so the stop request reaches the day service before this service adds its own
		// overlay.
		stopdayserviceifactive();
		Runnable runnable = new CountDownRunner();
		myThread = new Thread(runnable);
		// The thread only posts work to the main looper, and onCreate itself runs on the main
		// thread, so nothing doWork posts can execute until onCreate has returned and the overlay
		// exists.
		myThread.start();
		sharenight = new SharedMemoryNight(this);
		mView = new LinearLayout(this);
		mView.setBackgroundColor(sharenight.getColor());
	
		Log.i(TAG,"alpha"+sharenight.getAlpha());
		Log.i(TAG,"color night service"+sharenight.getColor());

		DisplayMetrics dm = new DisplayMetrics();
		WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;
		int height = dm.heightPixels;
		int nav_height = getNavBarHeight(this);
		int dens=dm.densityDpi;
		// Width and height in inches are pixels divided by densityDpi, and the diagonal follows by
		// Pythagoras; e.g. 1080x1920 at 480 dpi gives 2.25 and 4.0 inches and a diagonal of about
		// 4.59.
		double wi=(double)width/dens;
		double hi=(double)height/dens;
		double x = Math.pow(wi,2);
		double y = Math.pow(hi,2);
		double screenInches = Math.sqrt(x+y);
		Log.i(TAG,"width"+width);
		Log.i(TAG,"height"+height);
		Log.i(TAG,"navigation height"+nav_height);
		// TYPE_SYSTEM_OVERLAY draws above other apps, FLAG_LAYOUT_NO_LIMITS lets the window extend
		// past the screen edges so the extra height is not clipped, and TRANSLUCENT keeps the
		// alpha of the background color.
		WindowManager.LayoutParams params = new WindowManager.LayoutParams(
				width,		// Width of the overlay
				(height+ 2*nav_height),				// Height extended to also cover the navigation bar
				WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY,
				WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN |
				WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
				PixelFormat.TRANSLUCENT);
		wm.addView(mView, params);

	}



	class CountDownRunner implements Runnable {
		@Override
		public void run() {

			while (!Thread.currentThread().isInterrupted()) {
				try {
					doWork();
					Thread.sleep(1000); // Pause of 1 Second
				}catch (InterruptedException e) {
					// Thread.sleep clears the interrupt flag when it throws; setting it again is
					// what lets the while condition end the loop after onDestroy interrupts the
					// thread.
					Thread.currentThread().interrupt();
				}catch(Exception e){
				}
			}

		}
	}

	public void doWork() {
		// A Handler on the main looper moves the time check onto the main thread, where
		// startService and the notification calls run; the clock thread only enqueues and returns.
		Handler mHandler = new Handler(getMainLooper());
		mHandler.post(new Runnable() {
			public void run() {
				try{


					Date dt = new Date();
					hours = dt.getHours();
					minutes = dt.getMinutes();
					seconds = dt.getSeconds();

					Date evng_ul=new Date();
					Date evng_ll=new Date();
					Date mrng_ul=new Date();
					Date mrng_ll=new Date();
					// Each bound is a copy of the current instant with its time of day
					// overwritten, so it falls on today's date; the test below uses evng_ll at
					// 19:00 and evng_ul at 07:00.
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

					// Between 7:00 and 19:00 switch over to the day service
					if(dt.before(evng_ll) && dt.after(evng_ul)) {
						// Runs on every tick while the window holds, e.g. at 08:15:00 and again at
						// 08:15:01, reposting notification 853 and sending another start request,
						// which a running service receives as another onStartCommand.
						makenoti();
						Intent i = new Intent(filterServiceNight.this, filterServiceDay.class);
						startService(i);
					}
				}
				catch(Exception e){

				}
			}
		});
	}

	public void makenoti() {

		Intent myIntent=new Intent(this,MainActivity.class);
		myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// All three PendingIntents use request code 0 and flags 0; they stay distinct because
		// their components or actions differ, which is what PendingIntent matching compares.
		PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(),0,myIntent,0);
		Intent stopintent = new Intent(this, RemoveServiceActivity.class);
		stopintent.setAction(STOP_ACTION);
		PendingIntent pstopintent = PendingIntent.getActivity(this,0,stopintent,0);
		Intent settingintent = new Intent(this, MainActivity.class);
		settingintent.setAction(SET_ACTION);
		PendingIntent psettingintent = PendingIntent.getActivity(this,0,settingintent,0);

		Notification myNotification = new NotificationCompat.Builder(this)
		.setContentTitle("Blue Light Filter")
		.setContentText("Day Mode Active")
		.setTicker("Notification!")
		.setWhen(System.currentTimeMillis())
		.setContentIntent(pendingIntent)
		.setAutoCancel(false)
		.setOngoing(true)
		.setSmallIcon(R.drawable.ic_stat_name)
		.setGroup(GROUP_KEY_EMAILS)
		.setWhen(new Date().getTime())
		.addAction (R.drawable.set, "Settings", psettingintent) 
		.addAction(R.drawable.rem,"Turn Off",pstopintent).build();


		NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		// The fixed id 853 makes each call replace the earlier notification with that id instead
		// of adding another, and setOngoing keeps the user from swiping it away.
		notificationManager.notify(853, myNotification);
		flagnoti=1;
	}

	/**
	 * STOP_ACTION removes the overlay and ends the clock through onDestroy; SET_ACTION only shows a toast.
	 */
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (STOP_ACTION.equals(action)) {
			onDestroy();

		}
		else if (SET_ACTION.equals(action)) {
			Toast.makeText(this,"SETTINGS",Toast.LENGTH_LONG).show();


		}


	}
	public void stopdayserviceifactive() {
		// Sends stopService to filterServiceDay only when that class's static STATE equals 0;
		// stopping a service that is not running has no effect.
		if(filterServiceDay.STATE==0) {
			Log.i(TAG, "enter stopserviceifactive if");
			Intent i1 = new Intent(filterServiceNight.this, filterServiceDay.class);
			stopService(i1);
		}
	}


	public int getNavBarHeight(Context c) {
		int result = 0;
		// A permanent menu key or a hardware back key is taken to mean there is no on-screen
		// navigation bar, and the result stays 0.
		boolean hasMenuKey = ViewConfiguration.get(c).hasPermanentMenuKey();
		boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);

		if(!hasMenuKey && !hasBackKey) {
			//The device has a navigation bar
			Resources resources = getResources();

			int orientation = getResources().getConfiguration().orientation;
			int resourceId;
			if (isTablet(c)){
				// On tablets the landscape bar is read as a height, on phones in landscape as the
				// width of a side bar; getIdentifier returns 0 when the dimen does not exist,
				// which leaves the result at 0.
				resourceId = resources.getIdentifier(orientation == Configuration.ORIENTATION_PORTRAIT ? "navigation_bar_height" : "navigation_bar_height_landscape", "dimen", "android");
			}
			else{

				resourceId = resources.getIdentifier(orientation == Configuration.ORIENTATION_PORTRAIT ? "navigation_bar_height" : "navigation_bar_width", "dimen", "android");
			}

			if (resourceId > 0) {
				result = getResources().getDimensionPixelSize(resourceId);
			}
		}
		return result;
	}
	private boolean isTablet(Context c) {
		// Masks the size bits of screenLayout; LARGE and XLARGE count as tablets, SMALL and NORMAL
		// do not.
		return (c.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Interrupting ends the one-second loop; then the overlay added in onCreate is removed
		// from the WindowManager.
		myThread.interrupt();

		if (mView != null) {
			WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
			wm.removeView(mView);
		}
	}
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		// Each start request, including one sent while the service already runs, re-reads the
		// stored color and applies it to the existing overlay without adding the view again.
		mView.setBackgroundColor(sharenight.getColor());
		return super.onStartCommand(intent, flags, startId);
	}

}
