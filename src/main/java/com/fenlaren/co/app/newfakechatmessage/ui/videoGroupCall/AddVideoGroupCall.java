/*
 * Prepares a fake group video call from a conversation passed in as JSON, letting the user attach
 * a gallery video to each participant tile before starting the call. getInput rebuilds the member
 * list from "~"-separated name and avatar strings, then fills a grid with a fixed "MEMEME" entry
 * plus at most three members. Adapter callbacks open the gallery with a request code tied to the
 * tile position. onActivityResult stores the chosen URI in that entry and fades in the call button
 * once no entry has an empty video. Tapping the button runs a three-second countdown, after which
 * GroupVideoCall receives the conversation, the type and the joined video URIs.
 */
package com.fenlaren.co.app.newfakechatmessage.ui.videoGroupCall;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.CountDownTimer;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.fenlaren.co.app.newfakechatmessage.Adapters.VideoGroupCallAdapter;
import com.fenlaren.co.app.newfakechatmessage.Models.Conversation;
import com.fenlaren.co.app.newfakechatmessage.Models.Member;
import com.fenlaren.co.app.newfakechatmessage.Models.MemberVideo;
import com.fenlaren.co.app.newfakechatmessage.R;
import com.fenlaren.co.app.newfakechatmessage.base.BaseActivity;
import com.fenlaren.co.app.newfakechatmessage.ui.Chat.ChatActivity;

import java.util.ArrayList;

public class AddVideoGroupCall extends BaseActivity implements VideoGroupInterface {
    /**
     * Each code maps to one tile: REQUEST_VIDEO1 to list index 1, REQUEST_VIDEO2 to index 2,
     * REQUEST_VIDEO3 to index 3.
     */
    private static final int REQUEST_VIDEO1 = 1234, REQUEST_VIDEO2 = 1634, REQUEST_VIDEO3 = 1934;
    private static final int MY_CAMERA_REQUEST_CODE = 100;


    RecyclerView recyclerView;
    LinearLayout lnBack, lnCallNow, lnCount;
    private Animation faIn;
    ProgressBar pro;
    TextView txtCount;
    VideoGroupCallAdapter groupCallAdapter;
    GridLayoutManager gridLayoutManager;
    private ArrayList<MemberVideo> memListVideo;
    private ArrayList<Member> memList;
    String type;
    private String oldBitmapUri;
    private Conversation conversation;
    CardView carCallNow;
    /**
     * Filled once in toVideoCall by appending to this field; the screen finishes right after.
     */
    String videoUrlList = "";
    /**
     * Kept so that leaving the screen can cancel the countdown before onFinish starts the call.
     */
    CountDownTimer countDownTimer;


    @Override
    protected void mapping() {
    }

    @Override
    protected int layoutRes() {
        return R.layout.activity_add_video_group_call;
    }

