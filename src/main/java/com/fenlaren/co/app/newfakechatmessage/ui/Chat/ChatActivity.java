/*
 * Shows one stored conversation, lets the user add messages on either side and edit the ones
 * already there. onCreated loads the conversation row through SqlManage and the message list from
 * the JSON file that MyJSON keeps under the conversation id. It hands that same list object to
 * MessageAdapter, which calls back through MessageInterface to edit, retime or enlarge a message.
 * Text, emoji, picture, sticker and auto-reply messages all pass through addMessage, which inserts
 * at index 0, works out the run codes again, refreshes the list and calls save. Settings,
 * auto-reply and picture preview open as fragments in one overlay container, and the container's
 * visibility follows the back stack.
 */
package com.fenlaren.co.app.newfakechatmessage.ui.Chat;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenlaren.co.app.newfakechatmessage.Adapters.MemberShortAdapter;
import com.fenlaren.co.app.newfakechatmessage.Interface.AutoRepplyInterface;
import com.fenlaren.co.app.newfakechatmessage.Interface.ColorPickerIf;
import com.fenlaren.co.app.newfakechatmessage.Interface.MessageInterface;
import com.fenlaren.co.app.newfakechatmessage.Interface.PreviewImage;
import com.fenlaren.co.app.newfakechatmessage.Interface.StrickIf;
import com.fenlaren.co.app.newfakechatmessage.Interface.receiveMessageInterface;
import com.fenlaren.co.app.newfakechatmessage.Models.Conversation;
import com.fenlaren.co.app.newfakechatmessage.Models.Member;
import com.fenlaren.co.app.newfakechatmessage.Models.Message;
import com.fenlaren.co.app.newfakechatmessage.Models.SimpleMessage;
import com.fenlaren.co.app.newfakechatmessage.R;
import com.fenlaren.co.app.newfakechatmessage.Widgets.DialogPickSticker;
import com.fenlaren.co.app.newfakechatmessage.base.BaseActivity;
import com.fenlaren.co.app.newfakechatmessage.ui.Chat.autoReply.FragmentAutoReply;
import com.fenlaren.co.app.newfakechatmessage.ui.Chat.previewImage.FragmentPreviewImage;
import com.fenlaren.co.app.newfakechatmessage.ui.Chat.setting.FragmentChatSetting;
import com.fenlaren.co.app.newfakechatmessage.ui.CreateNewFriend.CreateFriendActivity;
import com.fenlaren.co.app.newfakechatmessage.ui.CreateNewGroup.CreateNewGroup;
import com.fenlaren.co.app.newfakechatmessage.ui.CustomCall.CustomCall;
import com.fenlaren.co.app.newfakechatmessage.ui.ListConversation.ListChatActivity;
import com.fenlaren.co.app.newfakechatmessage.ui.customVideo.CustomVideoCall;
import com.fenlaren.co.app.newfakechatmessage.ui.videoGroupCall.AddVideoGroupCall;
import com.fenlaren.co.app.newfakechatmessage.utils.Constant;
import com.fenlaren.co.app.newfakechatmessage.utils.DateTime;
import com.fenlaren.co.app.newfakechatmessage.utils.EmojiUtil;
import com.fenlaren.co.app.newfakechatmessage.utils.ImageUtil;
import com.fenlaren.co.app.newfakechatmessage.utils.MyJSON;
import com.fenlaren.co.app.newfakechatmessage.utils.PrefManager;
import com.fenlaren.co.app.newfakechatmessage.utils.SqlManage;
import com.google.gson.Gson;

import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * One conversation, opened with the extra "id". Its messages file holds the newest message first;
 * each new message goes in at index 0, after a time row when the newest one is not recent, and the
 * text bubbles next to it get their position in the run again. Every change is written back to
 * the file and to the conversation's row.
 */
