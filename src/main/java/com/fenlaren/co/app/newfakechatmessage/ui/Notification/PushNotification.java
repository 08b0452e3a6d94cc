/*
 * Lets the user play a notification sound right away or after a chosen delay. The radio group sets
 * type and the spinner sets time in milliseconds. Pressing the push row calls Push, which either
 * plays one of two MediaPlayer sounds at once or adds a FragmentCallTimer and starts
 * ScheduleNotiService in the foreground with the delay and type. When isGold is false, each push
 * spends one unit of the stored "maxNoti" count. At zero it shows a dialog that refills the count
 * through a reward ad or opens FakeChatGold. Each resume binds a running service and builds a
 * timer fragment from its current time, and each pause unbinds and clears the timer fragments.
 */
package com.fenlaren.co.app.newfakechatmessage.ui.Notification;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.fenlaren.co.app.newfakechatmessage.Ads.RewardUtils;
import com.fenlaren.co.app.newfakechatmessage.Interface.AdRewardCloseListenner;
import com.fenlaren.co.app.newfakechatmessage.Interface.CallInterface;
import com.fenlaren.co.app.newfakechatmessage.R;
import com.fenlaren.co.app.newfakechatmessage.Service.ScheduleNotiService;
import com.fenlaren.co.app.newfakechatmessage.base.BaseActivity;
import com.fenlaren.co.app.newfakechatmessage.ui.FragmentCallTimer;
import com.fenlaren.co.app.newfakechatmessage.ui.gold.FakeChatGold;
import com.fenlaren.co.app.newfakechatmessage.utils.PrefManager;
import com.fenlaren.co.app.newfakechatmessage.utils.StatusBarUtil;

public class PushNotification extends BaseActivity implements CallInterface {

    LinearLayout lnBack, lnPush;
    ImageView imgBack;
    RadioGroup rdgNotiType;
    RadioButton rdOnce, rdRie;
    MediaPlayer OnceOnly, reiteratively;
    /**
     * A value of 1 selects the once-only sound and is set by rd_incoming; any other checked button
     * sets 2, the repeating sound.
     */
    int type = 1;
    /**
     * Delay in milliseconds taken from the spinner; 0 means the sound plays at once instead of
     * being scheduled.
     */
    int time = 0;
    Spinner spinnerTime;
    ConstraintLayout conParrent;
    TextView txtCrNo;
    FragmentCallTimer fragmentCallTimer;
    Window window;
    /**
     * Taken from bindService's return value, so it is already true once a bind is requested,
     * before onServiceConnected runs.
     */
    private boolean mBounded;
    ScheduleNotiService service;
    ServiceConnection connection;
    private boolean darkTheme;
    private AlertDialog dialogViewAds;

    @Override
    protected void darkTheme() {

    }

    @Override
    protected void lightTheme() {

    }

    @Override
    protected int layoutRes() {
        return R.layout.activity_push_notification;
    }

    @Override
    protected void mapping() {
        lnBack = findViewById(R.id.lnBack);
        lnPush = findViewById(R.id.ln_push);
        imgBack = findViewById(R.id.ivBack);
        rdgNotiType = findViewById(R.id.rdg_call_option);
        rdOnce = findViewById(R.id.rd_incoming);
        rdRie = findViewById(R.id.rd_outgoing);
        spinnerTime = findViewById(R.id.spinner_time);
        conParrent = findViewById(R.id.consParent);
        txtCrNo = findViewById(R.id.txt_create_a_call);
    }

    @Override
    protected void onCreated() {
        initView();
        setValues();
        setListenner();
        setEvent();
        StatusBarUtil.changeStatusBarColor(getWindow(), "#ff625b");
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unbinds only after a bind was made. Calling unbindService on a connection that was never
        // bound throws IllegalArgumentException.
        if (mBounded) {
            unbindService(connection);
            mBounded = false;
        }
        // Leaving the screen removes any timer fragments from the back stack. The service keeps
        // its own countdown, and onResume adds a fragment again from it.
        stopTimer();
    }

