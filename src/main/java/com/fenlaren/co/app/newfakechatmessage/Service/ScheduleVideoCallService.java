/*
 * Runs a countdown to a scheduled video call as a foreground service, updating a notification
 * every second, then plays a ringtone and posts a ringing call notification. onStartCommand copies
 * the intent extras into fields shared with the parent, and startForegroundSV starts the timer.
 * getNotification and showNotification rebuild and replace one notification under NOTIF_ID. Bound
 * clients reach the running instance through LocalBinder to read its state.
 */
package com.fenlaren.co.app.newfakechatmessage.Service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.fenlaren.co.app.newfakechatmessage.R;
import com.fenlaren.co.app.newfakechatmessage.ui.customVideo.CreateCustomVideo;
import com.fenlaren.co.app.newfakechatmessage.ui.customVideo.CustomVideoCall;

/**
 * ScheduleCallService for a video call: the same countdown, ringtone and ringing notification,
 * which here opens CustomVideoCall with the video. It keeps the parent's state, getters, stop
 * action and onDestroy.
 */
public class ScheduleVideoCallService extends ScheduleCallService {
    private static final String CHANNEL_ID = "appChannel";
    /**
     * Differs from ScheduleCallService's 1 and ScheduleNotiService's 3.
     */
    private static final int NOTIF_ID = 2;
    String videoPath;

    /**
     * Replaces the binder returned by the parent, so bound clients receive this subclass and can
     * call getPathVideo.
     */
    IBinder videoBinder = new LocalBinder();

    public class LocalBinder extends Binder {
        public ScheduleVideoCallService getServerInstance() {
            return ScheduleVideoCallService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return videoBinder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A "stop" action is handed to the parent, which handles stopping. Any other action starts
        // a new scheduled call from the extras.
        if (intent.getAction().equals("stop")) {
            return super.onStartCommand(intent, flags, startId);
        }
        context = this;
        name = intent.getStringExtra("name");
        avtPath = intent.getStringExtra("pathAvt");
        videoPath = intent.getStringExtra("videoPath");
        // The delay arrives as a string of milliseconds. Example: "30000" gives a 30-second
        // countdown that ticks every 1000 ms.
        time = Long.parseLong(intent.getStringExtra("inputExtra"));
        startForegroundSV();
        return START_NOT_STICKY;
    }

    private void startForegroundSV() {
        // The previous timer and player are cleared first, so a second start replaces the running
        // countdown and ringtone instead of running alongside them.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (callingSound != null) {
            callingSound.release();
        }
        // The player is created now but started only in onFinish, so the ring sounds when the
        // countdown ends.
        callingSound = MediaPlayer.create(this, R.raw.call);
        String notiText = getResources().getString(R.string.TheVideoCallWillStartIn) + " ";
        // startForeground and showNotification use the same NOTIF_ID, so each tick replaces the
        // foreground notification instead of posting another one.
        startForeground(NOTIF_ID, getNotification(notiText + convertTime(time), false));
        countDownTimer = new CountDownTimer(time, 1000) {
            @Override
            public void onTick(long l) {
                showNotification(getNotification(notiText + convertTime(l), false));
                // Keeps the remaining milliseconds in the parent's pushTime on every tick.
                pushTime = l;
            }

            @Override
            public void onFinish() {
                callingSound.start();
                showNotification(getNotification(getResources().getString(R.string.VideoChatFromMessenger), true));
            }
        }.start();
    }

    /**
     * The countdown notification opens CreateCustomVideo. The ringing one opens the call with its
     * data, as its tap, full-screen intent and both actions.
     */
    private Notification getNotification(String text, boolean ringing) {
        // Creating a channel whose ID already exists only updates its name, so calling this on
        // every tick still leaves a single channel.
        NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "Foreground Service Channel", NotificationManager.IMPORTANCE_HIGH);
        getSystemService(NotificationManager.class).createNotificationChannel(channel);
        Intent intent;
        if (ringing) {
            intent = new Intent(this, CustomVideoCall.class);
            intent.putExtra("name", name);
            intent.putExtra("pathAvt", avtPath);
            intent.putExtra("videoPath", videoPath);
            intent.putExtra("type", "friend");
            intent.putExtra("from", "service");
        } else {
            intent = new Intent(this, CreateCustomVideo.class);
        }
        // Request code 0 is shared, but the two intents target different activities, so they stay
        // separate PendingIntents. FLAG_UPDATE_CURRENT refreshes the extras. From Android 12 a
        // mutability flag is required, which is why FLAG_MUTABLE is added there.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT : PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setContentTitle(name)
                .setContentText(text)
                .setOnlyAlertOnce(true)
                .setOngoing(true)
                .setContentIntent(pendingIntent)
                .setCategory(Notification.CATEGORY_CALL);
        if (ringing) {
            builder.setSmallIcon(R.drawable.ic_baseline_video_call_24)
                    .setPriority(NotificationCompat.PRIORITY_MAX)
                    .setFullScreenIntent(pendingIntent, true)
                    .addAction(R.drawable.ripple_decline, getResources().getString(R.string.Deline), pendingIntent)
                    .addAction(R.drawable.ripple_decline, getResources().getString(R.string.Answer), pendingIntent);
        } else {
            // The lowest priority keeps the countdown unobtrusive until the ringing notification
            // replaces it.
            builder.setSmallIcon(R.drawable.iconnotiblack)
                    .setPriority(NotificationCompat.PRIORITY_MIN);
        }
        return builder.build();
    }

    private void showNotification(Notification notification) {
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        manager.notify(NOTIF_ID, notification);
    }

    /**
     * Returns the path from the latest start, or null if the service has not been started.
     */
    public String getPathVideo() {
        return videoPath;
    }
}
