/*
 * Records when an interstitial last appeared and allows the next one only once more than 60
 * seconds have passed. canShowInter stores the elapsed time, and getDiffTime turns it into seconds
 * left.
 */
package com.fenlaren.co.app.newfakechatmessage.Ads;

import java.util.Date;

public class AdsUtils {

    static AdsUtils instance;

    public static AdsUtils getInstance() {
        if (instance == null)
            instance = new AdsUtils();
        return instance;
    }

    long lastInter = 0;
    long diffTime = 0;

    public void setLastShowInter() {
        lastInter = new Date().getTime();
    }

    public long getDiffTime() {
        // The value comes from the elapsed time saved by the last canShowInter call. For example,
        // 45000 ms gives 60 - 45 = 15.
        return 60 - diffTime / 1000;
    }

    public boolean canShowInter() {
        long now = new Date().getTime();
        diffTime = now - lastInter;
        if (diffTime > 60000) //60s
            return true;
        return false;
    }
}
