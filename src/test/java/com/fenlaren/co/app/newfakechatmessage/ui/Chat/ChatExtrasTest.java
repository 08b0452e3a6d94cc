/*
 * Drives the chat screen's settings, sticker and gallery pickers, group member picker and
 * auto-reply screen by clicks, then checks the conversation row, the stored message file and the
 * started activities. Sheets are DialogFragments looked up by tag, and the settings and auto-reply
 * screens are shown in fragment_container. The click helpers idle the main looper before and after
 * each click so fragment transactions and posted work finish before the next step, and auto-reply
 * timing is followed by moving the looper clock forward.
 */
package com.fenlaren.co.app.newfakechatmessage.ui.Chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Spinner;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.fenlaren.co.app.newfakechatmessage.Models.Conversation;
import com.fenlaren.co.app.newfakechatmessage.Models.Message;
import com.fenlaren.co.app.newfakechatmessage.R;
import com.fenlaren.co.app.newfakechatmessage.base.BaseApplication;
import com.fenlaren.co.app.newfakechatmessage.utils.Constant;
import com.fenlaren.co.app.newfakechatmessage.utils.MyJSON;
import com.fenlaren.co.app.newfakechatmessage.utils.SqlManage;
import com.fenlaren.co.app.newfakechatmessage.utils.Utils;
import com.github.angads25.toggle.widget.LabeledSwitch;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/** Chat settings, pictures and stickers, the member picker and auto reply, from the chat screen. */
@RunWith(RobolectricTestRunner.class)
public class ChatExtrasTest {
    String id;

    @Before
    public void seed() throws Exception {
        // Gives every media source a 1000 ms duration with no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        new SqlManage().createTable();
        Utils.createDefaultUser();
        id = new SqlManage().getAllValues().get(0).getId();
        // A sent sticker's stored path ends with /e_1.png in the files directory, so an image file
        // is written there first.
        png(new File(BaseApplication.self().getFilesDir(), "e_1.png"));
    }

    private static void png(File file) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private void makeGroup() {
        // Turns the seeded conversation into a group with two members and an empty message file.
        new SqlManage().Add(new Conversation(id, "Team", "", true, "", "", true, "", false, false, true,
                false, "", false, false, Constant.NOT_SEEN, "Lee~Tran", "a~b", "default", 0));
        MyJSON.createFile(BaseApplication.self(), "[]", id);
    }

    private ChatActivity open() {
        Intent intent = new Intent(BaseApplication.self(), ChatActivity.class).putExtra("id", id);
        return Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
    }

    private Message[] file() {
        return new Gson().fromJson(MyJSON.getData(BaseApplication.self(), id), Message[].class);
    }

    private static void click(Activity activity, int id) {
        // Searches from the window's root view through the view overload.
        click(activity.getWindow().getDecorView(), id);
    }

