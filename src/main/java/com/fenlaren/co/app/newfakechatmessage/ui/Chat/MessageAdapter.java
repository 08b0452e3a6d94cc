/*
 * Binds a chat's message list to seven row layouts, one for each view type. getItemViewType folds
 * the many stored message codes into those seven types. onBindViewHolder fills whichever views the
 * inflated layout contains and passes taps back through MessageInterface, which ChatActivity
 * implements. Sent text is coloured with the conversation's theme, and received text with fixed
 * gray colours chosen by isDark.
 */
package com.fenlaren.co.app.newfakechatmessage.ui.Chat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.fenlaren.co.app.newfakechatmessage.Interface.MessageInterface;
import com.fenlaren.co.app.newfakechatmessage.Models.Conversation;
import com.fenlaren.co.app.newfakechatmessage.Models.Message;
import com.fenlaren.co.app.newfakechatmessage.R;
import com.fenlaren.co.app.newfakechatmessage.utils.Constant;
import com.fenlaren.co.app.newfakechatmessage.utils.DateTime;
import com.fenlaren.co.app.newfakechatmessage.utils.EmojiUtil;
import com.fenlaren.co.app.newfakechatmessage.utils.ImageUtil;
import com.fenlaren.co.app.newfakechatmessage.utils.ThemeUtil;

import java.util.List;

/**
 * Messages of one chat, newest first (drawn with a reversed layout, so the newest is at the
 * bottom). A received bubble shows its avatar only at the end of its run and, in a group, the
 * member's name only at its start. Text bubbles open editMessage, time rows the date picker and
 * pictures the full-screen view, each with the message's position in the list.
 */
public class MessageAdapter extends RecyclerView.Adapter {
    /**
     * These view type numbers double as indices into the layouts array in onCreateViewHolder, so
     * the two orders must match.
     */
    static final int TIME = 0, SEND_TEXT = 1, RECEIVE_TEXT = 2, SEND_EMOJI = 3, RECEIVE_EMOJI = 4,
            SEND_IMG = 5, RECEIVE_IMG = 6;
    List<Message> messageList;
    Context context;
    MessageInterface anInterface;
    Conversation conversation;
    /**
     * Read only at construction; nothing in this class changes it.
     */
    boolean isDark;

    public MessageAdapter(List<Message> messageList, Context context, MessageInterface anInterface, Conversation conversation, boolean isDark) {
        this.messageList = messageList;
        this.context = context;
        this.anInterface = anInterface;
        this.conversation = conversation;
        this.isDark = isDark;
    }

