package com.fenlaren.co.app.newfakechatmessage.utils;

import com.fenlaren.co.app.newfakechatmessage.base.BaseApplication;

/**
 * Typed access to the "MyPrfData" preferences through PrefManagerKotlin. An absent Integer reads
 * as 0 and an absent String as "".
 */
public class PrefManager {

    private static PrefManager instance;

    public static PrefManager getInstance() {
        if (instance == null)
            instance = new PrefManager();
        return instance;
    }

    /**
     * Opened on each call from the current application, so the shared instance never holds an
     * old context.
     */
    private PrefManagerKotlin pref() {
        return new PrefManagerKotlin(BaseApplication.self());
    }

    /**
     * type is Integer.class or String.class.
     */
    public <T> T get(String key, Class<T> type) {
        if (type == Integer.class) {
            return type.cast(pref().getValue(key, 0));
        }
        return type.cast(pref().getValue(key, ""));
    }

    public void put(String key, int value) {
        pref().setValues(key, value);
    }

    public void put(String key, String value) {
        pref().setValues(key, value);
    }
}
