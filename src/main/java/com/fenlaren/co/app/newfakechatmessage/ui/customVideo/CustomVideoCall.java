/*
 * Builds the screen from intent extras, then waits in one of two states. Incoming shows answer and
 * decline. Outgoing plays the ringback and goes on when it ends. Both paths reach startVideo,
 * which swaps the call controls for the friend's video and starts a timer. Every way out goes
 * through backListenner, which stops playback and finishes. The two MediaPlayers are created
 * before the extras are read, because showType already uses them, and are released only in
 * onDestroy.
 */
package com.fenlaren.co.app.newfakechatmessage.ui.customVideo;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.SystemClock;
import android.view.View;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.fenlaren.co.app.newfakechatmessage.R;
import com.fenlaren.co.app.newfakechatmessage.Service.ScheduleVideoCallService;
import com.fenlaren.co.app.newfakechatmessage.base.BaseActivity;
import com.fenlaren.co.app.newfakechatmessage.utils.ImageUtil;

/**
 * Video call screen. The "type" extra "friend" makes it an incoming call with answer and decline;
 * "me" rings back first. Once the call is on, the friend's video plays with a running timer.
 */
public class CustomVideoCall extends BaseActivity {
    private static final String FRIEND = "friend";
    /**
     * All are intent extras. type chooses incoming or outgoing, videoPath is the video played once
     * the call is on, and from changes only the incoming ringtone.
     */
    String type, friendName, pathAvt, videoPath, from;
    ImageView imgAvt, imgBackground;
    TextView txtName, txtIsCall;
    LinearLayout lnDec, lnAns, lnEnd;
    VideoView viFriendCall;
    Chronometer chronometer;
    MediaPlayer callingSound;
    MediaPlayer callOutSound;

    @Override
    protected int layoutRes() { return R.layout.activity_custom_video_call; }

    @Override
    protected void mapping() {
        imgAvt = findViewById(R.id.img_circle_avt);
        imgBackground = findViewById(R.id.ivBackGround);
        txtName = findViewById(R.id.tvName);
        txtIsCall = findViewById(R.id.txt_is_call);
        lnDec = findViewById(R.id.ln_dec);
        lnAns = findViewById(R.id.ln_ans);
        lnEnd = findViewById(R.id.ln_end);
        viFriendCall = findViewById(R.id.vi_friend_call);
        chronometer = findViewById(R.id.time_count);
    }

    @Override
    protected void onCreated() {
        callingSound = MediaPlayer.create(this, R.raw.call);
        callOutSound = MediaPlayer.create(this, R.raw.calloutsound);
        getInput();
        setEvent();
    }

    @Override
    protected void darkTheme() { }

    @Override
    protected void lightTheme() { }

    @Override
    protected void onStop() {
        // Leaving the screen stops the ringback, so it does not keep sounding while the activity
        // is in the background.
        super.onStop();
        if (callOutSound.isPlaying()) {
            callOutSound.stop();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        callingSound.release();
        callOutSound.release();
    }

    private void getInput() {
        friendName = getIntent().getStringExtra("name");
        type = getIntent().getStringExtra("type");
        pathAvt = getIntent().getStringExtra("pathAvt");
        videoPath = getIntent().getStringExtra("videoPath");
        from = getIntent().getStringExtra("from");
        ImageUtil.showImage(this, pathAvt, imgAvt);
        ImageUtil.showImage(this, pathAvt, imgBackground);
        // Concatenating with an empty string makes a missing name show as the text null instead of
        // failing.
        txtName.setText("" + friendName);
        showType();
    }

    private void showType() {
        // A missing or unknown type counts as an outgoing call, because only the exact string
        // friend is incoming.
        boolean isCallToMe = FRIEND.equals(type);
        lnAns.setVisibility(isCallToMe ? View.VISIBLE : View.INVISIBLE);
        lnDec.setVisibility(isCallToMe ? View.VISIBLE : View.INVISIBLE);
        lnEnd.setVisibility(isCallToMe ? View.INVISIBLE : View.VISIBLE);
        txtIsCall.setText(getResources().getString(isCallToMe ? R.string.IncomingVideoCall : R.string.Calling));
        if (!isCallToMe) {
            // The friend picks up when the ringback has played through once.
            callOutSound.setOnCompletionListener(mediaPlayer -> startVideo());
            callOutSound.start();
        } else if ("add".equals(from)) {
            // From the service the ringtone is already playing in the service.
            new Handler().postDelayed(() -> callingSound.start(), 100);
        }
    }

    private void setEvent() {
        lnAns.setOnClickListener(v -> {
            // Answer and decline both stop ScheduleVideoCallService, which may have started this
            // call; end does not.
            stopService(new Intent(CustomVideoCall.this, ScheduleVideoCallService.class));
            startVideo();
        });
        lnDec.setOnClickListener(v -> {
            stopService(new Intent(CustomVideoCall.this, ScheduleVideoCallService.class));
            backListenner();
        });
        lnEnd.setOnClickListener(v -> backListenner());
    }

    private void startVideo() {
        // This stops the incoming ringtone on both paths; on the outgoing path that player was
        // never started.
        callingSound.stop();
        lnAns.setVisibility(View.INVISIBLE);
        lnDec.setVisibility(View.INVISIBLE);
        txtIsCall.setVisibility(View.INVISIBLE);
        imgAvt.setVisibility(View.INVISIBLE);
        lnEnd.setVisibility(View.VISIBLE);
        viFriendCall.setVisibility(View.VISIBLE);
        viFriendCall.startAnimation(fadeIn);
        viFriendCall.setVideoPath(videoPath);
        viFriendCall.start();
        chronometer.setVisibility(View.VISIBLE);
        // Setting the base to the current elapsed time makes the timer count from zero at the
        // moment the video starts.
        chronometer.setBase(SystemClock.elapsedRealtime());
        chronometer.start();
    }

    /**
     * The shared way out for decline, end and back: ringtone and video stop before the activity
     * finishes.
     */
    public void backListenner() {
        callingSound.stop();
        viFriendCall.stopPlayback();
        finish();
    }

    @Override
    public void onBackPressed() {
        backListenner();
    }
}