    @Override
    public int getItemViewType(int position) {
        int type = messageList.get(position).getSendType();
        // Emoji, picture and time codes, group picture codes included, are matched exactly.
        switch (type) {
            case Constant.TIME:
                return TIME;
            case Constant.EMOJI:
                return SEND_EMOJI;
            case Constant.EMOJI_FRIEND:
                return RECEIVE_EMOJI;
            case Constant.SEND_IMG_SINGLE:
            case Constant.SEND_IMG_SINGLE_GROUP:
                return SEND_IMG;
            case Constant.RECEIVE_IMG_SINGLE:
            case Constant.RECEIVE_IMG_SINGLE_GROUP:
                return RECEIVE_IMG;
        }
        // Every other code is taken as text: the remainder after SEND_SINGLE_GROUP strips the
        // group offset, and what is left below RECEIVE_SINGLE is a sent bubble. This holds only
        // while every one-to-one text code is below SEND_SINGLE_GROUP.
        return type % Constant.SEND_SINGLE_GROUP < Constant.RECEIVE_SINGLE ? SEND_TEXT : RECEIVE_TEXT;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int[] layouts = {R.layout.message_time, R.layout.message_send_text_type0, R.layout.mesage_receive_type0,
                R.layout.message_emoji, R.layout.message_emoji_friend, R.layout.message_send_img_type0,
                R.layout.message_receive_img_type0};
        View v = LayoutInflater.from(context).inflate(layouts[viewType], parent, false);
        return new MessageHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Message message = messageList.get(position);
        MessageHolder messageHolder = (MessageHolder) holder;
        int viewType = getItemViewType(position);
        if (viewType == TIME) {
            messageHolder.txtTime.setText(new DateTime(context).getTimeOrDateMessageShow(message.getTime()));
            // The tap reads the position at tap time, not the bound one, so it stays right after
            // rows move; the date list's items 2, 1 and 0 go in as year, month and day, and items
            // 3 and 4 as hour and minute.
            messageHolder.txtTime.setOnClickListener(view -> {
                List<Integer> date = new DateTime(context).getDateNumber(message.getTime());
                anInterface.showPickDateTimeDialog(date.get(2), date.get(1), date.get(0), date.get(3), date.get(4),
                        message.getTime(), true, holder.getAdapterPosition());
            });
            return;
        }
        // A holder's view is null when its layout lacks that id, so these checks decide what is
        // bound for each layout.
        if (messageHolder.txtContent != null) {
            messageHolder.txtContent.setText(message.getContentMassage());
            if (viewType == SEND_TEXT) {
                ThemeUtil.setTheme(context, conversation.getTheme(), messageHolder.txtContent);
            } else {
                messageHolder.txtContent.setBackgroundColor(ContextCompat.getColor(context, isDark ? R.color.graymain_dark : R.color.graymain));
                messageHolder.txtContent.setTextColor(ContextCompat.getColor(context, isDark ? R.color.white : R.color.black));
            }
            messageHolder.txtContent.setOnLongClickListener(view -> {
                anInterface.editMessage(holder.getAdapterPosition(), false, 0);
                return true;
            });
        }
        if (messageHolder.imgEmoji != null) {
            // Emoji content is the emoji code as text; anything that is not a number throws here.
            EmojiUtil.setMessageReact(Integer.parseInt(message.getContentMassage()), messageHolder.imgEmoji);
        }
        if (messageHolder.imgImage != null) {
            ImageUtil.showImage(context, message.getContentMassage(), messageHolder.imgImage);
            messageHolder.imgImage.setOnClickListener(view -> anInterface.viewImage(message.getContentMassage()));
        }
        if (messageHolder.imgAvatar != null) {
            // Stripping the group offset leaves the plain received position.
            int pos = message.getSendType() % Constant.SEND_SINGLE_GROUP;
            // A run's received bubbles share one avatar, at its last (bottom) bubble.
            boolean last = pos != Constant.RECEIVE_TOP && pos != Constant.RECEIVE_CENTER;
            // Example: for a received top, center and bottom, the avatar shows only on the bottom
            // and, in a group, the name only on the top; a single bubble shows both. INVISIBLE
            // keeps the avatar's space, so the bubbles of a run stay aligned.
            boolean first = pos != Constant.RECEIVE_CENTER && pos != Constant.RECEIVE_BOTTOM;
            messageHolder.imgAvatar.setVisibility(last ? View.VISIBLE : View.INVISIBLE);
            // Reset to the default first, so a recycled row does not keep the previous row's
            // picture while the new one loads.
            messageHolder.imgAvatar.setImageResource(R.drawable.default_avt);
            // A group shows the avatar stored with each message; a one-to-one chat shows the
            // conversation's.
            ImageUtil.showImage(context, conversation.isGroup() ? message.getProMot() : conversation.getAvatar(), messageHolder.imgAvatar);
            // Any layout with ivAvatar must also have tvMemName, since txtName is used here
            // without a check.
            messageHolder.txtName.setVisibility(conversation.isGroup() && first ? View.VISIBLE : View.GONE);
            messageHolder.txtName.setText(message.getFriendName());
        }
    }

    @Override
    public int getItemCount() {
        return messageList.size();
    }

    static class MessageHolder extends RecyclerView.ViewHolder {
        TextView txtTime;
        TextView txtContent;
        TextView txtName;
        ImageView imgAvatar;
        ImageView imgEmoji;
        ImageView imgImage;

        public MessageHolder(@NonNull View itemView) {
            super(itemView);
            txtTime = itemView.findViewById(R.id.txt_time_show);
            txtContent = itemView.findViewById(R.id.tvContent);
            txtName = itemView.findViewById(R.id.tvMemName);
            imgAvatar = itemView.findViewById(R.id.ivAvatar);
            imgEmoji = itemView.findViewById(R.id.ivEmoji);
            imgImage = itemView.findViewById(R.id.ivImage);
        }
    }
}
