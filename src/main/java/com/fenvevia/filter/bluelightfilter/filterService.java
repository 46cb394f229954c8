/*
 * Draws a colored full-screen system overlay from the color held in SharedMemory and, once a
 * second, checks the hour to raise a faint filter. onCreate starts a clock thread whose doWork
 * posts to the main looper. In the evening or early morning it reads the stored alpha and, when
 * that is below 80, posts a notification through makenoti and stores 100. The overlay color is
 * read only in onCreate and onStartCommand, so a newly stored value shows after the next
 * startService. onDestroy interrupts the clock and removes the overlay.
 */
package com.fenvevia.filter.bluelightfilter;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.util.Date;

public class filterService extends Service {

	public final static String TAG = "filterService";
	public final static int INACTIVE = 0;
	public final static int ACTIVE = 0;
	public static int seconds;
	public static int hours;
	public static int minutes;
	public static int flag=0;
	public static int STATE = INACTIVE;
	public int flagnoti = 0;
	public static int alphar;
	private final static String APPLY_ACTION = "com.example.bluefilter.filter.APPLY";
	private final static String STOP_ACTION = "com.example.bluefilter.filter.YES";
	private final static String SET_ACTION = "com.example.bluefilter.filter.SET";
    static final String GROUP_KEY_EMAILS = "group_key_emails";

	String msg="Night Mode Recommended\nHelps your eyes better";
	 LinearLayout mView;
	 Thread myThread; // the one-second clock, interrupted in onDestroy
	 SharedMemory share;
	 int t, alphacurr,alphanew;
	 int alphamin, alphamax;
	 MainActivity obj = new MainActivity();
	 int gmax = 160;
	 int gmin = 40;
	public IBinder onBind(Intent arg0) {
		return null;
	}

	public void onCreate() {

		super.onCreate();
		
		Runnable runner =new CountDownRunner();
		myThread = new Thread(runner);
		myThread.start();
		share = new SharedMemory(this);
		mView = new LinearLayout(this);
		mView.setBackgroundColor(share.getColor());
		// MATCH_PARENT with FLAG_LAYOUT_NO_LIMITS stretches the overlay over the whole screen, and
		// TRANSLUCENT keeps the color's alpha so content beneath shows through; adding a
		// TYPE_SYSTEM_OVERLAY window needs the SYSTEM_ALERT_WINDOW permission.
		WindowManager.LayoutParams params = new WindowManager.LayoutParams(
			    WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT,
			    WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY,
			    WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
			    PixelFormat.TRANSLUCENT);
		WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
        wm.addView(mView, params); 
	}
	
	public void doWork(){
		// A new Handler on the main looper is made each tick, moving the check onto the main
		// thread where notifications and the overlay are handled.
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
			evng_ll.setHours(17);
			evng_ll.setMinutes(0);
			evng_ll.setSeconds(0);
			evng_ul.setHours(20);
			evng_ul.setMinutes(0);
			evng_ul.setSeconds(0);
			mrng_ll.setHours(6);
			mrng_ll.setMinutes(0);
			mrng_ll.setSeconds(0);
			mrng_ul.setHours(9);
			mrng_ul.setMinutes(0);
			mrng_ul.setSeconds(0);
			
			// in the evening and early morning, raise a too-weak filter and recommend night mode
			if(hours>=17 || hours<=7){
				alphar=share.getAlpha();
				if(alphar<80){
					makenoti();
					// Only the stored value changes; mView keeps its old color until
					// onStartCommand repaints it.
					share.setAlpha(100);
				}
			}
			
		}catch(Exception e){}
			
		}
		});}
	
	
	
	public void makenoti(){
		Intent myIntent = new Intent(this, MainActivity.class);
		myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		// The notification body opens MainActivity in a new task, Apply starts startfilterservice
		// as a service, and Remove opens RemoveServiceActivity with STOP_ACTION.
		PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, myIntent, 0);
		// intents for stop ,apply, setting button
		Intent stopintent= new Intent(this,RemoveServiceActivity.class);
		stopintent.setAction(STOP_ACTION);
		PendingIntent pstopintent = PendingIntent.getActivity(this, 0, stopintent,0);

		Intent settingintent= new Intent(this,adjustactivity.class);
		settingintent.setAction(SET_ACTION);
		PendingIntent psettingintent = PendingIntent.getActivity(this, 0, settingintent,0);

		Intent applyintent= new Intent(this,startfilterservice.class);
		applyintent.setAction(APPLY_ACTION);
		PendingIntent papplyintent = PendingIntent.getService(this, 0, applyintent,0);  

		// notification builder
		Notification myNotification = new NotificationCompat.Builder(this)
		.setContentTitle("Blue Light Filter")
		.setStyle(new NotificationCompat.BigTextStyle().bigText(msg))
		.setContentText(msg)
		.setTicker("Notification!")
		.setWhen(System.currentTimeMillis())
		.setContentIntent(pendingIntent).setDefaults(Notification.DEFAULT_SOUND)
		.setAutoCancel(true)
		.setOngoing(true)
		.setSmallIcon(R.drawable.com_facebook_button_background)
		.setGroup(GROUP_KEY_EMAILS)
		.setWhen(new Date().getTime())
		.addAction(R.drawable.abc_textfield_search_material,"Apply",papplyintent)
		.addAction(R.drawable.com_facebook_button_icon,"Remove",pstopintent)

		.build();

		NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// Id 853 is shared with the other notifications, so this replaces any of them already
		// showing, and DEFAULT_SOUND plays on each post.
		notificationManager.notify(853, myNotification);
		flagnoti = 1;
	}

	/**
	 * STOP_ACTION calls onDestroy directly, which removes the overlay and ends the clock; the
	 * service instance itself is not stopped by this call.
	 */
	public void onReceive(Context context, Intent intent) {
		String action=intent.getAction();
		if(STOP_ACTION.equals(action))
		 onDestroy();
	      else if(SET_ACTION.equals(action))
	    	  Toast.makeText(this, "SETTINGS",Toast.LENGTH_LONG).show();
	}
	
	
	class CountDownRunner implements Runnable{
		public void run() {
			while(!Thread.currentThread().isInterrupted()){
				try {
					doWork();
					Thread.sleep(1000); // Pause of 1 Second
				}catch(InterruptedException e){
					// sleep clears the interrupt flag when it throws; setting it again makes the
					// while test stop the loop.
					Thread.currentThread().interrupt();
				}catch(Exception e){   	
				}	
			}
		}
		
			
	}
	
	
public void onDestroy() {
    super.onDestroy();
    myThread.interrupt();
    // The clock is interrupted first so the loop stops scheduling ticks, then the overlay is
    // removed only if mView was built.
    if (mView != null) {
      WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
      wm.removeView(mView);
    }
	
	
}
@Override
public int onStartCommand(Intent intent, int flags, int startId){
	
	// Every startService on a running instance lands here, so a caller that changes SharedMemory
	// and then starts the service sees the overlay repainted; onCreate always runs before the
	// first onStartCommand, so mView is set.
	mView.setBackgroundColor(share.getColor());
	
	
	return super.onStartCommand(intent, flags, startId);
	
}


}
