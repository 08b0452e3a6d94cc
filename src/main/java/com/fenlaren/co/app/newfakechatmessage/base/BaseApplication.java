package com.fenlaren.co.app.newfakechatmessage.base;

import android.app.Application;

/**
 * Keeps the running application so helpers without a Context (SqlManage, PrefManager, ImageUtil)
 * can reach one through self().
 */
public class BaseApplication extends Application {

    private static BaseApplication instance;

    public static BaseApplication self() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
