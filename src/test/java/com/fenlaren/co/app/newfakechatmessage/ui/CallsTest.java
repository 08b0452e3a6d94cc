/*
 * Drives the call, video call and notification screens and the scheduled-call service under
 * Robolectric, checking the quotas held by PrefManager, the activities and services they start,
 * and the notifications they post. Most tests fill a form with filledForm, which presses the
 * avatar button and answers that picker request through pick, then press the call button and read
 * the next started activity or service from the shadow. Service tests start ScheduleCallService
 * with startIntent and move the main looper clock forward to follow the countdown notification.
 * setUp resets the quota keys, the gold flag and the reward singleton so each test starts from the
 * same state.
 */
package com.fenlaren.co.app.newfakechatmessage.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.VideoView;

import com.fenlaren.co.app.newfakechatmessage.Ads.RewardUtils;
import com.fenlaren.co.app.newfakechatmessage.R;
import com.fenlaren.co.app.newfakechatmessage.Service.ScheduleCallService;
import com.fenlaren.co.app.newfakechatmessage.Service.ScheduleNotiService;
import com.fenlaren.co.app.newfakechatmessage.base.BaseApplication;
import com.fenlaren.co.app.newfakechatmessage.ui.CustomCall.CreateCustomCall;
import com.fenlaren.co.app.newfakechatmessage.ui.CustomCall.CustomCall;
import com.fenlaren.co.app.newfakechatmessage.ui.Notification.PushNotification;
import com.fenlaren.co.app.newfakechatmessage.ui.customVideo.CreateCustomVideo;
import com.fenlaren.co.app.newfakechatmessage.ui.customVideo.CustomVideoCall;
import com.fenlaren.co.app.newfakechatmessage.utils.PrefManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class CallsTest {
    /**
     * Reads and writes the store the screens use, so a test can set quotas before a screen acts
     * and read back what it spent.
     */
    private final PrefManager pref = new PrefManager();

    @Before
    public void setUp() {
        // Gives every media source a 60000 ms duration and no preparation delay, so
        // ShadowMediaPlayer can prepare the sounds and the picked video the screens load.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        // Clears the reward singleton so state made by an earlier test is not reused; the reward
        // test builds a fresh one through getInstance.
        RewardUtils.instance = null;
        // Each test starts as a non-gold user with 5 calls, 5 video calls and 10 notifications
        // left; a test that spends one expects 4, 4 or 9 afterwards.
        pref.put("FakeGold", 0);
        pref.put("maxCall", 5);
        pref.put("maxVideo", 5);
        pref.put("maxNoti", 10);
    }

    @Test
    public void callNowOpensIncomingCallThatAnswersAndEnds() throws Exception {
        CreateCustomCall form = filledForm(CreateCustomCall.class);
        // The delay spinner is left at item 0, call now, so an activity starts instead of the
        // service.
        click(form, R.id.ln_call_now);

        Intent open = shadowOf(form).getNextStartedActivity();
        assertEquals(CustomCall.class.getName(), open.getComponent().getClassName());
        assertEquals("friend", open.getStringExtra("type"));
        // One call was spent from the quota of 5 set in setUp.
        assertEquals(4, (int) pref.get("maxCall", Integer.class));

        CustomCall call = Robolectric.buildActivity(CustomCall.class, open).setup().get();
        // Marks the call screen as not the root of its task, so the end button is checked in that
        // case.
        shadowOf(call).setIsTaskRoot(false);
        assertEquals("Leo", ((TextView) call.findViewById(R.id.tvName)).getText().toString());
        // Answering shows the running timer and hides the answer controls.
        click(call, R.id.ln_ans);
        assertEquals(View.VISIBLE, call.findViewById(R.id.time_count).getVisibility());
        assertEquals(View.INVISIBLE, call.findViewById(R.id.ln_answer).getVisibility());
        click(call, R.id.ln_volume);
        // The volume icon's tag holds the id of the drawable it shows, which is how the toggled
        // state is read.
        assertEquals(R.drawable.ic_calling_volume_on, call.findViewById(R.id.img_volume).getTag());
        click(call, R.id.ln_end);
        assertTrue(call.isFinishing());
    }

    @Test
    public void videoCallNowPlaysTheCopiedVideoAfterAnswer() throws Exception {
        CreateCustomVideo form = filledForm(CreateCustomVideo.class);
        click(form, R.id.ln_camera_video);
        // The file named clip.mp4 holds the same small PNG that pick writes for avatars.
        pick(form, "clip.mp4");
        click(form, R.id.ln_call_now);

        Intent open = shadowOf(form).getNextStartedActivity();
        assertEquals(CustomVideoCall.class.getName(), open.getComponent().getClassName());
        String video = open.getStringExtra("videoPath");
        // The screen passes the path of a copy in a Video folder under the app's files directory,
        // not the cache file that was picked.
        assertTrue(video.startsWith(new File(BaseApplication.self().getFilesDir(), "Video").getPath()));
        assertTrue(new File(video).exists());
        assertEquals(4, (int) pref.get("maxVideo", Integer.class));

        CustomVideoCall call = Robolectric.buildActivity(CustomVideoCall.class, open).setup().get();
        VideoView view = call.findViewById(R.id.vi_friend_call);
        // The friend video stays hidden until the call is answered.
        assertEquals(View.INVISIBLE, view.getVisibility());
        click(call, R.id.ln_ans);
        assertEquals(View.VISIBLE, view.getVisibility());
        assertEquals(video, shadowOf(view).getVideoPath());
        assertTrue(view.isPlaying());
        assertEquals(View.VISIBLE, call.findViewById(R.id.time_count).getVisibility());
        click(call, R.id.ln_end);
        assertTrue(call.isFinishing());
    }

    @Test
    public void anAvatarPickThatFailsKeepsTheOldAvatar() throws Exception {
        CreateCustomCall call = filledForm(CreateCustomCall.class);
        click(call, R.id.lnCamera);
        // A file URI in the cache that was never written, so reading it fails.
        Intent missing = new Intent().setData(Uri.fromFile(new File(BaseApplication.self().getCacheDir(), "gone.png")));
        shadowOf(call).receiveResult(shadowOf(call).getNextStartedActivity(), Activity.RESULT_OK, missing);
        CreateCustomVideo video = filledForm(CreateCustomVideo.class);
        click(video, R.id.ln_camera_video);
        pick(video, "clip.mp4");
        click(video, R.id.lnCamera);
        shadowOf(video).receiveResult(shadowOf(video).getNextStartedActivity(), Activity.RESULT_OK, missing);
        // Both forms must still pass on the avatar picked earlier in filledForm, and that file
        // must exist.
        for (Activity form : new Activity[]{call, video}) {
            click(form, R.id.ln_call_now);
            assertTrue(new File(shadowOf(form).getNextStartedActivity().getStringExtra("pathAvt")).exists());
        }
    }

    @Test
    public void notificationPlaysNowOrSchedulesTheService() throws Exception {
        PushNotification push = Robolectric.buildActivity(PushNotification.class).setup().get();
        // Chooses the outgoing radio button before pushing; the repeating player, read by
        // reflection, is then playing and the notification quota drops from 10 to 9.
        click(push, R.id.rd_outgoing);
        click(push, R.id.ln_push);
        assertTrue(((MediaPlayer) field(push, "reiteratively")).isPlaying());
        assertEquals(9, (int) pref.get("maxNoti", Integer.class));

        ((Spinner) push.findViewById(R.id.spinner_time)).setSelection(1);
        // Lets the spinner deliver its selection, which it posts to the looper, before the second
        // push.
        ShadowLooper.idleMainLooper();
        click(push, R.id.ln_push);
        Intent start = shadowOf(push).getNextStartedService();
        assertEquals(ScheduleNotiService.class.getName(), start.getComponent().getClassName());
        // Spinner item 1 is a 10 s delay, passed in milliseconds as a string along with the player
        // name.
        assertEquals("10000", start.getStringExtra("inputExtra"));
        assertEquals("reiteratively", start.getStringExtra("type"));
    }

    @Test
    public void notificationScreenReleasesItsPlayersWhenClosed() throws Exception {
        ActivityController<PushNotification> c = Robolectric.buildActivity(PushNotification.class).setup();
        // Runs the full teardown so onDestroy has been called; both player fields must then be
        // released, which ShadowMediaPlayer reports as END.
        c.pause().stop().destroy();
        for (String player : new String[]{"OnceOnly", "reiteratively"})
            assertEquals(ShadowMediaPlayer.State.END, shadowOf((MediaPlayer) field(c.get(), player)).getState());
    }

    @Test
    public void delayedCallStartsTheServiceAndShowsTheTimerUntilCancel() throws Exception {
        CreateCustomCall form = filledForm(CreateCustomCall.class);
        ((Spinner) form.findViewById(R.id.spinner_time)).setSelection(2);
        click(form, R.id.ln_call_now);
        ShadowLooper.idleMainLooper();

        Intent start = shadowOf(form).getNextStartedService();
        assertEquals(ScheduleCallService.class.getName(), start.getComponent().getClassName());
        assertEquals("start", start.getAction());
        assertEquals("30000", start.getStringExtra("inputExtra"));
        // A delayed call starts no activity yet.
        assertNull(shadowOf(form).getNextStartedActivity());
        String left = ((TextView) form.findViewById(R.id.tvTime)).getText().toString();
        // Reads the MM:SS timer: the first two characters are minutes and the part after the colon
        // is seconds, so 00:30 gives 30, with a tolerance of 1 for a tick already passed.
        assertEquals(30, Integer.parseInt(left.substring(3)) + 60 * Integer.parseInt(left.substring(0, 2)), 1);

        click(form, R.id.ln_cancel);
        ShadowLooper.idleMainLooper();
        // Cancel sends the service a stop action and removes the timer view from the layout.
        assertEquals("stop", shadowOf(form).getNextStartedService().getAction());
        assertNull(form.findViewById(R.id.tvTime));
    }

    @Test
    public void comingBackRestoresTheTimerOfTheRunningService() {
        // Starts a 65 s countdown through startIntent.
        ServiceController<ScheduleCallService> c = Robolectric.buildService(ScheduleCallService.class, startIntent()).create().startCommand(0, 1);
        ShadowLooper.idleMainLooper();
        // Makes the shadow ActivityManager report the service as running and routes a bindService
        // call for it to the real service's binder, so a newly opened form can find it and bind.
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(BaseApplication.self(), ScheduleCallService.class);
        shadowOf(BaseApplication.self().getSystemService(ActivityManager.class)).setServices(Collections.singletonList(running));
        shadowOf(BaseApplication.self()).setComponentNameAndServiceForBindService(running.service, c.get().onBind(null));

        CreateCustomCall form = Robolectric.buildActivity(CreateCustomCall.class).setup().get();
        ShadowLooper.idleMainLooper();
        // The form shows the remaining time of the running 65 s countdown; only the 01:0 prefix is
        // checked, which allows for ticks already passed.
        assertTrue(((TextView) form.findViewById(R.id.tvTime)).getText().toString().startsWith("01:0"));
    }

    @Test
    public void delayTableGivesTheSecondsOfEachItem() throws Exception {
        // The expected delay of spinner item i is seconds[i - 1]; item 0 is call now and has no
        // entry.
        int[] seconds = {10, 30, 60, 180, 300, 600, 1800, 3600};
        CreateCustomCall form = filledForm(CreateCustomCall.class);
        Spinner spinner = form.findViewById(R.id.spinner_time);
        // Nine items: call now plus the eight delays.
        assertEquals(9, spinner.getCount());
        click(form, R.id.ln_call_now);
        assertEquals(CustomCall.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
        for (int i = 1; i < 9; i++) {
            // Refills the quota before each press so all eight delays can be scheduled from one
            // form.
            pref.put("maxCall", 5);
            spinner.setSelection(i);
            click(form, R.id.ln_call_now);
            // For example item 3 maps to seconds[2] = 60, so the service gets "60000".
            assertEquals(seconds[i - 1] * 1000L, Long.parseLong(shadowOf(form).getNextStartedService().getStringExtra("inputExtra")));
        }
    }

    @Test
    public void emptyQuotaShowsTheRewardDialogAndARewardGivesFive() throws Exception {
        // An empty call quota blocks the call and shows the reward dialog instead.
        pref.put("maxCall", 0);
        CreateCustomCall form = filledForm(CreateCustomCall.class);
        click(form, R.id.ln_call_now);
        assertNull(shadowOf(form).getNextStartedActivity());

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // Prepares the fresh reward helper for this activity before the add button is pressed.
        RewardUtils.getInstance().init(form);
        ShadowLooper.idleMainLooper();
        // The add button restores the quota to 5 and dismisses the dialog.
        dialog.findViewById(R.id.ln_add).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(5, (int) pref.get("maxCall", Integer.class));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void goldUserCallsWithoutSpendingTheQuota() throws Exception {
        // A gold user may call with a zero quota, and the quota stays at 0.
        pref.put("FakeGold", 1);
        pref.put("maxCall", 0);
        CreateCustomCall form = filledForm(CreateCustomCall.class);
        click(form, R.id.ln_call_now);
        assertEquals(CustomCall.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
        assertEquals(0, (int) pref.get("maxCall", Integer.class));
    }

    @Test
    public void serviceCountsDownThenRingsWithTheCall() {
        ServiceController<ScheduleCallService> c = Robolectric.buildService(ScheduleCallService.class, startIntent()).create().startCommand(0, 1);
        // 65000 ms is shown as 01:05 in the foreground notification text.
        assertEquals("The call will start in 01:05", text(shadowOf(c.get()).getLastForegroundNotification()));
        // After one second of looper time, notification id 1 counts down to 01:04 and the service
        // reports 64000 ms left.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("The call will start in 01:04", text(notification()));
        assertEquals(64000, c.get().getCurrentTime());

        // Passing the remaining 64 s replaces the countdown with a ringing notification whose
        // content intent opens the call screen with the scheduled name and a from extra of
        // service.
        ShadowLooper.idleMainLooper(65, TimeUnit.SECONDS);
        Notification ringing = notification();
        assertEquals("Calling from Messenger", text(ringing));
        Intent open = shadowOf(ringing.contentIntent).getSavedIntent();
        assertEquals(CustomCall.class.getName(), open.getComponent().getClassName());
        assertEquals("Leo", open.getStringExtra("name"));
        assertEquals("service", open.getStringExtra("from"));
    }

    @Test
    public void aNewScheduleReplacesTheRunningOneAndRingsWithItsCaller() throws Exception {
        ServiceController<ScheduleCallService> c = Robolectric.buildService(ScheduleCallService.class, startIntent()).create().startCommand(0, 1);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // One second into the 65 s countdown, a second start with a 10 s delay and another name
        // replaces it, and it rings 11 s later.
        c.withIntent(startIntent().putExtra("inputExtra", "10000").putExtra("name", "Ann")).startCommand(0, 2);
        ShadowLooper.idleMainLooper(11, TimeUnit.SECONDS);
        assertEquals("Calling from Messenger", text(notification()));
        // Keeps the ringing player, read by reflection, so its state can be checked after the next
        // start.
        MediaPlayer ringing = (MediaPlayer) field(c.get(), "callingSound");
        // Starting again with the 65 s intent must release that ringing player (END state), then
        // ring 66 s later with the first name.
        c.withIntent(startIntent()).startCommand(0, 3);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(ringing).getState());
        ShadowLooper.idleMainLooper(66, TimeUnit.SECONDS);
        assertEquals("Leo", shadowOf(notification().contentIntent).getSavedIntent().getStringExtra("name"));
    }

    @Test
    public void stopActionEndsTheServiceBeforeItRings() {
        ServiceController<ScheduleCallService> c = Robolectric.buildService(ScheduleCallService.class, startIntent()).create().startCommand(0, 1);
        // A stop action before the countdown ends makes the service stop itself; even after 70 s,
        // more than the 65 s delay, no notification with id 1 exists.
        c.withIntent(new Intent().setAction("stop")).startCommand(0, 2);
        assertTrue(shadowOf(c.get()).isStoppedBySelf());
        ShadowLooper.idleMainLooper(70, TimeUnit.SECONDS);
        assertNull(notification());
    }

    private static Intent startIntent() {
        // Start action with a 65 s delay, a caller name and an avatar path; tests change extras on
        // a new copy with putExtra.
        return new Intent(BaseApplication.self(), ScheduleCallService.class).setAction("start")
                .putExtra("inputExtra", "65000").putExtra("name", "Leo").putExtra("pathAvt", "/none.jpg");
    }

    /**
     * Returns the notification posted with id 1, which holds both the countdown and the ringing
     * call, or null when none is posted.
     */
    private static Notification notification() {
        NotificationManager manager = BaseApplication.self().getSystemService(NotificationManager.class);
        return shadowOf(manager).getNotification(1);
    }

    private static String text(Notification n) {
        // Reads the notification's content text from its extras.
        return n.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    /** Opens the form, types "Leo" and picks an avatar through the gallery result. */
    private static <T extends Activity> T filledForm(Class<T> type) throws Exception {
        T form = Robolectric.buildActivity(type).setup().get();
        ((EditText) form.findViewById(R.id.edtName)).setText("Leo");
        // The avatar button starts a picker activity; pick reads that request as the next started
        // activity, so the button must be pressed first.
        click(form, R.id.lnCamera);
        pick(form, "avatar.png");
        return form;
    }

    private static void pick(Activity form, String name) throws Exception {
        // Writes an 8 by 8 PNG into the cache directory under the given name, then answers the
        // most recently started activity with RESULT_OK and that file's URI.
        File file = new File(BaseApplication.self().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent request = shadowOf(form).getNextStartedActivity();
        shadowOf(form).receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    private static Object field(Object owner, String name) throws Exception {
        // getDeclaredField looks only at the runtime class itself, so the field must be declared
        // there and not in a superclass.
        java.lang.reflect.Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }
}