    @Override
    protected void onCreated() {
        Mapping();
        // The camera permission is only requested here; its result just shows a toast and does not
        // hold up the rest of setup.
        if (checkSelfPermission(Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.CAMERA},
                    MY_CAMERA_REQUEST_CODE);
        }
        getInput();
        initAdapter();
        setEvent();
    }

    private void setEvent() {
        lnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                backListenner();
            }
        });
        lnCallNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showCowntDown();
            }
        });
    }

    public void backListenner() {
        // Without this cancel, a countdown already running would still reach onFinish and open the
        // call after the user went back.
        if (countDownTimer != null) countDownTimer.cancel();
        Intent intent = new Intent(AddVideoGroupCall.this, ChatActivity.class);
        // ChatActivity reopens the conversation by id, so getInput must already have set
        // conversation.
        intent.putExtra("id", conversation.getId());
        startActivity(intent);
        finish();
    }

    @Override
    protected void darkTheme() {

    }

    @Override
    protected void lightTheme() {

    }


    private void initAdapter() {
        groupCallAdapter = new VideoGroupCallAdapter(memListVideo, this, this);
        // Two columns, so the list of up to four entries lays out as a two-by-two grid.
        gridLayoutManager = new GridLayoutManager(this, 2, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(groupCallAdapter);


    }

    private void Mapping() {
        recyclerView = findViewById(R.id.re_list_video);
        lnCount = findViewById(R.id.ln_count);
        pro = findViewById(R.id.pro_bar);
        txtCount = findViewById(R.id.tvTime);
        faIn = AnimationUtils.loadAnimation(this, R.anim.fade_in);
        faIn.setDuration(300);
        lnBack = findViewById(R.id.lnBack);
        lnCallNow = findViewById(R.id.ln_call_now);
        carCallNow = findViewById(R.id.car_call_now);

    }

    private void getInput() {

        // The school and work fields are split side by side, so the work string needs at least as
        // many "~" parts as the school string or uriList[i] runs out of range. For example, school
        // "Ann~Bob" with work "u1~u2" gives members (Ann, u1) and (Bob, u2).
        conversation = new Gson().fromJson(getIntent().getStringExtra("conversation"), Conversation.class);
        type = getIntent().getStringExtra("type");
        memList = new ArrayList<>();

        // Member names and avatars are stored "~"-separated in the school and work fields
        String[] nameList = conversation.getSchool().split("~");
        String[] uriList = conversation.getWork().split("~");
        for (int i = 0; i < nameList.length; i++) {
            Member member = new Member(nameList[i], uriList[i]);
            memList.add(member);
        }
        memListVideo = new ArrayList<>();
        // Index 0 is the fixed "MEMEME" entry; member entries follow at indices 1 to 3, matching
        // the request codes and the positions passed to addVideo and changeVideo.
        memListVideo.add(new MemberVideo("MEMEME", "", "csac"));
        int count = 0;
        for (Member member : memList) {
            // Members past the third are skipped, so memListVideo holds between one and four
            // entries.
            if (count < 3) {
                memListVideo.add(new MemberVideo(member.getName(), member.getAvt(), ""));
            }
            count++;
        }

    }


    private void requestOpenGallery(int type) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
        // Positions 1 to 3 each start a gallery pick with their own code; any other position opens
        // nothing.
        switch (type) {
            case 1:
                startActivityForResult(intent, REQUEST_VIDEO1);
                break;
            case 2:
                startActivityForResult(intent, REQUEST_VIDEO2);
                break;
            case 3:
                startActivityForResult(intent, REQUEST_VIDEO3);
                break;

        }
    }


    @Override
    public void addVideo(int position) {
        requestOpenGallery(position);
    }

    @Override
    public void changeVideo(int position) {
        requestOpenGallery(position);
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        } else {
            // The request code decides which entry gets the URI; all three member tiles are
            // refreshed no matter which one changed.
            switch (requestCode) {
                case REQUEST_VIDEO1:
                    memListVideo.get(1).setVideo("" + data.getData().toString());
                    Log.d("hhh", "UriB:" + data.getData());
                    groupCallAdapter.notifyItemChanged(1);
                    groupCallAdapter.notifyItemChanged(2);
                    groupCallAdapter.notifyItemChanged(3);
                    break;
                case REQUEST_VIDEO2:
                    memListVideo.get(2).setVideo("" + data.getData().toString());
                    groupCallAdapter.notifyItemChanged(1);
                    groupCallAdapter.notifyItemChanged(2);
                    groupCallAdapter.notifyItemChanged(3);
                    break;

                case REQUEST_VIDEO3:
                    memListVideo.get(3).setVideo("" + data.getData().toString());
                    groupCallAdapter.notifyItemChanged(1);
                    groupCallAdapter.notifyItemChanged(2);
                    groupCallAdapter.notifyItemChanged(3);
                    break;

            }


            // The call is ready only when no entry, index 0 included, reports an empty video.
            boolean isFinnish = true;
            for (MemberVideo m : memListVideo) {
                if (m.getVideo().equals("")) {
                    isFinnish = false;
                    break;
                }
            }

            if (isFinnish) {
                // The card appears after 300 ms and then fades in over the 300 ms set on faIn in
                // Mapping.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        carCallNow.setVisibility(View.VISIBLE);
                        carCallNow.startAnimation(faIn);
                    }
                }, 300);

            }
        }
    }


    private void showCowntDown() {
        carCallNow.setVisibility(View.INVISIBLE);
        lnCount.setVisibility(View.VISIBLE);
        lnCount.startAnimation(faIn);
        // One-element arrays let the anonymous timer change these counters, since captured locals
        // must be effectively final.
        final int[] count = {3};
        final int[] mPro = {96};
        txtCount.setText(count[0] + "");
        // Each 120 ms tick lowers progress by 4 from 96. The label drops from 3 to 2 at 64 (8
        // ticks, about 960 ms), to 1 at 32 (16 ticks) and to 0 at 0 (24 ticks, about 2880 ms),
        // just before onFinish at 3000 ms.
        countDownTimer = new CountDownTimer(3000, 120) {

            public void onTick(long millisUntilFinished) {
                mPro[0] = mPro[0] - 4;
                pro.setProgress(mPro[0]);
                if (mPro[0] == 64 || mPro[0] == 32 || mPro[0] == 0) {
                    --count[0];
                    txtCount.setText(count[0] + "");
                }

            }

            public void onFinish() {

                toVideoCall();
            }
        }.start();
    }

    private void toVideoCall() {
        // URIs are joined with "~=~" in tile order. Indices 1 and 2 are always read and index 3
        // only when present, so three members picked as a, b and c give "a~=~b~=~c".
        videoUrlList += memListVideo.get(1).getVideo() + "~=~";
        videoUrlList += memListVideo.get(2).getVideo();
        if (memListVideo.size() > 3) videoUrlList += "~=~" + memListVideo.get(3).getVideo();
        Intent intent = new Intent(AddVideoGroupCall.this, GroupVideoCall.class);
        intent.putExtra("conversation", new Gson().toJson(conversation));
        intent.putExtra("type", type);
        intent.putExtra("video", videoUrlList);
        startActivity(intent);
        finish();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == MY_CAMERA_REQUEST_CODE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, "camera permission granted", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(this, "" + getResources().getString(R.string.RequestCamera), Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onBackPressed() {
        backListenner();
    }
}
