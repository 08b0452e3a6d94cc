/*
 * Runs a simulated phone call screen that is either incoming or outgoing, chosen by the "type"
 * extra of its intent. onCreated first has Mapping bind the views, load the 200 ms fade animations
 * and create the two MediaPlayers, then has getInput read the extras and let showType set up the
 * starting state and sound, and finally has setEvent wire up the buttons. Answering swaps the
 * incoming controls for the in-call panel and starts the call timer. Declining, ending, going back
 * or letting the ring finish all pass through backListenner, which deletes the avatar file, stops
 * the ring and closes the screen.
 */
package com.fenlaren.co.app.newfakechatmessage.ui.CustomCall;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.SystemClock;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.fenlaren.co.app.newfakechatmessage.R;
import com.fenlaren.co.app.newfakechatmessage.Service.ScheduleCallService;
import com.fenlaren.co.app.newfakechatmessage.base.BaseActivity;
import com.fenlaren.co.app.newfakechatmessage.utils.ImageUtil;

public class CustomCall extends BaseActivity {
    private final String ME = "me";
    private static final int REQUEST_CODE_DOC_ALL_FILES = 34;
    /**
     * Intent extra "type": the value "friend" makes this an incoming call, and any other value
     * makes it an outgoing one. It must be present, because showType calls equals on it.
     */
    String type;
    ImageView imgAvt, imgBackground;
    TextView txtName, txtIsCall;
    String friendName,pathAvt,from;
    LinearLayout lnDec, lnAns, lnAddFriend, lnVolume, lnVoice, lnEnd, lnDecline, lnAnswer, lnRep;
    ImageView imgVolume, imgVoice,imgBack;
    Animation fadeIn, fadeOut;
    ConstraintLayout consCalling;
    Chronometer chronometer;
    CardView carVideo,carVideo2;
    /**
     * Set by showType: true for an incoming call.
     */
    boolean isCallToMe;
    /**
     * Ring for incoming calls. Its completion listener, set in Mapping, closes the screen through
     * backListenner as if the call were declined.
     */
    MediaPlayer callingSound;
    /**
     * Outgoing dial tone. For outgoing calls showType attaches the listener that moves on to
     * "Connecting" and then starts the timer.
     */
    MediaPlayer callOutSound;

    @Override
    protected int layoutRes() { return R.layout.activity_call; }

    @Override
    protected void mapping() { }

    @Override
    protected void onCreated() {
        setStatusbar();
        // Mapping must run before getInput, because showType uses the views and both MediaPlayers
        // that Mapping creates; in the other order those fields would still be null.
        Mapping();
        getInput();
        setEvent();
    }

    @Override
    protected void darkTheme() { }

    @Override
    protected void lightTheme() { }

