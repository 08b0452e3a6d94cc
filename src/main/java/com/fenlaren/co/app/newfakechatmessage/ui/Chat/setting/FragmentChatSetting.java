/*
 * Settings screen for one conversation. It shows the avatar, name, verified badge, mute icon,
 * reaction emoji and theme preview, and turns taps into calls on the host. The call buttons pass
 * "me" to the group or one-to-one call method of MessageInterface. The profile row opens editing,
 * and the switch reports the receive hint as the inverse of its state. Theme and emoji taps open
 * picker dialogs with this fragment as their ColorPickerIf; each pick redraws the preview here and
 * is then passed to the outer pickerIf. State comes from the full constructor or, after
 * re-creation, from the host activity, the stored row and preferences.
 */
package com.fenlaren.co.app.newfakechatmessage.ui.Chat.setting;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.github.angads25.toggle.interfaces.OnToggledListener;
import com.github.angads25.toggle.model.ToggleableView;
import com.github.angads25.toggle.widget.LabeledSwitch;
import com.fenlaren.co.app.newfakechatmessage.Interface.ColorPickerIf;
import com.fenlaren.co.app.newfakechatmessage.Interface.MessageInterface;
import com.fenlaren.co.app.newfakechatmessage.Models.Conversation;
import com.fenlaren.co.app.newfakechatmessage.R;
import com.fenlaren.co.app.newfakechatmessage.Widgets.DialogColorPicker;
import com.fenlaren.co.app.newfakechatmessage.Widgets.DialogEmojiPicker;
import com.fenlaren.co.app.newfakechatmessage.utils.EmojiUtil;
import com.fenlaren.co.app.newfakechatmessage.utils.ImageUtil;
import com.fenlaren.co.app.newfakechatmessage.utils.PrefManager;
import com.fenlaren.co.app.newfakechatmessage.utils.SqlManage;
import com.fenlaren.co.app.newfakechatmessage.utils.ThemeUtil;

public class FragmentChatSetting extends Fragment implements ColorPickerIf {
    private boolean darkTheme;
    /**
     * Kept so colorPicked can dismiss the dialog that reported the pick; openColorPickerDialog
     * assigns a new one on each tap.
     */
    DialogColorPicker colorPickerDialog;
    boolean isGroup;
    MessageInterface anInterface;
    ConstraintLayout conParrent;
    ImageView imgBack, imgAudioCall, imgVideoCall, imgProfile, imgMute, imgBigAvt, imgVetified, imgEmoji;
    TextView txtAudioCall, txtVideoCall, txtProfile, txtMute, txtThem, txtEmoji, txtFullName, txtReceive;
    LinearLayout lnAudioCall, lnVideoCall, lnProfile, lnMute, lnColorReview, lnBack;
    Conversation conversation;
    ConstraintLayout lnEmoji, lnColor;
    Context mContext;
    /**
     * Receives each pick after this fragment has shown it; after re-creation it is the host
     * activity itself.
     */
    ColorPickerIf pickerIf;
    /**
     * The switch shows the inverse of this value, so a true hint leaves the switch off.
     */
    boolean isHint;
    /**
     * Kept so emojiPicked can dismiss the dialog it came from, like colorPickerDialog.
     */
    DialogEmojiPicker emojiPickerDialog;
    LabeledSwitch aSwitch;

    /**
     * The fields hold the state; the arguments keep only the conversation id, so that an instance
     * the system re-creates with the empty constructor can take the rest back in onCreate.
     */
    public FragmentChatSetting(Context context, Conversation conversation,
                               ColorPickerIf pickerIf,
                               MessageInterface anInterface,
                               boolean isGroup,
                               boolean isHint) {
        this.anInterface = anInterface;
        this.pickerIf = pickerIf;
        this.conversation = conversation;
        this.mContext = context;
        this.isGroup = isGroup;
        this.isHint = isHint;
        Bundle bundle = new Bundle();
        bundle.putString("id", conversation.getId());
        setArguments(bundle);
    }

    public FragmentChatSetting() {
        // Required empty public constructor
    }

    public static FragmentChatSetting newInstance() {
        return new FragmentChatSetting();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (conversation == null) {
            // Re-created by the system: the host chat gives the context and callbacks, the row
            // the conversation and the setting the receive hint.
            mContext = getActivity();
            // The host activity must implement both ColorPickerIf and MessageInterface, or these
            // casts throw ClassCastException.
            pickerIf = (ColorPickerIf) getActivity();
            anInterface = (MessageInterface) getActivity();
            // The row for the saved id must exist, since isGroup below and setDetail both read
            // conversation.
            conversation = new SqlManage().getValuesById(getArguments().getString("id"));
            isGroup = conversation.isGroup();
            // HintReceive equal to 1 means the hint is on; any other value means off.
            isHint = PrefManager.getInstance().get("HintReceive", Integer.class) == 1;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_chat_setting, container, false);
        Mapping(v);
        // Theme colours come before setEvent and setDetail; setDetail sets only content, never
        // colours.
        darkTheme = (PrefManager.getInstance().get("DarkMode", Integer.class) == 1);
        if (darkTheme) {
            setDarkTheme();
        } else {
            seLightTheme();
        }
        setEvent();
        setDetail();
        return v;
    }

