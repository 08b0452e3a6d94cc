/*
 * Counts down to a scheduled call and then rings. A start intent supplies the delay in
 * milliseconds as text, plus a caller name and an avatar path. The service then shows a foreground
 * notification whose text counts down in mm:ss every second. When the countdown ends it plays a
 * raw sound and swaps in a high-priority notification that opens CustomCall with the name, the
 * avatar path, type "friend" and from "service". An intent with action "stop" cancels the
 * countdown and stops the service, and onDestroy frees the player. Bound clients reach the
 * instance through LocalBinder.
 */
package com.fenlaren.co.app.newfakechatmessage.Service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.fenlaren.co.app.newfakechatmessage.R;
import com.fenlaren.co.app.newfakechatmessage.ui.CustomCall.CreateCustomCall;
import com.fenlaren.co.app.newfakechatmessage.ui.CustomCall.CustomCall;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class ScheduleCallService extends Service {
    /**
     * ScheduleNotiService creates its channel with this same id, so both services post to one
     * channel.
     */
    private static final String CHANNEL_ID = "appChannel";
    /**
     * startForeground and every notify call use this id, so each update replaces the one
     * notification. ScheduleNotiService uses 3, so the two notifications stay separate.
     */
    private static final int NOTIF_ID = 1;
    long time;
    Context context;
    CountDownTimer countDownTimer;
    /**
     * Remaining milliseconds from the most recent tick. It starts at 0, onFinish does not change
     * it, and a new schedule does not reset it.
     */
    long pushTime = 0;
    MediaPlayer callingSound;
    String name;
    String avtPath;

    public ScheduleCallService() {
    }

    /**
     * Returned by onBind, so a bound client can call getServerInstance and then read
     * getCurrentTime, getNamee and getPathAvt directly.
     */
    IBinder mBinder = new LocalBinder();

    public class LocalBinder extends Binder {
        public ScheduleCallService getServerInstance() {
            return ScheduleCallService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    /**
     * Runs for each start command that is not "stop", after time, name and avtPath have been read
     * from the intent. The notification title uses name.
     */
    private void startForegroundSV() {
        // A new schedule replaces the countdown and ringtone of an earlier one.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (callingSound != null) {
            callingSound.release();
        }
        // A fresh player is created for each schedule but does not play until onFinish.
        callingSound = MediaPlayer.create(this, R.raw.call);
        // A one-element array, so the anonymous timer below can replace the text; captured locals
        // must be effectively final.
        String[] textTime = {convertTime(time)};
        String notiText = getResources().getString(R.string.TheCallWillStartIn) + " ";
        // Shows the full delay before the first tick, for example the resource text followed by
        // "01:30" for 90000 ms.
        startForeground(NOTIF_ID, getMyActivityNotification(notiText + textTime[0]));
        // Fires every 1000 ms with the remaining time. Each tick rebuilds the notification and
        // records that time in pushTime.
        countDownTimer = new CountDownTimer(time, 1000) {
            @Override
            public void onTick(long l) {
                textTime[0] = convertTime(l);
                updateNotification(notiText + textTime[0]);
                pushTime = l;
            }

            @Override
            public void onFinish() {
                Log.d("hhh", "playsound");
                callingSound.start();
                // Posts the ringing notification under the same id, replacing the countdown one.
                updateNotification2(getResources().getString(R.string.CallingFromMessenger));
            }
        }.start();

    }

    /**
     * Formats milliseconds as minutes and seconds, each taken modulo 60, so hours are dropped. For
     * 3725000 ms, 62 minutes and 3725 seconds become "02:05".
     */
    String convertTime(long time) {
        return String.format(Locale.getDefault(), "%02d:%02d",
                TimeUnit.MILLISECONDS.toMinutes(time) % 60, TimeUnit.MILLISECONDS.toSeconds(time) % 60);
    }

    @Override
    public void onDestroy() {
        Log.d("hhh", "ServiceStop");
        // The null check covers a service destroyed before any schedule started. Stopping and then
        // releasing frees the player whether or not it is playing.
        if (callingSound != null) {
            callingSound.stop();
            callingSound.release();
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // Passing true also removes the countdown or ringing notification.
        stopForeground(true);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d("hhh", "ServicComant");
        // Each start intent must carry an action, because getAction is dereferenced. Any action
        // other than "stop" is treated as a new schedule.
        if (intent.getAction().equals("stop")) {
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
            stopForeground(true);
            // onDestroy then stops and releases the player, once no client is still bound.
            stopSelf();
        } else {
            context = this;
            String input = intent.getStringExtra("inputExtra");
            name = intent.getStringExtra("name");
            avtPath = intent.getStringExtra("pathAvt");
            // inputExtra must be a decimal number string; a missing or non-numeric value makes
            // parseLong throw NumberFormatException.
            time = Long.parseLong(input);
            startForegroundSV();
        }
        // With START_NOT_STICKY, if the process is killed the system does not recreate the
        // service, so a pending countdown is lost.
        return Service.START_NOT_STICKY;
    }

    private Notification getMyActivityNotification(String text) {
        createNotificationChannel();
        Intent intent = new Intent(this, CreateCustomCall.class);
        PendingIntent pendingIntent;
        // From Android 12 (S) a PendingIntent must declare its mutability, so FLAG_MUTABLE is
        // passed there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_MUTABLE);
        } else {
            pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        // setOnlyAlertOnce keeps the per-second rebuilds from alerting again. Minimum priority
        // keeps the countdown low in the shade.
        return new NotificationCompat.Builder(this, CHANNEL_ID)
                .setContentTitle(name)
                .setContentText(text)
                .setOnlyAlertOnce(true)
                .setOngoing(true)
                .setSmallIcon(R.drawable.iconnotiblack)
                .setContentIntent(pendingIntent)
                .setPriority(NotificationCompat.PRIORITY_MIN)
                .setCategory(Notification.CATEGORY_CALL)
                .build();
    }

    private Notification getMyActivityNotification2(String text) {
        createNotificationChannel();
        // These extras tell CustomCall whom to show and that it was launched from this service as
        // an incoming call.
        Intent intent = new Intent(this, CustomCall.class);
        intent.putExtra("name", name);
        intent.putExtra("pathAvt", avtPath);
        intent.putExtra("type", "friend");
        intent.putExtra("from", "service");
        PendingIntent pendingIntent;
        // FLAG_UPDATE_CURRENT puts this call's extras into a PendingIntent kept from an earlier one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        // Both actions use the content PendingIntent, so Decline and Answer both open CustomCall
        // with the same extras.
        NotificationCompat.Action action1 = new NotificationCompat.Action(R.drawable.ripple_decline, getResources().getString(R.string.Deline), pendingIntent);
        NotificationCompat.Action action2 = new NotificationCompat.Action(R.drawable.ripple_decline, getResources().getString(R.string.Answer), pendingIntent);
        // Maximum priority and setFullScreenIntent ask the system to launch CustomCall full screen
        // when it allows that.
        return new NotificationCompat.Builder(this, CHANNEL_ID)
                .setContentTitle(name)
                .setContentText(text)
                .setOnlyAlertOnce(true)
                .setOngoing(true)
                .setSmallIcon(R.drawable.ic_call_black)
                .setContentIntent(pendingIntent)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setCategory(Notification.CATEGORY_CALL)
                .setFullScreenIntent(pendingIntent, true)
                .addAction(action1)
                .addAction(action2)
                .build();
    }

    private void updateNotification(String notiText) {
        Notification notification = getMyActivityNotification(notiText);
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        manager.notify(NOTIF_ID, notification);
    }

    private void updateNotification2(String text) {
        Notification notification = getMyActivityNotification2(text);
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        manager.notify(NOTIF_ID, notification);
    }

    private void createNotificationChannel() {
        // Called before every notification build; creating a channel whose id already exists
        // updates that channel rather than adding a second one.
        NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "Foreground Service Channel", NotificationManager.IMPORTANCE_HIGH);
        NotificationManager manager = getSystemService(NotificationManager.class);
        manager.createNotificationChannel(channel);
    }

    /**
     * Returns pushTime, the remaining milliseconds as of the last tick.
     */
    public long getCurrentTime() {
        return pushTime;
    }

    public String getNamee() {
        return name;
    }

    public String getPathAvt() {
        return avtPath;
    }
}
