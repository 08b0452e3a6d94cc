package com.fenlaren.co.app.newfakechatmessage.Interface;

/**
 * Call-screen callbacks. type is the call's "type" extra: "me" for outgoing, "friend" for
 * incoming.
 */
public interface CallInterface {
    void toCallActivityFromFragment(String type);
    void toCallActivity(String type);
    void finish();
    void stopTimer();
}
