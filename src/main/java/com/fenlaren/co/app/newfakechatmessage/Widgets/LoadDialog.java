package com.fenlaren.co.app.newfakechatmessage.Widgets;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;

import com.fenlaren.co.app.newfakechatmessage.R;

/**
 * Loading dialog held up behind an interstitial ad until the ad is dismissed. The back key does
 * not close it.
 */
public class LoadDialog extends Dialog {

    public LoadDialog(Activity activity) {
        super(activity);
        setCancelable(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.load_dialog);
    }
}
