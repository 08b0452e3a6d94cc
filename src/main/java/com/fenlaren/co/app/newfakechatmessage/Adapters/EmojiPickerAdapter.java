/*
 * Fills a RecyclerView grid with emoji codes, drawing each code into its item through EmojiUtil
 * and giving the item equal to the current code a highlighted background. Each bound item's click
 * listener hands its code to the ColorPickerIf listener and then calls the CloseDialog callback,
 * so the picker closes after one choice.
 */
package com.fenlaren.co.app.newfakechatmessage.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.fenlaren.co.app.newfakechatmessage.Interface.CloseDialog;
import com.fenlaren.co.app.newfakechatmessage.Interface.ColorPickerIf;
import com.fenlaren.co.app.newfakechatmessage.R;
import com.fenlaren.co.app.newfakechatmessage.utils.EmojiUtil;

import java.util.List;

/**
 * Grid of emoji codes. The current code is marked; a tap reports the code through pickerIf and
 * closes the dialog.
 */
public class EmojiPickerAdapter extends RecyclerView.Adapter {
    List<Integer> emojiList;
    ColorPickerIf pickerIf;
    Context context;
    /**
     * May be null, in which case no item is highlighted.
     */
    Integer curentEmoji;
    CloseDialog closeDialog;

    public EmojiPickerAdapter(List<Integer> emojiList, ColorPickerIf pickerIf, Context context, Integer curentEmoji, CloseDialog closeDialog) {
        this.emojiList = emojiList;
        this.pickerIf = pickerIf;
        this.context = context;
        this.curentEmoji = curentEmoji;
        this.closeDialog = closeDialog;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_emoji, parent, false);
        return new EmojiHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Unboxed into a local so that the click listener below captures this item's own code.
        int emoji = emojiList.get(position);
        EmojiHolder emojiHolder = (EmojiHolder) holder;
        EmojiUtil.setMessageReact(emoji, emojiHolder.imgEmoji);
        // The null check must come first, because comparing the Integer with the int unboxes it.
        // Both colours are set on every bind because holders are recycled. Without that, a reused
        // view would keep an old highlight. Example: with curentEmoji 5, the item holding 5 gets
        // edtHint and every other item is transparent.
        emojiHolder.itemView.setBackgroundColor(ContextCompat.getColor(context,
                curentEmoji != null && curentEmoji == emoji ? R.color.edtHint : android.R.color.transparent));
        emojiHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The pick is reported before the dialog closes, so the listener receives the code
                // while the picker is still open.
                pickerIf.emojiPicked(emoji);
                closeDialog.closeDialog();
            }
        });
    }

    @Override
    public int getItemCount() {
        return emojiList.size();
    }

    static class EmojiHolder extends RecyclerView.ViewHolder {
        ImageView imgEmoji;

        public EmojiHolder(@NonNull View itemView) {
            super(itemView);
            imgEmoji = itemView.findViewById(R.id.img_emooo);
        }
    }
}
