/*
 * Shows a fixed-color translucent overlay across the screen, posts a status notification, and
 * watches the clock to recommend night mode. onCreate posts the status notification, starts a
 * background thread calling doWork once a second, creates the SharedMemory store and adds the
 * overlay through the WindowManager. Each tick posts a check to the main thread: from 17:00
 * through 07:59, if the stored alpha is below 80, it posts the recommendation and stores 100. Both
 * notifications use id 853, so each replaces the other. onStartCommand reapplies the same color,
 * and onDestroy interrupts the clock and removes the overlay.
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
import android.support.v4.app.TaskStackBuilder;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.util.Date;

public class startfilterservice extends Service {
    public static final String TAG = "filterService";
    public static final int ACTIVE = 0;
    public static final int INACTIVE = 0;
    private static final String STOP_ACTION = "com.example.appdev.filter.YES";
    private static final String APPLY_ACTION = "com.example.appdev.filter.APPLY";
    private static final String SET_ACTION = "com.example.appdev.filter.SET";
    static final String GROUP_KEY_EMAILS = "group_key_emails";
    LinearLayout mView;
    Thread myThread; // the one-second clock, interrupted in onDestroy
    SharedMemory share;
    public static int STATE = INACTIVE;
    String message = "Night Mode Recommended\nHelps your eyes better";
    String msg;
    MainActivity obj = new MainActivity();
    filterService objf = new filterService();
    /**
     * Updated every second by doWork on the main thread; makeNotification reads hours to pick its
     * text.
     */
    public static int hours;
    public static int minutes;
    public static int seconds;
    public static int flag = 0;
    /**
     * Holds the last alpha read from SharedMemory by the evening check; static, so it is visible
     * as startfilterservice.alphar.
     */
    public static int alphar;
    int alphamin;
    int alphamax;
    int alphacurr;
    int t;
    int alphanew;
    int gmax = 160;
    int gmin = 40;


    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    @Override
    public void onCreate() {
        super.onCreate();


        // Runs before this instance's clock has ticked, so it reads whatever static hours an
        // earlier tick left, or 0 in a fresh process, which selects the night text.
        makeNotification();
        Runnable runnable = new CountDownRunner();
        myThread = new Thread(runnable);
        // The thread only posts to the main looper, and onCreate runs on the main thread, so no
        // posted check can run before share is assigned below, even though the thread starts
        // first.
        myThread.start();

        share = new SharedMemory(this);

        mView = new LinearLayout(this);
        // Builds an ARGB int from hex text: 100, 255, 147, 41 format to "64ff9329", parsed as
        // 0x64FF9329, i.e. alpha 100 of 255 over red 255, green 147 and blue 41. Parsing as a long
        // and then casting also works for alpha 128 or more, where the value exceeds
        // Integer.MAX_VALUE and Integer.parseInt would throw.
        int color = (int) Long.parseLong(String.format("%02x%02x%02x%02x", 100, 0xff, 147, 41), 16);
        mView.setBackgroundColor(color);
        // MATCH_PARENT in both directions sizes the overlay to the window area,
        // TYPE_SYSTEM_OVERLAY places it above other apps, and TRANSLUCENT preserves the color's
        // alpha.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY,
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,

                PixelFormat.TRANSLUCENT);
        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        wm.addView(mView, params);

    }

    class CountDownRunner implements Runnable {
        @Override
        public void run() {

            while (!Thread.currentThread().isInterrupted()) {
                try {
                    doWork();
                    Thread.sleep(1000); // Pause of 1 Second
                } catch (InterruptedException e) {
                    // Thread.sleep clears the interrupt flag when it throws; setting it again lets
                    // the while condition see it and end the loop after onDestroy.
                    Thread.currentThread().interrupt();
                } catch (Exception e) {
                }
            }

        }
    }

    public void doWork() {
        // Posting to the main looper runs the check on the main thread, where share and the
        // notification calls are used; the clock thread only enqueues.
        Handler mHandler = new Handler(getMainLooper());
        mHandler.post(new Runnable() {
            public void run() {
                try {


                    Date dt = new Date();
                    hours = dt.getHours();
                    minutes = dt.getMinutes();
                    seconds = dt.getSeconds();


                    // evening to early morning check
                    if (hours >= 17 || hours <= 7) {
                        // Hours 17 to 23 and 0 to 7 pass the test, so the window runs 17:00
                        // through 07:59; e.g. at 07:30 the alpha is read, at 08:00 it is not.
                        alphar = share.getAlpha();
                        // Storing 100 after posting means the next tick reads a value that is not
                        // below 80, provided SharedMemory returns what setAlpha stored; e.g. alpha
                        // 60 at 18:00 triggers the notification once, and later ticks skip it.
                        if (alphar < 80) {
                            makenoti();
                            share.setAlpha(100);
                        }
                    }

                    Date evng_ul = new Date();
                    Date evng_ll = new Date();
                    Date mrng_ul = new Date();
                    Date mrng_ll = new Date();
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
                } catch (Exception e) {

                }
            }


        });
    }


    public void makenoti() {

        Intent myIntent = new Intent(this, MainActivity.class);
        myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, myIntent, 0);
        Intent stopintent = new Intent(this, RemoveServiceActivity.class);
        stopintent.setAction(STOP_ACTION);
        PendingIntent pstopintent = PendingIntent.getActivity(this, 0, stopintent, 0);
        Intent settingintent = new Intent(this, adjustactivity.class);
        settingintent.setAction(SET_ACTION);
        PendingIntent psettingintent = PendingIntent.getActivity(this, 0, settingintent, 0);

        // settingintent and applyintent target the same activity with request code 0, so only
        // their different actions keep their PendingIntents distinct.
        Intent applyintent = new Intent(this, adjustactivity.class);
        applyintent.setAction(APPLY_ACTION);
        PendingIntent papplyintent = PendingIntent.getActivity(this, 0, applyintent, 0);

        // BigTextStyle shows the full two-line message when the notification is expanded, while
        // setContentText gives the collapsed line, and DEFAULT_SOUND makes this recommendation
        // play a sound.
        Notification myNotification = new NotificationCompat.Builder(this)
                .setContentTitle("BLUE LIGHT FILTER")
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setContentText(message)
                .setTicker("Notification!")
                .setWhen(System.currentTimeMillis())
                .setContentIntent(pendingIntent)
                .setDefaults(Notification.DEFAULT_SOUND)
                .setAutoCancel(true)
                .setOngoing(true)
                .setSmallIcon(R.drawable.com_facebook_button_background)
                .setGroup(GROUP_KEY_EMAILS)
                .setWhen(new Date().getTime())
                .addAction(R.drawable.abc_textfield_search_material, "Apply", papplyintent)
                .addAction(R.drawable.com_facebook_button_icon, "Turn Off", pstopintent).build();


        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Shares id 853 with makeNotification, so this replaces the status notification rather
        // than adding a second one.
        notificationManager.notify(853, myNotification);
    }

    public void makeNotification() {

        // Hours 8 through 16 give the daylight text; hours 0 to 7 and 17 to 23 give the night
        // text, e.g. 12 gives daylight and 0 gives night.
        if (hours < 17 && hours > 7)
            msg = "Daylight Mode Active";
        else
            msg = "Night Mode Active";
        NotificationCompat.Builder nb = new NotificationCompat.Builder(this);

        Intent myIntent = new Intent(this, MainActivity.class);
        myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, myIntent, 0);
        Intent stopintent = new Intent(this, RemoveServiceActivity.class);
        stopintent.setAction(STOP_ACTION);
        PendingIntent pstopintent = PendingIntent.getActivity(this, 0, stopintent, 0);
        Intent settingintent = new Intent(this, MainActivity.class);
        settingintent.setAction(SET_ACTION);
        PendingIntent psettingintent = PendingIntent.getActivity(this, 0, settingintent, 0);


        nb.setSmallIcon(R.drawable.com_facebook_button_background);
        nb.setContentTitle("Blue Light Filter");
        nb.setContentText(msg);
        nb.setAutoCancel(true);
        nb.setOngoing(true);
        nb.setWhen(new Date().getTime());
        nb.addAction(R.drawable.com_facebook_button_like_background, "Settings", psettingintent);
        nb.addAction(R.drawable.com_facebook_button_icon, "Turn Off", pstopintent);

        nb.setGroup(GROUP_KEY_EMAILS);
        Intent resultIntent = new Intent(this, MainActivity.class);
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);

        // addParentStack pulls in MainActivity's declared parent chain and addNextIntent puts
        // resultIntent on top, so a tap opens MainActivity with Back leading through that chain;
        // FLAG_UPDATE_CURRENT updates the extras of an existing matching PendingIntent.
        stackBuilder.addParentStack(MainActivity.class);
        // Adds the Intent to the top of the stack
        stackBuilder.addNextIntent(resultIntent);
        PendingIntent resultPendingIntent =
                stackBuilder.getPendingIntent(
                        0,
                        PendingIntent.FLAG_UPDATE_CURRENT
                );

        nb.setContentIntent(resultPendingIntent);
        NotificationManager mNotificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Posting under 853 replaces any earlier notification from this service, including a
        // recommendation from makenoti.
        mNotificationManager.notify(853, nb.build());
    }


    /**
     * STOP_ACTION removes the overlay and ends the clock through onDestroy; SET_ACTION only shows a toast.
     */
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (STOP_ACTION.equals(action)) {
            onDestroy();

        } else if (SET_ACTION.equals(action)) {
            Toast.makeText(this, "SETTINGS", Toast.LENGTH_LONG).show();


        }


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Interrupting ends the one-second loop before the overlay view is taken out of the
        // WindowManager.
        myThread.interrupt();

        if (mView != null) {
            WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
            wm.removeView(mView);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // Reapplies the same 0x64FF9329 color on each start request; unlike the alpha checked in
        // doWork, no stored value is read here.
        int color = (int) Long.parseLong(String.format("%02x%02x%02x%02x", 100, 0xff, 147, 41), 16);
        mView.setBackgroundColor(color);
        return super.onStartCommand(intent, flags, startId);
    }

}
