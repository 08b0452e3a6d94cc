/*
 * Collects static helpers: a running-service check, default uCrop options, opening a link in a
 * viewing app, and seeding a first sample conversation. The seeding helper saves the conversation
 * row through SqlManage and writes its messages as a JSON file under the same random ID, which is
 * how the two stores stay linked.
 */
package com.fenlaren.co.app.newfakechatmessage.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.google.gson.Gson;
import com.fenlaren.co.app.newfakechatmessage.Models.Conversation;
import com.fenlaren.co.app.newfakechatmessage.Models.Message;
import com.fenlaren.co.app.newfakechatmessage.base.BaseApplication;
import com.yalantis.ucrop.UCrop;

import java.util.ArrayList;
import java.util.List;

public class Utils {

    /**
     * Compares fully qualified class names against each service the activity manager reports.
     * Returns true at the first match and false when none match.
     */
    public static boolean isServiceRunning(Activity activity, Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }


    public static UCrop.Options defaultCropOption() {
        UCrop.Options options = new UCrop.Options();
        options.setHideBottomControls(true);
        options.setToolbarTitle("Crop");
        return options;

    }


    /**
     * If no installed app can view the link, startActivity throws ActivityNotFoundException. A
     * context that is not an activity also needs the new-task flag.
     */
    public static void launchLink(Context context, String link) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        context.startActivity(intent);
    }


    /**
     * Requires the Conversation table to exist, since Add writes to it.
     */
    public static void createDefaultUser() {
        Conversation conversation = new Conversation(
                StringUtil.getRandomString(),
                "Leo Ronaldo",
                "",
                true,
                "Hi bro 👋",
                new DateTime(BaseApplication.self()).getFullTime(),
                true,
                "",
                false,
                false,
                false,
                false,
                "",
                true,
                true,
                Constant.NOT_SEEN,
                "",
                "",
                "default",
                0);

        SqlManage sqlManage = new SqlManage();
        sqlManage.Add(conversation);
        Gson gson = new Gson();
        List<Message> messages = new ArrayList<>();
        Message message1 = new Message(
                Constant.DEFAULT_ID,
                "",
                "me",
                Constant.TIME,
                new DateTime(BaseApplication.self()).getFullTime(),
                "me",
                false,
                100,
                "",
                "",
                "",
                "",
                1,
                false
        );
        messages.add(message1);
        Message message = new Message(
                Constant.DEFAULT_ID,
                "Hello Leo",
                "me",
                Constant.SEND_SINGLE,
                new DateTime(BaseApplication.self()).getFullTime(),
                "me",
                false,
                100,
                "",
                "",
                "",
                "",
                1,
                false
        );
        // Inserting at index 0 puts each newer message in front. The time marker goes in first,
        // then "Hello Leo", then the friend's greeting, so the final order is greeting, "Hello
        // Leo", time marker.
        messages.add(0, message);
        message = new Message(
                Constant.DEFAULT_ID,
                "Hi bro 👋",
                "friend",
                Constant.RECEIVE_SINGLE,
                new DateTime(BaseApplication.self()).getFullTime(),
                "Leo Ronaldo",
                false,
                100,
                "",
                "",
                "",
                "",
                1,
                false
        );
        messages.add(0, message);

        String json = gson.toJson(messages);
        // The file's key is the conversation ID, the same key deleteAllValues later passes to
        // MyJSON.deleteData.
        MyJSON.createFile(BaseApplication.self(), json, conversation.getId());
    }

}
