/*
 * Home screen activity: it binds its layout, applies a stored light or dark palette and sends taps
 * on four tiles to their screens. The chat tile opens its screen directly; the call, video and
 * notification tiles go through the interstitial helper first. onCreate runs in a fixed order.
 * Views are looked up, the palette is applied, and listeners are attached with the switch seeded
 * from the same stored flag. Then four staggered, self-repeating shake animations start. Two
 * values persist in PrefManager across launches: the dark-mode flag and a launch counter that
 * decides when AdsDialog appears.
 */
package com.fenlaren.co.app.newfakechatmessage.ui.Home;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.android.billingclient.api.BillingClient;
import com.github.angads25.toggle.interfaces.OnToggledListener;
import com.github.angads25.toggle.model.ToggleableView;
import com.github.angads25.toggle.widget.LabeledSwitch;
import com.google.android.gms.ads.MobileAds;
import com.fenlaren.co.app.newfakechatmessage.Ads.InterstitialUtils;
import com.fenlaren.co.app.newfakechatmessage.Interface.AdCloseListenner;
import com.fenlaren.co.app.newfakechatmessage.R;
import com.fenlaren.co.app.newfakechatmessage.ui.CustomCall.CreateCustomCall;
import com.fenlaren.co.app.newfakechatmessage.ui.ListConversation.ListChatActivity;
import com.fenlaren.co.app.newfakechatmessage.ui.Notification.PushNotification;
import com.fenlaren.co.app.newfakechatmessage.ui.customVideo.CreateCustomVideo;
import com.fenlaren.co.app.newfakechatmessage.ui.gold.FakeChatGold;
import com.fenlaren.co.app.newfakechatmessage.utils.AdsDialog;
import com.fenlaren.co.app.newfakechatmessage.utils.PrefManager;
import com.fenlaren.co.app.newfakechatmessage.utils.StatusBarUtil;

public class Home extends AppCompatActivity {

    RelativeLayout conChat, conVideo, conAudio, conNoti, reParrent;
    ConstraintLayout conNa;
    ImageView imgMess, imgNoti, imgVideoCall, imgCall, imgOpenNavi, ivPremium, imgBackground;
    LinearLayout lnRate, lnShare, lnGold;
    DrawerLayout drawerLayout;
    /**
     * Each icon gets its own Animation instance, though all four are loaded from the same shake
     * resource. An instance holds one listener, and each listener restarts only its own icon.
     */
    Animation shake;
    Animation shake2;
    Animation shake3;
    Animation shake4;
    Window window;
    TextView txtRate, txtDark, txtVersion, txtShare, txtVersions, txtGold;
    /**
     * Launch counter read from and written back to PrefManager in onCreate; it only ever takes the
     * values 0, 1 or 2 after being written.
     */
    int timeAccessHome = 0;
    BillingClient billingClient;

    LabeledSwitch swithDark;

    public static final String FAKE_CHAT_GOLD = "FakeGold";

    private boolean isGold;

    /**
     * Set once in onCreate from the stored flag and used to seed the switch; toggling the switch
     * later does not update this field.
     */
    private boolean darkTheme;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // Starts ads SDK initialization with an empty completion callback, so onCreate does not
        // wait for it to finish before the interstitial helper is initialized.
        MobileAds.initialize(this, initializationStatus -> {
        });
        // Must run first: the theme methods, setEvent and setAnimation all dereference the view
        // and animation fields assigned here.
        Mapping();

        InterstitialUtils.getInstance().init(this);

        int isDark = PrefManager.getInstance().get("DarkMode", Integer.class);

        // Only the exact value 1 selects the dark palette; 0 or any other stored number falls
        // through to the light one.
        darkTheme = isDark == 1;

        if (darkTheme) {
            setDarkTheme();
        } else {
            seLightTheme();
        }

        // The status bar color is fixed here for both palettes; only the views touched by the
        // theme methods change with dark mode.
        StatusBarUtil.changeStatusBarColor(getWindow(), "#ff625b");

