package com.fenlaren.co.app.newfakechatmessage.utils;

import android.content.Context;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Message files of the conversations. Each is a Gson JSON list of Message, newest first, kept in
 * the files directory under the conversation id as its name.
 */
public class MyJSON {

    /**
     * Writes json as the whole file, replacing what was there.
     */
    public static void createFile(Context context, String json, String id) {
        try (FileOutputStream out = context.openFileOutput(id, Context.MODE_PRIVATE)) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            Log.d("hhh", "Failed to write messages of " + id, e);
        }
    }

    /**
     * Returns the file's JSON, or "[]" (no messages) when it cannot be read.
     */
    public static String getData(Context context, String id) {
        try (FileInputStream in = context.openFileInput(id)) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int read;
            while ((read = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, read);
            }
            return bytes.toString("UTF-8");
        } catch (IOException e) {
            return "[]";
        }
    }

    public static void deleteData(Context context, String id) {
        context.deleteFile(id);
    }
}
