/*
 * Declares a single no-argument callback, onAdClose, for implementers.
 */
package com.fenlaren.co.app.newfakechatmessage.Interface;

public interface AdCloseListenner {
    void onAdClose();
}
