/*
 * Tests walk a three-member group from the video set-up screen to the call and back to the chat.
 * openSetUp grants camera permission and starts the set-up screen with a group conversation
 * serialized by Gson and type me. pickVideo taps a tile's add or change button and answers the
 * gallery intent it started with RESULT_OK and a content URI. The call button shows only once
 * every member has a video. Call now starts a three-second countdown that back cancels, and the
 * call screen plays each picked video in its own view.
 */
package com.fenlaren.co.app.newfakechatmessage.ui.videoGroupCall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenlaren.co.app.newfakechatmessage.Models.Conversation;
import com.fenlaren.co.app.newfakechatmessage.R;
import com.fenlaren.co.app.newfakechatmessage.base.BaseApplication;
import com.fenlaren.co.app.newfakechatmessage.ui.Chat.ChatActivity;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The group video call: each member tile gets a video, the countdown, then the call. */
@RunWith(RobolectricTestRunner.class)
public class GroupVideoCallTest {

    private static AddVideoGroupCall openSetUp() {
        shadowOf(BaseApplication.self()).grantPermissions(Manifest.permission.CAMERA);
        Conversation group = new Conversation();
        group.setId("g1");
        group.setName("Team");
        group.setGroup(true);
        // Three members are joined by "~" in both fields; the tests treat list positions 1 to 3 as
        // their tiles.
        group.setSchool("Lee~Tran~Kim");
        group.setWork("a~b~c");
        // The conversation travels as JSON in the conversation extra, and type me is passed on to
        // the call.
        Intent intent = new Intent(BaseApplication.self(), AddVideoGroupCall.class)
                .putExtra("conversation", new Gson().toJson(group)).putExtra("type", "me");
        return Robolectric.buildActivity(AddVideoGroupCall.class, intent).setup().get();
    }

    /** Taps the tile's button (add or change) and answers the gallery with a video URI. */
    private static void pickVideo(AddVideoGroupCall setUp, int tile, int button, String uri) {
        RecyclerView list = setUp.findViewById(R.id.re_list_video);
        list.findViewHolderForAdapterPosition(tile).itemView.findViewById(button).performClick();
        // The button starts a gallery intent; the test takes it off the queue and answers it as if
        // a video had been picked.
        Intent pick = shadowOf(setUp).getNextStartedActivity();
        shadowOf(setUp).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse(uri)));
        // Advance the looper 300 ms so that any work the screen delays after the result has run
        // before the next tap.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
    }

    private static int callButton(AddVideoGroupCall setUp) {
        return setUp.findViewById(R.id.car_call_now).getVisibility();
    }

    @Test
    public void threeVideosCountdownThenTheCallPlaysThemAndEndsInTheChat() {
        AddVideoGroupCall setUp = openSetUp();
        for (int tile = 1; tile <= 3; tile++) pickVideo(setUp, tile, R.id.ln_add_video, "content://video/" + tile);
        assertEquals(View.VISIBLE, callButton(setUp));

        setUp.findViewById(R.id.ln_call_now).performClick();
        // The countdown starts at 3 and nothing is started yet; three seconds of looper time
        // later, the call screen starts.
        assertEquals("3", ((TextView) setUp.findViewById(R.id.tvTime)).getText().toString());
        assertNull(shadowOf(setUp).getNextStartedActivity());
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        Intent call = shadowOf(setUp).getNextStartedActivity();
        assertEquals(GroupVideoCall.class.getName(), call.getComponent().getClassName());
        // The tile URIs are joined with "~=~" in tile order 1, 2, 3.
        assertEquals("content://video/1~=~content://video/2~=~content://video/3", call.getStringExtra("video"));
        assertEquals("me", call.getStringExtra("type"));

        // The call screen is built from the captured intent, as the app would start it.
        GroupVideoCall groupCall = Robolectric.buildActivity(GroupVideoCall.class, call).setup().get();
        assertEquals("Team", ((TextView) groupCall.findViewById(R.id.tvName)).getText().toString());
        int[] tiles = {R.id.vi_fr1, R.id.vi_fr2, R.id.vi_fr3};
        // Member i's video goes to the i-th video view.
        for (int i = 0; i < 3; i++)
            assertEquals("content://video/" + (i + 1), shadowOf((VideoView) groupCall.findViewById(tiles[i])).getVideoURIString());

        groupCall.findViewById(R.id.ln_end).performClick();
        Intent chat = shadowOf(groupCall).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        // Ending the call opens the chat for the group id g1.
        assertEquals("g1", chat.getStringExtra("id"));
    }

    @Test
    public void backDuringTheCountdownOpensOnlyTheChat() {
        AddVideoGroupCall setUp = openSetUp();
        for (int tile = 1; tile <= 3; tile++) pickVideo(setUp, tile, R.id.ln_add_video, "content://video/" + tile);
        setUp.findViewById(R.id.ln_call_now).performClick();
        // Back during the countdown opens the chat at once, and running out the three seconds
        // starts no call, so the countdown has been cancelled.
        setUp.findViewById(R.id.lnBack).performClick();
        assertEquals(ChatActivity.class.getName(), shadowOf(setUp).getNextStartedActivity().getComponent().getClassName());
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertNull(shadowOf(setUp).getNextStartedActivity());
    }

    @Test
    public void callButtonWaitsForEveryVideo() {
        AddVideoGroupCall setUp = openSetUp();
        pickVideo(setUp, 1, R.id.ln_add_video, "content://video/1");
        pickVideo(setUp, 2, R.id.ln_add_video, "content://video/2");
        // Changing tile 1 replaces its video, so only two of the three members have one and the
        // call button stays invisible.
        pickVideo(setUp, 1, R.id.ln_change_video, "content://video/9");
        assertEquals(View.INVISIBLE, callButton(setUp));
        RecyclerView list = setUp.findViewById(R.id.re_list_video);
        // Tile 3 still offers its add button, and tile 1's preview now plays the new URI.
        assertNotNull(list.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.ln_add_video));
        VideoView changed = list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.vi_preview);
        assertEquals("content://video/9", shadowOf(changed).getVideoURIString());
    }
}
