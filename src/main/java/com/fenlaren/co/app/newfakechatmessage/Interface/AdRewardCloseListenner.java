/*
 * Declares two no-argument callbacks, onReward and onDimmis, for implementers.
 */
package com.fenlaren.co.app.newfakechatmessage.Interface;

public interface AdRewardCloseListenner {
    void onReward();
    void onDimmis();
}
