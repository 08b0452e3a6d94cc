/*
 * Adapter positions map one-to-one onto friendList. Index 0 is drawn as the create-room item, so
 * the list's first element is never shown and must be there for the other friends to appear. Each
 * bind sets both parts' visibility, the avatar and the click listener, because holders are reused
 * between the two kinds of row.
 */
package com.fenlaren.co.app.newfakechatmessage.ui.ListConversation;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.fenlaren.co.app.newfakechatmessage.Models.Conversation;
import com.fenlaren.co.app.newfakechatmessage.R;
import com.fenlaren.co.app.newfakechatmessage.utils.ImageUtil;

import java.util.List;

/**
 * The active-friends row. Item 0 is the "create room" item, which opens the people dialog; the
 * others show an active friend's avatar and name.
 */
public class ActiveAdapter extends RecyclerView.Adapter<ActiveAdapter.ActiveHolder> {
    Context context;
    List<Conversation> friendList;
    iChat iChat;
    boolean isDark;

    public ActiveAdapter(Context context, List<Conversation> friendList, iChat iChat, boolean isDark) {
        this.context = context;
        this.friendList = friendList;
        this.iChat = iChat;
        this.isDark = isDark;
    }

    @NonNull
    @Override
    public ActiveHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_friendsactive, parent, false);
        return new ActiveHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ActiveHolder holder, int position) {
        // Both text views take the theme colour whichever part is visible, so a reused holder is
        // right for either kind of row.
        int textColor = ContextCompat.getColor(context, isDark ? R.color.white : R.color.black);
        holder.tvName.setTextColor(textColor);
        holder.txtAddPeople.setTextColor(textColor);
        if (position == 0) {
            holder.lnAddfr.setVisibility(View.VISIBLE);
            holder.consActive.setVisibility(View.GONE);
            // Only the create-room item reacts to taps, through iChat.
            holder.itemView.setOnClickListener(view -> iChat.showPeopleDialog());
            return;
        }
        // For example, position 2 shows friendList.get(2). The count is the list's size, so a list
        // of n entries shows n - 1 friends after the create item.
        Conversation conversation = friendList.get(position);
        holder.lnAddfr.setVisibility(View.GONE);
        holder.consActive.setVisibility(View.VISIBLE);
        // The default goes first so a reused holder does not keep another friend's picture when
        // this avatar path is empty or cannot be decoded.
        holder.ivAvatar.setImageResource(R.drawable.default_avt);
        if (!conversation.getAvatar().isEmpty()) {
            ImageUtil.showImage(context, conversation.getAvatar(), holder.ivAvatar);
        }
        holder.tvName.setText(conversation.getName());
        // This clears the create-room listener that a reused holder may still carry.
        holder.itemView.setOnClickListener(null);
    }

    @Override
    public int getItemCount() {
        return friendList.size();
    }

    static class ActiveHolder extends RecyclerView.ViewHolder {
        LinearLayout lnAddfr;
        TextView txtAddPeople, tvName;
        ConstraintLayout consActive;
        ImageView ivAvatar;

        public ActiveHolder(@NonNull View itemView) {
            super(itemView);
            lnAddfr = itemView.findViewById(R.id.ln_addfr);
            txtAddPeople = itemView.findViewById(R.id.txt_add_people);
            consActive = itemView.findViewById(R.id.consActive);
            ivAvatar = itemView.findViewById(R.id.ivAvatar);
            tvName = itemView.findViewById(R.id.tvName);
        }
    }
}
