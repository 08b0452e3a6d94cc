/*
 * Wraps one private SharedPreferences file for reading and writing string, int and float values by
 * key. Each setter applies its change at once, and each getter returns the stored value or the
 * given default.
 */
package com.fenlaren.co.app.newfakechatmessage.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefManagerKotlin extends Thread {
    private static final String MY_SHARE_PREFERENCE = "MyPrfData";
    Context mContext;
    SharedPreferences preferences;
    SharedPreferences.Editor editor;


    /**
     * Needs a non-null context. If it is null, or opening the file fails, preferences and editor
     * stay null and every later get or set throws NullPointerException.
     */
    public PrefManagerKotlin(Context context) {
        if (context != null) {
            try {
                mContext = context;
                preferences = context.getSharedPreferences(MY_SHARE_PREFERENCE, Context.MODE_PRIVATE);
                editor = preferences.edit();
            } catch (Exception ignored) {
            }
        }
    }

    public void setValues(String name, String value) {
        editor.putString(name, value);
        editor.apply();
    }

    public void setValues(String name, int value) {
        editor.putInt(name, value);
        editor.apply();
    }

    public void setValues(String name, float value) {
        editor.putFloat(name, value);
        editor.apply();
    }

    public String getValue(String name, String value) {
        return preferences.getString(name, value);
    }

    /**
     * Reading a key stored with another type, such as a float saved by the float setter, throws
     * ClassCastException.
     */
    public int getValue(String name, int value) {
        return preferences.getInt(name, value);
    }

    public float getValue(String name, float value) {
        return preferences.getFloat(name, value);
    }



}
