/*
 * Screen where the user builds a fake incoming or outgoing video call from a typed name, an avatar
 * image picked from storage and a video file, then starts it now or after a delay. Picks come back
 * through onActivityResult, which saves the image and copies the video into app storage and keeps
 * their paths in urlAvatar and urlVideo. checkValues validates those paths along with the name,
 * spends one free call from the maxVideo preference unless isGold is set, and hands off to
 * makeCall. A delayed incoming call starts ScheduleVideoCallService in the foreground and adds a
 * FragmentCallTimer countdown, which reaches back through the CallInterface methods to open
 * CustomVideoCall. On resume the activity binds to a running service to restore the name, paths
 * and countdown, and on pause it unbinds and clears the timer fragments.
 */
package com.fenlaren.co.app.newfakechatmessage.ui.customVideo;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.fenlaren.co.app.newfakechatmessage.Ads.RewardUtils;
import com.fenlaren.co.app.newfakechatmessage.Interface.AdRewardCloseListenner;
import com.fenlaren.co.app.newfakechatmessage.Interface.CallInterface;
import com.fenlaren.co.app.newfakechatmessage.R;
import com.fenlaren.co.app.newfakechatmessage.Service.ScheduleVideoCallService;
import com.fenlaren.co.app.newfakechatmessage.base.BaseActivity;
import com.fenlaren.co.app.newfakechatmessage.ui.FragmentCallTimer;
import com.fenlaren.co.app.newfakechatmessage.ui.gold.FakeChatGold;
import com.fenlaren.co.app.newfakechatmessage.utils.ImageUtil;
import com.fenlaren.co.app.newfakechatmessage.utils.PrefManager;
import com.fenlaren.co.app.newfakechatmessage.utils.StatusBarUtil;
import com.fenlaren.co.app.newfakechatmessage.utils.Toask;
import com.fenlaren.co.app.newfakechatmessage.utils.Utils;

import java.io.IOException;

/**
 * The activity hands itself to each FragmentCallTimer as its CallInterface, so the countdown can
 * open the call screen or clear itself through toCallActivityFromFragment and stopTimer.
 */
public class CreateCustomVideo extends BaseActivity implements CallInterface {
    /**
     * Request codes for the image and video pickers; onActivityResult uses them to tell the two
     * results apart.
     */
    private static final int RESULT_LOAD_IMG = 678;
    private static final int RESULT_LOAD_VIDEO = 3465;
    private Window window;
    LinearLayout lnTakePicture, lnBack, lnTakeVideo, lnCall;
    TextView txtCall, txtCreateCall, txtErrVideo, txtCallAfter, txtErrAvatar;
    RadioButton rdInCall, rdOutCall;
    Spinner spTime;
    ImageView imBack, imAvatar;
    /**
     * Paths of the saved avatar and the copied video. Both stay null until a pick succeeds or the
     * bound service supplies them, and checkValues refuses to make a call while either is null.
     */
    private String urlVideo, urlAvatar;
    EditText edtNamee;
    int rdTemp;
    RadioGroup rdgOptionCall;
    VideoView viPrieww;
    ConstraintLayout consParrent;
    CardView carEdtname;
    /**
     * Copy of the name field, kept by the text watcher so onActivityResult can decide whether the
     * call button should look enabled.
     */
    private String tempName = "";
    /**
     * Values for the call type extra: FRIEND marks an incoming call and ME an outgoing one.
     */
    private static final String ME = "me";
    private static final String FRIEND = "friend";
    /**
     * Name sent with the call; checkValues sets it from the field, or it is restored from the
     * bound service.
     */
    private String callName;
    private FragmentCallTimer frmCallTimer;
    private ScheduleVideoCallService serScheduleCall;
    /**
     * True from the moment bindService succeeds until onPause unbinds or the service disconnects.
     */
    private boolean isBound;
    private ServiceConnection serviceConnection;
    /**
     * Kept as a field so the reward callback can dismiss the dialog after the ad.
     */
    private AlertDialog dialogAds;

