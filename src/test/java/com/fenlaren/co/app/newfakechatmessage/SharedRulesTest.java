/*
 * Exercises the helpers that work without a screen: DateTime's parsing and time texts, SqlManage's
 * table operations, PrefManager's defaults, the interstitial cooldown in AdsUtils, RewardUtils'
 * fallback when it has no rewarded ad to show, and BaseViewModel's disposal. Times are built
 * relative to the current clock and formatted with EN, so the assertions hold on any day the tests
 * run.
 */
package com.fenlaren.co.app.newfakechatmessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;

import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStore;

import com.fenlaren.co.app.newfakechatmessage.Ads.AdsUtils;
import com.fenlaren.co.app.newfakechatmessage.Ads.RewardUtils;
import com.fenlaren.co.app.newfakechatmessage.Interface.AdRewardCloseListenner;
import com.fenlaren.co.app.newfakechatmessage.Models.Conversation;
import com.fenlaren.co.app.newfakechatmessage.base.BaseApplication;
import com.fenlaren.co.app.newfakechatmessage.base.BaseViewModel;
import com.fenlaren.co.app.newfakechatmessage.utils.Constant;
import com.fenlaren.co.app.newfakechatmessage.utils.DateTime;
import com.fenlaren.co.app.newfakechatmessage.utils.MyJSON;
import com.fenlaren.co.app.newfakechatmessage.utils.PrefManager;
import com.fenlaren.co.app.newfakechatmessage.utils.SqlManage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowCloseGuard;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;

import io.reactivex.rxjava3.disposables.Disposable;

/** The shared rules that need no screen: time texts, the table, preferences, ad cooldown. */
@RunWith(RobolectricTestRunner.class)
public class SharedRulesTest {

    /**
     * Produces texts such as "Wed, Dec 16, 2026 at 05:04 PM", the English shape that getDateNumber
     * parses below.
     */
    private static final SimpleDateFormat EN = new SimpleDateFormat("EEE, MMM d, yyyy 'at' hh:mm aaa", Locale.ENGLISH);

    private static String daysAgo(int days) {
        Calendar c = Calendar.getInstance();
        // Moving back by DAY_OF_YEAR rolls over month and year ends, so daysAgo(365) gives a
        // different date with the same clock time.
        c.add(Calendar.DAY_OF_YEAR, -days);
        return EN.format(c.getTime());
    }

    @Test
    public void dateTimeShowsTimeWeekdayOrDate() {
        DateTime dateTime = new DateTime(BaseApplication.self());
        String now = dateTime.getFullTime();
        // Today gives only the clock part after " at ", such as "05:04 PM"; three days back gives
        // the three-letter weekday, such as "Wed".
        assertEquals(now.substring(now.indexOf(" at ") + 4), dateTime.getTimeOrDate(now));
        assertEquals(daysAgo(3).substring(0, 3), dateTime.getTimeOrDate(daysAgo(3)));
        Calendar lastYear = Calendar.getInstance();
        lastYear.add(Calendar.YEAR, -1);
        // A year ago today is older than a week: its date, not its time.
        String yearAgo = EN.format(lastYear.getTime()), date = new SimpleDateFormat("MMM d", Locale.ENGLISH).format(lastYear.getTime());
        assertEquals(date, dateTime.getTimeOrDate(yearAgo));
        // The message form puts the same "MMM d" date in front of the " at hh:mm aaa" tail.
        assertEquals(date + yearAgo.substring(yearAgo.indexOf(" at ")), dateTime.getTimeOrDateMessageShow(yearAgo));
        // Unreadable text counts as now.
        assertEquals(now.substring(now.indexOf(" at ") + 4), dateTime.getTimeOrDate("not a date"));
        assertEquals(now.substring(now.indexOf(" at ") + 4), dateTime.getTimeOrDateMessageShow("not a date"));
    }

    @Test
    public void distanceTimeIsWithinFiveMinutesOfTheSameHour() {
        DateTime dateTime = new DateTime(BaseApplication.self());
        // The current time counts as near itself, while ten minutes back falls outside the
        // five-minute window.
        assertTrue(dateTime.distanceTime(dateTime.getFullTime()));
        Calendar tenMinutesAgo = Calendar.getInstance();
        tenMinutesAgo.add(Calendar.MINUTE, -10);
        assertFalse(dateTime.distanceTime(EN.format(tenMinutesAgo.getTime())));
        assertFalse(dateTime.distanceTime(daysAgo(1)));
        // One and 365 days back have the same clock time as now, so false here shows that the date
        // is compared, not only hour and minute.
        assertFalse(dateTime.distanceTime(daysAgo(365)));
        assertFalse(dateTime.distanceTime("not a date"));
    }

