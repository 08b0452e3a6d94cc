package com.fenlaren.co.app.newfakechatmessage.Interface;

/**
 * Callbacks from the message list to its host screen: editing, date picking, image viewing and
 * calls.
 */
public interface MessageInterface {
    void editMessage(int msgId, boolean isSubProfile, int profilePos);
    void showPickDateTimeDialog(int year, int month, int day, int hour, int minute, String da, boolean isEdit, int msgId);
    void viewImage(String path);
    void intentToCall(String name);
    void intentToVideoCall(String name);
    void intentToGroupCall(String path);
    void intentToGroupVideoCall(String path);
    void setHintReceive(boolean last);
    void toEditProfile();
}
