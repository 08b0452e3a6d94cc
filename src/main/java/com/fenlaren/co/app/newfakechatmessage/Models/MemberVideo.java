package com.fenlaren.co.app.newfakechatmessage.Models;

/**
 * A tile of the group video call: a member plus the video URI it plays, "" until one is picked.
 */
public class MemberVideo extends Member {
    String video;

    public MemberVideo(String name, String avt, String video) {
        super(name, avt);
        this.video = video;
    }

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }
}
