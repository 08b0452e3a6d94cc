/*
 * Binds each Member of the given list to a row. A tap on a row's remove control passes that row's
 * current position to the ColorPickerIf callback, which must remove the member and refresh this
 * adapter. The theme flag is fixed when the adapter is built.
 */
package com.fenlaren.co.app.newfakechatmessage.ui.CreateNewGroup;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.fenlaren.co.app.newfakechatmessage.Interface.ColorPickerIf;
import com.fenlaren.co.app.newfakechatmessage.Models.Member;
import com.fenlaren.co.app.newfakechatmessage.R;
import com.fenlaren.co.app.newfakechatmessage.utils.ImageUtil;

import java.util.List;

/**
 * Lists the group's members: avatar, name and a remove control that reports the row's position
 * through pickerIf.removeMem; the adapter never changes memberList itself.
 */
public class MemberAdapter extends RecyclerView.Adapter<MemberAdapter.MemberHolder> {
    /**
     * The caller's list, not a copy: changes made by the callback appear here once the adapter is
     * notified.
     */
    List<Member> memberList;
    Context context;
    ColorPickerIf pickerIf;
    boolean isDark;

    public MemberAdapter(List<Member> memberList, Context context, ColorPickerIf pickerIf, boolean isDark) {
        this.memberList = memberList;
        this.context = context;
        this.pickerIf = pickerIf;
        this.isDark = isDark;
    }

    @NonNull
    @Override
    public MemberHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_group_member, parent, false);
        return new MemberHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull MemberHolder holder, int position) {
        Member member = memberList.get(position);
        holder.tvMemName.setText(member.getName());
        // The colour is set on every bind because recycled rows keep whatever the last bind gave
        // them.
        holder.tvMemName.setTextColor(ContextCompat.getColor(context, isDark ? R.color.white : R.color.black));
        ImageUtil.showImage(context, member.getAvt(), holder.ivMemAvatar);
        // The position is read when the tap happens rather than captured from the bind, so it
        // stays right after earlier rows are removed. During a removal it can be
        // RecyclerView.NO_POSITION (-1), which is passed on unchanged.
        holder.lnRemove.setOnClickListener(view -> pickerIf.removeMem(holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return memberList.size();
    }

    static class MemberHolder extends RecyclerView.ViewHolder {
        ImageView ivMemAvatar;
        TextView tvMemName;
        LinearLayout lnRemove;

        public MemberHolder(@NonNull View itemView) {
            super(itemView);
            ivMemAvatar = itemView.findViewById(R.id.ivMemAvatar);
            tvMemName = itemView.findViewById(R.id.tvMemName);
            lnRemove = itemView.findViewById(R.id.ln_remove);
        }
    }
}
