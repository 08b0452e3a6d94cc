/*
 * Builds a fake call from a typed name, an avatar picked from the gallery, an incoming or outgoing
 * choice and a delay chosen in a spinner. Pressing call validates the name and avatar, then for
 * users who are not gold spends one unit of a "maxCall" counter kept in PrefManager, or offers a
 * rewarded ad that refills it. An immediate call opens CustomCall directly, while a delayed
 * incoming call starts ScheduleCallService in the foreground and shows a FragmentCallTimer
 * countdown. On each resume the activity binds to the service if it is already running, copies the
 * scheduled name and avatar back from it and rebuilds the countdown; on pause it unbinds and pops
 * the countdown fragments.
 */
package com.fenlaren.co.app.newfakechatmessage.ui.CustomCall;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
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

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.fenlaren.co.app.newfakechatmessage.Ads.RewardUtils;
import com.fenlaren.co.app.newfakechatmessage.Interface.AdRewardCloseListenner;
import com.fenlaren.co.app.newfakechatmessage.Interface.CallInterface;
import com.fenlaren.co.app.newfakechatmessage.R;
import com.fenlaren.co.app.newfakechatmessage.Service.ScheduleCallService;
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
 * The activity passes itself to FragmentCallTimer, so the CallInterface methods below are the
 * callbacks available to that fragment.
 */
public class CreateCustomCall extends BaseActivity implements CallInterface {
    LinearLayout lnBack;
    LinearLayout lnCallNow;
    LinearLayout lnCamera;
    ImageView imgBack;
    ImageView imgAvatar;
    ConstraintLayout consParrent;
    TextView txtCreateCall;
    EditText edtName;
    TextView tvErrorAvt;
    RadioGroup ragrCallOption;
    RadioButton rdIncoming;
    RadioButton rdOutGoing;
    Spinner spTime;
    TextView tvMakeCallTime, tvCallNow;
    /**
     * Reassigned by every createFragment call, so it refers only to the most recently added timer.
     */
    FragmentCallTimer frmCallTimer;
    ScheduleCallService serScheduleCall;
    /**
     * Set from bindService's return and cleared on unbind or disconnect; onPause uses it to decide
     * whether unbindService may be called.
     */
    private boolean mBounded;
    /**
     * Name comes from the edit text in checkValues or from the service on connect; a null avtPath
     * means no avatar yet and blocks the call in checkValues.
     */
    String Name, avtPath;
    /**
     * Latest text of the name field, kept so onActivityResult can apply the same button highlight
     * rule after an avatar is chosen.
     */
    String tempChar = "";
    Window window;
    ServiceConnection connection;
    int tempRadioButton;
    /**
     * Request code for the gallery picker, matched again in onActivityResult.
     */
    private static final int RESULT_LOAD_IMAGE = 8;
    /**
     * Sent as the "type" extra: outgoing calls use "me", incoming calls use "friend".
     */
    private static final String STR_ME = "me";
    private static final String STR_FRIEND = "friend";
    private AlertDialog dialogAds;
    CardView carEdtName;

    @Override
    protected int layoutRes() {
        return R.layout.activity_add_contact_custom_call;
    }

    @Override
    protected void mapping() {
        lnCallNow = findViewById(R.id.ln_call_now);
        lnCamera = findViewById(R.id.lnCamera);
        lnBack = findViewById(R.id.lnBack);
        edtName = findViewById(R.id.edtName);
        imgAvatar = findViewById(R.id.ivAvatar);
        imgBack = findViewById(R.id.ivBack);
        ragrCallOption = findViewById(R.id.rdg_call_option);
        rdIncoming = findViewById(R.id.rd_incoming);
        rdOutGoing = findViewById(R.id.rd_outgoing);
        spTime = findViewById(R.id.spinner_time);
        tvMakeCallTime = findViewById(R.id.txt_call_after);
        tvCallNow = findViewById(R.id.txt_call_now);
        tvErrorAvt = findViewById(R.id.txt_err_avt);
        txtCreateCall = findViewById(R.id.txt_create_a_call);
        consParrent = findViewById(R.id.consParent);
        carEdtName = findViewById(R.id.carName);
    }

    @Override
    protected void onCreated() {
        // Views must be looked up first because every later step dereferences them; initView
        // checks the incoming button before actionView registers the radio listener, so that
        // listener does not run for the initial state.
        mapping();
        initView();
        setValues();
        actionView();
        StatusBarUtil.changeStatusBarColor(getWindow(), "#ff625b");

    }

