/*
 * Starts the app the way the launcher would and checks where it lands and what the first launch
 * stored. The first test follows the manifest's launch intent and advances the main clock past the
 * splash delay. It then builds the Home screen that was asked for and checks the seeded
 * conversation, its message file, the daily preference counters and the sticker files. The second
 * test checks that a splash destroyed early, followed by one that is paused and resumed, still
 * seeds the data and reaches Home; visibleTexts only feeds the printout.
 */
package com.fenlaren.co.app.newfakechatmessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenlaren.co.app.newfakechatmessage.Models.Conversation;
import com.fenlaren.co.app.newfakechatmessage.Models.Message;
import com.fenlaren.co.app.newfakechatmessage.base.BaseApplication;
import com.fenlaren.co.app.newfakechatmessage.ui.Flash.FlashScreen;
import com.fenlaren.co.app.newfakechatmessage.ui.Home.Home;
import com.fenlaren.co.app.newfakechatmessage.utils.MyJSON;
import com.fenlaren.co.app.newfakechatmessage.utils.PrefManager;
import com.fenlaren.co.app.newfakechatmessage.utils.SqlManage;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The start as the app runs it: the manifest's launcher activity, its 1.5 s splash, then the
 * screen it opens. Run alone (README) it prints that screen and what it shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherSeedsTheAppAndOpensHome() throws Exception {
        BaseApplication app = BaseApplication.self();
        // The launcher class comes from the installed manifest rather than being named here, so
        // the test follows whatever the manifest declares.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity splash = Robolectric.buildActivity(launcher, launch).setup().get();
        // Runs every main-looper task due within 1.5 s of virtual time, including the splash's
        // delayed start of the next screen.
        ShadowLooper.idleMainLooper(1500, java.util.concurrent.TimeUnit.MILLISECONDS);

        Intent next = Shadows.shadowOf(splash).getNextStartedActivity();
        assertEquals(Home.class.getName(), next.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(Home.class, next).setup().get();
        System.out.println("Screen reached: " + screen.getClass().getSimpleName());
        System.out.println("It shows: " + visibleTexts(screen.getWindow().getDecorView()));

        List<Conversation> chats = new SqlManage().getAllValues();
        assertEquals(1, chats.size());
        assertEquals("Leo Ronaldo", chats.get(0).getName());
        // The file is a Gson array of Message, parsed straight into Message[].
        Message[] messages = new Gson().fromJson(MyJSON.getData(app, chats.get(0).getId()), Message[].class);
        assertEquals(3, messages.length);
        assertEquals("Hi bro 👋", messages[0].getContentMassage());
        assertEquals("Hello Leo", messages[1].getContentMassage());

        PrefManager pref = PrefManager.getInstance();
        // toDay holds today's DAY_OF_YEAR, and the daily counters are set to 5 calls, 5 videos, 10
        // notifications and no ad clicks.
        assertEquals(Calendar.getInstance().get(Calendar.DAY_OF_YEAR), (int) pref.get("toDay", Integer.class));
        assertEquals(5, (int) pref.get("maxCall", Integer.class));
        assertEquals(5, (int) pref.get("maxVideo", Integer.class));
        assertEquals(10, (int) pref.get("maxNoti", Integer.class));
        assertEquals(0, (int) pref.get("adsClickToday", Integer.class));
        // Counts only ".png" names in the files directory, so the seeded conversation's message
        // file, named by its letter-and-digit id, is not counted.
        String[] stickers = app.getFilesDir().list((dir, name) -> name.endsWith(".png"));
        assertEquals(40, stickers.length);
        assertTrue(new File(app.getFilesDir(), "h_10.png").exists());
    }

    @Test
    public void splashLeftEarlyStillSeedsTheFirstLaunchAndOpensHome() {
        // Closed before its 1.5 s on the first launch, then opened again and briefly left.
        Robolectric.buildActivity(FlashScreen.class).setup().pause().stop().destroy();
        FlashScreen splash = Robolectric.buildActivity(FlashScreen.class).setup().pause().resume().get();
        // The resumed second splash must still start Home after 1.5 s, and the seeded conversation
        // must exist.
        ShadowLooper.idleMainLooper(1500, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals(Home.class.getName(), Shadows.shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertEquals("Leo Ronaldo", new SqlManage().getAllValues().get(0).getName());
    }

    /**
     * Walks the view tree depth-first in child order. A view that is not VISIBLE is skipped along
     * with its whole subtree, and every TextView or subclass with non-empty text, such as a
     * Button, adds its text.
     */
    private static List<String> visibleTexts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) return texts;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(visibleTexts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
