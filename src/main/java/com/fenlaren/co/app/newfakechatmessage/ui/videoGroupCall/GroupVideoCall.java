/*
 * Reads the group conversation (Gson JSON in the conversation extra) and a list of video URIs from
 * the intent. It then gives each of the three member tiles one URI in order, and hides the tiles
 * that get none. My own tile shows the saved avatar when one is stored. Ending the call opens
 * ChatActivity for the same conversation id and finishes this screen.
 */
package com.fenlaren.co.app.newfakechatmessage.ui.videoGroupCall;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.google.gson.Gson;
import com.fenlaren.co.app.newfakechatmessage.Models.Conversation;
import com.fenlaren.co.app.newfakechatmessage.R;
import com.fenlaren.co.app.newfakechatmessage.base.BaseActivity;
import com.fenlaren.co.app.newfakechatmessage.ui.Chat.ChatActivity;
import com.fenlaren.co.app.newfakechatmessage.utils.Constant;
import com.fenlaren.co.app.newfakechatmessage.utils.ImageUtil;
import com.fenlaren.co.app.newfakechatmessage.utils.PrefManager;

/**
 * The group video call: my tile and one tile per member video ("video" extra, URIs joined by
 * "~=~"), each looping. End or back returns to the group's chat.
 */
public class GroupVideoCall extends BaseActivity {
    TextView tvName;
    ImageView imgMyAvt;
    LinearLayout lnEnd;
    /**
     * Tile order here decides which URI each tile plays: tile i gets the i-th entry of the split
     * list.
     */
    VideoView[] videoViews;
    private Conversation conversation;

    @Override
    protected int layoutRes() {
        return R.layout.activity_group_video_call;
    }

    @Override
    protected void mapping() {
        tvName = findViewById(R.id.tvName);
        imgMyAvt = findViewById(R.id.im_my_avt);
        lnEnd = findViewById(R.id.ln_end);
        videoViews = new VideoView[]{findViewById(R.id.vi_fr1), findViewById(R.id.vi_fr2), findViewById(R.id.vi_fr3)};
    }

    @Override
    protected void darkTheme() {

    }

    @Override
    protected void lightTheme() {

    }

    @Override
    protected void onCreated() {
        conversation = new Gson().fromJson(getIntent().getStringExtra("conversation"), Conversation.class);
        tvName.setText(conversation.getName());
        String myAvt = PrefManager.getInstance().get(Constant.OLD_BITMAP_URI, String.class);
        // An empty stored path leaves my tile with its layout picture.
        if (!myAvt.equals("")) ImageUtil.showImage(this, myAvt, imgMyAvt);

        // For example, a~=~b gives two entries: tiles 1 and 2 play a and b, and tile 3 is hidden.
        // URIs past the third are never played.
        String[] videoList = getIntent().getStringExtra("video").split("~=~");
        for (int i = 0; i < videoViews.length; i++) {
            if (i < videoList.length) {
                videoViews[i].setVideoURI(Uri.parse(videoList[i]));
                // Looping is set once the player is prepared, so every member video repeats until
                // the call ends.
                videoViews[i].setOnPreparedListener(mediaPlayer -> mediaPlayer.setLooping(true));
                videoViews[i].start();
            } else {
                videoViews[i].setVisibility(View.GONE);
            }
        }
        lnEnd.setOnClickListener(view -> endCall());
    }

    /**
     * ChatActivity is opened with the conversation id, and this screen is finished so it is not
     * left on the back stack; back does the same.
     */
    private void endCall() {
        Intent intent = new Intent(GroupVideoCall.this, ChatActivity.class);
        intent.putExtra("id", conversation.getId());
        startActivity(intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        endCall();
    }
}
