/*
 * Exercises the chat screen against a seeded conversation: messages are typed and sent or
 * received, then read back from the conversation's JSON file, its database row and the
 * RecyclerView rows. seed creates the table and the default conversation and keeps its id; open
 * starts ChatActivity for that id, and file parses the stored messages with the newest first.
 * Several tests check the run types the screen gives messages, such as TOP, CENTER and BOTTOM for
 * consecutive received messages and TIME for date rows.
 */
package com.fenlaren.co.app.newfakechatmessage.ui.Chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenlaren.co.app.newfakechatmessage.Models.Conversation;
import com.fenlaren.co.app.newfakechatmessage.Models.Message;
import com.fenlaren.co.app.newfakechatmessage.R;
import com.fenlaren.co.app.newfakechatmessage.base.BaseApplication;
import com.fenlaren.co.app.newfakechatmessage.ui.ListConversation.ListChatActivity;
import com.fenlaren.co.app.newfakechatmessage.utils.Constant;
import com.fenlaren.co.app.newfakechatmessage.utils.DateTime;
import com.fenlaren.co.app.newfakechatmessage.utils.MyJSON;
import com.fenlaren.co.app.newfakechatmessage.utils.SqlManage;
import com.fenlaren.co.app.newfakechatmessage.utils.Utils;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {
    /**
     * Id of the first stored conversation, used for both the intent extra and the JSON file
     * lookup.
     */
    String id;

    @Before
    public void seed() {
        new SqlManage().createTable();
        Utils.createDefaultUser();
        id = new SqlManage().getAllValues().get(0).getId();
    }

    private ChatActivity open() {
        Intent intent = new Intent(BaseApplication.self(), ChatActivity.class).putExtra("id", id);
        return Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
    }

    private Message[] file() {
        return new Gson().fromJson(MyJSON.getData(BaseApplication.self(), id), Message[].class);
    }

    private View row(ChatActivity chat, int position) {
        RecyclerView list = chat.findViewById(R.id.reMessages);
        // RecyclerView creates no view holders until it is measured and laid out, so the list is
        // given a fixed 480 by 1600 size first.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private String text(View row) {
        return ((TextView) row.findViewById(R.id.tvContent)).getText().toString();
    }

    private void type(ChatActivity chat, String text, int button) {
        ((EditText) chat.findViewById(R.id.edtEnterMessage)).setText(text);
        chat.findViewById(button).performClick();
    }

    @Test
    public void sampleChatShowsSendsReceivesAndKeepsThem() {
        ChatActivity chat = open();
        assertEquals("Leo Ronaldo", ((TextView) chat.findViewById(R.id.tvName)).getText().toString());
        // The sample holds a time row at position 2, a sent message at 1 without an avatar and a
        // received one at 0 with its avatar; position 0 is the newest.
        assertTrue(((TextView) row(chat, 2).findViewById(R.id.txt_time_show)).getText().length() > 0);
        assertEquals("Hello Leo", text(row(chat, 1)));
        assertNull(row(chat, 1).findViewById(R.id.ivAvatar));
        assertEquals("Hi bro 👋", text(row(chat, 0)));
        assertEquals(View.VISIBLE, row(chat, 0).findViewById(R.id.ivAvatar).getVisibility());

        type(chat, "Yo", R.id.ln_send);
        type(chat, "Sup", R.id.ln_receive);
        // A message of only spaces is not stored, so the three sample entries grow to five.
        type(chat, "  ", R.id.ln_send);
        assertEquals(5, file().length);
        Conversation row = new SqlManage().getValuesById(id);
        assertEquals("Sup", row.getLastMessage());
        // The conversation row's last message and seen state follow the newest message.
        assertEquals(Constant.SEEN, row.getSeenType());

        // Back opens the conversation list.
        chat.onBackPressed();
        assertEquals(ListChatActivity.class.getName(),
                Shadows.shadowOf(chat).getNextStartedActivity().getComponent().getClassName());
        // A fresh screen reloads from storage, so the two new messages and their view types must
        // survive.
        ChatActivity again = open();
        assertEquals("Sup", text(row(again, 0)));
        assertEquals("Yo", text(row(again, 1)));
        assertEquals(MessageAdapter.RECEIVE_TEXT, again.adapter.getItemViewType(0));
        assertEquals(MessageAdapter.SEND_TEXT, again.adapter.getItemViewType(1));
    }

    private int[] types() {
        // Send types of the stored messages, newest first.
        return Arrays.stream(file()).mapToInt(Message::getSendType).toArray();
    }

    @Test
    public void runPositionsFollowTheSender() {
        ChatActivity chat = open();
        // Two more received messages join the sample's newest received message in one run, which
        // the single sent message then closes.
        type(chat, "a", R.id.ln_receive);
        type(chat, "b", R.id.ln_receive);
        type(chat, "me", R.id.ln_send);
        // newest first: me, b, a, Hi bro, Hello Leo, time row
        int[] expected = {Constant.SEND_SINGLE, Constant.RECEIVE_BOTTOM, Constant.RECEIVE_CENTER,
                Constant.RECEIVE_TOP, Constant.SEND_SINGLE, Constant.TIME};
        assertEquals(Arrays.toString(expected), Arrays.toString(types()));
    }

    @Test
    public void groupMessageComesFromThePickedMemberAfterATimeRow() {
        // Replaces the conversation with a group whose member names and avatars are separated by
        // ~, and empties its message file.
        new SqlManage().Add(new Conversation(id, "Team", "", true, "", "", true, "", false, false, true,
                false, "", false, false, Constant.NOT_SEEN, "Lee~Tran", "lee.png~tran.png", "default", 0));
        MyJSON.createFile(BaseApplication.self(), "[]", id);
        ChatActivity chat = open();
        type(chat, "hey", R.id.ln_receive);
        // Receiving in a group opens a dialog listing the members; the list is laid out so row 1,
        // the second member, can be clicked.
        RecyclerView members = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.re_sent_by);
        members.measure(0, 0);
        members.layout(0, 0, 480, 800);
        members.findViewHolderForAdapterPosition(1).itemView.performClick();
        Message[] messages = file();
        assertEquals(2, messages.length);
        assertEquals("Tran", messages[0].getFriendName());
        assertEquals(Constant.RECEIVE_SINGLE_GROUP, messages[0].getSendType());
        // The first message in an empty chat gets a time row, stored after it because the array is
        // newest first.
        assertEquals(Constant.TIME, messages[1].getSendType());
    }

    @Test
    public void oldLastMessageGetsATimeRowRecentOneDoesNot() {
        Message[] old = file();
        // Dates the newest sample message in 2024, so a time row appears before x but none between
        // x and y.
        old[0].setTime("Mon, Jan 1, 2024 at 10:00 AM");
        MyJSON.createFile(BaseApplication.self(), new Gson().toJson(old), id);
        ChatActivity chat = open();
        type(chat, "x", R.id.ln_send);
        type(chat, "y", R.id.ln_send);
        Message[] messages = file();
        assertEquals("y", messages[0].getContentMassage());
        assertEquals("x", messages[1].getContentMassage());
        assertEquals(Constant.TIME, messages[2].getSendType());
        assertEquals("Hi bro 👋", messages[3].getContentMassage());
    }

    @Test
    public void editAndDeleteChangeTheTextAndTheRun() {
        ChatActivity chat = open();
        // Long-pressing a message opens the edit dialog, and txt_edit saves the new text in place.
        row(chat, 1).findViewById(R.id.tvContent).performLongClick();
        AlertDialog edit = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) edit.findViewById(R.id.edtEnterMessage)).setText("Hello Leonardo");
        edit.findViewById(R.id.txt_edit).performClick();
        assertEquals("Hello Leonardo", file()[1].getContentMassage());

        type(chat, "a", R.id.ln_receive);
        // Receiving a gives the sample's received message the TOP position of a new run; deleting
        // a turns it back to SINGLE and makes it the conversation's last message again.
        assertEquals(Constant.RECEIVE_TOP, file()[1].getSendType());
        row(chat, 0).findViewById(R.id.tvContent).performLongClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.txt_delete).performClick();
        Message[] messages = file();
        assertEquals(3, messages.length);
        assertEquals(Constant.RECEIVE_SINGLE, messages[0].getSendType());
        assertEquals("Hi bro 👋", new SqlManage().getValuesById(id).getLastMessage());
    }

    @Test
    public void timeRowDateIsChangedAndWrittenBack() {
        ChatActivity chat = open();
        // getDateNumber returns day, zero-based month, year and then two time parts, in the order
        // the final check reads them.
        List<Integer> before = new DateTime(chat).getDateNumber(file()[2].getTime());
        row(chat, 2).findViewById(R.id.txt_time_show).performClick();
        AlertDialog pick = ShadowAlertDialog.getLatestAlertDialog();
        pick.findViewById(R.id.txt_date).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowAlertDialog.getLatestAlertDialog();
        // Month 0 is January, and 5 January 2023 was a Thursday.
        date.updateDate(2023, 0, 5);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs work the date dialog posted before the outer dialog is submitted.
        ShadowLooper.idleMainLooper();
        pick.findViewById(R.id.txt_submit).performClick();
        String time = file()[2].getTime();
        assertTrue(time, time.startsWith("Thu, Jan 5, 2023 at "));
        // The date changes while the two time parts stay as before.
        assertEquals(Arrays.asList(5, 0, 2023, before.get(3), before.get(4)), new DateTime(chat).getDateNumber(time));
    }
}
