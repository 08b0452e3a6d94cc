/*
 * Edits a group chat passed in as JSON, saves it, then sends the user to the screen named by the
 * "activity" extra. Members are kept in the conversation's school and work strings: names and
 * avatar paths joined by "~" at matching indexes. onCreated splits them into memberList, the
 * add-member dialog and removeMem change that list, and SaveData joins it back before writing
 * through SqlManage. Picked images return in onActivityResult: the group image goes to UCrop for a
 * square crop, while a member image is saved as is. oldAvtPath, newAvttPath and cropAvataPath
 * decide which image files are deleted on remove, save or back.
 */
package com.fenlaren.co.app.newfakechatmessage.ui.CreateNewGroup;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.angads25.toggle.widget.LabeledSwitch;
import com.google.gson.Gson;
import com.fenlaren.co.app.newfakechatmessage.Ads.InterstitialUtils;
import com.fenlaren.co.app.newfakechatmessage.Ads.RewardUtils;
import com.fenlaren.co.app.newfakechatmessage.Interface.AdRewardCloseListenner;
import com.fenlaren.co.app.newfakechatmessage.Interface.ColorPickerIf;
import com.fenlaren.co.app.newfakechatmessage.Models.Conversation;
import com.fenlaren.co.app.newfakechatmessage.Models.Member;
import com.fenlaren.co.app.newfakechatmessage.R;
import com.fenlaren.co.app.newfakechatmessage.Widgets.DialogColorPicker;
import com.fenlaren.co.app.newfakechatmessage.base.BaseActivity;
import com.fenlaren.co.app.newfakechatmessage.ui.Chat.ChatActivity;
import com.fenlaren.co.app.newfakechatmessage.ui.ListConversation.ListChatActivity;
import com.fenlaren.co.app.newfakechatmessage.ui.gold.FakeChatGold;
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
import java.util.List;

/**
 * Also acts as the ColorPickerIf callback: colorPicked sets the theme string that SaveData stores
 * with the group.
 */