    @Override
    protected int layoutRes() {
        return R.layout.activity_add_contact_video_call;
    }

    @Override
    protected void mapping() {
        lnTakePicture = findViewById(R.id.lnCamera);
        lnTakeVideo = findViewById(R.id.ln_camera_video);
        lnBack = findViewById(R.id.lnBack);
        viPrieww = findViewById(R.id.vi_preview);
        edtNamee = findViewById(R.id.edtName);
        imAvatar = findViewById(R.id.ivAvatar);
        imBack = findViewById(R.id.ivBack);
        rdgOptionCall = findViewById(R.id.rdg_call_option);
        rdInCall = findViewById(R.id.rd_incoming);
        rdOutCall = findViewById(R.id.rd_outgoing);
        spTime = findViewById(R.id.spinner_time);
        txtCallAfter = findViewById(R.id.txt_call_after);
        txtCall = findViewById(R.id.txt_call_now);
        txtErrAvatar = findViewById(R.id.txt_err_avt);
        txtErrVideo = findViewById(R.id.txt_err_video);
        txtCreateCall = findViewById(R.id.txt_create_a_call);
        consParrent = findViewById(R.id.consParent);
        carEdtname = findViewById(R.id.carName);
        lnCall = findViewById(R.id.ln_call_now);
    }

    @Override
    protected void darkTheme() {
    }

    @Override
    protected void lightTheme() {
    }

    @Override
    protected void onCreated() {
        // Defaults are set before actionView attaches the listeners.
        initView();
        initSpiner();
        actionView();
        StatusBarUtil.changeStatusBarColor(getWindow(), "#ff625b");
    }

    private void setListenner() {

    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // isBound is set when checkService binds, so this unbinds that bind even before its
        // connection arrives.
        if (isBound) {
            this.unbindService(serviceConnection);
            isBound = false;
        }
        // Leaving the screen clears every timer fragment; onResume rebuilds one from the service
        // if a countdown is still running.
        stopTimer();
    }

