/*
 * Robolectric tests launch the Home activity, click its cards and drawer items, and check which
 * activity each click starts and whether an interstitial with a loading dialog comes first. The ad
 * path is checked against its skip rules (ten clicks today, the gold flag, a failed load) and
 * against a failure to show, and a click right after an ad goes straight through. Before each test
 * the static instance field of the three ad classes is cleared by reflection, and after it the ad
 * failure switches and the billing purchase are reset, so no test sees another's state. The last
 * tests count which launches show the gold prompt and buy gold through the billing test hook.
 */
package com.fenlaren.co.app.newfakechatmessage.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.android.billingclient.api.BillingClient;
import com.fenlaren.co.app.newfakechatmessage.Ads.AdsUtils;
import com.fenlaren.co.app.newfakechatmessage.Ads.InterstitialUtils;
import com.fenlaren.co.app.newfakechatmessage.Ads.RewardUtils;
import com.fenlaren.co.app.newfakechatmessage.R;
import com.fenlaren.co.app.newfakechatmessage.Widgets.LoadDialog;
import com.fenlaren.co.app.newfakechatmessage.ui.CustomCall.CreateCustomCall;
import com.fenlaren.co.app.newfakechatmessage.ui.Home.Home;
import com.fenlaren.co.app.newfakechatmessage.ui.ListConversation.ListChatActivity;
import com.fenlaren.co.app.newfakechatmessage.ui.Notification.PushNotification;
import com.fenlaren.co.app.newfakechatmessage.ui.customVideo.CreateCustomVideo;
import com.fenlaren.co.app.newfakechatmessage.ui.gold.FakeChatGold;
import com.fenlaren.co.app.newfakechatmessage.utils.AdsDialog;
import com.fenlaren.co.app.newfakechatmessage.utils.PrefManager;
import com.google.android.gms.ads.MobileAds;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;

/** Home menu, the ad rules behind its cards, and the gold screen. */
@RunWith(RobolectricTestRunner.class)
public class HomeGoldTest {

    @Before
    public void freshAdSingletons() throws Exception {
        // They live for the whole process, so each test starts from a new app launch.
        for (Class<?> c : new Class<?>[]{InterstitialUtils.class, AdsUtils.class, RewardUtils.class}) {
            // getDeclaredField throws if a class has no field named instance, which fails every
            // test during set-up; setAccessible lets the write through even when the field is
            // private.
            Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            // A null target is how reflection writes a static field.
            f.set(null, null);
        }
    }

    @After
    public void resetStandIns() {
        // These switches are set through static calls, so they go back off here; otherwise they
        // would carry into the next test.
        MobileAds.setLoadFailsForTest(false);
        MobileAds.setShowFailsForTest(false);
        // A null sku puts the billing client back to answering unpaid.
        BillingClient.setTestPurchase(null, false);
    }

    private static Home launch() {
        // setup() takes the activity through create, start and resume and makes it visible, so
        // click handlers and launch-time dialogs are in place.
        return Robolectric.buildActivity(Home.class).setup().get();
    }

    private static String click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // getNextStartedActivity takes the intent off the queue, so a later call sees only later
        // starts; null means the click started nothing yet, as on the ad path, where the start
        // waits for the looper.
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void cardsAndDrawerOpenTheirScreens() {
        Home home = launch();
        assertEquals(ListChatActivity.class.getName(), click(home, R.id.rlFakeChat));
        assertEquals(FakeChatGold.class.getName(), click(home, R.id.ln_gold));
        assertEquals(FakeChatGold.class.getName(), click(home, R.id.ivPremium));
        home.findViewById(R.id.ln_share).performClick();
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(home).getNextStartedActivity().getAction());
        home.findViewById(R.id.switch_dark).performClick();
        assertEquals(1, (int) PrefManager.getInstance().get("DarkMode", Integer.class));

