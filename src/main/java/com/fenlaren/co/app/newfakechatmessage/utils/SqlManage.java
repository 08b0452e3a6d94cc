/*
 * Stores one row per conversation in a private SQLite database file and converts rows to and from
 * Conversation objects. The constructor opens or creates the file through the application context.
 * createTable must run before any other call, since every query and write targets the Conversation
 * table. Rows are read by column position in the order CREATE_TABLE declares them, and boolean
 * fields are kept as integers compared against 1. Clearing all conversations also deletes each
 * conversation's message file through MyJSON, which is keyed by the same ID.
 */
package com.fenlaren.co.app.newfakechatmessage.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fenlaren.co.app.newfakechatmessage.Models.Conversation;
import com.fenlaren.co.app.newfakechatmessage.base.BaseApplication;

import java.util.ArrayList;
import java.util.List;

public class SqlManage {
    final Context context;
    private static final String ID = "ID";
    private static final String NAME = "NAME";
    private static final String AVATAR = "AVATAR";
    private static final String IsFriend = "IsFriend";
    private static final String LastMessage = "LastMessage";
    private static final String LastMessageTime = "LastMessageTime";
    private static final String IsActive = "IsActive";
    private static final String ActiveTime = "ActiveTime";
    private static final String IsMute = "IsMute";
    private static final String IsBlock = "IsBlock";
    private static final String IsGroup = "IsGroup";
    private static final String IsStory = "IsStory";
    private static final String StoryImage = "StoryImage";
    private static final String IsPage = "IsPage";
    private static final String IsSocial = "IsSocial";
    private static final String SeenType = "SeenType";
    private static final String School = "School";
    private static final String Work = "Work";
    private static final String Theme = "Theme";
    private static final String Emoji = "Emoji";
    /**
     * Column order here fixes the indexes 0 to 19 used by getAllValues and getValuesById, so
     * inserting or moving a column shifts every later index. Making ID the primary key is what
     * lets Add replace an existing row.
     */
    private static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS \"Conversation\" (\"ID\"\tVARCHAR(50),\"NAME\"\tVARCHAR(255),\"AVATAR\"\tVARCHAR(255),\"IsFriend\"\tINTEGER,\"LastMessage\"\tVARCHAR(255),\"LastMessageTime\"\tVARCHAR(255),\"IsActive\"\tINTEGER,\"ActiveTime\"\tVARCHAR(255),\"IsMute\"\tINTEGER,\"IsBlock\"\tINTEGER,\"IsGroup\"\tINTEGER,\"IsStory\"\tINTEGER,\"StoryImage\"\tVARCHAR(255),\"IsPage\"\tINTEGER,\"IsSocial\"\tINTEGER,\"SeenType\"\tINTEGER,\"School\"\tVARCHAR(255),\"Work\"\tVARCHAR(255),\"Theme\"\tVARCHAR(255),\"Emoji\"\tVARCHAR(255),PRIMARY KEY(\"ID\"));";
    final SQLiteDatabase mDatabase;

    public SqlManage() {
        context = BaseApplication.self();
        mDatabase = context.openOrCreateDatabase("ConversationDatabase.sqlite", Context.MODE_PRIVATE, null);
    }

    public void createTable() {
        mDatabase.execSQL(CREATE_TABLE);
    }

    /**
     * Returns every row as a Conversation, or an empty list when the table is empty. A flag
     * becomes true only when the stored value is exactly 1, so 0 or any other number reads as
     * false.
     */
    public List<Conversation> getAllValues() {
        Cursor c = mDatabase.rawQuery("SELECT * FROM `Conversation`", null);
        List<Conversation> modelConversations = new ArrayList<>();
        while (c.moveToNext()) {
            // Indexes follow CREATE_TABLE. Flags are 3 IsFriend, 6 IsActive, 8 to 11 IsMute
            // through IsStory, and 13 and 14 IsPage and IsSocial. 15 SeenType and 19 Emoji are
            // passed on as plain ints.
            Conversation modelConversation = new Conversation(
                    c.getString(0),
                    c.getString(1),
                    c.getString(2),
                    c.getInt(3) == 1, c.getString(4),
                    c.getString(5),
                    c.getInt(6) == 1, c.getString(7),
                    c.getInt(8) == 1, c.getInt(9) == 1, c.getInt(10) == 1, c.getInt(11) == 1,
                    c.getString(12), c.getInt(13) == 1, c.getInt(14) == 1, c.getInt(15),
                    c.getString(16), c.getString(17),c.getString(18),c.getInt(19));
            modelConversations.add(modelConversation);
        }
        c.close();
        return modelConversations;
    }

    /**
     * Message files are deleted first, while the IDs can still be read from the rows. Only then is
     * the table emptied. Any exception silently stops the rest, leaving
     * later files and all rows in place.
     */
    public void deleteAllValues() {
        try {
            Cursor c = mDatabase.rawQuery("SELECT * FROM `Conversation`", null);
            // remove the stored messages of every conversation before clearing the table
            while (c.moveToNext()) {
                MyJSON.deleteData(BaseApplication.self(), c.getString(0));
            }
            c.close();
            ExexSql("DELETE FROM `Conversation`");
        } catch (Exception ignored) {
        }
    }

