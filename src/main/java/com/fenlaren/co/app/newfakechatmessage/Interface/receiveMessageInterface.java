package com.fenlaren.co.app.newfakechatmessage.Interface;

/**
 * Group send callbacks. Each one carries the sending member's name, plus the sticker flag or a
 * duration.
 */
public interface receiveMessageInterface {
    void sendGroupEmoji(String name);
    void sendGroupImage(String name,boolean isStick);
    void senVoiceGroup(String name,int duration);
    void receiveGroup(String name);
}
