/*
 * Counts down a given number of milliseconds and shows the time left as mm:ss once per second.
 * When the countdown ends it tells the CallInterface to open the call screen with "friend" and
 * removes itself. The cancel button sends a "stop" action to the call, notification or video-call
 * scheduling service, chosen by the sevice string. It then cancels the countdown and calls
 * stopTimer. The back button calls finish. A note line fades in 800 ms after the views are found.
 */
package com.fenlaren.co.app.newfakechatmessage.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.fenlaren.co.app.newfakechatmessage.Interface.CallInterface;
import com.fenlaren.co.app.newfakechatmessage.R;
import com.fenlaren.co.app.newfakechatmessage.Service.ScheduleCallService;
import com.fenlaren.co.app.newfakechatmessage.Service.ScheduleNotiService;
import com.fenlaren.co.app.newfakechatmessage.Service.ScheduleVideoCallService;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class FragmentCallTimer extends Fragment {

    private static final String FRIEND = "friend";

    TextView txtTime;
    LinearLayout lnCancel, lnBack;
    CallInterface callInterface;
    String sevice;

    long time;
    CountDownTimer countDownTimer;

    TextView txtNote;
    Animation fadeIn;


    /**
     * time is the countdown length in milliseconds. sevice chooses which service the cancel button
     * stops.
     */
    public FragmentCallTimer(long time, CallInterface callInterface, String sevice) {
        this.sevice = sevice;
        this.callInterface = callInterface;
        this.time = time;
    }

    public FragmentCallTimer() {
    }


    /**
     * The instance returned here has no interface or service string, and its time is 0.
     */
    public static FragmentCallTimer newInstance() {
        FragmentCallTimer fragment = new FragmentCallTimer();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing cancels the countdown, and nothing in this class restarts it until onCreateView
        // runs again.
        countDownTimer.cancel();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_call_timer, container, false);
        Mapping(view);
        setEvent();
        setCountDownTime();
        return view;
    }

    private void setCountDownTime() {
        // A one-element array lets the anonymous timer assign a value through a local that must
        // stay effectively final.
        final String[] strTime = new String[1];
        countDownTimer = new CountDownTimer(time, 1000) {
            @Override
            public void onTick(long l) {
                strTime[0] = convertTime(l);
                txtTime.setText("" + strTime[0]);
            }

            @Override
            public void onFinish() {
                // The end of the countdown is what moves the user on to the call screen;
                // cancelling first means this never runs.
                callInterface.toCallActivityFromFragment(FRIEND);
                remoFragment();
            }
        }.start();
    }

    private void remoFragment() {
        try {
            // requireActivity throws if the fragment is detached. That exception is caught and
            // ignored, so removal is silently skipped then.
            requireActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();
        } catch (Exception e) {

        }
    }

    private String convertTime(long duration) {
        // Hours are dropped: 125000 ms gives 2 minutes and 5 seconds, shown as "02:05", and
        // 3725000 ms (1 h 2 min 5 s) also shows "02:05".
        long minute = TimeUnit.MILLISECONDS.toMinutes(duration) % 60;
        long second = TimeUnit.MILLISECONDS.toSeconds(duration) % 60;
        return String.format(Locale.getDefault(), "%02d:%02d", minute, second);
    }

    private void setEvent() {
        lnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // "call" and "noti" stop their own services. Any other value, including an empty
                // string, stops the video-call service.
                if (sevice.equals("call")) {
                    Intent i = new Intent(getContext(), ScheduleCallService.class);
                    i.setAction("stop");
                    ContextCompat.startForegroundService(requireContext(), i);
                } else if (sevice.equals("noti")) {
                    Intent i = new Intent(getContext(), ScheduleNotiService.class);
                    i.setAction("stop");
                    ContextCompat.startForegroundService(requireContext(), i);
                } else {
                    Intent i = new Intent(getContext(), ScheduleVideoCallService.class);
                    i.setAction("stop");
                    ContextCompat.startForegroundService(requireContext(), i);
                }
                // Cancelling the timer keeps onFinish from opening the call screen after the
                // schedule was stopped.
                countDownTimer.cancel();
                callInterface.stopTimer();
            }
        });

        lnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callInterface.finish();
            }
        });
    }

    private void Mapping(View view) {
        txtTime = view.findViewById(R.id.tvTime);
        lnCancel = view.findViewById(R.id.ln_cancel);
        lnBack = view.findViewById(R.id.lnBack);
        txtNote = view.findViewById(R.id.txt_note);
        fadeIn = AnimationUtils.loadAnimation(getContext(), R.anim.fade_in);
        // The Handler is created on the thread running onCreateView, so the delayed fade-in runs
        // on that thread after 800 ms.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                txtNote.setVisibility(View.VISIBLE);
                txtNote.startAnimation(fadeIn);
            }
        }, 800);
    }
}