    /**
     * Returns an empty Conversation from the no-argument constructor, never null, when no row has
     * this ID. Since ID is the primary key, at most one row matches. A null id is bound as the
     * text "null" by String.valueOf.
     */
    public Conversation getValuesById(String id) {
        Conversation modelConversation = new Conversation();
        // SQLite matches column names without regard to case, so `Id` finds the ID column.
        Cursor c = mDatabase.rawQuery("SELECT * FROM `Conversation` WHERE `Id` = ?", new String[]{String.valueOf(id)});
        while (c.moveToNext()) {
            modelConversation = new Conversation(
                    c.getString(0),
                    c.getString(1),
                    c.getString(2),
                    c.getInt(3) == 1, c.getString(4),
                    c.getString(5),
                    c.getInt(6) == 1, c.getString(7),
                    c.getInt(8) == 1, c.getInt(9) == 1, c.getInt(10) == 1, c.getInt(11) == 1,
                    c.getString(12), c.getInt(13) == 1, c.getInt(14) == 1, c.getInt(15),
                    c.getString(16), c.getString(17),c.getString(18),c.getInt(19));
        }
        c.close();
        return modelConversation;
    }


    /**
     * Rewrites all twenty columns of the row whose ID equals the conversation's ID. When no such
     * row exists nothing is written and the returned row count is dropped, unlike Add, which
     * inserts.
     */
    public void update(Conversation modelConversation) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(ID, modelConversation.getId());
        contentValues.put(NAME, modelConversation.getName());
        contentValues.put(AVATAR, modelConversation.getAvatar());
        // Boolean flags are stored as 1 or 0, which the readers turn back into booleans with == 1.
        contentValues.put(IsFriend, modelConversation.isFriend());
        contentValues.put(LastMessage, modelConversation.getLastMessage());
        contentValues.put(LastMessageTime, modelConversation.getLastMessageTime());
        contentValues.put(IsActive, modelConversation.isActive());
        contentValues.put(ActiveTime, modelConversation.getActiveTime());
        contentValues.put(IsMute, modelConversation.isMute());
        contentValues.put(IsBlock, modelConversation.isBlock());
        contentValues.put(IsGroup, modelConversation.isGroup());
        contentValues.put(IsStory, modelConversation.isStory());
        contentValues.put(StoryImage, modelConversation.getStory());
        contentValues.put(IsPage, modelConversation.isPage());
        contentValues.put(IsSocial, modelConversation.isSocial());
        contentValues.put(SeenType, modelConversation.getSeenType());
        contentValues.put(School, modelConversation.getSchool());
        contentValues.put(Work, modelConversation.getWork());
        contentValues.put(Theme, modelConversation.getTheme());
        contentValues.put(Emoji, modelConversation.getEmoji());
        mDatabase.update("Conversation", contentValues, "`ID`=?", new String[]{String.valueOf(modelConversation.getId())});
    }

    /**
     * Runs one SQL statement with no bind arguments and no result, so any value placed in the text
     * must already be quoted.
     */
    public void ExexSql(String query) {
        mDatabase.execSQL(query);
    }

    /**
     * Removes only the table row and, unlike deleteAllValues, leaves the conversation's message
     * file in place. An ID with no matching row deletes nothing.
     */
    public void Delete(String id) {
        mDatabase.delete("Conversation", "`ID`=?", new String[]{String.valueOf(id)});
    }

    /**
     * Inserts the conversation. With CONFLICT_REPLACE, any row that already has this ID is deleted
     * and the new one inserted, so two calls with the same ID leave one row holding the second
     * call's values.
     */
    public void Add(Conversation modelConversation) {

        ContentValues contentValues = new ContentValues();
        contentValues.put(ID, modelConversation.getId());
        contentValues.put(NAME, modelConversation.getName());
        contentValues.put(AVATAR, modelConversation.getAvatar());
        contentValues.put(IsFriend, modelConversation.isFriend());
        contentValues.put(LastMessage, modelConversation.getLastMessage());
        contentValues.put(LastMessageTime, modelConversation.getLastMessageTime());
        contentValues.put(IsActive, modelConversation.isActive());
        contentValues.put(ActiveTime, modelConversation.getActiveTime());
        contentValues.put(IsMute, modelConversation.isMute());
        contentValues.put(IsBlock, modelConversation.isBlock());
        contentValues.put(IsGroup, modelConversation.isGroup());
        contentValues.put(IsStory, modelConversation.isStory());
        contentValues.put(StoryImage, modelConversation.getStory());
        contentValues.put(IsPage, modelConversation.isPage());
        contentValues.put(IsSocial, modelConversation.isSocial());
        contentValues.put(SeenType, modelConversation.getSeenType());
        contentValues.put(School, modelConversation.getSchool());
        contentValues.put(Work, modelConversation.getWork());
        contentValues.put(Theme, modelConversation.getTheme());
        contentValues.put(Emoji, modelConversation.getEmoji());
        mDatabase.insertWithOnConflict("Conversation", null, contentValues, SQLiteDatabase.CONFLICT_REPLACE);
    }
}