    /**
     * Light and dark set the same views, black against white, each with its matching ripple
     * drawable. Both catch and ignore any exception, so a failing step skips the rest of that
     * method.
     */
    private void seLightTheme() {
        try {
            conParrent.setBackgroundColor(ContextCompat.getColor(mContext, R.color.white));
            imgBack.setColorFilter(ContextCompat.getColor(mContext, R.color.black));
            imgAudioCall.setColorFilter(ContextCompat.getColor(mContext, R.color.black));
            imgVideoCall.setColorFilter(ContextCompat.getColor(mContext, R.color.black));
            imgProfile.setColorFilter(ContextCompat.getColor(mContext, R.color.black));
            imgMute.setColorFilter(ContextCompat.getColor(mContext, R.color.black));
            lnAudioCall.setBackground(ContextCompat.getDrawable(mContext, R.drawable.ripplegray));
            lnVideoCall.setBackground(ContextCompat.getDrawable(mContext, R.drawable.ripplegray));
            lnProfile.setBackground(ContextCompat.getDrawable(mContext, R.drawable.ripplegray));
            lnMute.setBackground(ContextCompat.getDrawable(mContext, R.drawable.ripplegray));
            txtFullName.setTextColor(ContextCompat.getColor(mContext, R.color.black));
            txtAudioCall.setTextColor(ContextCompat.getColor(mContext, R.color.black));
            txtVideoCall.setTextColor(ContextCompat.getColor(mContext, R.color.black));
            txtProfile.setTextColor(ContextCompat.getColor(mContext, R.color.black));
            txtMute.setTextColor(ContextCompat.getColor(mContext, R.color.black));
            txtThem.setTextColor(ContextCompat.getColor(mContext, R.color.black));
            txtEmoji.setTextColor(ContextCompat.getColor(mContext, R.color.black));
            txtReceive.setTextColor(ContextCompat.getColor(mContext, R.color.black));
        } catch (Exception e) {

        }
    }

    /**
     * Mirror of seLightTheme with white tints, black background and the dark ripple.
     */
    private void setDarkTheme() {
        try {
            conParrent.setBackgroundColor(ContextCompat.getColor(mContext, R.color.black));
            imgBack.setColorFilter(ContextCompat.getColor(mContext, R.color.white));
            imgAudioCall.setColorFilter(ContextCompat.getColor(mContext, R.color.white));
            imgVideoCall.setColorFilter(ContextCompat.getColor(mContext, R.color.white));
            imgProfile.setColorFilter(ContextCompat.getColor(mContext, R.color.white));
            imgMute.setColorFilter(ContextCompat.getColor(mContext, R.color.white));
            lnAudioCall.setBackground(ContextCompat.getDrawable(mContext, R.drawable.ripplegray_dark));
            lnVideoCall.setBackground(ContextCompat.getDrawable(mContext, R.drawable.ripplegray_dark));
            lnProfile.setBackground(ContextCompat.getDrawable(mContext, R.drawable.ripplegray_dark));
            lnMute.setBackground(ContextCompat.getDrawable(mContext, R.drawable.ripplegray_dark));
            txtFullName.setTextColor(ContextCompat.getColor(mContext, R.color.white));
            txtAudioCall.setTextColor(ContextCompat.getColor(mContext, R.color.white));
            txtVideoCall.setTextColor(ContextCompat.getColor(mContext, R.color.white));
            txtProfile.setTextColor(ContextCompat.getColor(mContext, R.color.white));
            txtMute.setTextColor(ContextCompat.getColor(mContext, R.color.white));
            txtThem.setTextColor(ContextCompat.getColor(mContext, R.color.white));
            txtEmoji.setTextColor(ContextCompat.getColor(mContext, R.color.white));
            txtReceive.setTextColor(ContextCompat.getColor(mContext, R.color.white));

        } catch (Exception e) {

        }
    }

    private void setDetail() {
        // With no avatar path stored, the large avatar keeps its layout image.
        if (!conversation.getAvatar().equals("")) {
            ImageUtil.showImage(getContext(), conversation.getAvatar(), imgBigAvt);
        }
        txtFullName.setText("" + conversation.getName());
        // GONE also frees the badge's space next to the name when the conversation is not social.
        imgVetified.setVisibility(conversation.isSocial() ? View.VISIBLE : View.GONE);
        imgMute.setImageResource(conversation.isMute() ? R.drawable.ic_baseline_notifications_off_24_black :
                R.drawable.ic_baseline_notifications_24_black);
        EmojiUtil.setMessageReact(conversation.getEmoji(), imgEmoji);
        // Shows the saved theme at first. colorPicked later redraws it with the new theme key.
        ThemeUtil.setTheme(getContext(), conversation.getTheme(), lnColorReview);
    }

