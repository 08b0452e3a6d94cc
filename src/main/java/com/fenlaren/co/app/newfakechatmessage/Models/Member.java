package com.fenlaren.co.app.newfakechatmessage.Models;

/**
 * A group member: display name and avatar image path.
 */
public class Member {
    String name;
    String avt;

    public Member(String name, String avt) {
        this.name = name;
        this.avt = avt;
    }

    public String getName() {
        return name;
    }

    public String getAvt() {
        return avt;
    }
}
