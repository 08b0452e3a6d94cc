/*
 * Shows the home screen of locally stored fake conversations: a vertical list of chats, a
 * horizontal strip of active one-to-one contacts, and a badge with the number of unseen chats.
 * Conversations are read once from SqlManage into listChats, and both lists and the badge are
 * derived from that list. Row callbacks come back through the iChat methods to open, update or
 * delete entries. Bottom sheets and dialogs lead to the creation screens, the extra tools, the
 * theme switch, and a profile picture picked from the gallery and cropped square with UCrop. On
 * the first visit, two showcase hints run in sequence: the profile picture hint, then the
 * add-friend hint once a picture has been cropped.
 */
package com.fenlaren.co.app.newfakechatmessage.ui.ListConversation;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.amlcurran.showcaseview.OnShowcaseEventListener;
import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.targets.ViewTarget;
import com.github.angads25.toggle.widget.LabeledSwitch;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.Gson;
import com.fenlaren.co.app.newfakechatmessage.Ads.InterstitialUtils;
import com.fenlaren.co.app.newfakechatmessage.Interface.AdCloseListenner;
import com.fenlaren.co.app.newfakechatmessage.Models.Conversation;
import com.fenlaren.co.app.newfakechatmessage.R;
import com.fenlaren.co.app.newfakechatmessage.base.BaseActivity;
import com.fenlaren.co.app.newfakechatmessage.ui.Chat.ChatActivity;
import com.fenlaren.co.app.newfakechatmessage.ui.CreateNewFriend.CreateFriendActivity;
import com.fenlaren.co.app.newfakechatmessage.ui.CreateNewGroup.CreateNewGroup;
import com.fenlaren.co.app.newfakechatmessage.ui.CustomCall.CreateCustomCall;
import com.fenlaren.co.app.newfakechatmessage.ui.Notification.PushNotification;
import com.fenlaren.co.app.newfakechatmessage.ui.customVideo.CreateCustomVideo;
import com.fenlaren.co.app.newfakechatmessage.ui.gold.FakeChatGold;
import com.fenlaren.co.app.newfakechatmessage.utils.Constant;
import com.fenlaren.co.app.newfakechatmessage.utils.DateTime;
import com.fenlaren.co.app.newfakechatmessage.utils.ImageUtil;
import com.fenlaren.co.app.newfakechatmessage.utils.PrefManager;
import com.fenlaren.co.app.newfakechatmessage.utils.SqlManage;
import com.fenlaren.co.app.newfakechatmessage.utils.Toask;
import com.fenlaren.co.app.newfakechatmessage.utils.Utils;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ListChatActivity extends BaseActivity implements iChat {


    /**
     * Preference key for the first-visit flag; a stored 0 means the showcase hints have not run
     * yet.
     */
    private static final String FIRST_TIME_LIST_CHATS = "FIRST_TIME_LIST_CHATS";
    Window window;
    /**
     * Computed in checkIsFirstTime and read again in onStop, the profile click handler and the
     * crop result, so those steps only act during the first visit.
     */
    boolean isFirstTime;
    RecyclerView reOnlineFriend;
    RecyclerView reChats;
    /**
     * Conversations in display order, the reverse of the order SqlManage returns them; adapter
     * positions index straight into this list.
     */
    List<Conversation> listChats;
    /**
     * Active, non-group conversations in shuffled order, plus one placeholder conversation at
     * index 0; handed to ActiveAdapter.
     */
    List<Conversation> friendList;
    BottomSheetDialog dialogFunctions, diCreateFriend;
    ChatsAdapter chatsAdapter;
    ActiveAdapter activeAdapter;
    LinearLayoutManager layoutManager, layoutManager2;
    ConstraintLayout btnPeople, btnStory;
    CardView carNumUnSeen;
    TextView txtCountNumberUnSeen;
    /**
     * Number of conversations whose seen type equals Constant.NOT_SEEN, recounted each time
     * friendList is rebuilt.
     */
    int totalUnSeen = 0;
    ImageView ivProfile, imgAvt;
    ConstraintLayout consParent;
    CardView carBottom, carSearch, carAvt;
    TextView tvChats;
    LinearLayout lnEdit, lnCamera;
    ImageView ivCamera, ivEdit;
    /**
     * Full path of the cropped output file, kept so that the next pick can delete the previous
     * output before starting a new crop.
     */
    private String fullTempPath = "";
    /**
     * Directory returned by ImageUtil.saveImage for the current pick; it is combined with
     * nameOfTempPicture to rebuild the source and output file paths.
     */
    private String tempPath = "";
    private String nameOfTempPicture = "";
    /**
     * Request code for the gallery pick, matched in onActivityResult against the UCrop request
     * code.
     */
    private static final int RESULT_LOAD_IMAGE = 4634;
    private AlertDialog dialogSetting;
    AlertDialog dialogMyProfile;
    LinearLayout btnNewFriend, btnNewGroup, btnNewFamous, lnCreateParrent;
    TextView txtNewFamous, txtNewFriend, txtNewGroup, txtUpProfile;
    private Animation flicklick1, flicklick2, caseViewTopLeftIn, caseViewBotCenterIn;
    ShowcaseView showcaseView1, showcaseView2;
    /**
     * Stored path of the current profile picture, or an empty string when none has been set; the
     * crop result deletes this file before saving the new one.
     */
    String oldBitmapUri;


    @Override
    protected int layoutRes() {
        return R.layout.activity_list_chats;
    }

    @Override
    protected void mapping() {
        reOnlineFriend = findViewById(R.id.reOnlineFriend);
        reChats = findViewById(R.id.reChats);
        btnPeople = findViewById(R.id.btnPeople);
        btnStory = findViewById(R.id.btnStory);
        carNumUnSeen = findViewById(R.id.carNumUnSeen);
        txtCountNumberUnSeen = findViewById(R.id.txtCountNumberUnSeen);
        ivProfile = findViewById(R.id.ivProfile);
        consParent = findViewById(R.id.consParent);
        tvChats = findViewById(R.id.tvChats);
        lnEdit = findViewById(R.id.lnEdit);
        lnCamera = findViewById(R.id.lnCamera);
        ivCamera = findViewById(R.id.ivCamera);
        ivEdit = findViewById(R.id.ivEdit);
        carSearch = findViewById(R.id.carSearch);
        carBottom = findViewById(R.id.carBottom);
    }

    @Override
    protected void onCreated() {
        try {
            loadChatsList();
            initReChats();
            initReActiveFr();
            initView();
            actionView();
            checkIsFirstTime();
        } catch (Exception e) {
            Log.d("hhh", e.toString());
            e.printStackTrace();
        }

    }

    @Override
    protected void darkTheme() {
        changeStatusBarColor2();
        consParent.setBackgroundColor(ContextCompat.getColor(this, R.color.black));
        tvChats.setTextColor(ContextCompat.getColor(this, R.color.white));
        lnCamera.setBackgroundColor(ContextCompat.getColor(this, R.color.graymain_dark));
        lnEdit.setBackgroundColor(ContextCompat.getColor(this, R.color.graymain_dark));
        ivCamera.setColorFilter(ContextCompat.getColor(this, R.color.white));
        ivEdit.setColorFilter(ContextCompat.getColor(this, R.color.white));
        carSearch.setCardBackgroundColor(ContextCompat.getColor(this, R.color.graymain_dark));
        carNumUnSeen.setCardBackgroundColor(ContextCompat.getColor(this, R.color.black));
        carBottom.setCardBackgroundColor(ContextCompat.getColor(this, R.color.black));
    }

    @Override
    protected void lightTheme() {
        changeStatusBarColor();
        consParent.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
        tvChats.setTextColor(ContextCompat.getColor(this, R.color.black));
        lnCamera.setBackgroundColor(ContextCompat.getColor(this, R.color.graymain));
        lnEdit.setBackgroundColor(ContextCompat.getColor(this, R.color.graymain));
        ivCamera.setColorFilter(ContextCompat.getColor(this, R.color.black));
        ivEdit.setColorFilter(ContextCompat.getColor(this, R.color.black));
        carSearch.setCardBackgroundColor(ContextCompat.getColor(this, R.color.graymain));
        carNumUnSeen.setCardBackgroundColor(ContextCompat.getColor(this, R.color.white));
        carBottom.setCardBackgroundColor(ContextCompat.getColor(this, R.color.white));
    }

    @Override
    protected void onStop() {
        super.onStop();
        if(isFirstTime)
            PrefManager.getInstance().put(FIRST_TIME_LIST_CHATS, 1);
    }

    private void checkIsFirstTime() {
        // True only when the stored value is 0. The first hint is posted 500 ms later, and its
        // flick animation starts 500 ms after the hint appears.
        isFirstTime = new PrefManager().get(FIRST_TIME_LIST_CHATS, Integer.class) == 0;
        ViewTarget target = new ViewTarget(R.id.ivProfile, this);
        if(isFirstTime) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                   showcaseView1 = new ShowcaseView.Builder(ListChatActivity.this)
                            .setTarget(target)
                            .setContentTitle("" + getResources().getString(R.string.AddYourProfilePicture))
                            .setContentText("" + getResources().getString(R.string.AddYourProfilePictureToMakeThings))
                            .setStyle(R.style.CustomShowcaseTheme2)
                            .build();
                    showcaseView1.startAnimation(caseViewTopLeftIn);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showcaseView1.startAnimation(flicklick1);
                        }
                    }, 500);
                    // The showcase has no dismiss button, so the hint goes away only when the
                    // profile image click hides it.
                    showcaseView1.hideButton();
                    showcaseView1.setOnShowcaseEventListener(new OnShowcaseEventListener() {
                        @Override
                        public void onShowcaseViewHide(ShowcaseView showcaseView) {
                            showcaseView1.clearAnimation();
                        }

                        @Override
                        public void onShowcaseViewDidHide(ShowcaseView showcaseView) {

                        }

                        @Override
                        public void onShowcaseViewShow(ShowcaseView showcaseView) {

                        }

                        @Override
                        public void onShowcaseViewTouchBlocked(MotionEvent motionEvent) {
                        }
                    });
                }
            }, 500);
        }
    }

    /**
     * Second hint, pointing at the people button. It is called only from the crop result during
     * the first visit, and it uses the same two 500 ms delays as the first hint.
     */
    private void initShowcaseAddFriend() {
        ViewTarget target = new ViewTarget(R.id.btnPeople, this);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                showcaseView2 = new ShowcaseView.Builder(ListChatActivity.this)
                        .setTarget(target)
                        .setContentTitle("" + getResources().getString(R.string.CreateYourFirstFriend))
                        .setContentText("" + getResources().getString(R.string.CreateAFriendAndStartYourFirstConversation))
                        .setStyle(R.style.CustomShowcaseTheme3)
                        .build();
                showcaseView2.startAnimation(caseViewBotCenterIn);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showcaseView2.startAnimation(flicklick2);
                    }
                }, 500);
                showcaseView2.hideButton();
            }
        }, 500);
    }

    /**
     * Builds the active strip from scratch and counts unseen chats in the same pass. For example,
     * chats [A active friend, B active group unseen, C inactive unseen] give friendList
     * [placeholder, A] and totalUnSeen 2. A new list object is created here, so this method can
     * also run again from updateAllData.
     */
    private void initReActiveFr() {
        friendList = new ArrayList<>();
        totalUnSeen = 0;
        for (Conversation conversation : listChats) {
            if (conversation.isActive()) {
                if (!conversation.isGroup()) {
                    friendList.add(conversation);
                }
            }
            if (conversation.getSeenType() == Constant.NOT_SEEN) {
                totalUnSeen++;
            }
        }
        // The strip order changes on every rebuild; only the placeholder keeps a fixed position.
        Collections.shuffle(friendList);
        // Placeholder conversation inserted at index 0, so real contacts start at position 1 of
        // the strip.
        Conversation room = new Conversation("", "create room root", "", true, "", "", true, "",
                false, false, false, false, "", false, false, 2, "", "", "default",0);
        friendList.add(0, room);
        activeAdapter = new ActiveAdapter(ListChatActivity.this,
                friendList, this, getDarkTheme());
        layoutManager = new LinearLayoutManager(ListChatActivity.this, LinearLayoutManager.HORIZONTAL, false);
        reOnlineFriend.setLayoutManager(layoutManager);
        reOnlineFriend.setAdapter(activeAdapter);
        setNumUnSeen();
    }

    private void initReChats() {
        // The adapter receives the theme flag when it is constructed, so updateAllData creates a
        // new one after the theme changes.
        chatsAdapter = new ChatsAdapter(ListChatActivity.this,
                listChats, this, getDarkTheme());
        layoutManager2 = new LinearLayoutManager(ListChatActivity.this, LinearLayoutManager.VERTICAL, false);
        reChats.setHasFixedSize(true);
        reChats.setLayoutManager(layoutManager2);
        reChats.setAdapter(chatsAdapter);
    }

    /**
     * Prepends each element to a new list, so [a, b, c] becomes [c, b, a]; the input list is not
     * modified.
     */
    private List<Conversation> reverseList(List<Conversation> list) {
        List<Conversation> list1 = new ArrayList<>();
        for (Conversation c : list) {
            list1.add(0, c);
        }
        return list1;
    }

    private void loadChatsList() {
        // The reversal puts the last conversation returned by SqlManage at the top of the chat
        // list.
        listChats = reverseList(new SqlManage().getAllValues());
    }

    private void setNumUnSeen() {
        // INVISIBLE keeps the badge's layout space when the count is zero; the text is still set
        // to "0" in that case.
        if (totalUnSeen == 0) {
            carNumUnSeen.setVisibility(View.INVISIBLE);
        } else {
            carNumUnSeen.setVisibility(View.VISIBLE);
        }
        txtCountNumberUnSeen.setText("" + totalUnSeen);
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
    }

    private void actionView() {
        // The people button opens the create-friend sheet, and the story button opens the tools
        // sheet.
        btnPeople.setOnClickListener(view -> {
            showPeopleDialog();
        });
        btnStory.setOnClickListener(view -> {
            showSelectFuntionDialog();
        });

        ivProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // During the first visit, tapping the profile image also closes the first hint and
                // stops its animation before the picture dialog opens.
                if(isFirstTime) {
                    if (showcaseView1 != null && showcaseView1.isShowing()) {
                        showcaseView1.hide();
                        showcaseView1.clearAnimation();
                    }
                }
                showEditProfilePictureDialog(view);
            }
        });
        // The camera area opens the same profile picture dialog as the profile image.
        lnEdit.setOnClickListener(this::showSettingDialog);
        lnCamera.setOnClickListener(this::showEditProfilePictureDialog);
    }

    /**
     * The dialog is inflated without a parent, so it takes its colours from the current theme flag
     * each time it opens. Toggling the switch recolours this screen at once and persists the
     * choice.
     */
    private void showSettingDialog(View view) {
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(ListChatActivity.this);
        mBuilder.setCancelable(true);
        ViewGroup viewGroup = findViewById(com.google.android.material.R.id.content);
        final View dialogView = LayoutInflater.from(view.getContext()).inflate(R.layout.dialog_setting, viewGroup, false);
        dialogView.startAnimation(fadeIn);
        mBuilder.setView(dialogView);
        dialogSetting = mBuilder.show();
        dialogSetting.getWindow().setDimAmount(0.4f);
        dialogSetting.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        CardView carParent = dialogSetting.findViewById(R.id.car_parrent);
        ImageView imgClose = dialogSetting.findViewById(R.id.img_close);
        ConstraintLayout lnDark = dialogSetting.findViewById(R.id.ln_dark);
        TextView txtDark = dialogSetting.findViewById(R.id.txtDark);
        LabeledSwitch switchDark = dialogSetting.findViewById(R.id.switch_dark);
        LinearLayout lnClose = dialogSetting.findViewById(R.id.ln_close);

        // Sets the switch to the current theme before the listener is attached, so this initial
        // state does not trigger a theme change.
        switchDark.setOn(getDarkTheme());
        if (!getDarkTheme()) {
            carParent.setCardBackgroundColor(ContextCompat.getColor(ListChatActivity.this, R.color.white));
            imgClose.setColorFilter(ContextCompat.getColor(ListChatActivity.this, R.color.black));
            lnDark.setBackgroundColor(ContextCompat.getColor(ListChatActivity.this, R.color.white));
            txtDark.setTextColor(ContextCompat.getColor(ListChatActivity.this, R.color.black));
        } else {
            carParent.setCardBackgroundColor(ContextCompat.getColor(ListChatActivity.this, R.color.call_option));
            imgClose.setColorFilter(ContextCompat.getColor(ListChatActivity.this, R.color.white));
            lnDark.setBackgroundColor(ContextCompat.getColor(ListChatActivity.this, R.color.call_option));
            txtDark.setTextColor(ContextCompat.getColor(ListChatActivity.this, R.color.white));
        }
        lnClose.setOnClickListener(view1 -> {
            dialogSetting.dismiss();
        });

        // The preference is written before updateAllData, so the rebuilt adapters receive the new
        // theme flag.
        switchDark.setOnToggledListener((toggleableView, isOn) -> {
            if (isOn) {
                darkTheme();
                PrefManager.getInstance().put("DarkMode", 1);
            } else {
                lightTheme();
                PrefManager.getInstance().put("DarkMode", 0);
            }

            updateAllData();// for change theme icon
        });
    }

    /**
     * Recreates both adapters and the active strip, which also recounts the unseen badge.
     */
    private void updateAllData() {
        initReChats();
        initReActiveFr();
    }

    /**
     * Creates a new bottom sheet on every open; each tool handler dismisses the sheet that was
     * opened most recently.
     */
    private void showSelectFuntionDialog() {
        dialogFunctions = new BottomSheetDialog(ListChatActivity.this);
        dialogFunctions.setContentView(R.layout.dialog_select_function);
        dialogFunctions.getWindow().setDimAmount(.5f);
        dialogFunctions.show();

        LinearLayout lnRate = dialogFunctions.findViewById(R.id.ln_rate);
        LinearLayout lnVi = dialogFunctions.findViewById(R.id.ln_fake_video_call);
        LinearLayout lnAu = dialogFunctions.findViewById(R.id.ln_fake_audio_call);
        LinearLayout lnNotification = dialogFunctions.findViewById(R.id.ln_fake_noification);
        LinearLayout lnParrent = dialogFunctions.findViewById(R.id.ln_parrent);

        LinearLayout btnPre = dialogFunctions.findViewById(R.id.lnPremium);

        TextView txRate = dialogFunctions.findViewById(R.id.tx_rate);
        TextView txVi = dialogFunctions.findViewById(R.id.tx_vi);
        TextView txAu = dialogFunctions.findViewById(R.id.tx_au);
        TextView txNo = dialogFunctions.findViewById(R.id.tx_no);
        TextView txPre = dialogFunctions.findViewById(R.id.tx_premium);

        if (!getDarkTheme()) {
            lnParrent.setBackgroundColor(ContextCompat.getColor(ListChatActivity.this, R.color.white));
            txRate.setTextColor(ContextCompat.getColor(ListChatActivity.this, R.color.black));
            txAu.setTextColor(ContextCompat.getColor(ListChatActivity.this, R.color.black));
            txVi.setTextColor(ContextCompat.getColor(ListChatActivity.this, R.color.black));
            txNo.setTextColor(ContextCompat.getColor(ListChatActivity.this, R.color.black));
            txPre.setTextColor(ContextCompat.getColor(ListChatActivity.this, R.color.black));
        } else {
            lnParrent.setBackgroundColor(ContextCompat.getColor(ListChatActivity.this, R.color.call_option));
            txRate.setTextColor(ContextCompat.getColor(ListChatActivity.this, R.color.white));
            txAu.setTextColor(ContextCompat.getColor(ListChatActivity.this, R.color.white));
            txVi.setTextColor(ContextCompat.getColor(ListChatActivity.this, R.color.white));
            txNo.setTextColor(ContextCompat.getColor(ListChatActivity.this, R.color.white));
            txPre.setTextColor(ContextCompat.getColor(ListChatActivity.this, R.color.white));
        }

        lnRate.setOnClickListener(view1 -> {
            rateApp();
        });
        lnVi.setOnClickListener(view1 -> {
            toVideo();
        });

        lnAu.setOnClickListener(view1 -> {
            toAudio();
        });
        lnNotification.setOnClickListener(view1 -> {
            toNoti();
        });

        btnPre.setOnClickListener(view1 -> {
            toPre();
        });

    }

    /**
     * Navigation waits for the interstitial's close callback, so the notification screen opens and
     * the sheet closes only after the ad is dismissed.
     */
    private void toNoti() {
        InterstitialUtils.getInstance().showInterstitialAd(new AdCloseListenner() {
            @Override
            public void onAdClose() {
                Intent intent = new Intent(ListChatActivity.this, PushNotification.class);
                startActivity(intent);
                dialogFunctions.dismiss();
            }
        },this);
    }

    /**
     * The premium screen opens directly, without an interstitial and without closing the sheet.
     */
    private void toPre() {
        Intent intent = new Intent(this, FakeChatGold.class);
        startActivity(intent);
    }

    /**
     * Same ad-then-navigate flow as toNoti, leading to the custom call screen.
     */
    private void toAudio() {
        InterstitialUtils.getInstance().showInterstitialAd(new AdCloseListenner() {
            @Override
            public void onAdClose() {
                Intent intent = new Intent(ListChatActivity.this, CreateCustomCall.class);
                startActivity(intent);
                dialogFunctions.dismiss();
            }
        },this);

    }

    /**
     * Same ad-then-navigate flow as toNoti, leading to the custom video screen.
     */
    private void toVideo() {
        InterstitialUtils.getInstance().showInterstitialAd(new AdCloseListenner() {
            @Override
            public void onAdClose() {
                Intent intent = new Intent(ListChatActivity.this, CreateCustomVideo.class);
                startActivity(intent);
                dialogFunctions.dismiss();
            }
        },this);

    }

    /**
     * Tries the store app scheme first; if no activity handles it, the web store page opens
     * instead. The sheet is dismissed in either case.
     */
    private void rateApp() {
        try {
            startActivity(rateIntentForUrl("market://details"));
        } catch (ActivityNotFoundException e) {
            startActivity(rateIntentForUrl("https://play.google.com/store/apps/details"));
        }
        dialogFunctions.dismiss();
    }

    private Intent rateIntentForUrl(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse(String.format("%s?id=%s", url, getPackageName())));
        int flags = Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK
                | Intent.FLAG_ACTIVITY_NEW_DOCUMENT;

        intent.addFlags(flags);
        return intent;
    }

    @Override
    public void showPeopleDialog() {
        diCreateFriend = new BottomSheetDialog(ListChatActivity.this);
        diCreateFriend.setContentView(R.layout.dialog_create_friend);
        diCreateFriend.getWindow().setDimAmount(.5f);
        diCreateFriend.show();
        diCreateFriendMapping();
        diCreateFriendActionView();
    }

    private void diCreateFriendActionView() {
        btnNewFriend.setOnClickListener(view -> {
            toNewCreateFrActivity();
        });
        btnNewFamous.setOnClickListener(view -> {
            toNewFamousActivity();

        });
        btnNewGroup.setOnClickListener(view -> {
            toNewGroupActivity();
        });
    }

    /**
     * Refills the shared button and text fields from the sheet just created, replacing any
     * references from an earlier sheet.
     */
    private void diCreateFriendMapping() {
        btnNewFriend = diCreateFriend.findViewById(R.id.ln_new_friend);
        btnNewGroup = diCreateFriend.findViewById(R.id.ln_new_group);
        btnNewFamous = diCreateFriend.findViewById(R.id.ln_newfamous);

        lnCreateParrent = diCreateFriend.findViewById(R.id.ln_parrent);

        txtNewFriend = diCreateFriend.findViewById(R.id.txt_cr_fr);
        txtNewFamous = diCreateFriend.findViewById(R.id.txt_cr_fm);
        txtNewGroup = diCreateFriend.findViewById(R.id.txt_cr_gr);

        if (!getDarkTheme()) {
            lnCreateParrent.setBackgroundColor(ContextCompat.getColor(ListChatActivity.this, R.color.white));
            txtNewFriend.setTextColor(ContextCompat.getColor(ListChatActivity.this, R.color.black));
            txtNewFamous.setTextColor(ContextCompat.getColor(ListChatActivity.this, R.color.black));
            txtNewGroup.setTextColor(ContextCompat.getColor(ListChatActivity.this, R.color.black));
        } else {
            lnCreateParrent.setBackgroundColor(ContextCompat.getColor(ListChatActivity.this, R.color.call_option));
            txtNewFriend.setTextColor(ContextCompat.getColor(ListChatActivity.this, R.color.white));
            txtNewFamous.setTextColor(ContextCompat.getColor(ListChatActivity.this, R.color.white));
            txtNewGroup.setTextColor(ContextCompat.getColor(ListChatActivity.this, R.color.white));
        }
    }

    private void initView() {
        window = ListChatActivity.this.getWindow();

        oldBitmapUri = PrefManager.getInstance().get("OLD_BITMAP_URI", String.class);
        // Shows the saved profile picture at startup; an empty path leaves the layout's default
        // image in place.
        if (!oldBitmapUri.equals("")) {
            ImageUtil.showImage(ListChatActivity.this, oldBitmapUri, ivProfile);
        }

        // The four animations are loaded once here and reused by both showcase hints.
        flicklick1 = AnimationUtils.loadAnimation(ListChatActivity.this,
                R.anim.flicklick_top_left);
        flicklick2 = AnimationUtils.loadAnimation(ListChatActivity.this,
                R.anim.flickflick_bottom_center);
        caseViewTopLeftIn = AnimationUtils.loadAnimation(ListChatActivity.this,
                R.anim.caseview_top_left_in);
        caseViewBotCenterIn = AnimationUtils.loadAnimation(ListChatActivity.this,
                R.anim.caseview_bottom_center_in);
    }

    /**
     * Replaces every system UI flag with the light status bar flag, so status bar icons become
     * dark on the white bar.
     */
    public void changeStatusBarColor() {
        this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        this.getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.white));
    }

    /**
     * Clears only the light status bar flag and keeps the other flags, so icons become light on
     * the black bar.
     */
    public void changeStatusBarColor2() {
        this.getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.black));
        View decorView = this.getWindow().getDecorView();
        int current = decorView.getSystemUiVisibility();
        current &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        decorView.setSystemUiVisibility(current);
    }

    @Override
    public void toChatActivity(int position) {
        Intent intent = new Intent(ListChatActivity.this, ChatActivity.class);
        intent.putExtra("id", listChats.get(position).getId());
        startActivity(intent);
        finish();
    }

    /**
     * Opens the friend editor with a serialized template conversation and the "ListChat" origin
     * tag, then finishes this screen. The message text and the time come from resources and the
     * current DateTime.
     */
    private void toNewCreateFrActivity() {
        diCreateFriend.dismiss();
        Intent intent = new Intent(ListChatActivity.this, CreateFriendActivity.class);
        Conversation conversation = new Conversation("",
                "", "", true,
                getResources().getString(R.string.YouAreFriendsOnFacebook), new DateTime(ListChatActivity.this).getFullTime(),
                true, "", false,
                false, false, false,
                "", false, false, Constant.NOT_SEEN,
                "", "", "default",0);
        intent.putExtra("conversation", new Gson().toJson(conversation));
        intent.putExtra("activity", "ListChat");
        startActivity(intent);
        finish();
    }

    /**
     * Same as the friend template except that the eleventh constructor argument is true and the
     * group message text is used.
     */
    private void toNewGroupActivity() {
        diCreateFriend.dismiss();
        Intent intent = new Intent(ListChatActivity.this, CreateNewGroup.class);
        Conversation conversation = new Conversation("",
                "", "", true,
                getResources().getString(R.string.YouCanNowMessageAndCallEach), new DateTime(ListChatActivity.this).getFullTime(),
                true, "", false,
                false, true, false,
                "", false, false, Constant.NOT_SEEN,
                "", "", "default",0);
        intent.putExtra("conversation", new Gson().toJson(conversation));
        intent.putExtra("activity", "ListChat");
        startActivity(intent);
        finish();
    }

    /**
     * Uses the friend editor screen; the template differs from the friend one only in its message
     * text and its fourteenth constructor argument, which is true.
     */
    private void toNewFamousActivity() {
        diCreateFriend.dismiss();
        Intent intent = new Intent(ListChatActivity.this, CreateFriendActivity.class);
        Conversation conversation = new Conversation("",
                "", "", true,
                getResources().getString(R.string.YouCanNowMessageAndCallEach), new DateTime(ListChatActivity.this).getFullTime(),
                true, "", false,
                false, false, false,
                "", true, false, Constant.NOT_SEEN,
                "", "", "default",0);
        intent.putExtra("conversation", new Gson().toJson(conversation));
        intent.putExtra("activity", "ListChat");
        startActivity(intent);
        finish();
    }

    @Override
    public void refeshListInPosition(int position, Conversation conversation) {
        listChats.set(position, conversation);
        chatsAdapter.notifyItemChanged(position);
        refeshActiveListAndUnseenCount();
    }

    private void refeshActiveListAndUnseenCount() {
        // The list is cleared in place instead of reassigned, so it stays the same object that was
        // handed to ActiveAdapter.
        friendList.clear();
        totalUnSeen = 0;
        for (Conversation conversation : listChats) {
            if (conversation.isActive()) {
                if (!conversation.isGroup()) {
                    friendList.add(conversation);
                }
            }
            if (conversation.getSeenType() == Constant.NOT_SEEN) {
                totalUnSeen++;
            }
        }
        // Placeholder that keeps index 0 reserved, as in initReActiveFr.
        Conversation room = new Conversation("", "create room root", "", true, "", "", true, "", false,
                false, false, false, "", false, false, 0, "", "", "default",0);
        friendList.add(0, room);
        activeAdapter.notifyDataSetChanged();
        setNumUnSeen();
    }

    @Override
    public void deleteInposition(int position) {
        ContextWrapper cw = new ContextWrapper(getApplication());
        String imagePath = "Image" + listChats.get(position).getId();
        File directory = cw.getDir(imagePath, Context.MODE_PRIVATE);
        if (directory.exists()) {
            ImageUtil.deleteAllChildFile(directory);
        }
        String avtPath = listChats.get(position).getAvatar();
        String coverPhotoPath = listChats.get(position).getStory();
        if (avtPath != null && !avtPath.isEmpty()) {

            ImageUtil.deleteImage(avtPath);
        }
        if (coverPhotoPath != null && !coverPhotoPath.isEmpty()) {

            ImageUtil.deleteImage(coverPhotoPath);
        }
        if (listChats.get(position).isGroup()) {
            String workPicPaths = listChats.get(position).getWork();
            // Work picture paths are joined with "~"; for example, "a.jpg~ ~b.jpg" deletes a.jpg
            // and b.jpg and skips the blank piece.
            for (String path : workPicPaths.split("~")) {
                path = path.trim();
                if (!path.equals(""))
                    ImageUtil.deleteImage(path);
            }
        }
        listChats.remove(position);
        // A full redraw is used because every row after the removed one shifts up by one position.
        chatsAdapter.notifyDataSetChanged();
        refeshActiveListAndUnseenCount();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // Handles two steps in order: the gallery pick starts a crop, and the crop result saves
        // and displays the new picture. Cancelled results are ignored.
        if (resultCode == RESULT_OK) {
            if (requestCode == RESULT_LOAD_IMAGE) {
                // Falls back to an empty URI when no intent came back, so the bitmap load below
                // fails with an IOException and shows the retry toast.
                Uri selectedImage = Uri.parse("");
                if (data != null) {
                    selectedImage = data.getData();
                }
                try {
                    Bitmap bitmap = MediaStore.Images.Media
                            .getBitmap(getContentResolver(), selectedImage);
                    // The 1000 defaults are used only if reading a dimension throws.
                    int imageWidth = 1000;
                    int imageHeight = 1000;
                    try {
                        imageHeight = bitmap.getHeight();
                    } catch (Exception e) {

                    }
                    try {
                        imageWidth = bitmap.getWidth();
                    } catch (Exception e) {

                    }
                    // Rejects images over 4890 pixels on either side. For example, a 5000 x 3000
                    // image fails because its width is 5000, shows the toast, and no crop starts.
                    if (imageHeight > 4890 || imageWidth > 4890) {
                        Toask.sort(ListChatActivity.this,
                                getResources().getString(R.string.FileIsTooLarge));
                        return;
                    }
                    // Applies the rotation recorded for the source image, so the saved copy and
                    // the crop are upright.
                    Bitmap realImage = ImageUtil.modifyOrientation(bitmap,
                            ImageUtil.getRealImagePath(selectedImage));
                    ImageUtil.deleteTempFile();
                    // Deletes the output of an earlier crop from this session before its path is
                    // overwritten below.
                    if (!fullTempPath.equals("")) {
                        ImageUtil.deleteImage(fullTempPath);
                    }
                    tempPath = ImageUtil.saveImage(realImage);
                    // The bitmap's toString value is used as the file base name; the crop source
                    // is that name plus ".jpg", and the output adds "w.jpg".
                    nameOfTempPicture = realImage.toString();
                    Uri sourceUri = Uri
                            .fromFile(new File(tempPath, nameOfTempPicture + ".jpg"));
                    Uri destinationUri = Uri
                            .fromFile(new File(tempPath, nameOfTempPicture + "w.jpg"));
                    fullTempPath = tempPath + "/" + nameOfTempPicture + "w.jpg";
                    // Forces a 1:1 crop; the result returns to this method with
                    // UCrop.REQUEST_CROP.
                    UCrop.of(sourceUri, destinationUri).withAspectRatio(1, 1)
                            .withOptions(Utils.defaultCropOption())
                            .start(ListChatActivity.this);
                } catch (IOException e) {
                    Toask.sort(ListChatActivity.this,
                            getResources().getString(R.string.PleaseTryAgain));
                }

            } else if (requestCode == UCrop.REQUEST_CROP) {
                try {
                    // The uncropped source copy is no longer needed once the crop has finished.
                    ImageUtil.deleteImage(tempPath + "/" + nameOfTempPicture + ".jpg");
                    Uri resultUri = UCrop.getOutput(data);
                    String newBitmapUri = resultUri.getPath();
                    // Deletes the previous profile picture file before the preference points to
                    // the new one.
                    if (!oldBitmapUri.equals("")) {
                        ImageUtil.deleteImage(oldBitmapUri);
                    }
                    // Fields from the profile dialog are null until that dialog has been shown
                    // once, hence the checks before updating them.
                    if (carAvt != null) {
                        if (carAvt.getVisibility() == View.GONE)
                            carAvt.setVisibility(View.VISIBLE);
                    }
                    PrefManager.getInstance().put("OLD_BITMAP_URI", newBitmapUri);
                    ImageUtil.showImage(ListChatActivity.this, newBitmapUri, imgAvt);
                    ImageUtil.showImage(ListChatActivity.this, newBitmapUri, ivProfile);
                    if (txtUpProfile != null)
                        txtUpProfile.setText(getResources().getString(R.string.ChangeProfilePicture));
                    if (dialogMyProfile != null)
                        dialogMyProfile.dismiss();
                    // During the first visit, a saved picture moves the user on to the second
                    // hint.
                    if(isFirstTime){
                        initShowcaseAddFriend();
                    }
                } catch (Exception e) {

                }
            }
        }
    }


    /**
     * Stores the avatar card, the image and the label in fields so that a crop result arriving
     * while this dialog is still open can update it and then dismiss it.
     */
    private void showEditProfilePictureDialog(View view) {
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(ListChatActivity.this);
        mBuilder.setCancelable(true);
        ViewGroup viewGroup = findViewById(com.google.android.material.R.id.content);
        final View dialogView = LayoutInflater.from(view.getContext()).inflate(R.layout.dialog_profile_picture, viewGroup, false);
        dialogView.startAnimation(fadeIn);
        mBuilder.setView(dialogView);
        dialogMyProfile = mBuilder.show();

        dialogMyProfile.getWindow().setDimAmount(.8f);
        dialogMyProfile.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        carAvt = dialogMyProfile.findViewById(R.id.carAvatar);
        imgAvt = dialogMyProfile.findViewById(R.id.ivAvatar);
        LinearLayout upload = dialogMyProfile.findViewById(R.id.ln_up_profile);
        txtUpProfile = dialogMyProfile.findViewById(R.id.txt_up_profile);
        LinearLayout lnClose = dialogMyProfile.findViewById(R.id.ln_close);

        CardView parrent_car = dialogMyProfile.findViewById(R.id.car_parrent);
        ImageView img_cl = dialogMyProfile.findViewById(R.id.img_close);

        if (!getDarkTheme()) {
            parrent_car.setCardBackgroundColor(ContextCompat.getColor(this, R.color.white));
            img_cl.setColorFilter(ContextCompat.getColor(this, R.color.black));
        } else {
            parrent_car.setCardBackgroundColor(ContextCompat.getColor(this, R.color.call_option));
            img_cl.setColorFilter(ContextCompat.getColor(this, R.color.white));
        }

        // Reads the path again because a crop may have changed it since initView ran.
        oldBitmapUri = PrefManager.getInstance().get("OLD_BITMAP_URI", String.class);

        // With no saved picture, the preview card is hidden and the label asks for an upload;
        // otherwise it shows the picture and offers to change it.
        if (oldBitmapUri.equals("")) {
            carAvt.setVisibility(View.GONE);
            txtUpProfile.setText(getResources().getString(R.string.UploadProfilePicture));
        } else {
            carAvt.setVisibility(View.VISIBLE);
            ImageUtil.showImage(ListChatActivity.this, oldBitmapUri, imgAvt);
            txtUpProfile.setText(getResources().getString(R.string.ChangeProfilePicture));
        }
        upload.setOnClickListener(view1 -> {
            openGalery();
        });
        lnClose.setOnClickListener(view1 -> {
            dialogMyProfile.dismiss();
        });
    }


    private void openGalery() {
        Intent photoPickerIntent = new Intent(Intent.ACTION_GET_CONTENT);
        photoPickerIntent.setType("image/*");
        startActivityForResult(photoPickerIntent, RESULT_LOAD_IMAGE);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // When this activity is the root of its task, going back removes the task from recents and
        // then ends the whole process with System.exit.
        if (isTaskRoot()) {
            finishAndRemoveTask();
            System.exit(0);
        }
    }

}
