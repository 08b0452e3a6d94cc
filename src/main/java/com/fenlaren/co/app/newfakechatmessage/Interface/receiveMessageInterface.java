package com.fenlaren.co.app.newfakechatmessage.Interface;

/**
 * Group send callbacks. Each one carries a path, plus a side flag or a duration.
 */
public interface receiveMessageInterface {
    void sendGroupEmoji(String path);
    void sendGroupImage(String path,boolean isLeft);
    void senVoiceGroup(String path,int duration);
    void receiveGroup(String path);
}