        // The notification card starts nothing at click time; its screen opens only once the main
        // looper runs the queued work.
        assertNull(click(home, R.id.rlFakeNoti));
        ShadowLooper.idleMainLooper();
        assertEquals(PushNotification.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void interstitialShowsThenCallbackRunsThenCoolsDownForAMinute() {
        Home home = launch();
        // With fresh ad state and no skip rule, the call card shows the loading dialog and holds
        // the start until the looper runs.
        assertNull(click(home, R.id.rlFakeCall));
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof LoadDialog && loading.isShowing());
        // Idling lets the ad show and close; after that the call screen has started and the
        // loading dialog is dismissed.
        ShadowLooper.idleMainLooper();
        assertEquals(CreateCustomCall.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertFalse(loading.isShowing());

        // A new ad is loaded by now, but the minute has not passed: straight through.
        assertEquals(CreateCustomVideo.class.getName(), click(home, R.id.rlFakeVideo));
        // The same dialog object as before means this click created no new loading dialog.
        assertSame(loading, ShadowDialog.getLatestDialog());
    }

    private static void assertCallCardSkipsTheAd() {
        Home home = launch();
        assertEquals(CreateCustomCall.class.getName(), click(home, R.id.rlFakeCall));
        // Robolectric clears its dialog record between tests, so null means no dialog was made at
        // all: neither a loading dialog nor a prompt at launch.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void noAdAfterTenClicksToday() {
        // Ten recorded ad clicks for today already turn the ad off.
        PrefManager.getInstance().put("adsClickToday", 10);
        assertCallCardSkipsTheAd();
    }

    @Test
    public void noAdForGold() {
        // A stored gold flag of 1 turns ads off.
        PrefManager.getInstance().put("FakeGold", 1);
        assertCallCardSkipsTheAd();
    }

    @Test
    public void callbackStillRunsWhenTheAdFailsToLoad() {
        // With loading forced to fail, the click starts the call screen at once, without waiting
        // for an ad.
        MobileAds.setLoadFailsForTest(true);
        assertCallCardSkipsTheAd();
    }

    @Test
    public void callbackStillRunsAndLoadingClosesWhenTheAdFailsToShow() {
        // Here the ad loads but cannot show: the start still waits for the looper, and the loading
        // dialog must still end up closed.
        MobileAds.setShowFailsForTest(true);
        Home home = launch();
        assertNull(click(home, R.id.rlFakeCall));
        ShadowLooper.idleMainLooper();
        assertEquals(CreateCustomCall.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void goldPromptOnSecondAndFifthLaunchOpensGold() {
        // Launches 1 to 5 run in one test, so stored state carries over from one launch to the
        // next; only launches 2 and 5 should prompt, which gives "25".
        StringBuilder shown = new StringBuilder();
        Home home = null;
        for (int i = 1; i <= 5; i++) {
            // getLatestDialog keeps returning the last dialog made, so a prompt counts only if
            // this launch made a new AdsDialog.
            Dialog before = ShadowDialog.getLatestDialog();
            home = launch();
            Dialog latest = ShadowDialog.getLatestDialog();
            boolean prompt = latest != before && latest instanceof AdsDialog;
            if (prompt) shown.append(i);
            // Launch 2 dismisses through the background and launch 5 through continue; both are
            // expected to open gold.
            if (i == 2) latest.findViewById(R.id.lnBackground).performClick();
            if (i == 5) latest.findViewById(R.id.ln_continue).performClick();
            if (prompt) {
                Intent gold = shadowOf(home).getNextStartedActivity();
                assertEquals(FakeChatGold.class.getName(), gold.getComponent().getClassName());
                // The from extra tells the gold screen that it was opened from the dialog.
                assertEquals("dialog", gold.getStringExtra("from"));
                assertFalse(latest.isShowing());
            }
        }
        assertEquals("25", shown.toString());
    }

    @Test
    public void goldShowsContinueUnpaidAndTheGoldViewAfterAPurchase() {
        FakeChatGold gold = Robolectric.buildActivity(FakeChatGold.class).setup().get();
        View cont = gold.findViewById(R.id.car_continue), using = gold.findViewById(R.id.txt_using_gold);
        // No purchase is set, so launchBillingFlow answers USER_CANCELED with no purchases, and
        // nothing changes.
        gold.findViewById(R.id.ln_continue).performClick();
        assertEquals(View.VISIBLE, cont.getVisibility());
        assertEquals(View.INVISIBLE, using.getVisibility());
        assertEquals(0, (int) PrefManager.getInstance().get("FakeGold", Integer.class));

        // Now launchBillingFlow reports a purchase, but only if the gold screen asks for the sku
        // mes_chat_gold; owned false means it is not yet acknowledged.
        BillingClient.setTestPurchase("mes_chat_gold", false);
        gold.findViewById(R.id.ln_continue).performClick();
        // The purchase flips the two views and stores the gold flag as 1.
        assertEquals(View.INVISIBLE, cont.getVisibility());
        assertEquals(View.VISIBLE, using.getVisibility());
        assertEquals(1, (int) PrefManager.getInstance().get("FakeGold", Integer.class));
    }
}
