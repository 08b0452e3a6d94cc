/*
 * Counts down a delay and then plays one of two raw sounds, stopping itself once the sound ends. A
 * start intent gives the delay in milliseconds as text, plus a type string that picks the sound.
 * The foreground notification counts down in mm:ss every second and opens PushNotification when
 * tapped. When playback completes, the listener cancels the timer, removes the notification and
 * stops the service. An intent with action "stop" does the same without playing anything. A bound
 * client can read the remaining time through LocalBinder and getCurrentTime.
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

import androidx.core.app.NotificationCompat;

import com.fenlaren.co.app.newfakechatmessage.R;
import com.fenlaren.co.app.newfakechatmessage.ui.Notification.PushNotification;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class ScheduleNotiService extends Service {

    private static final String CHANNEL_ID = "appChannel";
    /**
     * ScheduleCallService uses id 1, so both services' countdowns can be shown at once without
     * replacing each other.
     */
    private static final int NOTIF_ID = 3;
    String Type;
    long time;
    Context context;
    CountDownTimer countDownTimer;
    /**
     * Remaining milliseconds from the latest tick. It is 0 until the first tick and is never
     * reset.
     */
    long pushTime = 0;
    MediaPlayer notiSound;

    public ScheduleNotiService() {
    }

    IBinder mBinder = new LocalBinder();

    public class LocalBinder extends Binder {
        public ScheduleNotiService getServerInstance() {
            return ScheduleNotiService.this;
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

    private void startForegroundSV() {
        // The type extra must be present. "onceonly" selects R.raw.onceonly, and any other value
        // selects R.raw.reiteratively.
        int raw = Type.equals("onceonly") ? R.raw.onceonly : R.raw.reiteratively;
        // A new start replaces the countdown and sound of an earlier one.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (notiSound != null) {
            notiSound.release();
        }
        notiSound = MediaPlayer.create(this, raw);
        // The service only ends here after the sound has played through. Playback starts only in
        // onFinish, so the countdown must finish first.
        notiSound.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // The field is read when the sound ends, so this cancels the timer of the current
                // schedule.
                countDownTimer.cancel();
                stopForeground(true);
                stopSelf();
            }
        });
        // A one-element array, so the anonymous timer can replace the shown text; captured locals
        // must be effectively final.
        String[] textTime = {convertTime(time)};
        String notiText = getResources().getString(R.string.TheNotificationsWillPushIn) + " ";
        startForeground(NOTIF_ID, getMyActivityNotification(notiText + textTime[0]));
        // Ticks every 1000 ms. onFinish leaves the notification alone, so it keeps its last tick
        // text while the sound plays.
        countDownTimer = new CountDownTimer(time, 1000) {
            @Override
            public void onTick(long l) {
                textTime[0] = convertTime(l);
                updateNotification(notiText + textTime[0]);
                pushTime = l;
            }

            @Override
            public void onFinish() {
                notiSound.start();
            }
        }.start();

    }

    /**
     * Minutes and seconds are each taken modulo 60, so 61000 ms gives "01:01" and 3600000 ms gives
     * "00:00".
     */
    private String convertTime(long time) {
        return String.format(Locale.getDefault(), "%02d:%02d",
                TimeUnit.MILLISECONDS.toMinutes(time) % 60, TimeUnit.MILLISECONDS.toSeconds(time) % 60);
    }

    @Override
    public void onDestroy() {
        if (notiSound != null) {
            notiSound.stop();
            notiSound.release();
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // Passing true also removes the countdown notification.
        stopForeground(true);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Each start intent must carry an action, because getAction is dereferenced. Any action
        // other than "stop" starts a new countdown.
        if (intent.getAction().equals("stop")) {
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
            stopForeground(true);
            stopSelf();
        } else {
            context = this;
            String input = intent.getStringExtra("inputExtra");
            Type = intent.getStringExtra("type");
            // inputExtra must be a decimal number string; otherwise parseLong throws
            // NumberFormatException.
            time = Long.parseLong(input);
            startForegroundSV();
        }
        // With START_NOT_STICKY, a killed process does not bring the countdown back.
        return Service.START_NOT_STICKY;
    }

    private Notification getMyActivityNotification(String text) {
        createNotificationChannel();
        Intent intent = new Intent(this, PushNotification.class);
        PendingIntent pendingIntent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // From Android 12 (S) a PendingIntent must declare its mutability, so FLAG_MUTABLE is
            // passed there.
            pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_MUTABLE);
        } else {
            pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        // The title is a fixed string resource. setOnlyAlertOnce keeps the per-second rebuilds
        // from alerting again.
        return new NotificationCompat.Builder(this, CHANNEL_ID)
                .setContentTitle(getResources().getString(R.string.Notification))
                .setContentText(text)
                .setOnlyAlertOnce(true)
                .setOngoing(true)
                .setSmallIcon(R.drawable.iconnotiblack)
                .setContentIntent(pendingIntent)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setCategory(Notification.CATEGORY_CALL)
                .build();
    }

    private void updateNotification(String notiText) {
        Notification notification = getMyActivityNotification(notiText);
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        manager.notify(NOTIF_ID, notification);
    }

    private void createNotificationChannel() {
        // ScheduleCallService asks for IMPORTANCE_HIGH under the same id. Creating an existing id
        // updates that one channel rather than adding another.
        NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "Foreground Service Channel", NotificationManager.IMPORTANCE_DEFAULT);
        NotificationManager manager = getSystemService(NotificationManager.class);
        manager.createNotificationChannel(channel);
    }

    /**
     * Returns pushTime, the remaining milliseconds as of the last tick.
     */
    public long getCurrentTime() {
        return pushTime;
    }

}