    @Override
    protected void onStop() {
        super.onStop();
        // Only the outgoing tone is stopped when the screen leaves view. The ring is left alone,
        // so its completion can still close the screen.
        if (callOutSound.isPlaying()){
            callOutSound.stop();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both players are released here, so no callback may touch them after destruction.
        callingSound.release();
        callOutSound.release();
    }

    private void setEvent() {
        lnVolume.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ImageView has no getter for its drawable id, so the tag holds the id now shown.
                // Mapping seeds it, so the int cast never unboxes null. Each tap flips between the
                // two ids and swaps the background to match.
                int resId = (int) imgVolume.getTag();
                if (resId == R.drawable.ic_calling_volume) {
                    imgVolume.setImageResource(R.drawable.ic_calling_volume_on);
                    imgVolume.setTag(R.drawable.ic_calling_volume_on);
                    lnVolume.setBackground(ContextCompat.getDrawable(CustomCall.this, R.drawable.ripple_white));
                } else {
                    imgVolume.setImageResource(R.drawable.ic_calling_volume);
                    imgVolume.setTag(R.drawable.ic_calling_volume);
                    lnVolume.setBackground(ContextCompat.getDrawable(CustomCall.this, R.drawable.ripple_voice_on));
                }
            }
        });

        lnVoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same tag-based toggle as the volume button, flipping between the voice and mute
                // icons.
                int resId = (int) imgVoice.getTag();
                if (resId == R.drawable.ic_calling_voice_white) {
                    imgVoice.setImageResource(R.drawable.ic_calling_voice_mute);
                    imgVoice.setTag(R.drawable.ic_calling_voice_mute);
                    lnVoice.setBackground(ContextCompat.getDrawable(CustomCall.this, R.drawable.ripple_white));
                } else {
                    imgVoice.setImageResource(R.drawable.ic_calling_voice_white);
                    imgVoice.setTag(R.drawable.ic_calling_voice_white);
                    lnVoice.setBackground(ContextCompat.getDrawable(CustomCall.this, R.drawable.ripple_voice_on));
                }
            }
        });

        // Answering stops ScheduleCallService and then switches to the in-call display. No sound
        // is started here, and the ring is stopped inside changeDisplay.
        lnAns.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopService(new Intent(CustomCall.this,ScheduleCallService.class));
                setCallingTime();
            }
        });


        lnRep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopService(new Intent(CustomCall.this,ScheduleCallService.class));
                backListenner();
            }
        });

        lnDec.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopService(new Intent(CustomCall.this,ScheduleCallService.class));
                backListenner();
            }
        });

        // Unlike the other exits, ending a call goes straight to backListenner without stopping
        // ScheduleCallService.
        lnEnd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backListenner();
            }
        });

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopService(new Intent(CustomCall.this,ScheduleCallService.class));
                backListenner();
            }
        });
    }

    private void setCallingTime() {
        changeDisplay();
    }

    /**
     * Each incoming-call control fades out and each in-call view fades in. Visibility is set
     * before each animation so the view stays in its final state after the 200 ms fade ends.
     */
    private void changeDisplay() {
        lnDecline.setVisibility(View.INVISIBLE);
        lnDecline.startAnimation(fadeOut);

        lnAnswer.setVisibility(View.INVISIBLE);
        lnAnswer.startAnimation(fadeOut);

        lnRep.setVisibility(View.INVISIBLE);
        lnRep.startAnimation(fadeOut);

        txtIsCall.setVisibility(View.INVISIBLE);
        txtIsCall.startAnimation(fadeOut);

        consCalling.setVisibility(View.VISIBLE);
        consCalling.startAnimation(fadeIn);

        imgBack.setVisibility(View.VISIBLE);
        imgBack.startAnimation(fadeIn);

        carVideo.setVisibility(View.VISIBLE);
        carVideo.startAnimation(fadeIn);

        carVideo2.setVisibility(View.VISIBLE);
        carVideo2.startAnimation(fadeIn);

        chronometer.setVisibility(View.VISIBLE);
        chronometer.startAnimation(fadeIn);

        // Setting the base to the current elapsed time starts the display at 00:00. For example,
        // 65 s later it shows 01:05.
        chronometer.setBase(SystemClock.elapsedRealtime());
        chronometer.start();

        callingSound.stop();

    }

    /**
     * FLAG_LAYOUT_NO_LIMITS lets the window draw under the status bar, so the background image
     * fills the whole screen.
     */
    private void setStatusbar() { getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS); }

    private void getInput() {
        friendName = getIntent().getStringExtra("name");
        from = getIntent().getStringExtra("from");
        pathAvt = getIntent().getStringExtra("pathAvt");
        // The same avatar path fills both the round avatar and the full-screen background.
        ImageUtil.showImage(this,pathAvt, imgAvt);
        ImageUtil.showImage(this,pathAvt, imgBackground);
        type = getIntent().getStringExtra("type");
        // Concatenating with "" turns a missing name into the text "null" instead of throwing.
        txtName.setText("" + friendName);
        showType();
    }

    private void showType() {
        // Anything other than exactly "friend" takes the outgoing branch, including a different
        // letter case.
        isCallToMe = type.equals("friend");
        lnDecline.setVisibility(isCallToMe ? View.VISIBLE : View.INVISIBLE);
        lnAnswer.setVisibility(isCallToMe ? View.VISIBLE : View.INVISIBLE);
        lnRep.setVisibility(isCallToMe ? View.VISIBLE : View.INVISIBLE);
        txtIsCall.setText(isCallToMe ? getResources().getString(R.string.IsCallYouOnMessenger) : getResources().getString(R.string.Calling));

        consCalling.setVisibility(isCallToMe ? View.INVISIBLE : View.VISIBLE);
        imgBack.setVisibility(isCallToMe ? View.INVISIBLE : View.VISIBLE);
        carVideo.setVisibility(isCallToMe ? View.INVISIBLE : View.VISIBLE);
        carVideo2.setVisibility(isCallToMe ? View.INVISIBLE : View.VISIBLE);

        // Outgoing call: the dial tone plays once. When it completes, the text changes to
        // "Connecting", and 500 ms later the text fades out while the chronometer fades in from
        // 00:00.
        if (!isCallToMe){
            callOutSound.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    txtIsCall.setText(getResources().getString(R.string.Connecting));
                    // The Handler is created on the UI thread, so the delayed runnable can safely
                    // change views.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            txtIsCall.setVisibility(View.INVISIBLE);
                            txtIsCall.startAnimation(fadeOut);

                            chronometer.setVisibility(View.VISIBLE);
                            chronometer.startAnimation(fadeIn);

                            chronometer.setBase(SystemClock.elapsedRealtime());
                            chronometer.start();
                        }
                    }, 500);
                }
            });
            callOutSound.start();

        }else {
            // Incoming call: the ring starts after 100 ms, and only when "from" equals "add". Any
            // other "from" value shows the incoming screen without sound. "from" must not be null
            // on this branch.
            if (from.equals("add")) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        callingSound.start();
                    }
                }, 100);
            }
        }
    }

    private void Mapping() {
        imgAvt = findViewById(R.id.img_circle_avt);
        imgBackground = findViewById(R.id.ivBackGround);
        txtName = findViewById(R.id.tvName);
        lnDec = findViewById(R.id.ln_dec);
        lnAns = findViewById(R.id.ln_ans);
        lnDecline = findViewById(R.id.ln_decline);
        lnAnswer = findViewById(R.id.ln_answer);
        lnAddFriend = findViewById(R.id.ln_addfr);
        lnVolume = findViewById(R.id.ln_volume);
        lnVoice = findViewById(R.id.ln_voice);
        lnEnd = findViewById(R.id.ln_end);
        imgVolume = findViewById(R.id.img_volume);
        // The initial tags match the icons the click toggles expect, so the first tap switches to
        // the "on" or "mute" state.
        imgVolume.setTag(R.drawable.ic_calling_volume);
        imgVoice = findViewById(R.id.ivVoice);
        imgVoice.setTag(R.drawable.ic_calling_voice_white);
        consCalling = findViewById(R.id.cons_calling);

        fadeIn = AnimationUtils.loadAnimation(this, R.anim.fade_in);
        // Both durations override whatever the animation resources define, keeping every fade at
        // 200 ms.
        fadeIn.setDuration(200);

        fadeOut = AnimationUtils.loadAnimation(this, R.anim.fade_out);
        fadeOut.setDuration(200);

        lnRep = findViewById(R.id.ln_rep);


        txtIsCall = findViewById(R.id.txt_is_call);
        chronometer = findViewById(R.id.time_count);


        carVideo = findViewById(R.id.car_video);
        carVideo2 = findViewById(R.id.car_video2);

        imgBack = findViewById(R.id.ivBack);

        callingSound = MediaPlayer.create(this,R.raw.call);

        callOutSound = MediaPlayer.create(this,R.raw.calloutsound);

        callingSound.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                backListenner();
            }
        });

    }

    /**
     * Shared exit path. It deletes the avatar image handed over in pathAvt, stops the ring, then
     * closes the screen. When this activity is the root of its task, there is nothing to go back
     * to, so the task is removed and the process exits. Otherwise it just finishes.
     */
    public void backListenner(){
        if (pathAvt != null){
            ImageUtil.deleteImage(pathAvt);
        }
        callingSound.stop();
        if (isTaskRoot()) {
            finishAndRemoveTask();
            System.exit(0);
        }
        else {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // super already finishes the activity, and backListenner still runs after it to delete the
        // avatar and stop the ring.
        super.onBackPressed();
        backListenner();
    }
}
