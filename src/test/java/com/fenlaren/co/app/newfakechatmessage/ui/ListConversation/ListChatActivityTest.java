/*
 * Tests seed conversations straight into the SQL store, each with an empty JSON message file named
 * by its id. They then open the list activity and check row order, the unseen badge, the strip of
 * active friends, opening a chat, deleting a row and toggling read state. Helpers lay the list out
 * by hand so row views exist, read the badge as empty text when it is hidden, and drive the
 * long-press option dialog.
 */
package com.fenlaren.co.app.newfakechatmessage.ui.ListConversation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenlaren.co.app.newfakechatmessage.Models.Conversation;
import com.fenlaren.co.app.newfakechatmessage.R;
import com.fenlaren.co.app.newfakechatmessage.base.BaseApplication;
import com.fenlaren.co.app.newfakechatmessage.ui.Chat.ChatActivity;
import com.fenlaren.co.app.newfakechatmessage.utils.Constant;
import com.fenlaren.co.app.newfakechatmessage.utils.DateTime;
import com.fenlaren.co.app.newfakechatmessage.utils.MyJSON;
import com.fenlaren.co.app.newfakechatmessage.utils.SqlManage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ListChatActivityTest {

    private static void seed(String id, String name, int seenType, boolean active, boolean group) {
        SqlManage sql = new SqlManage();
        // The table is created before each insert so that the first seed in a test has a table to
        // write to.
        sql.createTable();
        // The last message is "hi " plus the name and the time is the moment of seeding; the seen
        // type and the active and group flags come from the arguments.
        sql.Add(new Conversation(id, name, "", true, "hi " + name,
                new DateTime(BaseApplication.self()).getFullTime(), active, "", false, false, group,
                false, "", false, false, seenType, "", "", "default", 0));
        // The message file takes the conversation id as its name; the delete test looks for it in
        // the files directory.
        MyJSON.createFile(BaseApplication.self(), "[]", id);
    }

    private static ListChatActivity open() {
        ListChatActivity activity = Robolectric.buildActivity(ListChatActivity.class).setup().get();
        // Idling runs the work the activity posts while loading, so the list and badge are filled
        // before any check.
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private static View row(ListChatActivity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.reChats);
        // Robolectric does not lay views out by itself; without measure and layout,
        // findViewHolderForAdapterPosition returns null. 1000 by 2000 pixels leaves room for the
        // rows these tests read.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String badge(ListChatActivity activity) {
        View card = activity.findViewById(R.id.carNumUnSeen);
        // A hidden badge reads as an empty string, so "" means no unseen conversations.
        return card.getVisibility() == View.VISIBLE
                ? ((TextView) activity.findViewById(R.id.txtCountNumberUnSeen)).getText().toString() : "";
    }

    /** Long-presses a row and taps one of its options. */
    private static void option(ListChatActivity activity, int position, int optionId) {
        row(activity, position).performLongClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(optionId).performClick();
        // Idle so the updates the option posts run before the test reads the list.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void listShowsRowsNewestFirstCountsUnseenAndOpensChat() {
        // With a, b and c seeded in that order, the list shows Cid first and Ann last; b and c are
        // unseen, so the badge reads 2.
        seed("a", "Ann", Constant.SEEN, true, false);
        seed("b", "Bob", Constant.NOT_SEEN, true, true);
        seed("c", "Cid", Constant.NOT_SEEN, true, false);
        ListChatActivity activity = open();

        View first = row(activity, 0);
        assertEquals("Cid", ((TextView) first.findViewById(R.id.tvName)).getText().toString());
        assertEquals("hi Cid", ((TextView) first.findViewById(R.id.tvLastMessage)).getText().toString());
        assertEquals("Ann", ((TextView) row(activity, 2).findViewById(R.id.tvName)).getText().toString());
        assertEquals("2", badge(activity));
        // "create room" plus the two active friends; the group is left out
        RecyclerView active = activity.findViewById(R.id.reOnlineFriend);
        assertEquals(3, active.getAdapter().getItemCount());

        first.performClick();
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), next.getComponent().getClassName());
        // The row's conversation id travels as the id extra.
        assertEquals("c", next.getStringExtra("id"));
    }

    @Test
    public void deleteRemovesRowFileAndUnseenCount() {
        seed("a", "Ann", Constant.NOT_SEEN, false, false);
        seed("b", "Bob", Constant.NOT_SEEN, false, false);
        ListChatActivity activity = open();
        assertEquals("2", badge(activity));

        // Row 0 is Bob, the later seed; deleting it removes the database row and its file, leaves
        // Ann's, and drops the badge from 2 to 1.
        option(activity, 0, R.id.ln_delete);

        assertEquals(1, new SqlManage().getAllValues().size());
        assertEquals("a", new SqlManage().getAllValues().get(0).getId());
        assertFalse(new File(BaseApplication.self().getFilesDir(), "b").exists());
        assertTrue(new File(BaseApplication.self().getFilesDir(), "a").exists());
        assertEquals("Ann", ((TextView) row(activity, 0).findViewById(R.id.tvName)).getText().toString());
        assertEquals("1", badge(activity));
    }

    @Test
    public void markReadAndUnreadAreSavedAndChangeTheBadge() {
        seed("a", "Ann", Constant.NOT_SEEN, false, false);
        ListChatActivity activity = open();
        assertEquals("1", badge(activity));

        // The same option toggles: on an unseen row it stores SEEN and hides the badge, and a
        // second tap stores NOT_SEEN and shows 1 again.
        option(activity, 0, R.id.ln_mark_read);
        assertEquals("", badge(activity));
        assertEquals(Constant.SEEN, new SqlManage().getValuesById("a").getSeenType());

        option(activity, 0, R.id.ln_mark_read);
        assertEquals("1", badge(activity));
        assertEquals(Constant.NOT_SEEN, new SqlManage().getValuesById("a").getSeenType());
    }
}
