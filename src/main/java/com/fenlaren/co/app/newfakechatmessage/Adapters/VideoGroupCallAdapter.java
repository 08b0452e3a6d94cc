/*
 * Builds the tiles of a group video call setup from a list of MemberVideo, using one of three
 * layouts per position. getItemViewType picks the layout, onCreateViewHolder inflates the matching
 * holder and onBindViewHolder fills it. The first tile shows my avatar from PrefManager. Member
 * tiles show a name plus either an add button or a still preview of their video. Add and change
 * taps report the tile's adapter position to VideoGroupInterface.
 */
package com.fenlaren.co.app.newfakechatmessage.Adapters;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fenlaren.co.app.newfakechatmessage.Models.MemberVideo;
import com.fenlaren.co.app.newfakechatmessage.R;
import com.fenlaren.co.app.newfakechatmessage.ui.videoGroupCall.VideoGroupInterface;
import com.fenlaren.co.app.newfakechatmessage.utils.Constant;
import com.fenlaren.co.app.newfakechatmessage.utils.ImageUtil;
import com.fenlaren.co.app.newfakechatmessage.utils.PrefManager;

import java.util.ArrayList;

/**
 * Tiles of the group video set-up: position 0 is my tile, the others are members. A member
 * without a video shows its add button, one with a video shows a frame of it and a change button.
 */
public class VideoGroupCallAdapter extends RecyclerView.Adapter {
    /**
     * These values only have to differ from each other. They are compared, never used as indexes.
     */
    private static final int TYPE_ME = 0, TYPE_ADD = 1, TYPE_VIDEO = 2;
    ArrayList<MemberVideo> memListVideo;
    Context context;
    VideoGroupInterface groupInterface;

    public VideoGroupCallAdapter(ArrayList<MemberVideo> memListVideo, Context context, VideoGroupInterface groupInterface) {
        this.memListVideo = memListVideo;
        this.context = context;
        this.groupInterface = groupInterface;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) return TYPE_ME;
        // The type is worked out from the data on every call, so after a member's video changes
        // from "" to a URI and the item is notified, it rebinds with the video layout. Example: a
        // list [me, A with "", B with "file.mp4"] gives types 0, 1 and 2. Every member after
        // position 0 must have a non-null video, since equals is called on it.
        return memListVideo.get(position).getVideo().equals("") ? TYPE_ADD : TYPE_VIDEO;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        if (viewType == TYPE_ME)
            return new MyHolder(inflater.inflate(R.layout.item_my_video, parent, false));
        if (viewType == TYPE_ADD)
            return new AddHolder(inflater.inflate(R.layout.item_add_video_call, parent, false));
        return new VideoHolder(inflater.inflate(R.layout.item_create_video_call, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The list is read for every position, including 0, so it must hold an entry for my tile
        // as well.
        MemberVideo member = memListVideo.get(position);
        if (holder instanceof MyHolder) {
            // An empty string means no avatar is stored, and the image is then left as inflated.
            String myAvt = PrefManager.getInstance().get(Constant.OLD_BITMAP_URI, String.class);
            if (!myAvt.equals("")) ImageUtil.showImage(context, myAvt, ((MyHolder) holder).imgMyAvt);
        } else if (holder instanceof AddHolder) {
            AddHolder addHolder = (AddHolder) holder;
            addHolder.tvMemName.setText(member.getName());
            ImageUtil.showImage(context, member.getAvt(), addHolder.ivMemAvatar);
            // The position is read when the click happens rather than captured at bind time. This
            // keeps the reported index correct if items move without a rebind.
            addHolder.lnAddVideo.setOnClickListener(view -> groupInterface.addVideo(holder.getAdapterPosition()));
        } else {
            VideoHolder videoHolder = (VideoHolder) holder;
            videoHolder.tvMemName.setText(member.getName());
            videoHolder.viPreview.setVideoURI(Uri.parse(member.getVideo()));
            // Seeking to 1 ms without calling start() is what displays a still frame as the
            // preview.
            videoHolder.viPreview.seekTo(1);
            // The change button reports the position in the same way as the add button, so the
            // interface tells the two apart only by which method is called.
            videoHolder.lnChangeVideo.setOnClickListener(view -> groupInterface.changeVideo(holder.getAdapterPosition()));
        }
    }

    @Override
    public int getItemCount() {
        return memListVideo.size();
    }

    static class MyHolder extends RecyclerView.ViewHolder {
        ImageView imgMyAvt;

        public MyHolder(@NonNull View itemView) {
            super(itemView);
            imgMyAvt = itemView.findViewById(R.id.im_my_avt);
        }
    }

    static class AddHolder extends RecyclerView.ViewHolder {
        TextView tvMemName;
        ImageView ivMemAvatar;
        LinearLayout lnAddVideo;

        public AddHolder(@NonNull View itemView) {
            super(itemView);
            tvMemName = itemView.findViewById(R.id.tvMemName);
            ivMemAvatar = itemView.findViewById(R.id.ivMemAvatar);
            lnAddVideo = itemView.findViewById(R.id.ln_add_video);
        }
    }

    static class VideoHolder extends RecyclerView.ViewHolder {
        TextView tvMemName;
        VideoView viPreview;
        LinearLayout lnChangeVideo;

        public VideoHolder(@NonNull View itemView) {
            super(itemView);
            tvMemName = itemView.findViewById(R.id.tvMemName);
            viPreview = itemView.findViewById(R.id.vi_preview);
            lnChangeVideo = itemView.findViewById(R.id.ln_change_video);
        }
    }
}
