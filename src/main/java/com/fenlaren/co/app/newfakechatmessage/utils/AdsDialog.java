/*
 * Shows a full-screen prompt that offers the FakeChatGold screen and wires up its taps. onCreate
 * inflates the layout, stretches the window and looks up the five views. It then builds one Intent
 * carrying the extra "from" = "dialog" and calls actionView, which attaches handlers that read
 * those fields. The close row only dismisses. The continue row and the background both dismiss and
 * start the activity, and the two text links open web pages through Utils.launchLink.
 */
package com.fenlaren.co.app.newfakechatmessage.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fenlaren.co.app.newfakechatmessage.R;
import com.fenlaren.co.app.newfakechatmessage.ui.gold.FakeChatGold;

public class AdsDialog extends Dialog {
    Context mContext;
    LinearLayout lnClose, lnContinue,lnBackground;
    TextView tvTermsOfUse, tvPrivacyPolicy;
    Intent intent;

    public AdsDialog(@NonNull Context context) {
        super(context, R.style.full_screen_dialog);
        this.mContext = context;
    }

    public AdsDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    protected AdsDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_fake_chat_gold);
        // The size is set after setContentView so the window fills the screen. The transparent
        // drawable removes the default dialog backdrop, so only the layout's own background shows.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        lnClose = findViewById(R.id.lnBack);
        lnContinue = findViewById(R.id.ln_continue);
        lnBackground = findViewById(R.id.lnBackground);
        tvTermsOfUse = findViewById(R.id.tvTermsOfUse);
        tvPrivacyPolicy = findViewById(R.id.tvPrivacyPolicy);

        // Built once here and shared by both opening handlers, so the extra is the same whichever
        // one is tapped.
        intent = new Intent(mContext, FakeChatGold.class);
        intent.putExtra("from", "dialog");
        // Must run after the lookups above, because each handler is attached to a view found
        // there.
        actionView();
    }

    private void actionView() {
        lnClose.setOnClickListener(v -> {
            dismiss();
        });

        tvPrivacyPolicy.setOnClickListener(v -> {
            Utils.launchLink(mContext, Constant.PRIVACY_POLICY_LINK);
        });

        tvTermsOfUse.setOnClickListener(v -> {
            Utils.launchLink(mContext, Constant.TERM_OF_USE_LINK);
        });

        lnContinue.setOnClickListener(v -> {
            dismiss();
            mContext.startActivity(intent);
        });

        lnBackground.setOnClickListener(v -> {
            dismiss();
            mContext.startActivity(intent);
        });

    }
}
