/*
 * Drives the friend editor and the group editor with Robolectric by clicking their views and
 * dialogs, then checks the result in three places: the rows read back through SqlManage, the
 * message file read through MyJSON, and the intent each editor starts next. Each editor is opened
 * through open, which hands it the conversation as Gson JSON together with the name of the calling
 * screen. In these tests a "ListChats" caller is followed by ListChatActivity and a "Chats" caller
 * by ChatActivity.
 */
package com.fenlaren.co.app.newfakechatmessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.fenlaren.co.app.newfakechatmessage.Models.Conversation;
import com.fenlaren.co.app.newfakechatmessage.base.BaseApplication;
import com.fenlaren.co.app.newfakechatmessage.ui.Chat.ChatActivity;
import com.fenlaren.co.app.newfakechatmessage.ui.CreateNewFriend.CreateFriendActivity;
import com.fenlaren.co.app.newfakechatmessage.ui.CreateNewGroup.CreateNewGroup;
import com.fenlaren.co.app.newfakechatmessage.ui.ListConversation.ListChatActivity;
import com.fenlaren.co.app.newfakechatmessage.utils.MyJSON;
import com.fenlaren.co.app.newfakechatmessage.utils.PrefManager;
import com.fenlaren.co.app.newfakechatmessage.utils.SqlManage;
import com.github.angads25.toggle.widget.LabeledSwitch;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileInputStream;
import java.util.List;

/** The friend and group editors, their saves and their rules. */
@RunWith(RobolectricTestRunner.class)
public class EditorsTest {
    private final BaseApplication app = BaseApplication.self();

    @Before
    public void setUp() {
        // Runs before every test, so the table exists before any editor reads or saves, and
        // FIRST_TIME_CREATE_NEW is already 1 when each editor opens.
        new SqlManage().createTable();
        PrefManager.getInstance().put("FIRST_TIME_CREATE_NEW", 1);
    }

    /**
     * A one-message list. Tests write it before opening an editor and compare it afterwards, to
     * show that saving an edit leaves the existing messages as they were.
     */
    private static final String HISTORY = "[{\"contentMassage\":\"See you\",\"sendType\":0}]";