        // Runs after darkTheme is assigned because setEvent uses it to set the switch's initial
        // position.
        setEvent();
        setAnimation();
        // Counter cycles 0 -> 1 -> 2 -> 0; the gold dialog shows when it reads 1
        timeAccessHome = PrefManager.getInstance().get("timeAccessHome", Integer.class);
        // Traced over launches: stored 0 becomes 1 with no dialog, 1 shows the dialog and becomes
        // 2, 2 becomes 0, so the dialog appears on one launch in three. A negative stored value
        // takes the last branch and is only incremented, e.g. -1 becomes 0.
        if (timeAccessHome == 1) {
            showMessyGoldDialog();
            timeAccessHome = timeAccessHome + 1;
        } else if (timeAccessHome > 1) {
            timeAccessHome = 0;
        } else {
            timeAccessHome = timeAccessHome + 1;
        }
        // Written back on every launch, so the cycle advances even when no dialog is shown.
        PrefManager.getInstance().put("timeAccessHome", timeAccessHome);

    }

    void showMessyGoldDialog() {
        AdsDialog adsDialog = new AdsDialog(this);
        adsDialog.show();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    /**
     * Mirror of setDarkTheme with colors swapped: white for conNa and black for the five labels. A
     * label added to one method must also be added to the other to stay readable in both modes.
     */
    private void seLightTheme() {
        conNa.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
        txtDark.setTextColor(ContextCompat.getColor(this, R.color.black));
        txtRate.setTextColor(ContextCompat.getColor(this, R.color.black));
        txtShare.setTextColor(ContextCompat.getColor(this, R.color.black));
        txtVersion.setTextColor(ContextCompat.getColor(this, R.color.black));
        txtGold.setTextColor(ContextCompat.getColor(this, R.color.black));
    }

    private void setDarkTheme() {
        conNa.setBackgroundColor(ContextCompat.getColor(this, R.color.black));
        txtDark.setTextColor(ContextCompat.getColor(this, R.color.white));
        txtRate.setTextColor(ContextCompat.getColor(this, R.color.white));
        txtShare.setTextColor(ContextCompat.getColor(this, R.color.white));
        txtGold.setTextColor(ContextCompat.getColor(this, R.color.white));
        txtVersion.setTextColor(ContextCompat.getColor(this, R.color.white));
    }

    private void setAnimation() {
        shake.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

                // Replay loop: when a run ends, the icon is restarted after 5000 ms, and that run
                // ends again. Each icon therefore shakes once per animation length plus five
                // seconds for as long as the activity lives. The Handler is created on the UI
                // thread, where animation callbacks are delivered, so the restart runs there too.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        imgMess.startAnimation(shake);
                    }
                }, 5000);

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // The first icon starts at once, while the other three start after 1000, 2000 and 3000 ms.
        // This keeps the four loops out of phase because every loop then uses the same 5000 ms
        // gap.
        imgMess.startAnimation(shake);

        shake2.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        imgVideoCall.startAnimation(shake2);
                    }
                }, 5000);

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        new Handler().postDelayed(() -> imgVideoCall.startAnimation(shake2), 1000);

        shake3.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                new Handler().postDelayed(() -> imgCall.startAnimation(shake3), 5000);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        new Handler().postDelayed(() -> imgCall.startAnimation(shake3), 2000);

        shake4.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                new Handler().postDelayed(() -> imgNoti.startAnimation(shake4), 5000);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        new Handler().postDelayed(() -> imgNoti.startAnimation(shake4), 3000);
    }

    private void setEvent() {
        conChat.setOnClickListener(view -> toFackeChat());
        conAudio.setOnClickListener(view -> toAudio());
        conVideo.setOnClickListener(view -> toVideo());
        conNoti.setOnClickListener(view -> toNoti());
        // GravityCompat.START opens the drawer from the left in left-to-right layouts and from the
        // right in right-to-left ones.
        imgOpenNavi.setOnClickListener(view -> drawerLayout.openDrawer(GravityCompat.START));
        // This button and lnGold both open FakeChatGold directly, without the interstitial step
        // used by three of the tiles.
        ivPremium.setOnClickListener(view -> {
            startActivity(new Intent(Home.this, FakeChatGold.class));
        });
        lnRate.setOnClickListener(view -> rateApp());
        lnShare.setOnClickListener(view -> toShare());
        lnGold.setOnClickListener(view -> toGold());

        swithDark.setOn(darkTheme);
        // Each toggle recolors the views immediately and stores 1 for on or 0 for off. Those are
        // exactly the values onCreate compares against on the next launch.
        swithDark.setOnToggledListener(new OnToggledListener() {
            @Override
            public void onSwitched(ToggleableView toggleableView, boolean isOn) {
                if (isOn) {
                    setDarkTheme();
                    PrefManager.getInstance().put("DarkMode", 1);
                } else {
                    seLightTheme();
                    PrefManager.getInstance().put("DarkMode", 0);
                }
            }
        });
    }

    private void toShare() {
        // Any failure while building or starting the share chooser is swallowed, so a failed tap
        // simply does nothing.
        try {
            Intent iShare = new Intent(Intent.ACTION_SEND);
            iShare.setType("text/plain");
            iShare.putExtra(Intent.EXTRA_SUBJECT, "FakeMessy - Message Chat Prank");
            final String uriText = "\n" + getResources().getString(R.string.ShareApp) + "\n\n";
            // The store link is built from getPackageName(), so it follows the installed
            // application id.
            final String uri = "https://play.google.com/store/apps/details?id=" + getPackageName() + "\n\n";
            // The shared text is a newline, the ShareApp string, two newlines, then the store link
            // followed by two more newlines.
            iShare.putExtra(Intent.EXTRA_TEXT, uriText + uri);
            startActivity(Intent.createChooser(iShare, "" + getResources().getString(R.string.ShareTo)));
        } catch (Exception ignored) {
        }
    }

    /**
     * Tries the store app's market scheme first; if no activity handles it,
     * ActivityNotFoundException switches to the web URL in a browser. A failure of the second
     * startActivity is not caught.
     */
    private void rateApp() {
        try {
            Intent rateIntent = rateIntentForUrl("market://details");
            startActivity(rateIntent);
        } catch (ActivityNotFoundException e) {
            Intent rateIntent = rateIntentForUrl("https://play.google.com/store/apps/details");
            startActivity(rateIntent);
        }
    }

    private Intent rateIntentForUrl(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(String.format("%s?id=%s", url, getPackageName())));
        // NO_HISTORY keeps the opened page off the back stack once the user leaves it.
        // NEW_DOCUMENT with MULTIPLE_TASK opens it in a separate task rather than on top of this
        // activity.
        int flags = Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK;
        flags |= Intent.FLAG_ACTIVITY_NEW_DOCUMENT;
        intent.addFlags(flags);
        return intent;
    }

    private void toNoti() {
        // The activity launch is inside onAdClose, so opening the notification screen depends on
        // InterstitialUtils invoking that callback. The same holds for toAudio and toVideo.
        InterstitialUtils.getInstance().showInterstitialAd(new AdCloseListenner() {
            @Override
            public void onAdClose() {
                Intent i = new Intent(Home.this, PushNotification.class);
                startActivity(i);
            }
        }, this);

    }

    private void toAudio() {
        InterstitialUtils.getInstance().showInterstitialAd(new AdCloseListenner() {
            @Override
            public void onAdClose() {
                Intent i = new Intent(Home.this, CreateCustomCall.class);
                startActivity(i);
            }
        }, this);

    }

    private void toGold() {
        startActivity(new Intent(this, FakeChatGold.class));
    }

    private void toVideo() {
        InterstitialUtils.getInstance().showInterstitialAd(new AdCloseListenner() {
            @Override
            public void onAdClose() {
                Intent i = new Intent(Home.this, CreateCustomVideo.class);
                startActivity(i);
            }
        }, this);

    }

    /**
     * The chat list opens straight away, with no interstitial step.
     */
    private void toFackeChat() {
        startActivity(new Intent(this, ListChatActivity.class));
    }

    private void Mapping() {
        window = this.getWindow();
        conChat = findViewById(R.id.rlFakeChat);
        conVideo = findViewById(R.id.rlFakeVideo);
        conAudio = findViewById(R.id.rlFakeCall);
        conNoti = findViewById(R.id.rlFakeNoti);

        imgMess = findViewById(R.id.img_mess);
        imgNoti = findViewById(R.id.ivNotify);
        imgVideoCall = findViewById(R.id.ivVideoCall);
        imgCall = findViewById(R.id.ivCall);
        shake = AnimationUtils.loadAnimation(this, R.anim.shake);
        shake2 = AnimationUtils.loadAnimation(this, R.anim.shake);
        shake3 = AnimationUtils.loadAnimation(this, R.anim.shake);
        shake4 = AnimationUtils.loadAnimation(this, R.anim.shake);

        drawerLayout = findViewById(R.id.drawerlayout);
        imgOpenNavi = findViewById(R.id.img_open_navigation);
        ivPremium = findViewById(R.id.ivPremium);
        lnRate = findViewById(R.id.ln_rate);
        lnShare = findViewById(R.id.ln_share);
        lnGold = findViewById(R.id.ln_gold);
        imgBackground = findViewById(R.id.ivBackGround);
        conNa = findViewById(R.id.con_na);
        swithDark = findViewById(R.id.switch_dark);
        reParrent = findViewById(R.id.reParrent);
        txtDark = findViewById(R.id.txtDark);
        txtRate = findViewById(R.id.txtRate);
        txtShare = findViewById(R.id.txtShare);
        txtVersion = findViewById(R.id.txtVersion);
        txtVersions = findViewById(R.id.txtVersions);
        txtGold = findViewById(R.id.txtGold);
        // Reads versionName with flags 0; if the lookup throws, the exception is ignored and
        // txtVersions keeps its layout text.
        try {
            PackageManager manager = this.getPackageManager();
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            txtVersions.setText("" + info.versionName);
        } catch (Exception ignored) {
        }

    }

    public void changeStatusBarColor() {
        // Replaces the entire system UI visibility mask with only the light-status-bar flag, so
        // other flags set earlier are cleared. The white bar then gets dark icons.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.white));
    }

    public void changeStatusBarColor2() {
        getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.black));
        // Unlike changeStatusBarColor, this masks out only the light-status-bar bit and keeps the
        // other flags, giving light icons on the black bar.
        getWindow().getDecorView().setSystemUiVisibility(
                getWindow().getDecorView().getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    @Override
    public void onBackPressed() {
        // Back does not return to an earlier screen: it finishes the activity and removes its
        // task, and then the process is terminated.
        finishAndRemoveTask();
        System.exit(0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
