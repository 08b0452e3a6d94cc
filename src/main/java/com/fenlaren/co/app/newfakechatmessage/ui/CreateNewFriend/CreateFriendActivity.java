/*
 * Lets the user create or edit one conversation contact and save it. onCreated parses a
 * Conversation from the "conversation" intent extra with Gson, fills the form through
 * setOldDataToView, then wires the listeners. Picked avatars go through an orientation fix and a
 * square UCrop crop, while story images are saved directly. Both kinds of pick change only
 * newAvttPath or newStoryPath, which SaveData copies into a freshly built Conversation and stores
 * through SqlManage. On the first use a chain of ShowcaseView hints leads from the name field to
 * the profile picture and then to the save button. Leaving by save or back opens the screen chosen
 * by the "activity" extra.
 */
package com.fenlaren.co.app.newfakechatmessage.ui.CreateNewFriend;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.github.amlcurran.showcaseview.OnShowcaseEventListener;
import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.targets.ViewTarget;
import com.github.angads25.toggle.widget.LabeledSwitch;
import com.google.gson.Gson;
import com.fenlaren.co.app.newfakechatmessage.Ads.InterstitialUtils;
import com.fenlaren.co.app.newfakechatmessage.Interface.ColorPickerIf;
import com.fenlaren.co.app.newfakechatmessage.Models.Conversation;
import com.fenlaren.co.app.newfakechatmessage.R;
import com.fenlaren.co.app.newfakechatmessage.Widgets.DialogColorPicker;
import com.fenlaren.co.app.newfakechatmessage.base.BaseActivity;
import com.fenlaren.co.app.newfakechatmessage.ui.Chat.ChatActivity;
import com.fenlaren.co.app.newfakechatmessage.ui.ListConversation.ListChatActivity;
import com.fenlaren.co.app.newfakechatmessage.utils.Constant;
import com.fenlaren.co.app.newfakechatmessage.utils.DateTime;
import com.fenlaren.co.app.newfakechatmessage.utils.ImageUtil;
import com.fenlaren.co.app.newfakechatmessage.utils.MyJSON;
import com.fenlaren.co.app.newfakechatmessage.utils.PrefManager;
import com.fenlaren.co.app.newfakechatmessage.utils.SqlManage;
import com.fenlaren.co.app.newfakechatmessage.utils.StatusBarUtil;
import com.fenlaren.co.app.newfakechatmessage.utils.StringUtil;
import com.fenlaren.co.app.newfakechatmessage.utils.ThemeUtil;
import com.fenlaren.co.app.newfakechatmessage.utils.Utils;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class CreateFriendActivity extends BaseActivity implements ColorPickerIf {
    /**
     * Request codes checked in onActivityResult: RESULT_LOAD_IMG is a gallery pick for the avatar
     * and RESULT_LOAD_IMG_STORY one for the story, while the crop result arrives under
     * UCrop.REQUEST_CROP.
     */
    private static final int RESULT_LOAD_IMG = 1;
    private static final int CROP_FROM_CAMERA = 3;
    private static final int RESULT_LOAD_IMG_STORY = 4;
    /**
     * Preference key for the hint guide, where a stored value of 0 means the guide has not run yet
     * and onStop writes 1.
     */
    private static final String FIRST_TIME_CREATE_NEW = "FIRST_TIME_CREATE_NEW";
    /**
     * Set to true when the name field gains focus during the guide, so hiding the name hint waits
     * before showing the avatar hint instead of showing it at once.
     */
    boolean isToName;
    DialogColorPicker colorPickerDialog;
    RelativeLayout reParent;
    LinearLayout lnBlank, lnSave, lnBack, lnUpImgStr, lnThemeView;
    ImageView ivAvatar, ivBack, ivSave, ivStory, ivFriend, ivVerified;
    TextView tvSetProfilePicture, tvTheme,
            tvName, tvSchool, tvFriend, tvMute, tvToolBar, tvActive, tvStory, tvWork;
    ConstraintLayout consStory, consActive;
    LabeledSwitch swFriend, swMute, swBlock, swStory, swActive;
    CardView carName, carFriend, carOnline, carStory, carMute, carSchool, carWork;
    EditText edtName, edtSchool, edtWork, edtOnline;
    Animation caseViewIn, flick2, caseViewTopIn, caseViewTopRightIn, flick3;
    ShowcaseView showcaseViewName, showcaseAvatar, showcaseSave;
    boolean isFirstTimeCreate;
    Conversation conversation;
    /**
     * Paths as loaded from the stored conversation. SaveData deletes them once they have been
     * replaced, and backListener writes them back when it discards the session's picks.
     */
    private String oldAvtPath = "", oldStoryPath = "";
    /**
     * storyPath holds only a story image saved during this session, empty until one is picked,
     * while newStoryPath is the story path that SaveData stores.
     */
    String strContext, storyPath = "", newStoryPath = "", idConversation;
    /**
     * fullTempPath is the crop destination of the latest avatar pick, newAvttPath is the avatar
     * path to store, and cropAvataPath is the crop output of this session, which backListener
     * deletes.
     */
    private String fullTempPath = "", newAvttPath = "", cropAvataPath = "";
    /**
     * tempPath is the directory that ImageUtil.saveImage returned for the uncropped avatar, and
     * currentTheme is the theme string shown in lnThemeView and saved with the conversation.
     */
    String tempPath = "", currentTheme;
    /**
     * Base file name taken from Bitmap.toString; the crop source is this name plus ".jpg" and the
     * crop destination is this name plus "x.jpg".
     */
    private String nameOfTempPicture;
    Animation flick;
    /**
     * isPage copies conversation.isPage() and chooses both the labels and which flag swFriend
     * edits. isClickChange records a tap on the profile picture during the guide, which cancels
     * the delayed avatar hint.
     */
    boolean isPage, isClickChange = false;

    @Override
    protected int layoutRes() {
        return R.layout.activity_create_new_friend;
    }

    @Override
    protected void mapping() {
        // Binds every view field that the theme, form and listener methods use, so none of those
        // may run before this method.
        ivAvatar = findViewById(R.id.ivAvatar);
        ivStory = findViewById(R.id.ivStory);
        ivFriend = findViewById(R.id.ivFriend);
        ivVerified = findViewById(R.id.ivVerified);
        ivBack = findViewById(R.id.ivBack);
        ivSave = findViewById(R.id.ivSave);

        // The profile picture label is bound to R.id.tvChangeColor, the same id that
        // initShowCaseAvatar targets with its hint.
        tvSetProfilePicture = findViewById(R.id.tvChangeColor);
        tvFriend = findViewById(R.id.tvFriend);
        tvSchool = findViewById(R.id.tvSchool);
        tvWork = findViewById(R.id.tvWork);
        tvName = findViewById(R.id.tvName);
        tvActive = findViewById(R.id.tvActive);
        tvToolBar = findViewById(R.id.tvToolBar);
        tvStory = findViewById(R.id.tvStory);
        tvMute = findViewById(R.id.tvMute);
        tvTheme = findViewById(R.id.tvTheme);


        lnBack = findViewById(R.id.lnBack);
        lnSave = findViewById(R.id.lnSave);
        lnUpImgStr = findViewById(R.id.lnUpImgStr);
        lnThemeView = findViewById(R.id.lnThemeView);
        lnBlank = findViewById(R.id.lnBlank);

        consActive = findViewById(R.id.consPopActive);
        consStory = findViewById(R.id.consPopStory);

        swFriend = findViewById(R.id.swFriend);
        swActive = findViewById(R.id.swActive);
        swStory = findViewById(R.id.swStory);
        swMute = findViewById(R.id.swMute);
        swBlock = findViewById(R.id.swBlock);

        edtName = findViewById(R.id.edtName);
        edtSchool = findViewById(R.id.edtSchool);
        edtWork = findViewById(R.id.edtWork);
        edtOnline = findViewById(R.id.edtOnline);

        reParent = findViewById(R.id.reParent);

        carName = findViewById(R.id.carName);
        carFriend = findViewById(R.id.carFriend);
        carOnline = findViewById(R.id.carOnline);
        carStory = findViewById(R.id.carStory);
        carMute = findViewById(R.id.carMute);
        carSchool = findViewById(R.id.carSchool);
        carWork = findViewById(R.id.carWork);


    }

    @Override
    protected void onCreated() {
        // initView loads the hint animations before checkFirstTime posts the runnables that use
        // caseViewIn and flick.
        initView();
        checkFirstTime();

        // The caller must pass the conversation as Gson JSON, and toString throws if the extra is
        // missing. A new contact arrives in the same form with an empty id, which SaveData checks.
        String json = getIntent().getStringExtra("conversation").toString();
        Gson gs = new Gson();
        conversation = gs.fromJson(json, Conversation.class);
        // "ListChats" or "Chats" picks the screen that intentHandle opens afterwards, and any
        // other value leads to the list screen.
        strContext = getIntent().getStringExtra("activity");
        // The form is filled from the parsed conversation before the click and toggle listeners
        // are attached.
        setOldDataToView();
        setEvent();
        ToggledListener();
    }

    @Override
    protected void darkTheme() {
        // Covers the same views as lightTheme, so a view added to one of the two methods needs a
        // matching line in the other.
        reParent.setBackgroundColor(ContextCompat.getColor(CreateFriendActivity.this, R.color.black));
        lnBlank.setBackgroundColor(ContextCompat.getColor(CreateFriendActivity.this, R.color.black));

        ivBack.setColorFilter(ContextCompat.getColor(CreateFriendActivity.this, R.color.white));
        ivSave.setColorFilter(ContextCompat.getColor(CreateFriendActivity.this, R.color.white));

        carName.setCardBackgroundColor(ContextCompat.getColor(CreateFriendActivity.this, R.color.graymain_dark));
        carFriend.setCardBackgroundColor(ContextCompat.getColor(CreateFriendActivity.this, R.color.graymain_dark));
        carOnline.setCardBackgroundColor(ContextCompat.getColor(CreateFriendActivity.this, R.color.graymain_dark));
        carStory.setCardBackgroundColor(ContextCompat.getColor(CreateFriendActivity.this, R.color.graymain_dark));
        carMute.setCardBackgroundColor(ContextCompat.getColor(CreateFriendActivity.this, R.color.graymain_dark));
        carSchool.setCardBackgroundColor(ContextCompat.getColor(CreateFriendActivity.this, R.color.graymain_dark));
        carWork.setCardBackgroundColor(ContextCompat.getColor(CreateFriendActivity.this, R.color.graymain_dark));


        //edit
        edtName.setHintTextColor(ContextCompat.getColor(CreateFriendActivity.this, R.color.edtHintDark));
        edtName.setTextColor(ContextCompat.getColor(CreateFriendActivity.this, R.color.white));
        edtSchool.setHintTextColor(ContextCompat.getColor(CreateFriendActivity.this, R.color.edtHintDark));
        edtSchool.setTextColor(ContextCompat.getColor(CreateFriendActivity.this, R.color.white));
        edtWork.setHintTextColor(ContextCompat.getColor(CreateFriendActivity.this, R.color.edtHintDark));
        edtWork.setTextColor(ContextCompat.getColor(CreateFriendActivity.this, R.color.white));


        tvName.setTextColor(ContextCompat.getColor(CreateFriendActivity.this, R.color.white));
        tvFriend.setTextColor(ContextCompat.getColor(CreateFriendActivity.this, R.color.white));
        tvActive.setTextColor(ContextCompat.getColor(CreateFriendActivity.this, R.color.white));
        tvStory.setTextColor(ContextCompat.getColor(CreateFriendActivity.this, R.color.white));
        tvMute.setTextColor(ContextCompat.getColor(CreateFriendActivity.this, R.color.white));
        tvSchool.setTextColor(ContextCompat.getColor(CreateFriendActivity.this, R.color.white));
        tvWork.setTextColor(ContextCompat.getColor(CreateFriendActivity.this, R.color.white));
        tvTheme.setTextColor(ContextCompat.getColor(CreateFriendActivity.this, R.color.white));
        tvToolBar.setTextColor(ContextCompat.getColor(CreateFriendActivity.this, R.color.white));
    }

    @Override
    protected void lightTheme() {
        // Only the light theme switches the status bar to white.
        StatusBarUtil.setWhiteStatusBar(getWindow());
        reParent.setBackgroundColor(ContextCompat.getColor(CreateFriendActivity.this, R.color.white));
        lnBlank.setBackgroundColor(ContextCompat.getColor(CreateFriendActivity.this, R.color.white));

        ivBack.setColorFilter(ContextCompat.getColor(CreateFriendActivity.this, R.color.black));
        ivSave.setColorFilter(ContextCompat.getColor(CreateFriendActivity.this, R.color.black));

        carName.setCardBackgroundColor(ContextCompat.getColor(CreateFriendActivity.this, R.color.graymain));
        carFriend.setCardBackgroundColor(ContextCompat.getColor(CreateFriendActivity.this, R.color.graymain));
        carOnline.setCardBackgroundColor(ContextCompat.getColor(CreateFriendActivity.this, R.color.graymain));
        carStory.setCardBackgroundColor(ContextCompat.getColor(CreateFriendActivity.this, R.color.graymain));
        carMute.setCardBackgroundColor(ContextCompat.getColor(CreateFriendActivity.this, R.color.graymain));
        carSchool.setCardBackgroundColor(ContextCompat.getColor(CreateFriendActivity.this, R.color.graymain));
        carWork.setCardBackgroundColor(ContextCompat.getColor(CreateFriendActivity.this, R.color.graymain));


        //edit
        edtName.setHintTextColor(ContextCompat.getColor(CreateFriendActivity.this, R.color.edtHint));
        edtName.setTextColor(ContextCompat.getColor(CreateFriendActivity.this, R.color.black));
        edtSchool.setHintTextColor(ContextCompat.getColor(CreateFriendActivity.this, R.color.edtHint));
        edtSchool.setTextColor(ContextCompat.getColor(CreateFriendActivity.this, R.color.black));
        edtWork.setHintTextColor(ContextCompat.getColor(CreateFriendActivity.this, R.color.edtHint));
        edtWork.setTextColor(ContextCompat.getColor(CreateFriendActivity.this, R.color.black));


        tvName.setTextColor(ContextCompat.getColor(CreateFriendActivity.this, R.color.black));
        tvFriend.setTextColor(ContextCompat.getColor(CreateFriendActivity.this, R.color.black));
        tvActive.setTextColor(ContextCompat.getColor(CreateFriendActivity.this, R.color.black));
        tvStory.setTextColor(ContextCompat.getColor(CreateFriendActivity.this, R.color.black));
        tvMute.setTextColor(ContextCompat.getColor(CreateFriendActivity.this, R.color.black));
        tvSchool.setTextColor(ContextCompat.getColor(CreateFriendActivity.this, R.color.black));
        tvWork.setTextColor(ContextCompat.getColor(CreateFriendActivity.this, R.color.black));
        tvTheme.setTextColor(ContextCompat.getColor(CreateFriendActivity.this, R.color.black));
        tvToolBar.setTextColor(ContextCompat.getColor(CreateFriendActivity.this, R.color.black));
    }


    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();
    }


    @Override
    protected void onStop() {
        super.onStop();
        // Once the guide has started, leaving the screen in any way marks it as done, so the hints
        // never appear again even if the user did not finish them.
        if (isFirstTimeCreate) {
            PrefManager.getInstance().put(FIRST_TIME_CREATE_NEW, 1);
        }
    }

    private void checkFirstTime() {

        // The stored Integer is unboxed and compared with 0, so a stored 0 starts the guide and a
        // stored 1 skips it.
        isFirstTimeCreate = PrefManager.getInstance().get(FIRST_TIME_CREATE_NEW, Integer.class) == 0;


        ViewTarget target = new ViewTarget(R.id.point_name, this);
        if (isFirstTimeCreate) {
            // Waits 500 ms before building the name hint, then after another 500 ms swaps its
            // entry animation for the flicker.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    showcaseViewName = new ShowcaseView.Builder(CreateFriendActivity.this)
                            .setTarget(target)
                            .setContentTitle(getResources().getString(R.string.EnterYourFriendName) + "")
                            .setContentText("")
                            .setStyle(R.style.CustomShowcaseTheme4)
                            .build();
                    showcaseViewName.startAnimation(caseViewIn);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showcaseViewName.startAnimation(flick);


                        }
                    }, 500);
                    // With the button hidden, the hint closes only through hide(), which the focus
                    // listener on edtName calls.
                    showcaseViewName.hideButton();
                    showcaseViewName.setOnShowcaseEventListener(new OnShowcaseEventListener() {
                        @Override
                        public void onShowcaseViewHide(ShowcaseView showcaseView) {
                            // Without isToName set, the avatar hint follows at once. After a focus
                            // on the name field it waits 3200 ms and appears only if a name has
                            // been typed and the picture has not been tapped.
                            if (!isToName) {
                                initShowCaseAvatar();
                            } else {

                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (!isClickChange && !edtName.getText().toString().isEmpty()) {
                                            initShowCaseAvatar();
                                        }

                                    }
                                }, 3200);

                            }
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
     * Same pattern as the name hint: a 500 ms delay, the entry animation, then a flicker 500 ms
     * later. The tap listener on tvSetProfilePicture hides it.
     */
    private void initShowCaseAvatar() {
        ViewTarget target = new ViewTarget(R.id.tvChangeColor, this);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                showcaseAvatar = new ShowcaseView.Builder(CreateFriendActivity.this)
                        .setTarget(target)
                        .setContentTitle(getResources().getString(R.string.ChangeProfilePicture) + "")
                        .setContentText(getResources().getString(R.string.UploadYourFriendProfilePicture) + "")
                        .setStyle(R.style.CustomShowcaseTheme3)
                        .build();
                showcaseAvatar.startAnimation(caseViewTopIn);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showcaseAvatar.startAnimation(flick2);


                    }
                }, 500);
                showcaseAvatar.hideButton();
                showcaseAvatar.setOnShowcaseEventListener(new OnShowcaseEventListener() {
                    @Override
                    public void onShowcaseViewHide(ShowcaseView showcaseView) {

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


    /**
     * Called from the crop result when the guide is active and a name is present, and built at
     * once with no delay.
     */
    private void showcaseSave() {
        ViewTarget target = new ViewTarget(R.id.lnSave, this);
        showcaseSave = new ShowcaseView.Builder(this)
                .setTarget(target)
                .setContentTitle(getResources().getString(R.string.SaveNow) + "")
                .setContentText("")
                .setStyle(R.style.CustomShowcaseTheme4)
                .build();
        showcaseSave.startAnimation(caseViewTopRightIn);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                showcaseSave.startAnimation(flick3);


            }
        }, 500);
        showcaseSave.hideButton();
        showcaseSave.setOnShowcaseEventListener(new OnShowcaseEventListener() {
            @Override
            public void onShowcaseViewHide(ShowcaseView showcaseView) {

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


    private void setOldDataToView() {
        // A page conversation uses the same form with other labels, and swFriend edits the
        // verified flag there instead of the friend flag.
        isPage = conversation.isPage();
        //name
        edtName.setText(conversation.getName() + "");
        //avatar
        if (!conversation.getAvatar().isEmpty()) {
            ImageUtil.showImage(this, conversation.getAvatar(), ivAvatar);

        }
        // A person shows the friend flag on swFriend and hides the badge. A page shows isSocial
        // both on the switch and as the badge, and reuses the school and work fields for likes and
        // category.
        if (!isPage) {
            tvName.setText(getResources().getString(R.string.FriendName) + "");
            ivFriend.setImageResource(R.drawable.ic_baseline_group_24x);
            tvFriend.setText(getResources().getString(R.string.FriendsOnFacebook));
            swFriend.setOn(conversation.isFriend());
            ivVerified.setVisibility(View.INVISIBLE);
            tvSchool.setText(getResources().getString(R.string.Education));
            edtSchool.setHint(getResources().getString(R.string.StudiesAt));
            tvWork.setText(getResources().getString(R.string.Work));
            edtWork.setHint(getResources().getString(R.string.WorksAt));
        } else {
            tvName.setText(getResources().getString(R.string.FamousPeopleName));
            ivFriend.setImageResource(R.drawable.verified_circle);
            tvFriend.setText(getResources().getString(R.string.Verified));
            ivVerified.setVisibility(conversation.isSocial() ? View.VISIBLE : View.INVISIBLE);
            swFriend.setOn(conversation.isSocial());
            tvSchool.setText(getResources().getString(R.string.PeopleLikeThis));
            edtSchool.setHint(getResources().getString(R.string.PeopleLikeThisUncluding));
            tvWork.setText(getResources().getString(R.string.Categories));
            edtWork.setHint(getResources().getString(R.string.Musician));
        }
        //active
        swActive.setOn(conversation.isActive());
        // The active time row is visible only while the contact is not active, which is the
        // inverse of the story row rule.
        consActive.setVisibility(conversation.isActive() ? View.GONE : View.VISIBLE);
        if (!conversation.isActive()) {
            edtOnline.setText(conversation.getActiveTime() + "");
        }
        //mute
        swMute.setOn(conversation.isMute());
        swBlock.setOn(conversation.isBlock());
        //story
        swStory.setOn(conversation.isStory());
        consStory.setVisibility(conversation.isStory() ? View.VISIBLE : View.GONE);
        if (conversation.isStory()) {
            // The stored story image is loaded only when the story flag is on.
            ImageUtil.showImage(this, conversation.getStory(), ivStory);
        }
        //school
        edtSchool.setText(conversation.getSchool() + "");
        //work
        edtWork.setText(conversation.getWork() + "");
        //path
        oldAvtPath = conversation.getAvatar();
        oldStoryPath = conversation.getStory();
        //new
        newAvttPath = conversation.getAvatar();
        newStoryPath = conversation.getStory();
        //theme
        ThemeUtil.setTheme(this, conversation.getTheme(), lnThemeView);

        // Seeded from the stored theme, so saving without opening the picker keeps it unchanged.
        currentTheme = conversation.getTheme();

    }

    private void ToggledListener() {
        // Keeps the active time row and the story row in step with their switches after loading.
        swActive.setOnToggledListener((toggleableView, isOn) -> {
            consActive.setVisibility(isOn ? View.GONE : View.VISIBLE);
        });
        swStory.setOnToggledListener((toggleableView, isOn) -> {
            consStory.setVisibility(isOn ? View.VISIBLE : View.GONE);
        });

        // A focus on the name field during the guide hides the name hint, which fires
        // onShowcaseViewHide with isToName already true, so the delayed avatar hint path runs.
        edtName.setOnFocusChangeListener((view, b) -> {
            if (b && isFirstTimeCreate) {

                isToName = true;

                if (showcaseViewName != null && showcaseViewName.isShowing()) {
                    showcaseViewName.hide();
                    showcaseViewName.clearAnimation();
                }

            }
        });
    }

    private void setEvent() {

        // During the guide, a tap hides the avatar hint and sets isClickChange, so the delayed
        // avatar hint started from the name hint does not show afterwards.
        tvSetProfilePicture.setOnClickListener(view -> {
            if (isFirstTimeCreate) {
                isClickChange = true;

                if (showcaseAvatar != null && showcaseAvatar.isShowing()) {
                    showcaseAvatar.hide();
                    showcaseAvatar.clearAnimation();
                }

            }
            requestOpenGallery();
        });
        lnSave.setOnClickListener(view -> SaveData());
        lnUpImgStr.setOnClickListener(view -> requestOpenGalleryStory());
        lnThemeView.setOnClickListener(view -> openColorPickerDialog());
        // On a page the switch also drives the verified badge; for a person it changes only the
        // switch itself.
        swFriend.setOnToggledListener(((toggleableView, isOn) -> {
            if (isPage) {
                ivVerified.setVisibility(isOn ? View.VISIBLE : View.INVISIBLE);
            }
        }));
        lnBack.setOnClickListener(view -> backListener());
    }

    private void openColorPickerDialog() {

        // The dialog gets this activity as its ColorPickerIf along with the current theme, and
        // reports the choice back through colorPicked.
        colorPickerDialog = new DialogColorPicker(this, this, currentTheme);
        colorPickerDialog.show(getSupportFragmentManager(), "dialog");
    }

    /**
     * Builds a new Conversation from the form instead of changing the loaded one. Fields the form
     * lacks, such as last message, its time, seen type and emoji, are copied from the loaded
     * conversation.
     */
    private void SaveData() {
        String name = edtName.getText().toString();
        // An empty name stops the save and puts the error on the field, with the wording chosen by
        // isPage.
        if (name.isEmpty()) {
            edtName.requestFocus();
            if (isPage) {
                edtName.setError(getResources().getString(R.string.PleaseEnterFamousPeople) + "");
            } else {
                edtName.setError(getResources().getString(R.string.PleaseEnterYourFriendName) + "");
            }
            return;
        }

        Conversation conversation = new Conversation();
        // An empty id marks a new contact, which gets a random id, while an edit keeps its id so
        // the stored record and message file stay linked.
        if (this.conversation.getId().isEmpty()) {
            idConversation = StringUtil.getRandomString();
        } else {
            idConversation = this.conversation.getId();
        }
        conversation.setId(idConversation);
        conversation.setName(name);
        conversation.setAvatar(newAvttPath);
        // The default last message depends on isPage and is kept only when the loaded conversation
        // has none; the last message time follows the same rule below.
        if (isPage) {
            conversation.setLastMessage(getResources().getString(R.string.YouCanNowMessageAndCallEach) + "");
        } else {
            conversation.setLastMessage(getResources().getString(R.string.YouAreFriendsOnFacebook) + "");
        }
        if (!this.conversation.getLastMessage().isEmpty()) {
            conversation.setLastMessage(this.conversation.getLastMessage());
        }
        String dateInString = new DateTime(this).getFullTime();
        conversation.setLastMessageTime(dateInString);
        if (!this.conversation.getLastMessageTime().isEmpty()) {
            conversation.setLastMessageTime(this.conversation.getLastMessageTime());
        }
        conversation.setPage(this.conversation.isPage());

        // A person stores the switch as the friend flag and clears social. A page stores it only
        // as social, so its friend flag keeps the new object's default.
        if (isPage) {
            //verified
            conversation.setSocial(swFriend.isOn());
        } else {
            //friendOnFacebook
            conversation.setFriend(swFriend.isOn());
            conversation.setSocial(false);
        }

        conversation.setActive(swActive.isOn());
        // The active time text is stored only while the contact is inactive, otherwise an empty
        // string.
        conversation.setActiveTime(swActive.isOn() ? "" : edtOnline.getText().toString() + "");

        conversation.setMute(swMute.isOn());
        conversation.setBlock(swBlock.isOn());

        conversation.setGroup(false);

        // The two setStory calls pass the switch state and then the story path, so the path is
        // stored even when the switch is off.
        conversation.setStory(swStory.isOn());
        conversation.setStory(newStoryPath);

        // Seen type defaults to Constant.NOT_SEEN and is replaced by the loaded value unless that
        // value equals 10.
        conversation.setSeenType(Constant.NOT_SEEN);
        if (this.conversation.getSeenType() != 10) {
            conversation.setSeenType(this.conversation.getSeenType());
        }

        conversation.setSchool(edtSchool.getText() + "");
        conversation.setWork(edtWork.getText() + "");

        conversation.setTheme(currentTheme);

        conversation.setEmoji(this.conversation.getEmoji());

        // The same Add call stores both new and edited conversations.
        SqlManage manage = new SqlManage();
        manage.Add(conversation);

        // This writes an empty JSON list as the message file named after the conversation id, for
        // a conversation that has none yet. An edited one keeps its messages.
        if (!getFileStreamPath(conversation.getId()).exists()) {
            ArrayList<Object> msgList = new ArrayList<>();
            String json = new Gson().toJson(msgList);
            MyJSON.createFile(CreateFriendActivity.this, json, conversation.getId());
        }

        //delete old
        if (!oldAvtPath.isEmpty()) {
            if (!newAvttPath.equals(oldAvtPath)) {
                ImageUtil.deleteImage(oldAvtPath);
            }
        }
        if (!oldStoryPath.isEmpty()) {
            if (!newStoryPath.equals(oldStoryPath)) {
                ImageUtil.deleteImage(oldStoryPath);
            }
        }


        // While the guide is active the interstitial is skipped. Otherwise intentHandle runs as
        // the ad callback, or directly if showing the ad throws.
        if (isFirstTimeCreate) {
            intentHandle();
        } else {
            try {
                InterstitialUtils.getInstance().showInterstitialAd(this::intentHandle,
                        this);

            } catch (Exception e) {
                intentHandle();
            }
        }


    }

    /**
     * For "Chats" the conversation id is passed to ChatActivity, and finish then removes this
     * screen from the stack.
     */
    private void intentHandle() {

        Intent inl;
        if (strContext.equals("ListChats")) {
            inl = new Intent(this, ListChatActivity.class);
        } else if (strContext.equals("Chats")) {
            inl = new Intent(this, ChatActivity.class);
            inl.putExtra("id", conversation.getId());
        } else {
            inl = new Intent(this, ListChatActivity.class);
        }

        startActivity(inl);
        finish();
    }

    /**
     * Asks any content provider for an image, and the result returns to onActivityResult as
     * RESULT_LOAD_IMG.
     */
    private void requestOpenGallery() {
        Intent gallery = new Intent(Intent.ACTION_GET_CONTENT);

        gallery.setType("image/*");
        startActivityForResult(gallery, RESULT_LOAD_IMG);
    }

    /**
     * Same request as for the avatar, but the result is handled as a story image with no cropping.
     */
    private void requestOpenGalleryStory() {
        Intent gallery = new Intent(Intent.ACTION_GET_CONTENT);
        gallery.setType("image/*");
        startActivityForResult(gallery, RESULT_LOAD_IMG_STORY);

    }

    private void initView() {
        // setOldDataToView sets the row again from the stored flag, and the ToggledListener then
        // keeps the story row in step with later changes.
        consStory.setVisibility(swStory.isOn() ? View.VISIBLE : View.GONE);
        // Entry and flicker animations for the three hints, in pairs: name, avatar and save.
        caseViewIn = AnimationUtils.loadAnimation(this, R.anim.caseview_in);
        caseViewTopIn = AnimationUtils.loadAnimation(this, R.anim.caseview_top_in);
        caseViewTopRightIn = AnimationUtils.loadAnimation(this, R.anim.caseview_top_right_in);
        flick = AnimationUtils.loadAnimation(this, R.anim.flickflick);
        flick2 = AnimationUtils.loadAnimation(this, R.anim.flickflick2);
        flick3 = AnimationUtils.loadAnimation(this, R.anim.flickflick_top_right);

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled pick or crop is ignored, so the previous paths stay as they were.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case UCrop.REQUEST_CROP:
                    // Deletes the uncropped source that RESULT_LOAD_IMG wrote as
                    // tempPath/nameOfTempPicture.jpg. The crop output then becomes both the avatar
                    // to save and the file backListener discards.
                    ImageUtil.deleteImage(tempPath + "/" + nameOfTempPicture + ".jpg");

                    if (data != null) {
                        final Uri resultUri = UCrop.getOutput(data);
                        String imagePath = resultUri.getPath();
                        ImageUtil.showImage(CreateFriendActivity.this, imagePath, ivAvatar);
                        newAvttPath = imagePath;
                        cropAvataPath = imagePath;
                    }
                    // When an avatar is cropped during the guide and a name is already typed, the
                    // last hint, pointing at the save button, appears.
                    if (isFirstTimeCreate) {
                        if (!edtName.getText().toString().isEmpty()) {
                            showcaseSave();
                        }
                    }


                    break;
                case RESULT_LOAD_IMG_STORY: {
                    // When the size cannot be read from the bitmap, both sides fall back to 1000
                    // and pass the size check below.
                    Uri imageUri = null;

                    if (data != null) {
                        imageUri = data.getData();
                    }
                    try {
                        Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), imageUri);

                        int height = 1000;
                        int width = 1000;

                        try {
                            height = bitmap.getHeight();
                        } catch (Exception e) {
                        }
                        try {
                            width = bitmap.getWidth();
                        } catch (Exception e) {
                        }


                        // Either side above 4899 pixels rejects the image: 5000x3000 is refused,
                        // 4899x4899 is accepted. A rejected story leaves all paths unchanged.
                        if (height > 4899 || width > 4899) {
                            Toast.makeText(this, getResources().getString(R.string.FileIsTooLarge) + "", Toast.LENGTH_SHORT).show();
                            return;
                        }

                        ivStory.setImageBitmap(bitmap);
                        // A story saved earlier in this session is deleted before the new one
                        // replaces it, while the loaded story stays on disk until SaveData.
                        if (!storyPath.equals("")) {
                            ImageUtil.deleteImage(storyPath);
                        }

                        // The path joins the directory that saveImage returns with Bitmap.toString
                        // as the file name.
                        storyPath = ImageUtil.saveImage(bitmap) + "/" + bitmap.toString() + ".jpg";
                        newStoryPath = storyPath;


                    } catch (IOException e) {
                        Toast.makeText(this, getResources().getString(R.string.PleaseTryAgain) + "", Toast.LENGTH_SHORT).show();
                    }


                    break;
                }


                case RESULT_LOAD_IMG: {
                    // With no result data the empty Uri goes to getBitmap, and an IOException from
                    // it ends in the "try again" toast.
                    Uri imageUri = Uri.parse("");
                    if (data != null) {
                        imageUri = data.getData();
                    }
                    try {
                        Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), imageUri);

                        int height = 1000;
                        int width = 1000;
                        try {
                            height = bitmap.getHeight();
                        } catch (Exception e) {
                        }
                        try {
                            width = bitmap.getWidth();
                        } catch (Exception e) {
                        }
                        if (height > 4899 || width > 4899) {
                            Toast.makeText(this, getResources().getString(R.string.FileIsTooLarge) + "", Toast.LENGTH_SHORT).show();
                        } else {
                            // The bitmap is rotated according to the source file's orientation,
                            // and earlier temp files are cleared before the new one is written.
                            Bitmap oriBitmap = ImageUtil.modifyOrientation(bitmap, ImageUtil.getRealImagePath(imageUri));

                            ImageUtil.deleteTempFile();
                            // Removes the crop destination of an earlier pick in this session
                            // before a new destination is set.
                            if (!fullTempPath.equals("")) {
                                ImageUtil.deleteImage(fullTempPath);
                            }

                            tempPath = ImageUtil.saveImage(oriBitmap);
                            nameOfTempPicture = oriBitmap.toString();

                            // Source and destination share the directory: a base name N gives
                            // N.jpg as input and Nx.jpg as output.
                            Uri sourceUri = Uri.fromFile(new File(tempPath, nameOfTempPicture + ".jpg"));

                            Uri destinationUri = Uri.fromFile(new File(tempPath, nameOfTempPicture + "x.jpg"));
                            fullTempPath = tempPath + "/" + nameOfTempPicture + "x.jpg";

                            // Forces a 1:1 crop, and the result comes back through
                            // onActivityResult as UCrop.REQUEST_CROP.
                            UCrop.of(sourceUri, destinationUri)
                                    .withAspectRatio(1, 1)
                                    .withOptions(Utils.defaultCropOption())
                                    .start(CreateFriendActivity.this);
                        }
                    } catch (IOException e) {
                        Toast.makeText(this, getResources().getString(R.string.PleaseTryAgain) + "", Toast.LENGTH_SHORT).show();
                    }
                    break;
                }

            }
        }
    }


    /**
     * For an existing contact where something new was picked, writes the loaded conversation back
     * with its original avatar and story paths through update. It then deletes this session's crop
     * and story files and leaves through intentHandle.
     */
    public void backListener() {
        if (!conversation.getId().equals("")) {
            if (!cropAvataPath.isEmpty() || !storyPath.isEmpty()) {
                // restore
                conversation.setAvatar(oldAvtPath);
                conversation.setStory(oldStoryPath);
                SqlManage manage = new SqlManage();
                manage.update(conversation);
            }

        }

        if (!cropAvataPath.isEmpty()) {
            ImageUtil.deleteImage(cropAvataPath);
        }
        if (!storyPath.isEmpty()) {
            ImageUtil.deleteImage(storyPath);
        }


        intentHandle();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        backListener();
    }

    @Override
    public void colorPicked(String currentTheme) {
        this.currentTheme = currentTheme;
        ThemeUtil.setTheme(this, currentTheme, lnThemeView);

        colorPickerDialog.dismissAllowingStateLoss();

    }

    @Override
    public void emojiPicked(int emojiUnicodeInt) {

    }

    @Override
    public void removeMem(int index) {

    }

    @Override
    public void backupData() {

    }

    /**
     * Toggles the soft keyboard with SHOW_FORCED, so calling it while the keyboard is open hides
     * it.
     */
    public void showKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }


}
