/*
 * Shows sticker images from a list of file paths in a RecyclerView, loading each path through
 * ImageUtil. A tap hands the sticker's path to StrickIf.getStickPath. The adapter keeps no
 * selection and closes nothing, so whatever follows a pick is up to the listener.
 */
package com.fenlaren.co.app.newfakechatmessage.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fenlaren.co.app.newfakechatmessage.Interface.StrickIf;
import com.fenlaren.co.app.newfakechatmessage.R;
import com.fenlaren.co.app.newfakechatmessage.utils.ImageUtil;

import java.util.List;

/**
 * Grid of sticker files. A tap reports the sticker's path through strickIf.
 */
public class PickStrickerAdapter extends RecyclerView.Adapter {
    List<String> listPaths;
    Context context;
    StrickIf strickIf;

    public PickStrickerAdapter(List<String> listPaths, Context context, StrickIf strickIf) {
        this.listPaths = listPaths;
        this.context = context;
        this.strickIf = strickIf;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_stricker, parent, false);
        return new StickHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The path is captured by this bind's listener, and the listener is replaced on every
        // bind. A recycled holder therefore reports its new path, never its old one.
        String path = listPaths.get(position);
        StickHolder stickHolder = (StickHolder) holder;
        ImageUtil.showImage(context, path, stickHolder.imgStick);
        stickHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                strickIf.getStickPath(path);
            }
        });
    }

    @Override
    public int getItemCount() {
        // The count follows listPaths directly. Changes to that list show in the grid only after
        // the adapter is notified.
        return listPaths.size();
    }

    static class StickHolder extends RecyclerView.ViewHolder {
        ImageView imgStick;

        public StickHolder(@NonNull View itemView) {
            super(itemView);
            imgStick = itemView.findViewById(R.id.img_stick);
        }
    }
}