    private void setEvent() {
        lnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();
            }
        });
        lnColor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openColorPickerDialog();
            }
        });
        lnEmoji.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openEmojiPickerDialog();
            }
        });
        lnAudioCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both branches pass the same "me" argument; isGroup only chooses between the
                // group and the one-to-one method.
                if (isGroup) {
                    anInterface.intentToGroupCall("me");
                } else {
                    anInterface.intentToCall("me");
                }
            }
        });
        lnVideoCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isGroup) {
                    anInterface.intentToGroupVideoCall("me");
                } else {
                    anInterface.intentToVideoCall("me");
                }
            }
        });
        lnProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                anInterface.toEditProfile();
            }
        });
        aSwitch.setOnToggledListener(new OnToggledListener() {
            @Override
            public void onSwitched(ToggleableView toggleableView, boolean isOn) {
                // Inverted to match the !isHint in Mapping: turning the switch on sends false,
                // turning it off sends true.
                anInterface.setHintReceive(!isOn);
            }
        });
    }

    private void openColorPickerDialog() {
        // The dialog gets this fragment rather than pickerIf as its callback, so colorPicked here
        // runs first; it also gets the current theme key. mContext must be a FragmentActivity for
        // the cast.
        colorPickerDialog = new DialogColorPicker(this, mContext, conversation.getTheme());
        colorPickerDialog.show(((FragmentActivity) mContext).getSupportFragmentManager(), "dialog");
    }

    private void openEmojiPickerDialog() {
        // Same pattern for emoji: this fragment is the callback, the current emoji code goes in,
        // and the tag differs from the colour dialog's.
        emojiPickerDialog = new DialogEmojiPicker(this, mContext, conversation.getEmoji());
        emojiPickerDialog.show(((FragmentActivity) mContext).getSupportFragmentManager(), "dialogEm");
    }

    private void Mapping(View v) {
        lnBack = v.findViewById(R.id.btn_back_frm);
        imgBack = v.findViewById(R.id.ivBack);
        lnAudioCall = v.findViewById(R.id.ln_audio_call);
        lnVideoCall = v.findViewById(R.id.ln_video_call);
        lnProfile = v.findViewById(R.id.ln_profile);
        lnMute = v.findViewById(R.id.ln_mute);

        imgAudioCall = v.findViewById(R.id.img_audio_call);
        imgVideoCall = v.findViewById(R.id.ivVideoCall);
        imgProfile = v.findViewById(R.id.ivProfile);
        imgMute = v.findViewById(R.id.img_mute);
        imgBigAvt = v.findViewById(R.id.ivBigAvatar);
        txtFullName = v.findViewById(R.id.tvFullName);
        imgVetified = v.findViewById(R.id.ivVerified);
        imgEmoji = v.findViewById(R.id.ivEmoji);

        lnColorReview = v.findViewById(R.id.lnThemeView);

        lnColor = v.findViewById(R.id.ln_themme);
        lnEmoji = v.findViewById(R.id.ln_emoji);
        txtAudioCall = v.findViewById(R.id.txt_audio);
        txtVideoCall = v.findViewById(R.id.txt_video);
        txtProfile = v.findViewById(R.id.txt_profile);
        txtMute = v.findViewById(R.id.tvMute);
        txtThem = v.findViewById(R.id.txt_them);
        txtEmoji = v.findViewById(R.id.txt_emoji);

        conParrent = v.findViewById(R.id.consParent);
        txtReceive = v.findViewById(R.id.txt_receive);
        aSwitch = v.findViewById(R.id.switch_dark);
        // Set before setEvent attaches the listener, so this initial state is not reported to the
        // host as a change.
        aSwitch.setOn(!isHint);
    }

    @Override
    public void colorPicked(String color) {
        // Redraws the preview with the new key, then closes the dialog. dismissAllowingStateLoss
        // does not throw if the activity has already saved its state. Only after that does the
        // colour go to the outer listener.
        ThemeUtil.setTheme(getContext(), color, lnColorReview);
        colorPickerDialog.dismissAllowingStateLoss();
        pickerIf.colorPicked(color);
    }

    @Override
    public void emojiPicked(int emoji) {
        // Same order as colorPicked: update the emoji view, close the dialog, then forward the
        // emoji code.
        EmojiUtil.setMessageReact(emoji, imgEmoji);
        emojiPickerDialog.dismissAllowingStateLoss();
        pickerIf.emojiPicked(emoji);
    }

    @Override
    public void backupData() {

    }

    @Override
    public void removeMem(int pos) {

    }
}
