/*
 * Declares the callbacks a message view hands to its host, keyed by position, date and time parts,
 * an image path, a call type string or a boolean flag.
 */
package com.fenlaren.co.app.newfakechatmessage.Interface;

public interface MessageInterface {
    void editMessage(int position, boolean isSubProfile, int profilePos);
    void showPickDateTimeDialog(int year, int month, int day, int hour, int minute, String time, boolean isEdit, int position);
    void viewImage(String path);
    void intentToCall(String type);
    void intentToVideoCall(String type);
    void intentToGroupCall(String type);
    void intentToGroupVideoCall(String type);
    void setHintReceive(boolean last);
    void toEditProfile();
}