    @Override
    public void onResume() {
        super.onResume();
        checkService();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // This unbind pairs with the bind in onResume via checkService, so each visit binds at most
        // once. The timer fragments are popped here and are rebuilt from the service on the next
        // connect.
        if (mBounded) {
            unbindService(connection);
            mBounded = false;
        }
        stopTimer();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    private void checkService() {
        // Binding happens only when the service is already running, so BIND_AUTO_CREATE never
        // starts a new service from here.
        if (Utils.isServiceRunning(CreateCustomCall.this, ScheduleCallService.class)) {
            connection = new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName name, IBinder service) {
                    ScheduleCallService.LocalBinder mLocalBinder = (ScheduleCallService.LocalBinder) service;
                    mBounded = true;
                    serScheduleCall = mLocalBinder.getServerInstance();
                    // Copying the service's name and avatar means a later
                    // toCallActivityFromFragment sends the scheduled contact rather than whatever
                    // is currently typed.
                    Name = serScheduleCall.getNamee();
                    avtPath = serScheduleCall.getPathAvt();
                    // The countdown restarts from the service's current time instead of the full
                    // delay originally chosen.
                    createFragment(serScheduleCall.getCurrentTime());
                }

                @Override
                public void onServiceDisconnected(ComponentName name) {
                    serScheduleCall = null;
                    mBounded = false;
                }
            };
            Intent intent = new Intent(this, ScheduleCallService.class);
            // Taking mBounded from bindService's return lets onPause unbind even if
            // onServiceConnected has not fired yet.
            mBounded = bindService(intent, connection, Context.BIND_AUTO_CREATE);

        }
    }

    private void setValues() {
        // Spinner entries come from an array resource whose positions getTime maps to delays, so
        // both must keep the same order.
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(CreateCustomCall.this,
                R.array.feedback_type_arra, R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spTime.setAdapter(adapter);
    }

    private void actionView() {
        lnCallNow.setOnClickListener(view -> checkValues());
        lnCamera.setOnClickListener(view -> requestOpenGarely());

        ragrCallOption.setOnCheckedChangeListener((group, checkedId) -> {
            tempRadioButton = ragrCallOption.getCheckedRadioButtonId();
            if (tempRadioButton == R.id.rd_incoming) {
                tvMakeCallTime.setVisibility(View.VISIBLE);
                spTime.setVisibility(View.VISIBLE);
            } else {
                tvMakeCallTime.setVisibility(View.INVISIBLE);
                // Resetting to position 0 fires onItemSelected when the position changes, which
                // turns the button label back to the call-now text.
                spTime.setSelection(0);
                spTime.setVisibility(View.INVISIBLE);
            }
        });
        spTime.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Position 0 means no delay (getTime returns 0); every other position labels the
                // button as scheduling.
                tvCallNow.setText(getResources().getString(i == 0 ? R.string.CallNow : R.string.Schedule));

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        lnBack.setOnClickListener(view -> backEvent());
    }

    private void requestOpenGarely() {
        // The picked image arrives in onActivityResult under RESULT_LOAD_IMAGE.
        Intent galleryIntent = new Intent(Intent.ACTION_GET_CONTENT);
        galleryIntent.addCategory(Intent.CATEGORY_OPENABLE);
        galleryIntent.setType("image/*");
        galleryIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
        startActivityForResult(galleryIntent, RESULT_LOAD_IMAGE);
    }

    private void backEvent() {
        finish();
    }

    /**
     * Checks run in order: empty name, missing avatar, then quota; the first failing check stops
     * the call.
     */
    private void checkValues() {
        Name = edtName.getText().toString();

        if (Name.isEmpty()) {
            edtName.requestFocus();
            edtName.setError(getResources().getString(R.string.PleaseEnterYourFriendName));
            return;
        }
        if (avtPath==null){
            tvErrorAvt.setError(getResources().getString(R.string.PleaseAddYourFriendAvatar));
            tvErrorAvt.requestFocus();
            return;
        }

        if (isGold) {
            makeCall();
        } else {
            int i = new PrefManager().get("maxCall", Integer.class);
            // Example: a stored count of 3 becomes 2 and the call goes ahead; at 0 the ad dialog
            // opens and no call is made.
            if (i == 0) {
                viewAdsVideoDialog();
            } else {
                new PrefManager().put("maxCall", i - 1);
                makeCall();
            }
        }
    }

    private void viewAdsVideoDialog() {
        AlertDialog.Builder builder;
        builder = new AlertDialog.Builder(this);
        builder.setCancelable(true);
        // The content view serves only as the parent for layout parameters, since attachToRoot is
        // false.
        ViewGroup viewGroup = findViewById(com.google.android.material.R.id.content);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_view_ads_video, viewGroup,
                false);
        builder.setView(dialogView);
        dialogAds = builder.show();
        // A transparent window background leaves only the inflated layout's own background
        // visible.
        dialogAds.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // These lookups go through the dialog and must come after builder.show, when its content
        // view exists.
        TextView vTitle = dialogAds.findViewById(R.id.txt_the_max);
        TextView vTitleBottom = dialogAds.findViewById(R.id.txt_num);
        LinearLayout vAdd = dialogAds.findViewById(R.id.ln_add);
        LinearLayout vClose = dialogAds.findViewById(R.id.ln_close);
        LinearLayout vGold = dialogAds.findViewById(R.id.ln_gold);
        vTitle.setText(getResources().getString(R.string.TodayFreeCall));
        vTitleBottom.setText("+5");

        vClose.setOnClickListener(v -> dialogAds.dismiss());
        vAdd.setOnClickListener(v -> RewardUtils.getInstance().showRewardAd(new AdRewardCloseListenner() {
            @Override
            public void onReward() {
                // The counter is set to 5 rather than increased, e.g. 0 becomes 5, allowing five
                // more calls through checkValues.
                new PrefManager().put("maxCall", 5);
                dialogAds.dismiss();
                Toask();
            }

            @Override
            public void onDimmis() {

            }
        }, this));
        vGold.setOnClickListener(v -> {
            dialogAds.dismiss();
            Intent replyIntent = new Intent(this, FakeChatGold.class);
            startActivity(replyIntent);
        });
    }

    void Toask() {
        Toast.makeText(this, "+5", Toast.LENGTH_LONG).show();
    }

    private void makeCall() {
        // Incoming with delay 0 calls at once as "friend"; incoming with a delay starts the
        // countdown and the service; outgoing ignores the spinner and calls at once as "me".
        if (ragrCallOption.getCheckedRadioButtonId() == R.id.rd_incoming) {
            long lvTime = getTime();
            if (lvTime == 0) {
                toCallActivity(STR_FRIEND);
            } else {
                createFragment(lvTime);
                shceduleCall(lvTime);
            }
        } else {
            toCallActivity(STR_ME);
        }

    }

    private void shceduleCall(long lvTime) {
        Intent intent = new Intent(CreateCustomCall.this, ScheduleCallService.class);
        // The delay travels as a string, e.g. "30000" for spinner position 2, together with the
        // name, avatar path and the "start" action.
        intent.putExtra("inputExtra", "" + lvTime);
        intent.putExtra("name", Name);
        intent.putExtra("pathAvt", avtPath);
        intent.setAction("start");
        ContextCompat.startForegroundService(CreateCustomCall.this, intent);
    }

    private void createFragment(long lvTime) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out, R.anim.fade_in, R.anim.fade_out);
        // The delay is the full spinner value when called from makeCall, or the service's
        // remaining time when called from onServiceConnected.
        frmCallTimer = new FragmentCallTimer(lvTime,CreateCustomCall.this,"call");
        fragmentTransaction.add(R.id.fragment_container, frmCallTimer, "fragmentCallTimer");
        fragmentTransaction.addToBackStack(null);
        // commitAllowingStateLoss lets the transaction go through even after the activity state
        // has been saved, where commit would throw.
        fragmentTransaction.commitAllowingStateLoss();
    }


    /**
     * Method get time with time spinner value.
     *
     * @return value time with milliseconds.
     */
    private long getTime() {
        // Example: position 4 gives 3 * 60 * 1000 = 180000 ms; any position outside 0 to 8 falls
        // through to 0 and is treated as an immediate call.
        switch (spTime.getSelectedItemPosition()) {
            case 0:
                return 0;

            case 1:
                return 10 * 1000;

            case 2:
                return 30 * 1000;

            case 3:
                return 60 * 1000;

            case 4:
                return 3 * 60 * 1000;

            case 5:
                return 5 * 60 * 1000;

            case 6:
                return 10 * 60 * 1000;

            case 7:
                return 30 * 60 * 1000;

            case 8:
                return 60 * 60 * 1000;
        }
        return 0;
    }

    @Override
    public void toCallActivity(String type) {
        // The "from" extra "add" marks a call started directly from this screen.
        Intent intent = new Intent(CreateCustomCall.this, CustomCall.class);
        intent.putExtra("name", Name);
        intent.putExtra("pathAvt", avtPath);
        intent.putExtra("type", type);
        intent.putExtra("from", "add");
        startActivity(intent);
    }

    @Override
    public void toCallActivityFromFragment(String type) {
        Intent intent = new Intent(CreateCustomCall.this, CustomCall.class);
        intent.putExtra("name", Name);
        intent.putExtra("pathAvt", avtPath);
        intent.putExtra("type", "friend");
        intent.putExtra("from", "service");
        startActivity(intent);

    }

    @Override
    public void stopTimer() {
        // popBackStack is asynchronous, so the entry count does not shrink during the loop and one
        // pop is queued per entry counted.
        if (getSupportFragmentManager().getBackStackEntryCount() != 0) {
            FragmentManager fm = getSupportFragmentManager();
            for (int i = 0; i < fm.getBackStackEntryCount(); i++) {
                fm.popBackStack();
            }
        }
    }

    private void initView() {
        // Checked before actionView attaches the radio listener, so the label and spinner keep
        // their layout visibility at start.
        rdIncoming.setChecked(true);
        spTime.setSelection(0);
        window = getWindow();
        edtName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                tempChar = edtName.getText().toString();

                // The button is highlighted only while the name is non-empty and an avatar path
                // exists; otherwise it is shown grey.
                if (s.length() > 0 && avtPath != null) {
                    tvCallNow.setTextColor(ContextCompat.getColor(CreateCustomCall.this, R.color.white));
                    lnCallNow.setBackground(ContextCompat.getDrawable(CreateCustomCall.this,
                            R.drawable.ripple_answer));
                } else {
                    tvCallNow.setTextColor(ContextCompat.getColor(CreateCustomCall.this, R.color.CallNowColor));
                    lnCallNow.setBackground(ContextCompat.getDrawable(CreateCustomCall.this, R.drawable.ripplegray));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    protected void darkTheme() {

    }

    @Override
    protected void lightTheme() {

    }

    public void changeStatusbar() {
        // The light status bar flag draws dark icons, which suits the white bar color set below.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().setStatusBarColor(Color.parseColor("#FFFFFF"));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any earlier avatar file is deleted only when a new one replaces it.
        if (resultCode == Activity.RESULT_OK && requestCode == RESULT_LOAD_IMAGE) {
            tvErrorAvt.setError(null);
            Uri selectedImage = data.getData();
            try {
                // The full image is decoded so its size can be checked before anything is saved.
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), selectedImage);

                // If reading the size throws, 1000 is used, which passes the size check below.
                int height = 1000;
                try {
                    height = bitmap.getHeight();

                } catch (Exception e) {

                }

                int wight = 1000;
                try {
                    wight = bitmap.getWidth();
                } catch (Exception e) {

                }

                // Example: a 5000 x 3000 image is rejected, the old avatar stays, and the return
                // skips the button update.
                if (height > 4890 || wight > 4890) {
                    Toask.sort(this, getResources().getString(R.string.FileIsTooLarge));
                    return;
                }
                String s = ImageUtil.getRealImagePath(selectedImage);
                bitmap = ImageUtil.modifyOrientation(bitmap, s);
                // The temporary file is removed once the orientation has been corrected on the
                // bitmap.
                ImageUtil.deleteTempFile();
                imgAvatar.setImageBitmap(bitmap);
                if (this.avtPath != null) {
                    ImageUtil.deleteImage(this.avtPath);
                }
                // The path is the directory returned by saveImage, a slash, the bitmap's toString
                // and ".jpg"; this string is what gets passed to CustomCall and the service.
                avtPath = ImageUtil.saveImage(bitmap) + "/" + bitmap.toString() + ".jpg";

            } catch (IOException e) {
                // On a read failure avtPath keeps its previous value, and the button rule below
                // still runs with it.
                e.printStackTrace();
            }

            // This applies the same rule as the name watcher in initView: the button is
            // highlighted only when a name has been typed and an avatar is set. tempChar
            // holds the latest text for this check.
            if (!tempChar.isEmpty() && avtPath != null) {
                changeCallNowButton(ContextCompat.getDrawable(this, R.drawable.ripple_answer), ContextCompat.getColor(this, R.color.white));
            } else {
                changeCallNowButton(ContextCompat.getDrawable(this, R.drawable.ripplegray), ContextCompat.getColor(this, R.color.CallNowColor));
            }
        }
    }

    /**
     * Applies the background and text color as a pair so the button's two states stay consistent.
     */
    private void changeCallNowButton(Drawable drawable, int color) {
        lnCallNow.setBackground(drawable);
        tvCallNow.setTextColor(color);
    }
}
