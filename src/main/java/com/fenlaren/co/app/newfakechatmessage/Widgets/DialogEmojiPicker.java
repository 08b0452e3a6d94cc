/*
 * Shows a bottom sheet with a six-column grid of emoji resource ids taken from
 * Constant.getListEmojiFill(). The grid's adapter gets the picker callback, the current emoji and
 * this sheet. Through this sheet's CloseDialog role the adapter can dismiss the sheet by calling
 * closeDialog. The sheet's background color follows the stored DarkMode preference. onCreateView
 * builds the sheet in a fixed order: load the list, find the views, apply the theme, then attach
 * the adapter.
 */
package com.fenlaren.co.app.newfakechatmessage.Widgets;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.fenlaren.co.app.newfakechatmessage.Adapters.EmojiPickerAdapter;
import com.fenlaren.co.app.newfakechatmessage.Interface.CloseDialog;
import com.fenlaren.co.app.newfakechatmessage.Interface.ColorPickerIf;
import com.fenlaren.co.app.newfakechatmessage.R;
import com.fenlaren.co.app.newfakechatmessage.utils.Constant;
import com.fenlaren.co.app.newfakechatmessage.utils.PrefManager;

import java.util.List;

public class DialogEmojiPicker extends BottomSheetDialogFragment implements CloseDialog {

    RecyclerView recyclerView;
    EmojiPickerAdapter emojiPickerAdapter;
    List<Integer> emojiList;
    ColorPickerIf pickerIf;
    GridLayoutManager layoutManager;
    Context context;
    LinearLayout lnParrent;

    private boolean darkTheme;
    Integer curentEmoji;

    /**
     * The callback, the context and the current emoji live only in fields, so a sheet re-created
     * through the no-argument constructor has none of them.
     */
    public DialogEmojiPicker(ColorPickerIf pickerIf, Context context, Integer curentEmoji) {
        this.pickerIf = pickerIf;
        this.context = context;
        this.curentEmoji = curentEmoji;
    }

    public DialogEmojiPicker() {
        // Used when the system re-creates the sheet; it has no picker then and closes in onCreate.
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no callback a chosen emoji has nowhere to go, so the sheet closes itself right
        // away.
        if (pickerIf == null) {
            dismiss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public void setupDialog(Dialog dialog, int style) {
        View contentView = View.inflate(getContext(), R.layout.dialog_color_picker, null);
        dialog.setContentView(contentView);
        ((View) contentView.getParent()).setBackgroundColor(getResources().getColor(android.R.color.transparent));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_color_picker, container, false);
        // The list must be loaded before setRecyclerAdapter, which hands emojiList to the adapter.
        // Mapping must run before the theme step, which colors lnParrent.
        initListEmoji();
        Mapping(view);
        // A stored value of 1 selects the dark background; any other value gives the white one.
        darkTheme = PrefManager.getInstance().get("DarkMode", Integer.class) == 1;
        if (darkTheme) {
            setDarkTheme();
        } else {
            seLightTheme();
        }
        setRecyclerAdapter();
        return view;
    }

    private void seLightTheme() {
        // Colors are resolved with the constructor's context rather than getContext().
        lnParrent.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
    }

    private void setDarkTheme() {
        lnParrent.setBackgroundColor(ContextCompat.getColor(context, R.color.call_option));
    }

    private void setRecyclerAdapter() {
        // Passing this as the CloseDialog lets the adapter dismiss the sheet through closeDialog
        // below.
        emojiPickerAdapter = new EmojiPickerAdapter(emojiList, pickerIf, context, curentEmoji, this);
        // With six columns, a list of 30 emoji fills five rows.
        layoutManager = new GridLayoutManager(context, 6);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(emojiPickerAdapter);
    }


    private void Mapping(View view) {
        recyclerView = view.findViewById(R.id.list_color);
        lnParrent = view.findViewById(R.id.ln_parrent);
    }


    private void initListEmoji() {
        emojiList = Constant.getListEmojiFill();
    }

    @Override
    public void closeDialog() {
        dismiss();
    }
}
