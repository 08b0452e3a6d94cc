/*
 * Splash screen that prepares local data and then opens Home. On creation it copies the bundled
 * assets into the files directory if they are not already there, and builds the setup runnable.
 * onResume posts that runnable 1.5 s later and onPause cancels it. The runnable makes sure the SQL
 * table exists, resets the daily limits in PrefManager when the day changes, and clears stored
 * data if the device language differs from the saved one. It also creates the default user on
 * first launch, starts Home, and removes the Video folder unless ScheduleVideoCallService is
 * running. The "landau" preference is shared between deleteDateData and onDestroy to mark when the
 * first launch has finished.
 */
package com.fenlaren.co.app.newfakechatmessage.ui.Flash;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.fenlaren.co.app.newfakechatmessage.R;
import com.fenlaren.co.app.newfakechatmessage.Service.ScheduleVideoCallService;
import com.fenlaren.co.app.newfakechatmessage.ui.Home.Home;
import com.fenlaren.co.app.newfakechatmessage.ui.ListConversation.ListChatActivity;
import com.fenlaren.co.app.newfakechatmessage.utils.PrefManager;
import com.fenlaren.co.app.newfakechatmessage.utils.SqlManage;
import com.fenlaren.co.app.newfakechatmessage.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class FlashScreen extends AppCompatActivity {

    /**
     * Language saved at the previous launch, compared with the device language in deleteDateData.
     */
    String defaultLanguage;
    /**
     * Set in deleteDateData and read again in onDestroy to set the "landau" flag.
     */
    boolean isFirtTime;

    Handler handler;
    Runnable setup;
    Window window;
    private FirebaseAnalytics mFirebaseAnalytics;
    private String unityGameID = "YOUR_UNITY_GAME_ID";
    private Boolean testMode = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flash_screen);

        try {
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        }catch (Exception e){
        }


        window = this.getWindow();
        changeStatusBarColor();

        handler = new Handler();
        // onResume posts this callback and onPause removes it, so leaving the splash within 1.5 s
        // only delays setup and navigation to Home.
        setup = new Runnable() {
            @Override
            public void run() {
                // deleteDateData starts Home and calls finish, but deleteVideoData still runs
                // afterwards in this same callback, because finish only schedules the teardown.
                checkConverationFileExists();
                setToday();
                deleteDateData();
                deleteVideoData();

            }
        };
        // The presence of e_3.png is taken as a sign that the assets were already copied, so the
        // copy runs only while that file is missing.
        File file = new File(getFilesDir().getPath() + "/e_3.png");
        if (!file.exists()){
            copyAssets();
        }

    }


    @Override
    public void onResume() {
        super.onResume();
        handler.postDelayed(setup, 1500);
    }

    @Override
    public void onPause() {
        super.onPause();
        // A null token removes every pending callback and message, including setup.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Compares the day of the year with the stored one and resets the quotas when they differ. For
     * example, stored 40 and today 41 sets maxCall and maxVideo to 5, maxNoti to 10 and
     * adsClickToday to 0. A second launch on day 41 leaves them as they are.
     */
    private void setToday() {
        Calendar c = Calendar.getInstance();
        int currentDay = c.get(Calendar.DAY_OF_YEAR);
        int dayLocal = PrefManager.getInstance().get("toDay", Integer.class);
        if (currentDay != dayLocal){
            PrefManager.getInstance().put("toDay",currentDay);
            PrefManager.getInstance().put("maxCall",5);
            PrefManager.getInstance().put("maxVideo",5);
            PrefManager.getInstance().put("maxNoti",10);
            PrefManager.getInstance().put("adsClickToday",0);
        }
    }

    public void changeStatusBarColor() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    }

    private void deleteVideoData(){
        // The Video folder is deleted only while ScheduleVideoCallService is not running.
        if (!isMyServiceRunning(ScheduleVideoCallService.class)){
            File video = new File(getFilesDir()+ "/Video");
            if (video.exists()){
                deleteRecursive(video);
                Log.d("hhh","xoas ok");
            }else {
                Log.d("hhh","khong tin tai");
            }
        }
    }

    /**
     * Depth-first: the children are deleted before their directory, because File.delete fails on a
     * non-empty directory.
     */
    void deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory()) {
            for (File child : fileOrDirectory.listFiles())
                deleteRecursive(child);
        }

        fileOrDirectory.delete();
    }


    private void getDeFaultLanguage() {
    }
    private void deleteDateData(){
        defaultLanguage = PrefManager.getInstance().get("language", String.class);
        // An empty saved language counts as "en". So on the first launch, an English device keeps
        // its data, while any other device language triggers deleteAllValues.
        if (defaultLanguage.isEmpty()) {
            defaultLanguage = "en";
        }
        String currentLanguaue = Locale.getDefault().getLanguage();
        // Stored data is language specific, so it is cleared when the device language changes
        if (!defaultLanguage.equals(currentLanguaue)) {
            new SqlManage().deleteAllValues();
        }
        // Saves the current language so the next launch compares against it.
        PrefManager.getInstance().put("language",Locale.getDefault().getLanguage());
        // "landau" stays 0 until onDestroy sets it to 1 after the default user was created. Only the
        // first launch creates the default user.
        isFirtTime = PrefManager.getInstance().get("landau", Integer.class) == 0;

        if (isFirtTime) {
            // toHome only schedules the start of Home, so createDefaultUser still runs in this
            // callback.
            toHome();
            Utils.createDefaultUser();
        } else {
            toHome();
        }
    }
    /**
     * Compares the current time with a fixed date parsed as dd/MM/yyyy. After that date it opens
     * ClosedActivity; otherwise it takes the same Home path as deleteDateData.
     */
    void checkClosed(){
        SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
        Date
                closedDate = null;
        try {
            closedDate = formatter.parse("01/03/2024");
        } catch (ParseException e) {
            // A parse failure is rethrown unchecked, since the fixed text is expected to parse.
            throw new RuntimeException(e);
        }
        Date c = Calendar.getInstance().getTime();
        if (c.after(closedDate)){
            toClosed();
        }else {
            if (isFirtTime) {
                toHome();
                Utils.createDefaultUser();
            } else {
                toHome();
            }
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.d("ttt","onStop FlashScreen");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Marks the first launch as done once the splash that created the default user is destroyed.
        if (isFirtTime)
            PrefManager.getInstance().put("landau", 1);
        Log.d("ttt","onDestroy FlashScreen");
    }

    private void checkConverationFileExists() {
        SqlManage sqlManage = new SqlManage();
        sqlManage.createTable();

    }


    /**
     * Finishing the splash removes it from the back stack, so Back from Home does not return here.
     */
    private void toHome() {
        Intent intent = new Intent(FlashScreen.this, Home.class);
        startActivity(intent);
        finish();
    }

    private void toClosed() {
        Intent intent = new Intent(FlashScreen.this, ClosedActivity.class);
        startActivity(intent);
        finish();
    }

    private void toListChats() {
        Intent intent = new Intent(FlashScreen.this, ListChatActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * An empty tag is ignored. Otherwise this sets the JVM default locale and pushes a
     * configuration with that locale into the base context's resources.
     */
    public void changeLanguage(String lang) {
        if (lang.equalsIgnoreCase("")){
            return;
        }
        Locale myLocale = new Locale(lang);
        Locale.setDefault(myLocale);
        Configuration config = new Configuration();
        config.locale = myLocale;
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
    }

    /**
     * Matches running services by fully qualified class name. On newer Android versions
     * getRunningServices reports only the caller's own services, which covers this app's
     * ScheduleVideoCallService.
     */
    private boolean isMyServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    public final String path = "/data/data/com.fenlaren.co.app.newfakechatmessage/databases/";
    public final String Name = "stickes";


    // Copies the bundled assets whose second character is '_' into the files directory
    private void copyAssets() {
        AssetManager assetManager = getAssets();
        String[] files = null;
        try {
            // An empty path lists the top level of the assets folder.
            files = assetManager.list("");
        } catch (IOException e) {
           Log.d("hhh", "Failed to get asset file list.", e);
        }
        for (String filename : files) {
            if (filename.charAt(1) == '_') {
                InputStream in = null;
                OutputStream out = null;
                try {
                    in = assetManager.open(filename);
                    // Each file keeps its asset name in the files directory, replacing any file of
                    // that name.
                    File outFile = new File(getFilesDir().getPath(), filename);
                    out = new FileOutputStream(outFile);
                    copyFile(in, out);
                    in.close();
                    out.flush();
                    out.close();
                } catch (IOException e) {
                   Log.d("hhh", "Failed to copy asset file: " + filename, e);
                }
            }
        }
    }
    /**
     * Copies in 1 KB chunks until read returns -1; a 2500-byte asset takes reads of 1024, 1024 and
     * 452 bytes. The caller closes both streams.
     */
    private void copyFile(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[1024];
        int read;
        while((read = in.read(buffer)) != -1){
            out.write(buffer, 0, read);
        }
    }
}
