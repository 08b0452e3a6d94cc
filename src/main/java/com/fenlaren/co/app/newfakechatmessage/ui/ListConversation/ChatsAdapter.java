/*
 * Binds each Conversation to a row, with colours and font weight chosen by the theme flag and by
 * whether the seen type is NOT_SEEN. A long press opens a bottom sheet for that row. Its actions
 * write to storage (SqlManage and MyJSON) first, then tell ListChatActivity through iChat, which
 * updates its list and this adapter. Positions passed back are the ones captured at bind time.
 */
package com.fenlaren.co.app.newfakechatmessage.ui.ListConversation;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.fenlaren.co.app.newfakechatmessage.Models.Conversation;
import com.fenlaren.co.app.newfakechatmessage.R;
import com.fenlaren.co.app.newfakechatmessage.utils.Constant;
import com.fenlaren.co.app.newfakechatmessage.utils.DateTime;
import com.fenlaren.co.app.newfakechatmessage.utils.ImageUtil;
import com.fenlaren.co.app.newfakechatmessage.utils.MyJSON;
import com.fenlaren.co.app.newfakechatmessage.utils.SqlManage;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.List;

/**
 * Rows of the chat list. An unseen row (seen type 3) has a bold name and message and a blue dot.
 * A tap opens the chat; a long press opens the options: delete, or mark read / unread.
 */
public class ChatsAdapter extends RecyclerView.Adapter<ChatsAdapter.ChatHolder> {
    Context context;
    List<Conversation> listChats;
    iChat iChat;
    boolean isDark;
    /**
     * One formatter for the adapter's whole life, used to turn each row's last-message time into
     * the text shown.
     */
    DateTime dateTime;

    public ChatsAdapter(Context context, List<Conversation> listChats, iChat iChat, boolean isDark) {
        this.context = context;
        this.listChats = listChats;
        this.iChat = iChat;
        this.isDark = isDark;
        dateTime = new DateTime(context);
    }

    @NonNull
    @Override
    public ChatHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_conversation, parent, false);
        return new ChatHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ChatHolder holder, int position) {
        Conversation conversation = listChats.get(position);
        boolean unSeen = conversation.getSeenType() == Constant.NOT_SEEN;
        // A recycled row may still show another chat's picture, so the default goes first.
        holder.ivAvatar.setImageResource(R.drawable.default_avt);
        if (!conversation.getAvatar().isEmpty()) {
            ImageUtil.showImage(context, conversation.getAvatar(), holder.ivAvatar);
        }
        holder.tvName.setText(conversation.getName());
        holder.tvLastMessage.setText(conversation.getLastMessage());
        holder.tvTime.setText(dateTime.getTimeOrDate(conversation.getLastMessageTime()));

        // The theme gives two text colours: strong for names and for unseen rows, and weak (the
        // hint colour) for the message and time of rows already seen.
        int strong = ContextCompat.getColor(context, isDark ? R.color.white : R.color.black);
        int weak = ContextCompat.getColor(context, isDark ? R.color.edtHintDark : R.color.edtHint);
        holder.consParent.setBackgroundColor(ContextCompat.getColor(context, isDark ? R.color.black : R.color.white));
        holder.tvName.setTextColor(strong);
        holder.tvName.setTypeface(null, unSeen ? Typeface.BOLD : Typeface.NORMAL);
        holder.tvLastMessage.setTextColor(unSeen ? strong : weak);
        holder.tvLastMessage.setTypeface(null, unSeen ? Typeface.BOLD : Typeface.NORMAL);
        holder.tvTime.setTextColor(unSeen ? strong : weak);
        // INVISIBLE rather than GONE keeps the dot's space, so the row layout does not shift
        // between seen and unseen.
        holder.carSeen.setVisibility(unSeen ? View.VISIBLE : View.INVISIBLE);

        holder.itemView.setOnClickListener(view -> iChat.toChatActivity(position));
        holder.itemView.setOnLongClickListener(view -> {
            showMoreOptionDialog(position);
            return true;
        });
    }

    /**
     * The sheet's labels and actions depend on the conversation at position when it opens. Each
     * action dismisses the sheet before calling back to the activity.
     */
    private void showMoreOptionDialog(int position) {
        Conversation conversation = listChats.get(position);
        BottomSheetDialog dialog = new BottomSheetDialog(context);
        dialog.setContentView(R.layout.dialog_more_option_chat);
        dialog.show();

        LinearLayout lnParrent = dialog.findViewById(R.id.ln_parrent);
        LinearLayout lnDelete = dialog.findViewById(R.id.ln_delete);
        LinearLayout lnMarkRead = dialog.findViewById(R.id.ln_mark_read);
        TextView txtDelete = dialog.findViewById(R.id.txt_delete);
        TextView txtMarkRead = dialog.findViewById(R.id.txt_mark_read);

        int textColor = ContextCompat.getColor(context, isDark ? R.color.white : R.color.black);
        lnParrent.setBackgroundColor(ContextCompat.getColor(context, isDark ? R.color.call_option : R.color.white));
        txtDelete.setTextColor(textColor);
        txtMarkRead.setTextColor(textColor);
        boolean unSeen = conversation.getSeenType() == Constant.NOT_SEEN;
        // The label offers the opposite of the current state: an unseen row offers mark as read,
        // and any other row offers mark as unread.
        txtMarkRead.setText(unSeen ? R.string.MarkAsRead : R.string.MarkAsUnRead);

        lnDelete.setOnClickListener(view -> {
            // The row and its message file go here; the activity deletes the pictures.
            new SqlManage().Delete(conversation.getId());
            MyJSON.deleteData(context, conversation.getId());
            dialog.dismiss();
            iChat.deleteInposition(position);
        });
        lnMarkRead.setOnClickListener(view -> {
            // This toggles only between the two constants: NOT_SEEN becomes SEEN, and any other
            // seen type becomes NOT_SEEN. The object is changed in place, saved, then handed to
            // the activity to redraw that row.
            conversation.setSeenType(unSeen ? Constant.SEEN : Constant.NOT_SEEN);
            new SqlManage().update(conversation);
            dialog.dismiss();
            iChat.refeshListInPosition(position, conversation);
        });
    }

    @Override
    public int getItemCount() {
        return listChats.size();
    }

    static class ChatHolder extends RecyclerView.ViewHolder {
        ConstraintLayout consParent;
        ImageView ivAvatar;
        TextView tvName, tvLastMessage, tvTime;
        CardView carSeen;

        public ChatHolder(@NonNull View itemView) {
            super(itemView);
            consParent = itemView.findViewById(R.id.consParent);
            ivAvatar = itemView.findViewById(R.id.ivAvatar);
            tvName = itemView.findViewById(R.id.tvName);
            tvLastMessage = itemView.findViewById(R.id.tvLastMessage);
            tvTime = itemView.findViewById(R.id.tvTime);
            carSeen = itemView.findViewById(R.id.carSeen);
        }
    }
}
