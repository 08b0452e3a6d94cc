package com.fenlaren.co.app.newfakechatmessage.Interface;

/**
 * Call-screen callbacks. The from string passes through unchanged to the receiving screen.
 */
public interface CallInterface {
    void toCallActivityFromFragment(String from);
    void toCallActivity(String from);
    void finish();
    void stopTimer();
}