    @Override
    public void onResume() {
        super.onResume();
        checkServiceIsRunning();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both players are created in initView, which onCreated calls, so they are released here
        // when the activity ends.
        OnceOnly.release();
        reiteratively.release();
    }

    private void setEvent() {

        lnBack.setOnClickListener(v -> backListenner());

        lnPush.setOnClickListener(v -> {
            // Pushes with isGold set never read or change the stored count.
            if (isGold) {
                Push();
            } else {
                int remain = PrefManager.getInstance().get("maxNoti", Integer.class);
                // At zero nothing is pushed and only the dialog is shown. For example, a remain of
                // 3 stores 2 and then pushes.
                if (remain == 0) viewAdsVideoDialog();
                else {
                    new PrefManager().put("maxNoti", remain - 1);
                    Push();
                }
            }
        });
    }

    private void viewAdsVideoDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(true);
        ViewGroup viewGroup = findViewById(com.google.android.material.R.id.content);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_view_ads_video, viewGroup, false);
        builder.setView(dialogView);

        dialogViewAds = builder.show();
        dialogViewAds.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        LinearLayout lnAdd = dialogViewAds.findViewById(R.id.ln_add);
        LinearLayout lnClose = dialogViewAds.findViewById(R.id.ln_close);
        TextView txtTheMax = dialogViewAds.findViewById(R.id.txt_the_max);
        TextView txtNum = dialogViewAds.findViewById(R.id.txt_num);
        LinearLayout lnGold = dialogViewAds.findViewById(R.id.ln_gold);

        txtTheMax.setText(getResources().getString(R.string.TodayNoti));
        // Shows the same amount that onReward stores.
        txtNum.setText("+" + 10);
        lnClose.setOnClickListener(v -> dialogViewAds.dismiss());
        lnAdd.setOnClickListener(v -> {
            // onDimmis is empty, so closing the ad without earning the reward leaves the dialog
            // open and the count unchanged.
            RewardUtils.getInstance().showRewardAd(new AdRewardCloseListenner() {
                @Override
                public void onDimmis() {

                }

                @Override
                public void onReward() {
                    // Sets the count to 10 instead of adding to it.
                    PrefManager.getInstance().put("maxNoti", 10);
                    dialogViewAds.dismiss();
                    Toask();
                }
            }, this);
        });
        lnGold.setOnClickListener(v -> {
            dialogViewAds.dismiss();
            Intent intent = new Intent(this, FakeChatGold.class);
            startActivity(intent);
        });

    }

    void Toask() {
        Toast.makeText(this, "+10", Toast.LENGTH_LONG).show();
    }

    private void Push() {
        // With no delay the sound plays inside the activity, and no service or timer fragment is
        // involved.
        if (time == 0) {
            // Pauses and rewinds whichever player is still sounding, so a quick second tap plays
            // only the chosen sound from its start.
            if (OnceOnly.isPlaying()) {
                OnceOnly.pause();
                OnceOnly.seekTo(0);
            }
            if (reiteratively.isPlaying()) {
                reiteratively.pause();
                reiteratively.seekTo(0);
            }

            if (type == 1) OnceOnly.start();
            else reiteratively.start();

        } else {
            // The fragment shows the countdown on screen, while the started service holds the
            // schedule itself.
            createFragment(time);
            Intent serviceIntent = new Intent(PushNotification.this, ScheduleNotiService.class);
            // The delay is sent as a decimal string, for example "30000" for the 30-second entry,
            // and the type as "onceonly" or "reiteratively".
            serviceIntent.putExtra("inputExtra", time + "");
            serviceIntent.putExtra("type", type == 1 ? "onceonly" : "reiteratively");
            serviceIntent.setAction("start");
            // Starting it as a foreground service lets the countdown keep going after this
            // activity pauses or finishes.
            ContextCompat.startForegroundService(PushNotification.this, serviceIntent);

        }
    }

    private void backListenner() {
        finish();
    }

    /**
     * Each call adds a new fragment instead of replacing one, and stopTimer pops them all. The
     * four fade animations cover enter, exit and both back-stack pops.
     */
    private void createFragment(long time) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction().setCustomAnimations(R.anim.fade_in, R.anim.fade_out, R.anim.fade_in, R.anim.fade_out);
        fragmentCallTimer = new FragmentCallTimer(time, this, "noti");
        ft.add(R.id.fragment_container, fragmentCallTimer, "fragmentCallTimer");
        ft.addToBackStack(null);
        // Allowing state loss lets this commit run from onServiceConnected even if it arrives
        // after the activity's state was saved, where a plain commit would throw.
        ft.commitAllowingStateLoss();
    }

    /**
     * Binds only when the service is already running, so a resume with nothing scheduled adds no
     * timer fragment.
     */
    private void checkServiceIsRunning() {
        if (isMyServiceRunning(ScheduleNotiService.class)) {
            connection = new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName name, IBinder iBinder) {
                    ScheduleNotiService.LocalBinder binder = (ScheduleNotiService.LocalBinder) iBinder;
                    mBounded = true;
                    service = binder.getServerInstance();
                    // The restored fragment counts from the time the service reports, not from the
                    // spinner's current value.
                    createFragment(service.getCurrentTime());
                }

                @Override
                public void onServiceDisconnected(ComponentName name) {
                    mBounded = false;
                    service = null;
                    Log.d("hhh", "onServiceDisconnected");
                }
            };

            Intent intent = new Intent(this, ScheduleNotiService.class);
            // Because mBounded is set here, onPause can unbind even if the pause comes before the
            // connection callback.
            mBounded = bindService(intent, connection, Context.BIND_AUTO_CREATE);
        }
    }

    /**
     * Compares the fully qualified class name with every running service entry that
     * ActivityManager reports.
     */
    private boolean isMyServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    private void setListenner() {
        rdgNotiType.setOnCheckedChangeListener((group, checkedId) -> {
            // Any checked id other than rd_incoming, including rd_outgoing, selects the repeating
            // type.
            if (checkedId == R.id.rd_incoming) type = 1;
            else type = 2;
        });
        spinnerTime.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0, and any position past 8, means no delay. For example, position 4
                // gives 3 * 60 * 1000 = 180000 ms.
                switch (position) {
                    default:
                        time = 0;
                        break;
                    case 1:
                        time = 10 * 1000;
                        break;
                    case 2:
                        time = 30 * 1000;
                        break;
                    case 3:
                        time = 60 * 1000;
                        break;
                    case 4:
                        time = 3 * 60 * 1000;
                        break;
                    case 5:
                        time = 5 * 60 * 1000;
                        break;
                    case 6:
                        time = 10 * 60 * 1000;
                        break;
                    case 7:
                        time = 30 * 60 * 1000;
                        break;
                    case 8:
                        time = 60 * 60 * 1000;
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    private void initView() {
        rdOnce.setChecked(true);
        OnceOnly = MediaPlayer.create(this, R.raw.onceonly);
        reiteratively = MediaPlayer.create(this, R.raw.reiteratively);
        window = getWindow();
    }

    private void setValues() {
        // The spinner entries come from this array resource, and their order must match the
        // positions switched on in setListenner.
        ArrayAdapter<CharSequence> adapterText = ArrayAdapter.createFromResource(this,
                R.array.feedback_type_arra, R.layout.simple_spinner_item);
        adapterText.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerTime.setAdapter(adapterText);
    }

    /**
     * Both callbacks ignore the type string and only clear the timer fragments.
     */
    @Override
    public void toCallActivity(String type) {
        stopTimer();
    }

    @Override
    public void toCallActivityFromFragment(String type) {
        stopTimer();
    }

    @Override
    public void stopTimer() {
        // The count is read once, before the loop, and one pop is queued per entry. popBackStack
        // is asynchronous, so the count would not drop while the loop runs.
        if (getSupportFragmentManager().getBackStackEntryCount() != 0) {
            FragmentManager fm = getSupportFragmentManager();
            int count = fm.getBackStackEntryCount();
            for (int i = 0; i < count; i++) {
                try {
                    fm.popBackStack();
                } catch (Exception ignored) {
                }
            }
        }
    }
}
