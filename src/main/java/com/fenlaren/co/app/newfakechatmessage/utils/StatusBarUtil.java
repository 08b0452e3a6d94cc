/*
 * Colours the window's status bar, either white from app resources or from a colour string, and
 * both methods ask for dark status bar icons.
 */
package com.fenlaren.co.app.newfakechatmessage.utils;

import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

import com.fenlaren.co.app.newfakechatmessage.R;
import com.fenlaren.co.app.newfakechatmessage.base.BaseApplication;

public class StatusBarUtil {

    public static void setWhiteStatusBar(Window window) {
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        window.setStatusBarColor(ContextCompat.getColor(BaseApplication.self(), R.color.white));
    }

    public static void changeStatusBarColor(Window window, String colorRaw){
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        // The bar colour is drawn only once translucency is cleared and the window draws system
        // bar backgrounds.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // Accepts forms like "#RRGGBB" or "#AARRGGBB". A string it cannot parse throws
        // IllegalArgumentException before the bar colour changes.
        int color = Color.parseColor(colorRaw);
        window.setStatusBarColor(color);
    }

}