public class ChatActivity extends BaseActivity implements MessageInterface, ColorPickerIf, PreviewImage,
        StrickIf, receiveMessageInterface, AutoRepplyInterface {
    View conParrent, btnBack, btnSend, btnReceive, btnInfo, btnAutoRep, btnImage, btnSticker, fragmentContainer;
    ImageView imgAvatar, imgLike;
    TextView txtName;
    EditText edtMessage;
    RecyclerView reMessages;
    Conversation conversation;
    boolean isGroup;
    /**
     * Empty for a one-to-one chat, so sender() there always falls back to the conversation's own
     * name and avatar; for a group it is filled once in onCreated.
     */
    List<Member> memberList = new ArrayList<>();
    /**
     * The same list object that MessageAdapter draws, so it must be changed in place and followed
     * by a notify call, never replaced.
     */
    List<Message> messageList;
    MessageAdapter adapter;
    /**
     * The member picker opened by showPickMemDialog; receiveGroup and sendGroupEmoji close it once
     * a member is chosen.
     */
    AlertDialog dialogMem;
    DialogPickSticker dialogSticker;
    /**
     * The picture and sticker path waiting in the preview fragment; addImage reads them when the
     * user chooses to send or receive.
     */
    Bitmap previewBitmap;
    String stickPath;
    /**
     * Main-thread handler that holds every pending auto-reply; onDestroy clears it.
     */
    final Handler autoRepHandler = new Handler(Looper.getMainLooper());

    @Override
    protected int layoutRes() {
        return R.layout.activity_chat;
    }

    @Override
    protected void mapping() {
        conParrent = findViewById(R.id.consParent);
        btnBack = findViewById(R.id.btnBack);
        imgAvatar = findViewById(R.id.ivAvatar);
        txtName = findViewById(R.id.tvName);
        btnAutoRep = findViewById(R.id.ln_auto_rep);
        btnInfo = findViewById(R.id.lnInfo);
        reMessages = findViewById(R.id.reMessages);
        btnImage = findViewById(R.id.lnImage);
        btnSticker = findViewById(R.id.lnSticker);
        imgLike = findViewById(R.id.ivLike);
        edtMessage = findViewById(R.id.edtEnterMessage);
        btnSend = findViewById(R.id.ln_send);
        btnReceive = findViewById(R.id.ln_receive);
        fragmentContainer = findViewById(R.id.fragment_container);
    }

    @Override
    protected void lightTheme() {
        conParrent.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
        txtName.setTextColor(ContextCompat.getColor(this, R.color.black));
        edtMessage.setTextColor(ContextCompat.getColor(this, R.color.black));
    }

    @Override
    protected void darkTheme() {
        conParrent.setBackgroundColor(ContextCompat.getColor(this, R.color.black));
        txtName.setTextColor(ContextCompat.getColor(this, R.color.white));
        edtMessage.setTextColor(ContextCompat.getColor(this, R.color.white));
    }

    @Override
    protected void onCreated() {
        // Looks the row up by the "id" extra; everything after this assumes a conversation is
        // found.
        conversation = new SqlManage().getValuesById(getIntent().getStringExtra("id"));
        isGroup = conversation.isGroup();
        if (isGroup) {
            // Member names and avatars are stored "~"-separated in the school and work fields
            String[] nameList = conversation.getSchool().split("~");
            String[] uriList = conversation.getWork().split("~");
            // Names and avatars pair by index, so the work field needs at least as many "~"
            // entries as the school field.
            for (int i = 0; i < nameList.length; i++) {
                memberList.add(new Member(nameList[i], uriList[i]));
            }
        }
        // Gson yields an array, and Arrays.asList over it is fixed-size; copying it into an
        // ArrayList is what lets addMessage insert and delete remove.
        messageList = new ArrayList<>(Arrays.asList(new Gson().fromJson(
                MyJSON.getData(this, conversation.getId()), Message[].class)));
        // Opening the chat marks an unseen conversation as seen, and the row is written only when
        // that changes.
        if (conversation.getSeenType() == Constant.NOT_SEEN) {
            conversation.setSeenType(Constant.SEEN);
            new SqlManage().update(conversation);
        }
        txtName.setText(conversation.getName());
        ImageUtil.showImage(this, conversation.getAvatar(), imgAvatar);
        EmojiUtil.setMessageReact(conversation.getEmoji(), imgLike);
        // The pref "HintReceive" set to 1 hides the receive button; setHintReceive changes it.
        btnReceive.setVisibility(isHintReceive() ? View.GONE : View.VISIBLE);
        // The adapter keeps this same conversation object, so later theme changes made on it show
        // after a refresh.
        adapter = new MessageAdapter(messageList, this, this, conversation, getDarkTheme());
        // Reversed, so index 0 (the newest message) is drawn at the bottom.
        reMessages.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, true));
        reMessages.setAdapter(adapter);
        setEvent();
    }

    private void setEvent() {
        btnBack.setOnClickListener(view -> onBackPressed());
        // Send adds the typed text as mine; receive adds it as the friend's or, in a group, as a
        // chosen member's.
        btnSend.setOnClickListener(view -> sendText(true));
        btnReceive.setOnClickListener(view -> sendText(false));
        imgLike.setOnClickListener(view -> showEmojiDialog());
        btnImage.setOnClickListener(view -> {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            startActivityForResult(intent, Constant.LOAD_IMAGE);
        });
        btnSticker.setOnClickListener(view -> {
            dialogSticker = new DialogPickSticker(this, this);
            dialogSticker.show(getSupportFragmentManager(), "dialogStick");
        });
        btnInfo.setOnClickListener(view -> showFragment(new FragmentChatSetting(this, conversation, this, this, isGroup, isHintReceive())));
        btnAutoRep.setOnClickListener(view -> showFragment(new FragmentAutoReply(this, isGroup, memberList, this)));
        // Keeps the overlay container shown only while a fragment is on the back stack, so popping
        // the last one hides it.
        getSupportFragmentManager().addOnBackStackChangedListener(() -> fragmentContainer.setVisibility(
                getSupportFragmentManager().getBackStackEntryCount() > 0 ? View.VISIBLE : View.GONE));
        // A screen that the system restored on the back stack shows again.
        fragmentContainer.setVisibility(getSupportFragmentManager().getBackStackEntryCount() > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Replace leaves only one of settings, auto-reply and preview showing, and adding to the back
     * stack lets back close it.
     */
    private void showFragment(Fragment fragment) {
        fragmentContainer.setVisibility(View.VISIBLE);
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment)
                .addToBackStack(null).commit();
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open overlay; only when none is open does it start the conversation
        // list and finish this chat.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            super.onBackPressed();
            return;
        }
        startActivity(new Intent(this, ListChatActivity.class));
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops every auto-reply still waiting, so none adds a message or plays a sound after the
        // screen is gone.
        autoRepHandler.removeCallbacksAndMessages(null);
    }

    private boolean isHintReceive() {
        return PrefManager.getInstance().get("HintReceive", Integer.class) == 1;
    }

    /**
     * The friend of a one-to-one chat, or the group member of that name.
     */
    private Member sender(String name) {
        // In a one-to-one chat memberList is empty, so the loop is skipped and the fallback below
        // is returned; in a group an unknown name gets the same fallback.
        for (Member member : memberList) {
            if (member.getName().equals(name)) {
                return member;
            }
        }
        return new Member(conversation.getName(), conversation.getAvatar());
    }

    private void sendText(boolean isMe) {
        // Blank or whitespace-only input adds nothing.
        if (edtMessage.getText().toString().trim().isEmpty()) {
            return;
        }
        // A received text in a group waits for a member to be picked; receiveGroup then reads the
        // field, so the text used is whatever it holds at that moment.
        if (!isMe && isGroup) {
            showPickMemDialog(Constant.TEXTCODE);
            return;
        }
        // In a one-to-one chat, sender() with the conversation's own name resolves to the friend.
        receiveText(isMe ? null : sender(conversation.getName()));
    }

    private void receiveText(Member from) {
        String text = edtMessage.getText().toString().trim();
        edtMessage.setText("");
        // The code given here is only a starting value: setRunPosition(0) in addMessage replaces
        // it with the run position and the group offset.
        addMessage(from == null ? Constant.SEND_SINGLE : Constant.RECEIVE_SINGLE, text, from, false);
    }

    private void showEmojiDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View v = LayoutInflater.from(this).inflate(R.layout.dialog_send_or_receive, null, false);
        builder.setView(v);
        AlertDialog dialog = builder.show();
        v.findViewById(R.id.ln_send).setOnClickListener(view -> {
            dialog.dismiss();
            // The emoji code is stored as text in the content; MessageAdapter parses it back to an
            // int, and a later emojiPicked does not change emoji messages already sent.
            addMessage(Constant.EMOJI, String.valueOf(conversation.getEmoji()), null, false);
        });
        v.findViewById(R.id.ln_receive).setOnClickListener(view -> {
            dialog.dismiss();
            if (isGroup) {
                showPickMemDialog(Constant.EMOJICODE);
            } else {
                // With no members the friend sends it directly; sendGroupEmoji copes with
                // dialogMem never having been shown.
                sendGroupEmoji(conversation.getName());
            }
        });
    }

    private void showPickMemDialog(int typeIntent) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View v = LayoutInflater.from(this).inflate(R.layout.dialog_pick_mem, null, false);
        builder.setView(v);
        dialogMem = builder.show();
        RecyclerView reSentBy = v.findViewById(R.id.re_sent_by);
        reSentBy.setLayoutManager(new LinearLayoutManager(this));
        reSentBy.setAdapter(new MemberShortAdapter(memberList, this, this, typeIntent, false, 0));
    }

    /**
     * from is null for my own message. type is the message's code; a text bubble's position in
     * its run is worked out here, with the group offset.
     */
    private void addMessage(int type, String content, Member from, boolean isStick) {
        DateTime dateTime = new DateTime(this);
        String time = dateTime.getFullTime();
        // A time row goes in first when the list is empty or when DateTime.distanceTime rejects
        // the newest entry's time; index 0 may itself be a time row.
        if (messageList.isEmpty() || !dateTime.distanceTime(messageList.get(0).getTime())) {
            // A time row is marked as mine with type TIME; isText is false for it, so it breaks
            // any run across it.
            messageList.add(0, new Message(Constant.DEFAULT_ID, "", Constant.ME, Constant.TIME, time, Constant.ME,
                    false, 100, "", "", "", "", 1, false));
        }
        // Added after the time row, so the new message takes index 0 and the time row sits at
        // index 1, drawn just above it.
        messageList.add(0, new Message(Constant.DEFAULT_ID, content, from == null ? Constant.ME : Constant.FRIEND,
                type, time, from == null ? Constant.ME : from.getName(), false, 100, "",
                from == null ? "" : from.getAvt(), "", "", 1, isStick));
        setRunPosition(0);
        setRunPosition(1);
        // A full refresh, since up to three rows changed; scrolling to 0 brings the newest into
        // view at the bottom.
        adapter.notifyDataSetChanged();
        reMessages.scrollToPosition(0);
        save();
    }

    private boolean isText(int i) {
        // Out-of-range indices count as not text, so callers can pass i - 1 or i + 1 at either end
        // of the list.
        if (i < 0 || i >= messageList.size()) {
            return false;
        }
        int type = messageList.get(i).getSendType();
        // Text codes are everything up to RECEIVE_BOTTOM plus the group band from
        // SEND_SINGLE_GROUP to RECEIVE_BOTTOM_GROUP; emoji, picture and time codes fall outside
        // both.
        return type <= Constant.RECEIVE_BOTTOM || (type >= Constant.SEND_SINGLE_GROUP && type <= Constant.RECEIVE_BOTTOM_GROUP);
    }

    private boolean sameRun(int i, int j) {
        // Only j is checked for text because setRunPosition has already checked i; sentBy and
        // friendName must both match, so two group members, or me and the friend, never share a
        // run.
        return isText(j) && messageList.get(i).getSentBy().equals(messageList.get(j).getSentBy())
                && messageList.get(i).getFriendName().equals(messageList.get(j).getFriendName());
    }

    /**
     * Single, top, center or bottom from the text bubbles of the same sender around it (i + 1 is
     * the older one); receive = send + 4, and a group adds 40.
     */
    private void setRunPosition(int i) {
        if (!isText(i)) {
            return;
        }
        boolean older = sameRun(i, i + 1);
        boolean newer = sameRun(i, i - 1);
        // An older neighbour alone makes a bottom, a newer one alone a top, both a center and
        // neither a single bubble.
        int pos = older ? (newer ? Constant.SEND_CENTER : Constant.SEND_BOTTOM) : (newer ? Constant.SEND_TOP : Constant.SEND_SINGLE);
        Message message = messageList.get(i);
        if (!message.getSentBy().equals(Constant.ME)) {
            pos += Constant.RECEIVE_SINGLE;
        }
        if (isGroup) {
            pos += Constant.SEND_SINGLE_GROUP;
        }
        // pos always starts from a plain sent code, so writing it over the stored type never adds
        // an offset twice.
        message.setSendType(pos);
    }

    /**
     * Writes the file, then the row's last message, its time and seen type from the newest
     * message that is not a time row.
     */
    private void save() {
        // The whole list is rewritten every time, time rows included.
        MyJSON.createFile(this, new Gson().toJson(messageList), conversation.getId());
        // The list runs newest first, so the first entry that is not a time row is the newest
        // message; with only time rows, or none, the row keeps its old last message but is still
        // written.
        for (Message message : messageList) {
            if (message.getSendType() == Constant.TIME) {
                continue;
            }
            boolean isMe = message.getSentBy().equals(Constant.ME);
            String last = message.getContentMassage();
            // Emoji and picture messages hold a code or a path in their content, so the row gets a
            // readable line instead; text keeps its content.
            if (message.getSendType() == Constant.EMOJI) {
                last = getString(R.string.YouSentAEmoji);
            } else if (message.getSendType() == Constant.EMOJI_FRIEND) {
                last = message.getFriendName() + " " + getString(R.string.SentAnEmoji);
            } else if (message.getSendType() == Constant.SEND_IMG_SINGLE || message.getSendType() == Constant.SEND_IMG_SINGLE_GROUP) {
                last = getString(R.string.YouSendAPhoto);
            } else if (message.getSendType() == Constant.RECEIVE_IMG_SINGLE || message.getSendType() == Constant.RECEIVE_IMG_SINGLE_GROUP) {
                last = message.getFriendName() + " " + getString(R.string.SendAPhoto);
            }
            conversation.setLastMessage(last);
            conversation.setLastMessageTime(message.getTime());
            // My message leaves the row SENT; anyone else's leaves it SEEN, since the chat is
            // open.
            conversation.setSeenType(isMe ? Constant.SENT : Constant.SEEN);
            break;
        }
        new SqlManage().update(conversation);
    }

    @Override
    public void editMessage(int position, boolean isSubProfile, int profilePos) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View v = LayoutInflater.from(this).inflate(R.layout.dialog_message_edit, null, false);
        builder.setView(v);
        AlertDialog dialog = builder.show();
        EditText edtContent = v.findViewById(R.id.edtEnterMessage);
        // Reached from a text bubble's long press, with the adapter position at the moment of the
        // press.
        edtContent.setText(messageList.get(position).getContentMassage());
        v.findViewById(R.id.txt_edit).setOnClickListener(view -> {
            dialog.dismiss();
            String text = edtContent.getText().toString().trim();
            // Text emptied to blank keeps the old content; removal happens only through the delete
            // button.
            if (text.isEmpty()) {
                return;
            }
            // Only the content changes, so the run codes stay valid.
            messageList.get(position).setContentMassage(text);
            adapter.notifyItemChanged(position);
            save();
        });
        v.findViewById(R.id.txt_delete).setOnClickListener(view -> {
            dialog.dismiss();
            messageList.remove(position);
            // The bubbles that were its neighbours now meet at position - 1 and position.
            setRunPosition(position - 1);
            setRunPosition(position);
            // Example: with three texts of mine at 2, 3 and 4 (bottom, center, top), deleting 3
            // leaves 2 a bottom and the old 4, now at 3, a top.
            adapter.notifyDataSetChanged();
            save();
        });
    }

    @Override
    public void showPickDateTimeDialog(int year, int month, int day, int hour, int minute, String time, boolean isEdit, int position) {
        Calendar calendar = Calendar.getInstance();
        // Calendar.set takes a zero-based month, so month must already be in that form; seconds
        // are set to zero.
        calendar.set(year, month, day, hour, minute, 0);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View v = LayoutInflater.from(this).inflate(R.layout.dialog_pick_date_time, null, false);
        builder.setView(v);
        AlertDialog dialog = builder.show();
        TextView txtDate = v.findViewById(R.id.txt_date);
        TextView txtTime = v.findViewById(R.id.tvTime);
        // Redraws both labels from calendar after every pick, in the device's medium date and
        // short time formats.
        Runnable showDate = () -> {
            txtDate.setText(DateFormat.getDateInstance(DateFormat.MEDIUM).format(calendar.getTime()));
            txtTime.setText(DateFormat.getTimeInstance(DateFormat.SHORT).format(calendar.getTime()));
        };
        showDate.run();
        txtDate.setOnClickListener(view -> new DatePickerDialog(this, (picker, y, m, d) -> {
            // Changing the date keeps the hour and minute already set, and the time picker below
            // keeps the date.
            calendar.set(y, m, d);
            showDate.run();
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show());
        // The false argument asks the time picker for a 12-hour clock.
        txtTime.setOnClickListener(view -> new TimePickerDialog(this, (picker, h, m) -> {
            calendar.set(Calendar.HOUR_OF_DAY, h);
            calendar.set(Calendar.MINUTE, m);
            showDate.run();
        }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), false).show());
        v.findViewById(R.id.txt_submit).setOnClickListener(view -> {
            dialog.dismiss();
            // Writes the chosen moment in the stored form that getTimeOrDateMessageShow and
            // getDateNumber read back; only this row changes, and no message is moved.
            messageList.get(position).setTime(fullTime(calendar));
            adapter.notifyItemChanged(position);
            save();
        });
    }

    /**
     * The time in the form DateTime writes and parses for the chosen language.
     */
    private String fullTime(Calendar calendar) {
        SimpleDateFormat simpleDateFormat;
        // Vietnamese uses a 24-hour pattern in the device locale; every other language gets a
        // 12-hour pattern with Locale.ENGLISH, so month names and AM/PM stay English.
        if (PrefManager.getInstance().get("language", String.class).equals("vi")) {
            simpleDateFormat = new SimpleDateFormat("EEE, d MMM, yyyy 'lúc' HH:mm", Locale.getDefault());
        } else {
            simpleDateFormat = new SimpleDateFormat("EEE, MMM d, yyyy 'at' hh:mm aaa", Locale.ENGLISH);
        }
        return simpleDateFormat.format(calendar.getTime());
    }

    @Override
    public void viewImage(String path) {
        // A full-screen dialog, not a fragment, so it stays off the back stack; its own back
        // button dismisses it.
        Dialog dialog = new Dialog(this, R.style.full_screen_dialog);
        dialog.setContentView(R.layout.fragment_view_image);
        ImageUtil.showImage(this, path, dialog.findViewById(R.id.img_imgView));
        dialog.findViewById(R.id.btnBack).setOnClickListener(view -> dialog.dismiss());
        dialog.show();
    }

    /**
     * Every call screen gets the friend's name and avatar from the conversation row, with "type"
     * set to ME, an empty video path and "chat" as the origin.
     */
    private void intentToCall(Class<?> screen) {
        Intent intent = new Intent(this, screen);
        intent.putExtra("name", conversation.getName());
        intent.putExtra("pathAvt", conversation.getAvatar());
        intent.putExtra("type", Constant.ME);
        intent.putExtra("videoPath", "");
        intent.putExtra("from", "chat");
        startActivity(intent);
    }

    @Override
    public void intentToCall(String type) {
        intentToCall(CustomCall.class);
    }

    @Override
    public void intentToVideoCall(String type) {
        intentToCall(CustomVideoCall.class);
    }

    @Override
    public void intentToGroupCall(String type) {
        intentToCall(CustomCall.class);
    }

    @Override
    public void intentToGroupVideoCall(String type) {
        Intent intent = new Intent(this, AddVideoGroupCall.class);
        // The group video call screen gets the whole conversation as JSON, and this chat finishes.
        intent.putExtra("conversation", new Gson().toJson(conversation));
        intent.putExtra("type", type);
        startActivity(intent);
        finish();
    }

    @Override
    public void setHintReceive(boolean last) {
        PrefManager.getInstance().put("HintReceive", last ? 1 : 0);
        btnReceive.setVisibility(last ? View.GONE : View.VISIBLE);
    }

    @Override
    public void toEditProfile() {
        // The edit screen depends on the kind of chat and gets the conversation as JSON; this chat
        // finishes.
        Intent intent = new Intent(this, isGroup ? CreateNewGroup.class : CreateFriendActivity.class);
        intent.putExtra("conversation", new Gson().toJson(conversation));
        intent.putExtra("activity", "Chats");
        startActivity(intent);
        finish();
    }

    @Override
    public void colorPicked(String color) {
        // The adapter holds this same conversation object and reads its theme while binding, so a
        // full refresh repaints every sent bubble.
        conversation.setTheme(color);
        new SqlManage().update(conversation);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void emojiPicked(int emoji) {
        // Only the header and later emoji messages use the new code; emoji messages already sent
        // keep the code stored in their content.
        conversation.setEmoji(emoji);
        new SqlManage().update(conversation);
        EmojiUtil.setMessageReact(emoji, imgLike);
    }

    @Override
    public void backupData() {
    }

    @Override
    public void removeMem(int pos) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request, a cancelled pick or missing data ends here with no message.
        if (requestCode != Constant.LOAD_IMAGE || resultCode != RESULT_OK || data == null) {
            return;
        }
        Uri imageUri = data.getData();
        try {
            Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), imageUri);
            // The bitmap is turned to the orientation read from the file's real path, and the
            // temporary file is deleted before the preview opens.
            bitmap = ImageUtil.modifyOrientation(bitmap, ImageUtil.getRealImagePath(imageUri));
            ImageUtil.deleteTempFile();
            showPreview(bitmap, false);
        } catch (IOException e) {
            // A read failure only shows a toast; nothing is added.
            Toast.makeText(this, getString(R.string.PleaseTryAgain), Toast.LENGTH_SHORT).show();
        }
    }

    private void showPreview(Bitmap bitmap, boolean isStick) {
        // Kept here because the preview answers later through sendImage or sendGroupImage, and
        // addImage needs the bitmap then.
        previewBitmap = bitmap;
        showFragment(new FragmentPreviewImage(bitmap, this, this, isGroup, memberList, this, isStick));
    }

    @Override
    public void getStickPath(String path) {
        // The path is stored for addImage, and the file is decoded only to show the preview.
        dialogSticker.dismiss();
        stickPath = path;
        showPreview(BitmapFactory.decodeFile(path), true);
    }

    /**
     * From the picture preview: isSend true sends it as mine, false receives it from the friend;
     * a sticker (isStick) keeps its own file.
     */
    @Override
    public void sendImage(boolean isSend, boolean isStick) {
        addImage(isSend ? null : sender(conversation.getName()), isStick);
    }

    private void addImage(Member from, boolean isStick) {
        // A sticker message points at the sticker's own file; a photo is saved first, and the
        // message stores a path made from saveImage's result and the bitmap's toString().
        String path = isStick ? stickPath : ImageUtil.saveImage(previewBitmap) + "/" + previewBitmap.toString() + ".jpg";
        // Closes the preview overlay before the message is added.
        getSupportFragmentManager().popBackStack();
        int type = from == null ? Constant.SEND_IMG_SINGLE : Constant.RECEIVE_IMG_SINGLE;
        // In a group the sum must equal the group picture codes that MessageAdapter and save
        // recognise.
        addMessage(isGroup ? type + 20 : type, path, from, isStick);
    }

    @Override
    public void sendGroupEmoji(String name) {
        // Null when a one-to-one chat calls this straight from showEmojiDialog, with no member
        // picker shown.
        if (dialogMem != null) {
            dialogMem.dismiss();
        }
        addMessage(Constant.EMOJI_FRIEND, String.valueOf(conversation.getEmoji()), sender(name), false);
    }

    @Override
    public void sendGroupImage(String name, boolean isStick) {
        addImage(sender(name), isStick);
    }

    @Override
    public void senVoiceGroup(String name, int duration) {
    }

    @Override
    public void receiveGroup(String name) {
        // Reached from the member picker that sendText opens, so dialogMem is set here.
        dialogMem.dismiss();
        receiveText(sender(name));
    }

    /**
     * Each cycle delivers the messages in order, each delay seconds after the one before; the next
     * cycle starts timeCycle seconds after the last message of the one before.
     */
    @Override
    public void startAutoRep(List<SimpleMessage> messages, int cycle, int delay, int timeCycle) {
        // Every reply is posted at once, with its delay counted from now. Example: two messages
        // with cycle 2, delay 3 and timeCycle 10 arrive at 3, 6, 19 and 22 seconds; a cycle of 0
        // or less posts nothing.
        long at = 0;
        for (int c = 0; c < cycle; c++) {
            if (c > 0) {
                at += timeCycle * 1000L;
            }
            for (SimpleMessage message : messages) {
                at += delay * 1000L;
                autoRepHandler.postDelayed(() -> {
                    // Each reply plays its sound on a new player, which releases itself when the
                    // sound ends.
                    MediaPlayer player = MediaPlayer.create(this, R.raw.auto_rep);
                    player.setOnCompletionListener(MediaPlayer::release);
                    player.start();
                    // Posted as RECEIVE_SINGLE; addMessage's run pass adds the group offset, and
                    // sender() finds the member by the message's name.
                    addMessage(Constant.RECEIVE_SINGLE, message.getMessage(), sender(message.getBy()), false);
                }, at);
            }
        }
    }
}
