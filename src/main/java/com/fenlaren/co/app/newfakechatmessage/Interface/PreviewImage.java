package com.fenlaren.co.app.newfakechatmessage.Interface;

/**
 * One callback with two flags decides how the image is added: isSend is true for mine and false
 * for the friend's, and isStick marks a sticker.
 */
public interface PreviewImage {
    void sendImage(boolean isSend, boolean isStick);

}
