/*
 * Lists group members in a RecyclerView, each row showing a name and an avatar loaded through
 * ImageUtil. A tap turns into one send call on receiveMessageInterface, with the member's name as
 * the sender. Which method is called depends on typeIntent, fixed at construction. isStick and
 * duration are stored only to be passed on, for the image call and the voice call respectively.
 */
package com.fenlaren.co.app.newfakechatmessage.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fenlaren.co.app.newfakechatmessage.Interface.receiveMessageInterface;
import com.fenlaren.co.app.newfakechatmessage.Models.Member;
import com.fenlaren.co.app.newfakechatmessage.R;
import com.fenlaren.co.app.newfakechatmessage.utils.Constant;
import com.fenlaren.co.app.newfakechatmessage.utils.ImageUtil;

import java.util.List;

/**
 * Lists group members to pick who sends a message. A tap reports the member's name through
 * anInterface; typeIntent (Constant.TEXTCODE, IMAGECODE, EMOJICODE, VOICE_CODE) chooses the call.
 * For an image the second argument is isStick.
 */
public class MemberShortAdapter extends RecyclerView.Adapter {
    List<Member> memberList;
    Context context;
    receiveMessageInterface anInterface;
    /**
     * Only the four Constant codes in the switch below do anything. Any other value makes a tap a
     * no-op, because the switch has no default branch.
     */
    int typeIntent;
    boolean isStick;
    /**
     * Read only for VOICE_CODE, where it is passed unchanged to senVoiceGroup.
     */
    int duration;

    public MemberShortAdapter(List<Member> memberList, Context context, receiveMessageInterface anInterface, int typeIntent, boolean isStick, int duration) {
        this.memberList = memberList;
        this.context = context;
        this.anInterface = anInterface;
        this.typeIntent = typeIntent;
        this.isStick = isStick;
        this.duration = duration;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_name_mem, parent, false);
        return new MemHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Captured by the click listener, so each row reports its own member even after its holder
        // is reused.
        Member member = memberList.get(position);
        MemHolder memHolder = (MemHolder) holder;
        memHolder.txtName.setText(member.getName());
        ImageUtil.showImage(context, member.getAvt(), memHolder.imgAvt);
        memHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The case labels compile only because these Constant codes are compile-time int
                // constants. Example: with typeIntent equal to Constant.VOICE_CODE, tapping a
                // member calls senVoiceGroup with that member's name and the stored duration.
                switch (typeIntent) {
                    case Constant.TEXTCODE:
                        // The text kind sends only the name. Unlike the other branches, it calls
                        // receiveGroup rather than a send method.
                        anInterface.receiveGroup(member.getName());
                        break;
                    case Constant.IMAGECODE:
                        anInterface.sendGroupImage(member.getName(), isStick);
                        break;
                    case Constant.EMOJICODE:
                        anInterface.sendGroupEmoji(member.getName());
                        break;
                    case Constant.VOICE_CODE:
                        anInterface.senVoiceGroup(member.getName(), duration);
                        break;
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return memberList.size();
    }

    static class MemHolder extends RecyclerView.ViewHolder {
        TextView txtName;
        ImageView imgAvt;

        public MemHolder(@NonNull View itemView) {
            super(itemView);
            txtName = itemView.findViewById(R.id.tvMemName);
            imgAvt = itemView.findViewById(R.id.ivMemAvatar);
        }
    }
}
