/*
 * Shows a bottom sheet with a four-column grid of sticker image paths. The sheet hands the paths
 * and the caller's StrickIf to PickStrickerAdapter. The paths are built as file names in the app's
 * internal files directory. The code does not check whether those files exist. onCreateView finds
 * the views first, then colors the background from the DarkMode preference, then builds the list
 * and attaches the adapter.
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
import com.fenlaren.co.app.newfakechatmessage.Adapters.PickStrickerAdapter;
import com.fenlaren.co.app.newfakechatmessage.Interface.StrickIf;
import com.fenlaren.co.app.newfakechatmessage.R;
import com.fenlaren.co.app.newfakechatmessage.utils.PrefManager;

import java.util.ArrayList;
import java.util.List;

public class DialogPickSticker extends BottomSheetDialogFragment {

    private boolean darkTheme;

    RecyclerView recyclerView;
    LinearLayout lnParrent;
    Context mContext;
    StrickIf strickIf;

    List<String> listPaths;

    /**
     * The context and StrickIf are held only in fields, so a sheet re-created through the
     * no-argument constructor has neither.
     */
    public DialogPickSticker(Context mContext, StrickIf strickIf) {
        this.mContext = mContext;
        this.strickIf = strickIf;
    }

    public DialogPickSticker() {
        // Used when the system re-creates the sheet; it has no caller then and closes in onCreate.
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a StrickIf the adapter would have no one to report a pick to, so the sheet
        // dismisses itself at once.
        if (strickIf == null) {
            dismiss();
        }
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public void setupDialog(Dialog dialog, int style) {
        View contentView = View.inflate(getContext(), R.layout.dialog_pick_stricker, null);
        dialog.setContentView(contentView);
        ((View) contentView.getParent()).setBackgroundColor(getResources().getColor(android.R.color.transparent));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_pick_stricker, container, false);
        // Mapping has to come first because both theme methods and setDetail use lnParrent and
        // recyclerView.
        Mapping(view);
        // Only a stored value of 1 gives the dark background; any other value gives white.
        darkTheme = PrefManager.getInstance().get("DarkMode", Integer.class) == 1;
        if (darkTheme) {
            setDarkTheme();
        } else {
            seLightTheme();
        }
        setDetail();
        setEvent();
        return view;
    }

    private void seLightTheme() {
        lnParrent.setBackgroundColor(ContextCompat.getColor(mContext, R.color.white));
    }

    private void setDarkTheme() {
        lnParrent.setBackgroundColor(ContextCompat.getColor(mContext, R.color.call_option));
    }

    private void setEvent() {

    }

    private void setDetail() {
        getListPath();
        // getListPath must run first because it creates the listPaths list handed to the adapter.
        PickStrickerAdapter adapter = new PickStrickerAdapter(listPaths, mContext, strickIf);
        // The 40 paths in four columns make ten rows.
        GridLayoutManager layoutManager = new GridLayoutManager(mContext, 4);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Builds a fresh list each time, so repeated calls do not append duplicates. It holds four
     * groups of ten in the order e, f, g, h, numbered 1 to 10 in each group.
     */
    private void getListPath() {
        listPaths = new ArrayList<>();
        // Paths are rooted at the app-private files directory of the constructor's context.
        String path = mContext.getFilesDir().getPath();
        for (int i = 1; i <= 10; i++) {
            // For example, the first entry is <filesDir>/e_1.png and the 40th is
            // <filesDir>/h_10.png.
            listPaths.add(path + "/e_" + i + ".png");
        }
        for (int i = 1; i <= 10; i++) {
            listPaths.add(path + "/f_" + i + ".png");
        }
        for (int i = 1; i <= 10; i++) {
            listPaths.add(path + "/g_" + i + ".png");
        }
        for (int i = 1; i <= 10; i++) {
            listPaths.add(path + "/h_" + i + ".png");
        }
    }


    private void Mapping(View view) {
        recyclerView = view.findViewById(R.id.re_stick);
        lnParrent = view.findViewById(R.id.ln_parrent);
    }
}