    private <T extends Activity> T open(Class<T> screen, Conversation c, String from) {
        Intent intent = new Intent(app, screen)
                .putExtra("conversation", new Gson().toJson(c)).putExtra("activity", from);
        // setup() takes the activity through create, start and resume. Idling the main looper then
        // runs anything the editor posted while starting, so its views are filled before the test
        // reads them.
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /**
     * Builds a group in the encoding the editor reads: names and avatars are joined by "~",
     * position for position, so ("Anna Lee~Bo Tran", "a~b") is two members.
     */
    private static Conversation group(String names, String avatars) {
        Conversation c = new Conversation();
        c.setGroup(true);
        c.setSchool(names);
        c.setWork(avatars);
        return c;
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        // Drains the main looper so work posted by the click, such as a dismissed dialog or a
        // started activity, has happened before the next assertion.
        ShadowLooper.idleMainLooper();
    }

    private static Intent next(Activity a) {
        // Returns the next intent the activity started and removes it from the shadow's queue. It
        // gives null when nothing was started, which the refusal tests assert.
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void newFriendWithPickedThemeIsSavedThenListOpens() {
        CreateFriendActivity a = open(CreateFriendActivity.class, new Conversation(), "ListChats");
        ((EditText) a.findViewById(R.id.edtName)).setText("Anna Lee");
        click(a, R.id.lnThemeView);
        // The theme picker is a DialogFragment shown under the tag "dialog"; its colour grid is
        // found in the dialog's own window, not the activity's.
        DialogFragment picker = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("dialog");
        RecyclerView grid = picker.getDialog().findViewById(R.id.list_color);
        grid.findViewHolderForAdapterPosition(1).itemView.performClick(); // "rose", second key
        ShadowLooper.idleMainLooper();
        // Picking a colour must close the picker, so the tag no longer finds a fragment.
        assertNull(a.getSupportFragmentManager().findFragmentByTag("dialog"));

        click(a, R.id.lnSave);
        List<Conversation> rows = new SqlManage().getAllValues();
        assertEquals(1, rows.size());
        assertEquals("Anna Lee", rows.get(0).getName());
        assertEquals("rose", rows.get(0).getTheme());
        assertEquals(app.getString(R.string.YouAreFriendsOnFacebook), rows.get(0).getLastMessage());
        // getData answers "[]" for a missing file as well as for a file holding an empty list, so
        // this passes either way.
        assertEquals("[]", MyJSON.getData(app, rows.get(0).getId()));
        assertEquals(ListChatActivity.class.getName(), next(a).getComponent().getClassName());
    }

    @Test
    public void editedFriendKeepsIdAndBlockFlagThenChatOpens() {
        Conversation c = new Conversation();
        c.setId("f1");
        c.setName("Bo Tran");
        c.setLastMessage("See you");
        c.setBlock(true);
        MyJSON.createFile(app, HISTORY, "f1");
        CreateFriendActivity a = open(CreateFriendActivity.class, c, "Chats");
        // The switches reflect the passed conversation: block was set, mute was not.
        assertTrue(((LabeledSwitch) a.findViewById(R.id.swBlock)).isOn());
        assertFalse(((LabeledSwitch) a.findViewById(R.id.swMute)).isOn());

        click(a, R.id.lnSave);
        Conversation row = new SqlManage().getValuesById("f1");
        assertTrue(row.isBlock());
        assertFalse(row.isMute());
        // Saving an existing friend keeps its last message and its file, then opens the chat with
        // the same id after a "Chats" caller.
        assertEquals("See you", row.getLastMessage());
        assertEquals(HISTORY, MyJSON.getData(app, "f1"));
        Intent chat = next(a);
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("f1", chat.getStringExtra("id"));
    }

    @Test
    public void friendWithoutNameIsRefused() {
        CreateFriendActivity a = open(CreateFriendActivity.class, new Conversation(), "ListChats");
        click(a, R.id.lnSave);
        // With an empty name, save puts the error on the name field and neither stores a row nor
        // starts another screen.
        assertEquals(app.getString(R.string.PleaseEnterYourFriendName),
                ((EditText) a.findViewById(R.id.edtName)).getError().toString());
        assertTrue(new SqlManage().getAllValues().isEmpty());
        assertNull(next(a));
    }

    @Test
    public void unnamedGroupIsNamedFromMembersAndSaved() {
        CreateNewGroup a = open(CreateNewGroup.class, group("Anna Lee~Bo Tran~Cy Do", "a~b~c"), "ListChats");
        click(a, R.id.lnSave);
        List<Conversation> rows = new SqlManage().getAllValues();
        assertEquals(1, rows.size());
        // An unnamed group is named from its members: here the surnames of the first two members,
        // then +1 for the third.
        assertEquals("Lee, Tran, +1", rows.get(0).getName());
        assertEquals("Anna Lee~Bo Tran~Cy Do", rows.get(0).getSchool());
        assertEquals("[]", MyJSON.getData(app, rows.get(0).getId()));
        assertEquals(ListChatActivity.class.getName(), next(a).getComponent().getClassName());
    }

    @Test
    public void editedGroupKeepsItsMessagesAndItsAvatarUntilSaved() throws Exception {
        // The avatar is a real file in the files directory, so the test can see whether the editor
        // deletes it.
        File avatar = new File(app.getFilesDir(), "g1.jpg");
        avatar.createNewFile();
        Conversation c = group("Anna Lee~Bo Tran", "a~b");
        c.setId("g1");
        c.setAvatar(avatar.getPath());
        new SqlManage().Add(c);
        MyJSON.createFile(app, HISTORY, "g1");
        CreateNewGroup a = open(CreateNewGroup.class, c, "Chats");
        // First visit: lnCamera then lnBack. Nothing was saved, so the file must survive.
        click(a, R.id.lnCamera);
        click(a, R.id.lnBack);
        assertTrue(avatar.exists());

        // Second visit with the same conversation: lnCamera then lnSave removes the file and
        // stores an empty avatar, while the messages stay as HISTORY.
        a = open(CreateNewGroup.class, c, "Chats");
        click(a, R.id.lnCamera);
        click(a, R.id.lnSave);
        assertFalse(avatar.exists());
        assertEquals("", new SqlManage().getValuesById("g1").getAvatar());
        assertEquals(HISTORY, MyJSON.getData(app, "g1"));
    }

    @Test
    public void groupLeftWithOneMemberIsRefused() {
        CreateNewGroup a = open(CreateNewGroup.class, group("Anna Lee~Bo Tran", "a~b"), "ListChats");
        RecyclerView members = a.findViewById(R.id.reListMember);
        // Removing a member through its row's ln_remove view updates the list at once, before any
        // save.
        members.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ln_remove).performClick();
        assertEquals(1, members.getAdapter().getItemCount());

        click(a, R.id.lnSave);
        // With one member left, save is refused with the error on errAddMem, and again nothing is
        // stored or opened.
        assertEquals(app.getString(R.string.PleaseAddTwoFriend),
                ((TextView) a.findViewById(R.id.errAddMem)).getError().toString());
        assertTrue(new SqlManage().getAllValues().isEmpty());
        assertNull(next(a));
    }

    @Test
    public void addMemberNeedsNameAndAvatar() {
        CreateNewGroup a = open(CreateNewGroup.class, group("", ""), "ListChats");
        click(a, R.id.consAddMem);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        EditText name = dialog.findViewById(R.id.edtName);
        // An empty form flags the name; once the name is set, the missing picture is flagged on
        // err_mem_avt.
        dialog.findViewById(R.id.ln_add).performClick();
        assertEquals(app.getString(R.string.PleaseEnterYourFriendName), name.getError().toString());
        name.setText("Dan Vo");
        dialog.findViewById(R.id.ln_add).performClick();
        assertEquals(app.getString(R.string.PleaseAddYourFriendAvatar),
                ((TextView) dialog.findViewById(R.id.err_mem_avt)).getError().toString());

        Uri picked = Uri.parse("content://media/picked/1");
        // The gallery result points at this content Uri, and the shadow content resolver serves a
        // real PNG for it. The path is relative, so the test must run from the module directory.
        shadowOf(app.getContentResolver()).registerInputStreamSupplier(picked, () -> {
            try {
                return new FileInputStream("src/main/res/drawable/default_avt.png");
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        dialog.findViewById(R.id.lnCamera).performClick();
        // lnCamera starts the picker for a result; receiveResult answers that request with
        // RESULT_OK and the Uri, as if a picture had been chosen.
        ShadowActivity.IntentForResult gallery = shadowOf(a).getNextStartedActivityForResult();
        shadowOf(a).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(picked));
        dialog.findViewById(R.id.ln_add).performClick();
        RecyclerView members = a.findViewById(R.id.reListMember);
        assertEquals(1, members.getAdapter().getItemCount());
        assertFalse(dialog.isShowing());

        // An avatar picked and then dropped with close is asked for again.
        click(a, R.id.consAddMem);
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.findViewById(R.id.lnCamera).performClick();
        // The first gallery intent is passed again to answer the second lnCamera request.
        shadowOf(a).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(picked));
        dialog.findViewById(R.id.ln_close).performClick();
        click(a, R.id.consAddMem);
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.edtName)).setText("Eve Ha");
        dialog.findViewById(R.id.ln_add).performClick();
        // Still one member: the avatar picked before ln_close did not carry over to the reopened
        // form, so the entry with only a name is refused.
        assertEquals(1, members.getAdapter().getItemCount());
    }

    @Test
    public void fourthMemberNeedsRewardUnlessGold() {
        Conversation three = group("Anna Lee~Bo Tran~Cy Do", "a~b~c");
        CreateNewGroup a = open(CreateNewGroup.class, three, "ListChats");
        click(a, R.id.consAddMem);
        TextView max = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.txt_the_max);
        // With three members already and no FakeGold, the dialog shows the
        // TheMaximumNumberOfMembers text.
        assertEquals(app.getString(R.string.TheMaximumNumberOfMembers), max.getText().toString());

        // Stored before the second editor opens, so FakeGold is already 1 for its whole life; its
        // dialog then carries the add form's name field.
        PrefManager.getInstance().put("FakeGold", 1);
        CreateNewGroup gold = open(CreateNewGroup.class, three, "ListChats");
        click(gold, R.id.consAddMem);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.edtName) != null);
    }
}