public class CreateNewGroup
        extends BaseActivity
        implements ColorPickerIf {
    LinearLayout lnBack,
            lnCamera, lnSave, lnBlank, lnColorReview;
    ImageView ivAvatar, ivCamera, ivMyAvatar, ivBack, ivSave, ivMemAvatar;
    EditText edtName,edtMemberName;
    TextView tvGroupName, tvTheme, tvMember, tvMute,tvMyName,errAddMem,
            tvCreateGroup,errMemAvt, tvChangeColor;
    LabeledSwitch lsMute;
    RecyclerView reListMember;
    MemberAdapter memberAdapter;
    List<Member> memberList;
    ConstraintLayout consAddMem;
    AlertDialog dialogViewAds,dialogAddMem;
    RelativeLayout reParent;
    CardView carEdtName, carMute, carMem,carCamera;
    LinearLayoutManager layoutManager;
    DialogColorPicker colorPickerDialog;
    AlertDialog alertDialogAddMem;
    Conversation conversation;
    private String oldBitmapUri;
    /**
     * Request code of the group image picker; onActivityResult tells it apart from
     * RESULT_LOAD_IMG_MEM and UCrop.REQUEST_CROP by this value.
     */
    private static final int RESULT_LOAD_IMG = 1;
    /**
     * oldAvtPath is the avatar stored when the screen opened and newAvttPath the one SaveData
     * writes; they start equal, and a new file counts as throwaway only while they differ.
     * fullTempPath is the last crop destination, deleted before the next pick, and cropAvataPath
     * is the last finished crop, deleted on back.
     */
    private String oldAvtPath = "", fullTempPath = "", newAvttPath = "",cropAvataPath="";
    /**
     * tempPath is the folder of the uncropped group image; strMemAvt is the saved image path of
     * the member being added, empty until an image is picked and reset once the member joins the
     * list.
     */
    String tempPath = "",strMemName="",strMemAvt="",strTempMemAvt="";
    String strContext;
    String currentTheme;
    Animation caseViewIn, caseViewTopIn,flick,flick3,
            caseViewTopRightIn,flick2;
    /**
     * Request code of the member image picker opened from the add-member dialog.
     */
    private static final int RESULT_LOAD_IMG_MEM = 5;
    /**
     * Base name of the uncropped group image, taken from bitmap.toString(); the crop source and
     * destination file names are both built from it.
     */
    private String nameOfTempPicture;
    /**
     * Id written on save: a random string for a new group, otherwise the existing id.
     */
    String idConversation;

    @Override
    protected int layoutRes() {
        // Layout from which mapping binds its views.
        return R.layout.activity_create_new_group;
    }

    @Override
    protected void mapping() {
        // Binds the screen's own views; the dialog views are bound later, each time addMemDialog
        // runs.
        ivAvatar = findViewById(R.id.ivAvatar);
        ivMyAvatar = findViewById(R.id.ivMyAvatar);
        ivCamera = findViewById(R.id.ivCamera);
        ivBack = findViewById(R.id.ivBack);
        ivSave = findViewById(R.id.ivSave);
        tvChangeColor = findViewById(R.id.tvChangeColor);
        tvGroupName = findViewById(R.id.tvName);
        errAddMem = findViewById(R.id.errAddMem);
        tvCreateGroup = findViewById(R.id.tvCreateGroup);
        tvMember = findViewById(R.id.tvMember);
        tvTheme = findViewById(R.id.tvTheme);
        tvMute = findViewById(R.id.tvMute);
        tvMyName = findViewById(R.id.tvMyName);
        lnColorReview = findViewById(R.id.lnThemeView);
        lnBlank = findViewById(R.id.lnBlank);
        lnBack = findViewById(R.id.lnBack);
        lnSave = findViewById(R.id.lnSave);
        lnCamera = findViewById(R.id.lnCamera);
        lsMute = findViewById(R.id.swMute);
        edtName = findViewById(R.id.edtName);
        consAddMem = findViewById(R.id.consAddMem);
        reListMember = findViewById(R.id.reListMember);
        reParent = findViewById(R.id.reParent);
        carCamera = findViewById(R.id.carCamera);
        carEdtName = findViewById(R.id.carName);
        carMute = findViewById(R.id.carMute);
        carMem = findViewById(R.id.carMem);
    }

    @Override
    protected void onCreated() {
        // Loads animations and tints the camera icon, so ivCamera must already be bound by
        // mapping.
        initView();
        // The conversation arrives as JSON under the conversation extra; an empty id marks a group
        // not yet saved, which SaveData and backListenner both check.
        conversation = new Gson().fromJson(getIntent().getStringExtra("conversation"), Conversation.class);
        memberList = new ArrayList<>();
        // Splits stored names and avatar paths and pairs them by index; for example "Ann~Bo" with
        // "a.jpg~b.jpg" gives two members. An empty school string means no members yet.
        if (!conversation.getSchool().isEmpty()) {
            String[] schools = conversation.getSchool().split("~");
            String[] work = conversation.getWork().split("~");
            for (int i = 0; i < schools.length; i++) {
                memberList.add(new Member(schools[i], work[i]));
            }
        }
        // Names the screen to return to; intentHandle reads it.
        strContext = getIntent().getStringExtra("activity");
        // Must run after memberList is built, since it hands that list to the adapter.
        setOldDataToView();
        actionView();
    }

    @Override
    protected void darkTheme() {
        reParent.setBackgroundColor(ContextCompat.getColor(this, R.color.black));
        lnBlank.setBackgroundColor(ContextCompat.getColor(this, R.color.black));
        ivBack.setColorFilter(ContextCompat.getColor(this, R.color.white));
        ivSave.setColorFilter(ContextCompat.getColor(this, R.color.white));
        tvCreateGroup.setTextColor(ContextCompat.getColor(this, R.color.white));
        tvGroupName.setTextColor(ContextCompat.getColor(this, R.color.white));
        tvMember.setTextColor(ContextCompat.getColor(this, R.color.white));
        tvMute.setTextColor(ContextCompat.getColor(this, R.color.white));
        tvMyName.setTextColor(ContextCompat.getColor(this, R.color.white));
        tvTheme.setTextColor(ContextCompat.getColor(this, R.color.white));
        edtName.setHintTextColor(ContextCompat.getColor(this, R.color.edtHintDark));
        edtName.setTextColor(ContextCompat.getColor(this, R.color.white));
        carEdtName.setCardBackgroundColor(ContextCompat.getColor(this, R.color.graymain_dark));
        carMute.setCardBackgroundColor(ContextCompat.getColor(this, R.color.graymain_dark));
        carMem.setCardBackgroundColor(ContextCompat.getColor(this, R.color.graymain_dark));
    }

    @Override
    protected void lightTheme() {
        // Only the light theme switches the status bar to white; darkTheme leaves it as is.
        StatusBarUtil.setWhiteStatusBar(getWindow());
        reParent.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
        lnBlank.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
        ivBack.setColorFilter(ContextCompat.getColor(this, R.color.black));
        ivSave.setColorFilter(ContextCompat.getColor(this, R.color.black));
        tvCreateGroup.setTextColor(ContextCompat.getColor(this, R.color.black));
        tvGroupName.setTextColor(ContextCompat.getColor(this, R.color.black));
        tvMember.setTextColor(ContextCompat.getColor(this, R.color.black));
        tvMute.setTextColor(ContextCompat.getColor(this, R.color.black));
        tvMyName.setTextColor(ContextCompat.getColor(this, R.color.black));
        tvTheme.setTextColor(ContextCompat.getColor(this, R.color.black));
        edtName.setHintTextColor(ContextCompat.getColor(this, R.color.edtHint));
        edtName.setTextColor(ContextCompat.getColor(this, R.color.black));
        carEdtName.setCardBackgroundColor(ContextCompat.getColor(this, R.color.graymain));
        carMute.setCardBackgroundColor(ContextCompat.getColor(this, R.color.graymain));
        carMem.setCardBackgroundColor(ContextCompat.getColor(this, R.color.white));
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Closes the ads dialog when the screen comes back to the front, for instance after a
        // reward ad or the gold screen.
        if (dialogViewAds != null) dialogViewAds.dismiss();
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
    }

    private void setOldDataToView() {
        edtName.setText(conversation.getName() + "");
        // The stored avatar is shown only when a path is set; otherwise the layout's image stays.
        if (!conversation.getAvatar().isEmpty()) {
            ImageUtil.showImage(this, conversation.getAvatar(), ivAvatar);
        }
        lsMute.setOn(conversation.isMute());
        ThemeUtil.setTheme(this, conversation.getTheme(), lnColorReview);
        currentTheme = conversation.getTheme();
        // The adapter shares memberList, so the notify calls in addMem and removeMem are what make
        // changes appear.
        memberAdapter = new MemberAdapter(memberList, this, this, getDarkTheme());
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        reListMember.setLayoutManager(layoutManager);
        // Both paths start at the stored avatar, so saving without a new pick keeps it and deletes
        // no file.
        oldAvtPath = conversation.getAvatar();
        newAvttPath = conversation.getAvatar();
        reListMember.setAdapter(memberAdapter);
        // Shows the image stored in preferences under OLD_BITMAP_URI as the user's own avatar when
        // that string is not empty.
        oldBitmapUri = PrefManager.getInstance().get("OLD_BITMAP_URI", String.class);
        if (!oldBitmapUri.equals("")) {
            ImageUtil.showImage(this, oldBitmapUri, ivMyAvatar);
        }
        // The camera card, whose tap removes the group image, is visible only while there is one.
        showCamera(!newAvttPath.isEmpty());
    }

    public void showCamera(boolean isShow){
        carCamera.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    private void actionView() {
        tvChangeColor.setOnClickListener(view -> requesOpenGallery());
        lnSave.setOnClickListener(view -> SaveData());
        lnColorReview.setOnClickListener(view -> openColorPickerDialog());
        lnBack.setOnClickListener(view -> backListenner());
        consAddMem.setOnClickListener(view -> {
            // Without gold, a fourth or later member needs the ads dialog: with three members
            // already listed, the tap opens viewAdsVideoDialog instead of the add dialog.
            if (!isGold && memberList.size() > 2) viewAdsVideoDialog(view);
            else addMemDialog(view);
        });
        lnCamera.setOnClickListener(view -> {
            // Deletes the file currently set as the avatar, unless it is the stored one, which
            // SaveData deletes once the removal is saved. The default image shows, and the camera
            // card stays hidden until a new crop finishes.
            if (!newAvttPath.equals(oldAvtPath)) ImageUtil.deleteImage(newAvttPath);
            // An empty path means no avatar, and SaveData stores it as is.
            newAvttPath = "";
            ivAvatar.setImageResource(R.drawable.default_avt);
            showCamera(false);
        });
    }
    /**
     * Offers a reward ad or the gold screen once the free member limit is reached; v is the tapped
     * view and is passed on to addMemDialog after a reward.
     */
    private void viewAdsVideoDialog(View v) {
        AlertDialog.Builder builder = new AlertDialog.Builder(CreateNewGroup.this);
        builder.setCancelable(true);
        ViewGroup viewGroup = findViewById(com.google.android.material.R.id.content);
        View dialogView = LayoutInflater.from(v.getContext()).inflate(R.layout.dialog_view_ads_video, viewGroup, false);
        dialogView.startAnimation(fadeIn);
        builder.setView(dialogView);
        // Kept in a field so onStart and each button can dismiss it.
        dialogViewAds = builder.show();
        dialogViewAds.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        LinearLayout lnAds = dialogViewAds.findViewById(R.id.ln_add);
        LinearLayout lnClose = dialogViewAds.findViewById(R.id.ln_close);
        TextView tvMax = dialogViewAds.findViewById(R.id.txt_the_max);
        LinearLayout lnGold = dialogViewAds.findViewById(R.id.ln_gold);
        tvMax.setText(getResources().getString(R.string.TheMaximumNumberOfMembers));
        lnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogViewAds.dismiss();
            }
        });
        lnAds.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The add dialog opens only from onReward; closing the ad without a reward leaves
                // the ads dialog open and changes nothing.
                RewardUtils.getInstance().showRewardAd(new AdRewardCloseListenner() {
                    @Override
                    public void onReward() {
                        addMemDialog(v);
                        dialogViewAds.dismiss();
                        Toask();
                    }

                    @Override
                    public void onDimmis() {

                    }
                },CreateNewGroup.this);
            }
        });
        lnGold.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogViewAds.dismiss();
                Intent intent = new Intent(CreateNewGroup.this, FakeChatGold.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Shows +1 to confirm the extra member granted by the reward.
     */
    void Toask(){
        Toast.makeText(this,"+1",Toast.LENGTH_LONG).show();
    }

    /**
     * Builds the add-member dialog. It can't be cancelled, so its close button is the only exit,
     * and that button deletes the image saved for a member who was not added.
     */
    private void addMemDialog(View v) {
        AlertDialog.Builder builder = new AlertDialog.Builder(CreateNewGroup.this);
        builder.setCancelable(false);
        ViewGroup viewGroup = findViewById(com.google.android.material.R.id.content);
        View dialogView = LayoutInflater.from(v.getContext()).inflate(R.layout.dialog_add_mem, viewGroup, false);
        dialogView.startAnimation(fadeIn);
        builder.setView(dialogView);
        dialogAddMem = builder.show();
        // Kept in fields because onActivityResult shows the chosen member image and clears the
        // avatar error after this method has returned.
        ivMemAvatar = dialogAddMem.findViewById(R.id.ivAvatar);
        LinearLayout lnAvt = dialogAddMem.findViewById(R.id.lnCamera);
        edtMemberName = dialogAddMem.findViewById(R.id.edtName);
        errMemAvt = dialogAddMem.findViewById(R.id.err_mem_avt);
        LinearLayout lnAdd = dialogAddMem.findViewById(R.id.ln_add);
        LinearLayout lnClose = dialogAddMem.findViewById(R.id.ln_close);
        lnAvt.setOnClickListener(view -> {
            requesOpenGalleryMem();
        });
        lnAdd.setOnClickListener(view -> {
            addMem();
        });
        lnClose.setOnClickListener(view -> {
           if(!strMemAvt.isEmpty()) ImageUtil.deleteImage(strMemAvt);
            strMemAvt = "";
            dialogAddMem.dismiss();
        });
    }

    /**
     * Checks the name first, then the image, and reports only the first problem; an empty name
     * with no image shows just the name error.
     */
    private void addMem() {
        strMemName = edtMemberName.getText().toString();
        if(strMemName.isEmpty()){
            edtMemberName.requestFocus();
            edtMemberName.setError(getResources().getString(R.string.PleaseEnterYourFriendName));
        }else if(strMemAvt.isEmpty()){
            errMemAvt.setError(getResources().getString(R.string.PleaseAddYourFriendAvatar));
            errMemAvt.requestFocus();
        }else{
            Member member = new Member(strMemName,strMemAvt);
            // The member now owns the saved image file; clearing strMemAvt below keeps the close
            // button from deleting it.
            memberList.add(member);
            memberAdapter.notifyItemInserted(memberList.size() - 1);
            dialogAddMem.dismiss();
            // Clears the error SaveData sets for fewer than two friends once two members exist.
            if(memberList.size() > 1) errAddMem.setError(null);
            strMemAvt = "";
        }
    }

    @Override
    public void removeMem(int pos) {
        if(!memberList.get(pos).getAvt().isEmpty()) {
            ImageUtil.deleteImage(memberList.get(pos).getAvt());
        }
        memberList.remove(pos);
        memberAdapter.notifyDataSetChanged();
    }

    private void openColorPickerDialog() {
        // Opens the picker with the current theme preselected; the choice arrives in colorPicked.
        colorPickerDialog = new DialogColorPicker(this, this, currentTheme);
        colorPickerDialog.show(getSupportFragmentManager(), "dialog");
    }

    /**
     * Refuses a group with fewer than two members; otherwise fills the conversation from the form
     * and the member list, saves it, deletes a replaced avatar and shows an interstitial before
     * leaving.
     */
    private void SaveData() {
        String strName = edtName.getText().toString();
        if(memberList.size() < 2){
            errAddMem.setError(getResources().getString(R.string.PleaseAddTwoFriend));
            errAddMem.requestFocus();
        }else {
            // A new group gets a random id; an edited one keeps its id, which also names its
            // message file below.
            if(conversation.getId().isEmpty()){
                idConversation = StringUtil.getRandomString();
            }else{
                idConversation = conversation.getId();
            }
            conversation.setId(idConversation);
            // Without a typed name, builds one from the last word of the first two member names
            // plus a count of the rest: Ann Lee, Bo Tan and Cy Ray give "Lee, Tan, +1".
            if(strName.length() == 0){
                String[] arrNameCurrent = memberList.get(0).getName().split(" ");
                strName += arrNameCurrent[arrNameCurrent.length - 1] + ", ";
                arrNameCurrent = memberList.get(1).getName().split(" ");
                strName += arrNameCurrent[arrNameCurrent.length - 1];
                if(memberList.size() > 2){
                    strName += ", +" + (memberList.size() - 2);
                }
                strName = strName.trim();
            }
            conversation.setName(strName);
            // Empty when the avatar was removed with the camera card.
            conversation.setAvatar(newAvttPath);
            // A new group gets a starter last message; an edited one keeps its own.
            if(conversation.getLastMessage().isEmpty())conversation.setLastMessage(getResources().getString(R.string.YouCanNowMessageAndCallEach));
            conversation.setLastMessageTime(new DateTime(this).getFullTime());
            if(!conversation.getLastMessageTime().isEmpty()) conversation.setLastMessageTime(this.conversation.getLastMessageTime());
            conversation.setMute(lsMute.isOn());
            if(conversation.getSeenType() != 10) {
                conversation.setSeenType(this.conversation.getSeenType());
            }else{
                conversation.setSeenType(Constant.NOT_SEEN); //default
            }
            // Joins names and image paths with ~ in the same order, so onCreated can pair them
            // again by index.
            StringBuilder name = new StringBuilder(),
                        avt = new StringBuilder();
            for(int i = 0; i < memberList.size(); i++){
                name.append(memberList.get(i).getName()).append("~");
                avt.append(memberList.get(i).getAvt()).append("~");
            }
            // Drops the trailing ~; at least two members exist here, so neither builder is empty:
            // A and B give A~B~ and then A~B.
            name = new StringBuilder(name.substring(0, name.length() - 1));
            avt = new StringBuilder(avt.substring(0, avt.length() - 1));
            conversation.setSchool(name.toString());
            conversation.setWork(avt.toString());
            conversation.setTheme(currentTheme);
            conversation.setEmoji(this.conversation.getEmoji());
            new SqlManage().Add(conversation);
            // Writes an empty JSON list ("[]") as the message file named by the conversation id,
            // when it has none yet. An edited group keeps its messages.
            if (!getFileStreamPath(conversation.getId()).exists()) {
                MyJSON.createFile(this, new Gson().toJson(new ArrayList<>()), conversation.getId());
            }
            // Deletes the old avatar file only after the new path is written, and only when it was
            // replaced or removed; an unchanged path, or a group that had none, deletes nothing.
            if (!oldAvtPath.isEmpty() && !newAvttPath.equals(oldAvtPath)) {
                ImageUtil.deleteImage(oldAvtPath);
            }
            // Navigation is handed to the ad helper as a callback, so the screen leaves through
            // intentHandle.
            InterstitialUtils.getInstance().showInterstitialAd(this::intentHandle,this);
        }
    }
    /**
     * ListChats returns to the chat list, Chats opens the chat with this id, and any other value
     * also goes to the list; finish removes this screen so back does not return to it.
     */
    private void intentHandle() {
        Intent intent = null;
        if (strContext.equals("ListChats")) {
            intent = new Intent(this, ListChatActivity.class);
        } else if (strContext.equals("Chats")) {
            intent = new Intent(this, ChatActivity.class);
            intent.putExtra("id", conversation.getId());
        }else{
            intent = new Intent(this, ListChatActivity.class);
        }
        startActivity(intent);
        finish();
    }
    /**
     * Asks for any image with ACTION_GET_CONTENT; the result comes back under RESULT_LOAD_IMG.
     */
    private void requesOpenGallery() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(intent, RESULT_LOAD_IMG);
    }
    /**
     * Same picker for a member image, told apart by RESULT_LOAD_IMG_MEM.
     */
    private void requesOpenGalleryMem() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(intent, RESULT_LOAD_IMG_MEM);
    }
    private void initView() {
        caseViewIn = AnimationUtils.loadAnimation(this, R.anim.caseview_in);
        caseViewTopIn = AnimationUtils.loadAnimation(this, R.anim.caseview_top_in);
        caseViewTopRightIn = AnimationUtils.loadAnimation(this, R.anim.caseview_top_right_in);
        fadeOut = AnimationUtils.loadAnimation(this, R.anim.fade_out);
        flick = AnimationUtils.loadAnimation(this, R.anim.flickflick);
        flick2 = AnimationUtils.loadAnimation(this, R.anim.flickflick2);
        flick3 = AnimationUtils.loadAnimation(this, R.anim.flickflick_top_right);
        ivCamera.setColorFilter(ContextCompat.getColor(this, R.color.rocket_center));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or crop falls through and changes nothing.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case RESULT_LOAD_IMG:
                    Uri selectedImageUri = Uri.parse("");
                    if (data != null) {
                        selectedImageUri = data.getData();
                    }
                    try {
                        Bitmap bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), selectedImageUri);
                        // The 1000 defaults let the size check pass when reading a dimension
                        // throws.
                        int height = 1000, width = 1000;
                        try {
                            height = bitmap.getHeight();
                        } catch (Exception e) {
                        }
                        try {
                            width = bitmap.getWidth();
                        } catch (Exception e) {
                        }
                        // Images up to 4899 pixels on each side go on; a 5000 by 3000 image is
                        // refused with the too-large message.
                        if (height <= 4899 && width <= 4899) {
                            // Rotates by the orientation read from the file behind the URI before
                            // saving.
                            bitmap = ImageUtil.modifyOrientation(bitmap, ImageUtil.getRealImagePath(selectedImageUri));
                            ImageUtil.deleteTempFile();
                            // Deletes the crop output of an earlier pick, so repeated picks leave
                            // one crop file behind.
                            if (!fullTempPath.equals("")) {
                                ImageUtil.deleteImage(fullTempPath);
                            }
                            // saveImage returns a folder; the saved file is then addressed as
                            // folder/bitmap.toString().jpg, the same name the crop case deletes.
                            tempPath = ImageUtil.saveImage(bitmap);
                            nameOfTempPicture = bitmap.toString();
                            Uri source = Uri.fromFile(new File(tempPath, nameOfTempPicture + ".jpg"));
                            // The x suffix keeps the crop output from overwriting its source.
                            Uri destination = Uri.fromFile(new File(tempPath, nameOfTempPicture + "x" + ".jpg"));
                            fullTempPath = tempPath + "/" + nameOfTempPicture + "x" + ".jpg";
                            // Opens UCrop at a 1:1 ratio; its result returns as
                            // UCrop.REQUEST_CROP.
                            UCrop.of(source, destination)
                                    .withAspectRatio(1, 1)
                                    .withOptions(Utils.defaultCropOption())
                                    .start(this);
                        } else
                            Toast.makeText(CreateNewGroup.this, this.getResources().getString(R.string.FileIsTooLarge), Toast.LENGTH_SHORT).show();
                    } catch (IOException e) {
                        // An IOException while loading the image shows the try-again message and
                        // leaves the avatar unchanged.
                        Toast.makeText(CreateNewGroup.this, this.getResources().getString(R.string.PleaseTryAgain), Toast.LENGTH_SHORT).show();
                    }
                    break;
                case RESULT_LOAD_IMG_MEM:
                    Uri selectedImageUri1 = data.getData();
                    try {
                        Bitmap bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), selectedImageUri1);
                        int height = 1000, width = 1000;
                        try {
                            height = bitmap.getHeight();
                        } catch (Exception e) {
                        }
                        try {
                            width = bitmap.getWidth();
                        } catch (Exception e) {
                        }
                        if (height <= 4899 && width <= 4899) {
                            bitmap = ImageUtil.modifyOrientation(bitmap, ImageUtil.getRealImagePath(selectedImageUri1));
                            ImageUtil.deleteTempFile();
                            // Member images skip cropping and show at once in the open dialog.
                            if(ivMemAvatar != null && bitmap != null) {
                                ivMemAvatar.setImageBitmap(bitmap);
                            }
                            // A second pick in the same dialog replaces the first, deleting its
                            // file first.
                            if(!strMemAvt.equals("")) ImageUtil.deleteImage(strMemAvt);
                            // The stored path is folder/bitmap.toString().jpg, built the same way
                            // as the group image path.
                            strMemAvt = ImageUtil.saveImage(bitmap)
                                    + "/" + bitmap.toString() + ".jpg";
                            if(errMemAvt != null) errMemAvt.setError(null);
                        } else
                            Toast.makeText(CreateNewGroup.this, this.getResources().getString(R.string.FileIsTooLarge), Toast.LENGTH_SHORT).show();
                    } catch (IOException e) {
                        Toast.makeText(CreateNewGroup.this, this.getResources().getString(R.string.PleaseTryAgain), Toast.LENGTH_SHORT).show();
                    }
                    break;
                case UCrop.REQUEST_CROP:
                    // The uncropped source is no longer needed once the crop returns.
                    ImageUtil.deleteImage(tempPath + "/" + nameOfTempPicture + ".jpg");
                    String dataImage = UCrop.getOutput(data).getPath();
                    ImageUtil.showImage(this, dataImage, ivAvatar);
                    // The crop becomes the avatar SaveData will write and, until then, the file
                    // backListenner deletes.
                    newAvttPath = dataImage;
                    cropAvataPath = newAvttPath;
                    showCamera(!newAvttPath.isEmpty());
                    break;
            }
        }
    }

    /**
     * Leaves without saving. For a group with an id that got a new crop, writes the opening avatar
     * back through update, then deletes the crop file and navigates through intentHandle.
     */
    public void backListenner() {
        if (!conversation.getId().equals("")) {
            if(!cropAvataPath.isEmpty()) {
                conversation.setAvatar(oldAvtPath);
                new SqlManage().update(conversation);
            }
        }
        if(!cropAvataPath.isEmpty()) {
            ImageUtil.deleteImage(cropAvataPath);
        }
        intentHandle();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        backListenner();
    }
    @Override
    public void colorPicked(String color) {
        // Kept for SaveData; the preview updates at once, and dismissAllowingStateLoss closes the
        // picker without throwing if the state was already saved.
        currentTheme = color;
        ThemeUtil.setTheme(this, color, lnColorReview);
        colorPickerDialog.dismissAllowingStateLoss();
    }
    /**
     * Empty override: emoji picks have no effect on this screen.
     */
    @Override
    public void emojiPicked(int id_code) { }
    @Override
    public void backupData() { }
    /**
     * Toggles the soft keyboard with SHOW_FORCED; calling it while the keyboard is shown hides it
     * again.
     */
    public void showKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }
}
