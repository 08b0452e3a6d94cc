/*
 * Shows a bitmap full screen with back, send and receive buttons, coloured by the DarkMode
 * preference. Send hands sendImage(true, isStick) to InterstitialUtils as the callback to run.
 * Receive does the same with false in a one-to-one chat, but in a group it opens a member dialog
 * whose adapter gets receiveMessageInterface and the image code instead. Picture and callbacks
 * come only through the full constructor, which is why an instance built empty closes in onCreate;
 * the dialog is kept in a field so that onStop can dismiss it.
 */
package com.fenlaren.co.app.newfakechatmessage.ui.Chat.previewImage;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenlaren.co.app.newfakechatmessage.Adapters.MemberShortAdapter;
import com.fenlaren.co.app.newfakechatmessage.Ads.InterstitialUtils;
import com.fenlaren.co.app.newfakechatmessage.Interface.PreviewImage;
import com.fenlaren.co.app.newfakechatmessage.Interface.receiveMessageInterface;
import com.fenlaren.co.app.newfakechatmessage.Models.Member;
import com.fenlaren.co.app.newfakechatmessage.R;
import com.fenlaren.co.app.newfakechatmessage.utils.Constant;
import com.fenlaren.co.app.newfakechatmessage.utils.PrefManager;

import java.util.List;

public class FragmentPreviewImage extends Fragment {
    ConstraintLayout conParrent;
    ImageView imgPreview;
    Bitmap bitmap;
    Context context;
    private boolean darkTheme;
    LinearLayout btnBack;
    PreviewImage previewImage;
    LinearLayout btnSend;
    LinearLayout btnReceive;
    AlertDialog dialogReceive;
    boolean isGroup;
    LinearLayoutManager layoutManager;
    List<Member> memberList;
    receiveMessageInterface anInterface;
    ImageView imgBack;
    /**
     * Passed unchanged to sendImage and to the member adapter; nothing else here reads it.
     */
    boolean isStick;

    /**
     * Everything is kept in fields and nothing goes into the arguments Bundle, so a system
     * re-creation brings none of it back.
     */
    public FragmentPreviewImage(Bitmap bitmap,
                                Context context,
                                PreviewImage previewImage,
                                boolean isGroup,
                                List<Member> memberList,
                                receiveMessageInterface anInterface,
                                boolean isStick) {
        this.bitmap = bitmap;
        this.context = context;
        this.previewImage = previewImage;
        this.isGroup = isGroup;
        this.memberList = memberList;
        this.anInterface = anInterface;
        this.isStick = isStick;
    }

    public FragmentPreviewImage() {
        // Required empty public constructor
    }

    public static FragmentPreviewImage newInstance() {
        return new FragmentPreviewImage();
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (previewImage == null) {
            // Re-created by the system without the picture and callbacks: it closes.
            getParentFragmentManager().popBackStack();
        }
    }
    /**
     * Any exception from the colour lookups is caught and ignored, leaving the views as inflated.
     */
    private void seLightTheme() {
        try {
            imgBack.setColorFilter(ContextCompat.getColor(context, R.color.black));
            conParrent.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
        } catch (Exception e) {

        }
    }

    private void setDarkTheme() {
        imgBack.setColorFilter(ContextCompat.getColor(context, R.color.white));
        conParrent.setBackgroundColor(ContextCompat.getColor(context, R.color.black));
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_preview_image, container, false);
        Mapping(v);
        // Only the value 1 selects dark. The check runs after Mapping because both theme methods
        // tint views that Mapping looks up.
        darkTheme = (PrefManager.getInstance().get("DarkMode", Integer.class) == 1);
        if (darkTheme) {setDarkTheme();} else {
            seLightTheme();
        }
        setEvent();
        return v;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Closes an open member dialog once the fragment stops, so the dialog does not stay on
        // screen after it.
        if (dialogReceive!= null) dialogReceive.dismiss();
    }

    private void setEvent() {
        btnBack.setOnClickListener(view -> {
            getActivity().onBackPressed();
        });
        btnSend.setOnClickListener(view -> {
            // Send passes true and receive passes false as sendImage's first argument; isStick is
            // the same in both.
            InterstitialUtils.getInstance().showInterstitialAd(
                    () -> {
                        previewImage.sendImage(true,isStick);
                    },
                    (Activity) context);
        });
        btnReceive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // In a group the sender has to be picked first, so the member dialog takes over
                // from previewImage here.
                if (isGroup){
                    showSentByDialog(view, Constant.IMAGECODE);

                }else {
                    InterstitialUtils.getInstance().showInterstitialAd(
                            () -> {
                                previewImage.sendImage(false, isStick);

                            }, (Activity) context);

                }
            }
        });
    }
    /**
     * typeIntent is handed on to MemberShortAdapter; the one caller here passes
     * Constant.IMAGECODE.
     */
    private void showSentByDialog(View view,int typeIntent) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // The activity's content view only provides layout parameters; false keeps the dialog view
        // from being attached to it.
        View v = LayoutInflater.from(view.getContext()).inflate(
                R.layout.dialog_pick_mem
                ,((Activity)context).findViewById(androidx.appcompat.R.id.content),false
        );
        builder.setView(v);
        // show() creates and displays the dialog, and its views can be looked up only after that.
        dialogReceive = builder.show();
        RecyclerView reSentBy = dialogReceive.findViewById(R.id.re_sent_by);
        MemberShortAdapter memberShortAdapter = new MemberShortAdapter(memberList,context,anInterface,typeIntent,isStick,0);
        // reverseLayout true stacks the list from the bottom, so the first member ends up lowest.
        layoutManager= new LinearLayoutManager(
                context,
                LinearLayoutManager.VERTICAL,
                true);
        reSentBy.setLayoutManager(layoutManager);
        reSentBy.setAdapter(memberShortAdapter);
    }


    private void Mapping(View v) {
        imgBack = v.findViewById(R.id.ivBack);
        imgPreview = v.findViewById(R.id.img_preview);
        btnBack = v.findViewById(R.id.lnBack);
        btnReceive = v.findViewById(R.id.ln_receive);
        btnSend = v.findViewById(R.id.ln_send);
        conParrent = v.findViewById(R.id.consParent);
        // Built with the empty constructor, bitmap is null and the preview keeps the layout's
        // default.
        if (bitmap!= null){
            imgPreview.setImageBitmap(bitmap);
        }
    }
}
