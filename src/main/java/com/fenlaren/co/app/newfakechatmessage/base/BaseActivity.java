/*
 * Gives activities a fixed start-up sequence: set the layout from layoutRes(), then call
 * mapping(), load the fade animations, pick dark or light theming from the DarkMode preference,
 * and finally call onCreated(). Because of this order, subclasses can find views in mapping() and
 * use them in the theme hooks and onCreated().
 */
package com.fenlaren.co.app.newfakechatmessage.base;

import android.os.Bundle;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.fenlaren.co.app.newfakechatmessage.R;
import com.fenlaren.co.app.newfakechatmessage.utils.PrefManager;

public abstract class BaseActivity extends AppCompatActivity {

    private boolean darkTheme;
    public boolean isGold;

    public Animation fadeOut;
    public Animation fadeIn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layoutRes());
        mapping();
        initAnimation();

        // A stored value of 1 calls darkTheme(); any other value calls lightTheme().
        darkTheme = PrefManager.getInstance().get("DarkMode", Integer.class) == 1;
        if (darkTheme) {
            darkTheme();
        } else {
            lightTheme();
        }

        onCreated();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // isGold is only ever set to true here, never back to false, once FakeGold reads 1.
        if (new PrefManager().get("FakeGold", Integer.class) == 1) {
            isGold = true;
        }
    }

    public boolean getDarkTheme() {
        // Re-reads the preference on every call, so the result follows later changes rather than
        // the value seen in onCreate.
        darkTheme = PrefManager.getInstance().get("DarkMode", Integer.class) == 1;
        return darkTheme;
    }

    protected abstract int layoutRes();

    protected abstract void mapping();

    protected abstract void lightTheme();

    protected abstract void darkTheme();

    protected abstract void onCreated();

    private void initAnimation() {
        fadeIn = AnimationUtils.loadAnimation(this, R.anim.fade_in);
        fadeOut = AnimationUtils.loadAnimation(this, R.anim.fade_out);
    }
}
