package com.fenlaren.co.app.newfakechatmessage.Interface;

/**
 * One callback with two flags, isDoubt and isVoice, decides how the image is sent.
 */
public interface PreviewImage {
    void sendImage(boolean isDoubt, boolean isVoice);

}
