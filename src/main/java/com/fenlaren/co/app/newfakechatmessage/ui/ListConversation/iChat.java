package com.fenlaren.co.app.newfakechatmessage.ui.ListConversation;

import com.fenlaren.co.app.newfakechatmessage.Models.Conversation;

/**
 * Calls from the list adapters back to ListChatActivity. Positions index the list the adapter was
 * given.
 */
public interface iChat {
    void toChatActivity(int position);

    void refeshListInPosition(int position, Conversation conversation);

    void deleteInposition(int position);

    void showPeopleDialog();
}