    @Override
    public void onResume() {
        super.onResume();
        checkService();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Binds only when the scheduling service is already running, so a countdown started earlier
     * can be shown again after the user returns to this screen.
     */
    private void checkService() {
        if (Utils.isServiceRunning(this, ScheduleVideoCallService.class)) {
            serviceConnection = new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName className, IBinder service) {
                    ScheduleVideoCallService.LocalBinder mLocalBinder = (ScheduleVideoCallService.LocalBinder) service;
                    isBound = true;
                    serScheduleCall = mLocalBinder.getServerInstance();
                    urlAvatar = serScheduleCall.getPathAvt();
                    urlVideo = serScheduleCall.getPathVideo();
                    callName = serScheduleCall.getNamee();
                    // A value above one second, in the same milliseconds that getTime produces,
                    // rebuilds the timer fragment; anything shorter stops the service instead of
                    // showing a countdown.
                    if (serScheduleCall.getCurrentTime() > 1000) {
                        createFragment(serScheduleCall.getCurrentTime());
                    } else {
                        stopService(new Intent(CreateCustomVideo.this, ScheduleVideoCallService.class));
                    }
                }

                @Override
                public void onServiceDisconnected(ComponentName arg0) {
                    isBound = false;
                    serScheduleCall = null;
                }
            };
            isBound = this.bindService(new Intent(this, ScheduleVideoCallService.class), serviceConnection, Context.BIND_AUTO_CREATE);
        }
    }

    private void initSpiner() {
        // Spinner positions map to delays in getTime, with position 0 meaning call now.
        ArrayAdapter<CharSequence> spinnerAdapter = ArrayAdapter.createFromResource(this, R.array.feedback_type_arra, R.layout.simple_spinner_item);
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spTime.setAdapter(spinnerAdapter);
    }

    private void actionView() {
        lnTakePicture.setOnClickListener(view -> {
            requestOpenGarely();
        });
        lnCall.setOnClickListener(view -> {
            checkValues();
        });
        lnTakeVideo.setOnClickListener(view -> {
            pickVideoFromGallery();
        });
        lnBack.setOnClickListener(view -> {
            backEvent();
        });
        // Only incoming calls can be delayed. Choosing outgoing hides the spinner and resets it to
        // position 0, so it is back at call now if incoming is picked again.
        rdgOptionCall.setOnCheckedChangeListener((radioGroup, i) -> {
            rdTemp = rdgOptionCall.getCheckedRadioButtonId();
            if (rdTemp == R.id.rd_incoming) {
                setSpinerView(View.VISIBLE);
            } else {
                spTime.setSelection(0);
                setSpinerView(View.INVISIBLE);
            }
        });
        spTime.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Position 0 labels the button Call Now; any delay labels it Schedule.
                txtCall.setText(getResources().getString(i == 0 ? R.string.CallNow : R.string.Schedule));
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        edtNamee.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                tempName = edtNamee.getText().toString();
                // The button looks active once a name is typed and an avatar is set; the video is
                // not part of this test.
                setCallButtonColor((s.length() > 0 && (null != urlAvatar)));
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

    }

    /**
     * Changes only the look of the button; checkValues still runs on every click whatever the
     * color.
     */
    private void setCallButtonColor(boolean b) {
        if (b) {
            lnCall.setBackground(ContextCompat.getDrawable(this, R.drawable.ripple_answer));
            txtCall.setTextColor(ContextCompat.getColor(this, R.color.white));
        } else {
            lnCall.setBackground(ContextCompat.getDrawable(this, R.drawable.ripplegray));
            txtCall.setTextColor(ContextCompat.getColor(this, R.color.CallNowColor));
        }
    }

    private void setSpinerView(int visible) {
        spTime.setVisibility(visible);
        txtCallAfter.setVisibility(visible);
    }

    private void requestOpenGarely() {
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        // Read, write and persistable URI grants are requested for the picked item.
        i.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
        startActivityForResult(i, RESULT_LOAD_IMG);
    }

    private void pickVideoFromGallery() {
        // Uses ACTION_OPEN_DOCUMENT, the system document picker, for the video, while the image
        // picker uses ACTION_GET_CONTENT.
        Intent i = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("video/*");
        i.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
        startActivityForResult(i, RESULT_LOAD_VIDEO);
    }

    private void backEvent() {
        finish();
    }

    /**
     * Checks the name, then the avatar, then the video, and marks only the first one missing; the
     * call goes ahead only when all three are present.
     */
    private void checkValues() {
        callName = edtNamee.getText().toString();
        if (callName.isEmpty()) {
            edtNamee.requestFocus();
            edtNamee.setError(getResources().getString(R.string.PleaseEnterYourFriendName));
        } else if (urlAvatar == null) {
            txtErrAvatar.setError(getResources().getString(R.string.PleaseAddYourFriendAvatar));
            txtErrAvatar.requestFocus();
        } else if (urlVideo == null) {
            txtErrVideo.setError(getResources().getString(R.string.PleaseAddYourFriendVideo));
            txtErrVideo.requestFocus();
        } else {
            // Gold users call without limit; other users spend one unit of the maxVideo preference
            // per call.
            if (isGold)
                makeCall();
            else {
                int maxVideo = new PrefManager().get("maxVideo", Integer.class);
                // With maxVideo at 3, the stored value becomes 2 and the call proceeds; at 0 the
                // ad dialog is shown and no call is made.
                if (maxVideo == 0) {
                    viewAdsVideoDialog();
                } else {
                    new PrefManager().put("maxVideo", maxVideo - 1);
                    makeCall();
                }
            }
        }
    }

    private void viewAdsVideoDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(true);
        // The content view is passed only as the parent for layout parameters; attachToRoot is
        // false, so the builder attaches the inflated view.
        ViewGroup viewGroup = findViewById(com.google.android.material.R.id.content);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_view_ads_video, viewGroup, false);
        builder.setView(dialogView);
        dialogAds = builder.show();
        // A transparent window background lets the dialog layout's own shape show.
        dialogAds.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        LinearLayout lnAdd = dialogAds.findViewById(R.id.ln_add);
        LinearLayout lnClose = dialogAds.findViewById(R.id.ln_close);
        TextView txtTh = dialogAds.findViewById(R.id.txt_the_max);
        TextView txtNum = dialogAds.findViewById(R.id.txt_num);
        LinearLayout lnGold = dialogAds.findViewById(R.id.ln_gold);
        txtTh.setText(getResources().getString(R.string.TodayFreeCall));
        txtNum.setText("+" + 5);
        lnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogAds.dismiss();
            }
        });
        lnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A completed reward ad refills the free count to 5, the same number shown in the
                // dialog and the toast; closing the ad without a reward changes nothing.
                RewardUtils.getInstance().showRewardAd(new AdRewardCloseListenner() {
                    @Override
                    public void onReward() {
                        new PrefManager().put("maxVideo", 5);
                        dialogAds.dismiss();
                        Toask();
                    }

                    @Override
                    public void onDimmis() {
                    }
                }, CreateCustomVideo.this);
            }
        });
        lnGold.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogAds.dismiss();
                Intent intent = new Intent(CreateCustomVideo.this, FakeChatGold.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Shows the number of free calls added by a reward.
     */
    void Toask() {
        Toast.makeText(this, "+" + 5, Toast.LENGTH_LONG).show();
    }

    /**
     * An incoming call with a delay of 0 opens at once. A positive delay starts the timer fragment
     * and the foreground service, passing the delay as a decimal string, so spinner position 2
     * sends "30000". Outgoing calls never read the delay.
     */
    void makeCall() {
        if (rdgOptionCall.getCheckedRadioButtonId() == R.id.rd_incoming) {
            long time = getTime();
            if (time == 0) toCallActivity(FRIEND);
            else {
                createFragment(time);
                Intent i = new Intent(this, ScheduleVideoCallService.class);
                i.putExtra("inputExtra", "" + time);
                i.putExtra("name", callName);
                i.putExtra("pathAvt", urlAvatar);
                i.putExtra("videoPath", urlVideo);
                i.setAction("start");
                // Started through ContextCompat so that newer Android versions launch it as a
                // foreground service.
                ContextCompat.startForegroundService(this, i);
            }
        } else {
            toCallActivity(ME);
        }
    }

    /**
     * Adds a new countdown fragment over fragment_container with the delay in milliseconds; it
     * goes on the back stack so stopTimer can remove it by popping.
     */
    private void createFragment(long _time) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.setCustomAnimations(R.anim.fade_in, R.anim.fade_out, R.anim.fade_in, R.anim.fade_out);
        frmCallTimer = new FragmentCallTimer(_time, this, "videocall");
        ft.add(R.id.fragment_container, frmCallTimer, "fragmentCallTimer2");
        ft.addToBackStack(null);
        // commitAllowingStateLoss lets the commit run even after the activity state has been
        // saved, as can happen when this is called from the service connection callback.
        ft.commitAllowingStateLoss();
    }

    /**
     * Maps the spinner position to a delay in milliseconds: position 1 is 10 s, 4 is 180000 ms
     * (three minutes) and 8 is one hour. Position 0 and any unlisted position give 0, meaning call
     * now.
     */
    private long getTime() {
        switch (spTime.getSelectedItemPosition()) {
            case 1:
                return 10000;
            case 2:
                return 30000;
            case 3:
                return 60000;
            case 4:
                return 180000;
            case 5:
                return 300000;
            case 6:
                return 600000;
            case 7:
                return 1800000;
            case 8:
                return 3600000;
            default:
                return 0;
        }
    }

    @Override
    public void toCallActivity(String type) {
        Intent i = new Intent(this, CustomVideoCall.class);
        i.putExtra("name", callName);
        i.putExtra("type", type);
        i.putExtra("pathAvt", urlAvatar);
        i.putExtra("videoPath", urlVideo);
        i.putExtra("from", "add");
        startActivity(i);
    }

    @Override
    public void toCallActivityFromFragment(String type) {
        Intent i = new Intent(this, CustomVideoCall.class);
        i.putExtra("videoPath", urlVideo);
        // Calls fired by the timer are always incoming, whatever value is passed in type.
        i.putExtra("type", FRIEND);
        i.putExtra("name", callName);
        i.putExtra("pathAvt", urlAvatar);
        i.putExtra("from", "service");
        startActivity(i);
    }

    /**
     * popBackStack is asynchronous, so the entry count read by the loop stays the same while it
     * runs and one pop is queued per entry, which clears every timer fragment.
     */
    @Override
    public void stopTimer() {
        if (this.getSupportFragmentManager().getBackStackEntryCount() != 0) {
            FragmentManager fm = getSupportFragmentManager();
            for (int i = 0; i < fm.getBackStackEntryCount(); ++i) {
                fm.popBackStack();
            }
        }
    }

    private void initView() {
        window = this.getWindow();
        // Incoming with no delay is the starting choice.
        rdInCall.setChecked(true);
        spTime.setSelection(0);
    }

    /**
     * Switches to a white status bar with dark icons.
     */
    public void chanStatusbar() {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().setStatusBarColor(Color.parseColor("#FFFFFF"));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks are ignored, which leaves the previous avatar or video in place.
        if (resultCode == RESULT_OK) {
            if (requestCode == RESULT_LOAD_IMG) {
                txtErrAvatar.setError(null);
                Uri selectedImage = Uri.parse("");
                if (data != null) {
                    selectedImage = data.getData();
                }
                try {
                    // If decoding throws an IOException, the catch below leaves urlAvatar as it
                    // was.
                    Bitmap bm = MediaStore.Images.Media.getBitmap(getContentResolver(), selectedImage);
                    // Fallback sizes are used if reading the bitmap's dimensions throws. Either
                    // side above 4890 rejects the image, so a 5000 by 3000 picture shows the
                    // too-large message and keeps the old avatar.
                    int height = 1010;
                    int width = 1010;
                    try {
                        height = bm.getHeight();
                    } catch (Exception e) {
                    }
                    try {
                        width = bm.getWidth();
                    } catch (Exception e) {
                    }
                    if ((height > 4890 || width > 4890)) {
                        Toask.sort(this, getResources().getString(R.string.FileIsTooLarge));
                        return;
                    } else {
                        // Orientation is corrected from the file's real path before the bitmap is
                        // displayed and saved.
                        String path = ImageUtil.getRealImagePath(selectedImage);
                        bm = ImageUtil.modifyOrientation(bm, path);
                        ImageUtil.deleteTempFile();
                        imAvatar.setImageBitmap(bm);
                        // The previous avatar file is deleted only once the new pick is decoded.
                        if (null != urlAvatar) ImageUtil.deleteImage(urlAvatar);
                        // The stored path joins what saveImage returns with the bitmap's toString
                        // and a .jpg suffix.
                        urlAvatar = ImageUtil.saveImage(bm) + "/" + bm.toString() + ".jpg";
                    }
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
                // Unlike the text watcher, this check also requires a video.
                setCallButtonColor((!tempName.isEmpty() && null != urlAvatar && null != urlVideo));
            } else if (requestCode == RESULT_LOAD_VIDEO) {
                txtErrVideo.setError(null);
                // The video is copied into internal storage and that copy's path is used for the
                // call, while the preview plays the picked URI directly.
                urlVideo = ImageUtil.copyFileToInternalStorage(data.getData(), "Video");
                setCallButtonColor((!tempName.isEmpty() && null != urlAvatar));
                viPrieww.setVideoURI(data.getData());
                viPrieww.start();
                // show the first frame as a preview
                Handler handler = new Handler();
                handler.postDelayed(() -> viPrieww.pause(), 200);
            }
        }
    }
}
