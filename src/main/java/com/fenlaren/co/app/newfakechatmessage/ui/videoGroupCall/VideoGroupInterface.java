package com.fenlaren.co.app.newfakechatmessage.ui.videoGroupCall;

/**
 * Taps on a member tile of the group video set-up. position is the tile's adapter position (1..3).
 */
public interface VideoGroupInterface {
    void addVideo(int position);

    void changeVideo(int position);
}