    private static void click(View view, int id) {
        // Idling before the click lets pending fragment transactions attach the target view;
        // idling after lets the click's own transactions and posted work finish.
        ShadowLooper.idleMainLooper();
        view.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static View row(RecyclerView list, int position) {
        // The 4000 pixel height lets layout bind rows further down the list before one is looked
        // up.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Lays the list out and taps the row at position (or the view id inside it). */
    private static void tapRow(RecyclerView list, int position, int id) {
        View row = row(list, position);
        (id == 0 ? row : row.findViewById(id)).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static View screen(ChatActivity chat) {
        return chat.findViewById(R.id.fragment_container);
    }

    private static RecyclerView sheetList(ChatActivity chat, String tag, int id) {
        // Lets the sheet's show transaction commit before the tag lookup; requireView throws if
        // the sheet has no view yet.
        ShadowLooper.idleMainLooper();
        DialogFragment sheet = (DialogFragment) chat.getSupportFragmentManager().findFragmentByTag(tag);
        return sheet.requireView().findViewById(id);
    }

    @Test
    public void themeAndEmojiPickedInSettingsAreSavedAndShown() {
        ChatActivity chat = open();
        click(chat, R.id.lnInfo);
        click(chat, R.id.ln_themme);
        // Theme item 2 is stored as TULIP and emoji item 3 as HAHA2.
        tapRow(sheetList(chat, "dialog", R.id.list_color), 2, 0);
        click(chat, R.id.ln_emoji);
        tapRow(sheetList(chat, "dialogEm", R.id.list_color), 3, 0);
        // Picking an emoji closes its sheet.
        assertNull(chat.getSupportFragmentManager().findFragmentByTag("dialogEm"));
        Conversation row = new SqlManage().getValuesById(id);
        assertEquals(Constant.TULIP, row.getTheme());
        assertEquals(Constant.HAHA2, row.getEmoji());
        // The like button and the emoji icon both show the picked emoji's drawable.
        int drawable = shadowOf(((ImageView) chat.findViewById(R.id.ivLike)).getDrawable()).getCreatedFromResId();
        assertEquals(R.drawable.ic_haha2, drawable);
        assertEquals(drawable, shadowOf(((ImageView) chat.findViewById(R.id.ivEmoji)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void settingsAndItsSheetOutliveRecreation() {
        ActivityController<ChatActivity> controller = Robolectric.buildActivity(ChatActivity.class,
                new Intent(BaseApplication.self(), ChatActivity.class).putExtra("id", id)).setup();
        click(controller.get(), R.id.lnInfo);
        click(controller.get(), R.id.ln_emoji);
        // After recreation the emoji sheet is gone, but the settings screen stays visible and its
        // emoji sheet still works.
        ChatActivity chat = controller.recreate().get();
        ShadowLooper.idleMainLooper();
        assertNull(chat.getSupportFragmentManager().findFragmentByTag("dialogEm"));
        assertEquals(View.VISIBLE, screen(chat).getVisibility());
        click(chat, R.id.ln_emoji);
        tapRow(sheetList(chat, "dialogEm", R.id.list_color), 3, 0);
        assertEquals(Constant.HAHA2, new SqlManage().getValuesById(id).getEmoji());
        // The other screens and sheets of the chat close instead.
        click(chat, R.id.btn_back_frm);
        click(chat, R.id.ln_auto_rep);
        click(chat, R.id.lnSticker);
        chat = controller.recreate().get();
        // Opens stickers again, picks one and presses the sticker button once more; after the next
        // recreation no sticker sheet remains and the container is hidden.
        click(chat, R.id.lnSticker);
        tapRow(sheetList(chat, "dialogStick", R.id.re_stick), 0, 0);
        click(chat, R.id.lnSticker);
        chat = controller.recreate().get();
        ShadowLooper.idleMainLooper();
        assertNull(chat.getSupportFragmentManager().findFragmentByTag("dialogStick"));
        assertEquals(View.GONE, screen(chat).getVisibility());
    }

    private static String next(ChatActivity chat) {
        // Short class name of the next started activity.
        return shadowOf(chat).getNextStartedActivity().getComponent().getShortClassName();
    }

    @Test
    public void settingsOpenCallsProfileAndKeepTheReceiveSwitch() {
        ChatActivity chat = open();
        click(chat, R.id.lnInfo);
        click(chat, R.id.ln_audio_call);
        assertTrue(next(chat).endsWith("CustomCall"));
        click(chat, R.id.ln_video_call);
        assertTrue(next(chat).endsWith("CustomVideoCall"));
        click(chat, R.id.switch_dark);
        // Turning the switch on hides the receive button.
        assertEquals(View.GONE, chat.findViewById(R.id.ln_receive).getVisibility());
        click(chat, R.id.ln_profile);
        Intent profile = shadowOf(chat).getNextStartedActivity();
        assertTrue(profile.getComponent().getShortClassName().endsWith("CreateFriendActivity"));
        assertEquals("Chats", profile.getStringExtra("activity"));

        // Reopens the same id as a group: the receive button is still hidden and the switch shows
        // off.
        makeGroup();
        chat = open();
        assertEquals(View.GONE, chat.findViewById(R.id.ln_receive).getVisibility());
        click(chat, R.id.lnInfo);
        assertFalse(((LabeledSwitch) chat.findViewById(R.id.switch_dark)).isOn());
        click(chat, R.id.ln_video_call);
        Intent group = shadowOf(chat).getNextStartedActivity();
        // In a group the video call opens the group call screen with the conversation as JSON and
        // a type of me.
        assertTrue(group.getComponent().getShortClassName().endsWith("AddVideoGroupCall"));
        assertEquals(id, new Gson().fromJson(group.getStringExtra("conversation"), Conversation.class).getId());
        assertEquals("me", group.getStringExtra("type"));
    }

    @Test
    public void stickerIsSentAndGalleryPictureReceivedAndBothKept() throws Exception {
        ChatActivity chat = open();
        click(chat, R.id.lnSticker);
        tapRow(sheetList(chat, "dialogStick", R.id.re_stick), 0, 0);
        // Sends the picked sticker from the screen in the container.
        click(screen(chat), R.id.ln_send);

        File picked = new File(BaseApplication.self().getCacheDir(), "picked.png");
        png(picked);
        chat.findViewById(R.id.lnImage).performClick();
        // The gallery is started for a result; answering it with the PNG's URI gives the screen
        // that picture to receive.
        Intent gallery = shadowOf(chat).getNextStartedActivityForResult().intent;
        shadowOf(chat).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        click(screen(chat), R.id.ln_receive);

        // Both sends leave nothing on the back stack.
        assertEquals(0, chat.getSupportFragmentManager().getBackStackEntryCount());
        // A new activity loads messageList from storage: the received picture names an existing
        // file, and the sticker keeps its e_1.png path and the isProNam flag.
        Message[] messages = open().messageList.toArray(new Message[0]);
        assertEquals(Constant.RECEIVE_IMG_SINGLE, messages[0].getSendType());
        assertTrue(new File(messages[0].getContentMassage()).isFile());
        assertEquals(Constant.SEND_IMG_SINGLE, messages[1].getSendType());
        assertTrue(messages[1].getContentMassage().endsWith("/e_1.png"));
        assertTrue(messages[1].isProNam());
    }

    @Test
    public void groupPictureIsReceivedFromThePickedMember() {
        makeGroup();
        ChatActivity chat = open();
        click(chat, R.id.lnSticker);
        tapRow(sheetList(chat, "dialogStick", R.id.re_stick), 0, 0);
        click(screen(chat), R.id.ln_receive);
        // Picking the second member closes the member dialog and stores the picture as a group
        // image from that member.
        tapRow(ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.re_sent_by), 1, 0);
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        Message message = file()[0];
        assertEquals(Constant.RECEIVE_IMG_SINGLE_GROUP, message.getSendType());
        assertEquals("Tran", message.getFriendName());
    }

    private static void add(ChatActivity chat, String text) {
        ((EditText) screen(chat).findViewById(R.id.edtEnterMessage)).setText(text);
        // Adds one row to the auto-reply list from the text box; a blank text adds no row.
        click(screen(chat), R.id.ln_add);
    }

    /** Opens auto reply, adds the messages, sets 10 s before each reply and starts. */
    private static void startAutoReply(ChatActivity chat, int cycleButton, int pause, String... texts) {
        click(chat, R.id.ln_auto_rep);
        View screen = screen(chat);
        for (String text : texts) add(chat, text);
        // The cycle radio button and the seek bar's pause value are the settings that differ
        // between the auto-reply tests.
        screen.findViewById(cycleButton).performClick();
        ((Spinner) screen.findViewById(R.id.spinner_time)).setSelection(1);
        ((SeekBar) screen.findViewById(R.id.see_bar)).setProgress(pause);
        click(screen, R.id.ln_send);
    }

    @Test
    public void twoAutoRepliesArriveInOrder() {
        ChatActivity chat = open();
        startAutoReply(chat, R.id.rd_first_mess, 0, "one", "two");
        // Starting closes the auto-reply screen.
        assertEquals(0, chat.getSupportFragmentManager().getBackStackEntryCount());
        // Each reply arrives 10 s after the one before it: the first at 10 s, the second at 20 s.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertEquals("one", file()[0].getContentMassage());
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        Message[] messages = file();
        assertEquals("two", messages[0].getContentMassage());
        assertEquals("Leo Ronaldo", messages[0].getFriendName());
        // The earlier reply is marked as sent by the friend, and the newest one ends the received
        // run.
        assertEquals(Constant.FRIEND, messages[1].getSentBy());
        assertEquals(Constant.RECEIVE_BOTTOM, messages[0].getSendType());
    }

    @Test
    public void cyclesRepeatAfterThePause() {
        ChatActivity chat = open();
        int before = file().length;
        startAutoReply(chat, R.id.rd_second_mess, 5, "a", "b");
        // At 34 s only the first pair has arrived.
        ShadowLooper.idleMainLooper(34, TimeUnit.SECONDS);
        assertEquals(before + 2, file().length);
        // At 35 s the first text arrives again, which fits 20 s for the first pair, a pause of 5 s
        // and the 10 s delay.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("a", file()[0].getContentMassage());
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertEquals(before + 4, file().length);
        // After 45 s four replies are stored, and a further 60 s adds none.
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        assertEquals(before + 4, file().length);
    }

    @Test
    public void rowsDeleteAndChangeSenderInAGroup() {
        makeGroup();
        ChatActivity chat = open();
        click(chat, R.id.ln_auto_rep);
        View screen = screen(chat);
        // A blank text adds no row, so x, y and z give three rows.
        add(chat, " ");
        for (String text : new String[]{"x", "y", "z"}) add(chat, text);
        RecyclerView rows = screen.findViewById(R.id.re_auto);
        assertEquals(3, rows.getAdapter().getItemCount());
        // Deleting row 1 removes y, leaving x at 0 and z at 1.
        tapRow(rows, 1, R.id.ln_delete);
        assertEquals(2, rows.getAdapter().getItemCount());
        Spinner sender = row(rows, 1).findViewById(R.id.spin_mem);
        long now = SystemClock.uptimeMillis();
        // A touch reaches the spinner before its selection changes, as a user's tap would.
        sender.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        sender.setSelection(1);
        tapRow(rows, 0, 0);
        click(screen, R.id.ln_send);
        // After 20 s both replies are stored: z from the second member picked in its spinner, and
        // x from the first member.
        ShadowLooper.idleMainLooper(20, TimeUnit.SECONDS);
        Message[] messages = file();
        assertEquals("z", messages[0].getContentMassage());
        assertEquals("Tran", messages[0].getFriendName());
        assertEquals("x", messages[1].getContentMassage());
        assertEquals("Lee", messages[1].getFriendName());
    }
}