    @Test
    public void dateNumbersFollowTheLanguageSetting() {
        // The list is day, month, year, hour, minute, with a zero-based month and a 24-hour hour:
        // Dec becomes 11, and 05:04 PM becomes 17 and 4.
        assertEquals(Arrays.asList(16, 11, 2026, 17, 4),
                new DateTime(BaseApplication.self()).getDateNumber("Wed, Dec 16, 2026 at 05:04 PM"));
        // Set before the second DateTime is built; that one's full-time text uses " lúc " where
        // English uses " at ".
        PrefManager.getInstance().put("language", "vi");
        DateTime vi = new DateTime(BaseApplication.self());
        String full = vi.getFullTime();
        assertTrue(full.contains(" lúc "));
        assertTrue(vi.distanceTime(full));
        Calendar now = Calendar.getInstance();
        // Index 3 is the hour, which must match the current 24-hour clock.
        assertEquals(now.get(Calendar.HOUR_OF_DAY), (int) vi.getDateNumber(full).get(3));
        // A time saved under the other language counts as now.
        assertEquals(now.get(Calendar.HOUR_OF_DAY), (int) vi.getDateNumber("Wed, Dec 16, 2026 at 05:04 PM").get(3));
    }

    @Test
    public void sqlManageUpsertsUpdatesAndDeletes() {
        SqlManage sql = new SqlManage();
        sql.createTable();
        Conversation a = new Conversation("a1", "Ann", "", true, "hi", daysAgo(0), true, "", false, false,
                false, false, "", false, false, Constant.NOT_SEEN, "", "", "default", 0);
        // Add works as an upsert on the id: the second Add of a1 with a new name leaves one row,
        // and that row carries "Anna".
        sql.Add(a);
        // The baseline is taken here, so only the calls after it, including the reads, count
        // against the check below.
        int openGuards = ShadowCloseGuard.getErrors().size();
        a.setName("Anna");
        sql.Add(a);
        assertEquals(1, sql.getAllValues().size());
        assertEquals("Anna", sql.getValuesById("a1").getName());
        a.setSeenType(Constant.SEEN);
        sql.update(a);
        assertEquals(Constant.SEEN, sql.getValuesById("a1").getSeenType());
        // An unknown id gives a Conversation with an empty id rather than null.
        assertEquals("", sql.getValuesById("missing").getId());
        assertEquals("reads close their cursors", openGuards, ShadowCloseGuard.getErrors().size());
        sql.Delete("a1");
        assertTrue(sql.getAllValues().isEmpty());

        sql.Add(a);
        MyJSON.createFile(BaseApplication.self(), "[]", "a1");
        // deleteAllValues also removes the message file of a1, which was written just before.
        sql.deleteAllValues();
        assertTrue(sql.getAllValues().isEmpty());
        assertFalse(BaseApplication.self().getFileStreamPath("a1").exists());
    }

    @Test
    public void prefManagerReadsZeroAndEmptyWhenAbsent() {
        PrefManager pref = PrefManager.getInstance();
        assertEquals(0, (int) pref.get("maxCall", Integer.class));
        assertEquals("", pref.get("language", String.class));
        // The int and String puts go through their typed overloads and are read back through the
        // matching Class.
        pref.put("maxCall", 4);
        pref.put("language", "en");
        assertEquals(4, (int) pref.get("maxCall", Integer.class));
        assertEquals("en", pref.get("language", String.class));
    }

    @Test
    public void interstitialWaitsAMinuteAfterTheLastOne() {
        AdsUtils ads = new AdsUtils();
        // A fresh AdsUtils may show at once. Right after setLastShowInter it may not, and
        // getDiffTime reports 60, the one-minute wait.
        assertTrue(ads.canShowInter());
        ads.setLastShowInter();
        assertFalse(ads.canShowInter());
        assertEquals(60, ads.getDiffTime());
    }

    @Test
    public void withoutARewardedAdTheUserIsToldWhy() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // onReward throws, so the test fails if either call grants a reward.
        AdRewardCloseListenner listener = new AdRewardCloseListenner() {
            @Override
            public void onReward() {
                throw new AssertionError("no ad, no reward");
            }

            @Override
            public void onDimmis() {
            }
        };
        // Clearing the shared instance makes getInstance build a new one, so no state from earlier
        // calls carries in; with the default network, this call toasts NoVideos.
        RewardUtils.instance = null;
        RewardUtils.getInstance().showRewardAd(listener, activity);
        assertEquals(activity.getString(R.string.NoVideos), ShadowToast.getTextOfLatestToast());
        // Cleared again and with the active network removed, so the same call now toasts
        // CheckConnection instead.
        RewardUtils.instance = null;
        Shadows.shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        RewardUtils.getInstance().showRewardAd(listener, activity);
        assertEquals(activity.getString(R.string.CheckConnection), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void viewModelClearsItsSubscriptions() {
        ViewModelStore store = new ViewModelStore();
        BaseViewModel model = new ViewModelProvider(store, new ViewModelProvider.NewInstanceFactory()).get(BaseViewModel.class);
        Disposable subscription = Disposable.empty();
        // Disposable.empty starts out undisposed, so finding it disposed shows that store.clear
        // reached the view model's cleanup.
        model.disposable.add(subscription);
        store.clear();
        assertTrue(subscription.isDisposed());
    }
}
