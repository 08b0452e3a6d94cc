/*
 * Shows a short or long Android toast. "" + s makes a null message display as the text "null".
 */
package com.fenlaren.co.app.newfakechatmessage.utils;

import android.content.Context;
import android.widget.Toast;

public class Toask {
    public static void sort(Context con, String s) {
        Toast.makeText(con, "" + s, Toast.LENGTH_SHORT).show();
    }

    public static void longg(Context con, String s) {
        Toast.makeText(con, "" + s, Toast.LENGTH_LONG).show();
    }

}
